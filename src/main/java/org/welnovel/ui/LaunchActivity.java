package org.welnovel.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.tencent.shadow.core.runtime.ShadowActivity;

/**
 * The launcher activity: hosts the app's stack of screens.
 */
public class LaunchActivity extends ShadowActivity {

    private FrameLayout mainLayout;
    private boolean initDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainLayout = new FrameLayout(this);
        setContentView(mainLayout);
        initDone = true;
    }

    public FrameLayout getMainLayout() {
        return mainLayout;
    }

    public boolean isInitDone() {
        return initDone;
    }
}
