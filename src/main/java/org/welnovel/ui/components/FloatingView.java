package org.welnovel.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.welnovel.messenger.FileLog;

/**
 * A view shown as its own window over other apps. Its window's position is in {@link
 * #windowParams}; {@link #setWindowParamsX}/{@link #setWindowParamsY} move the window (and can be
 * animated as the properties "windowParamsX"/"windowParamsY").
 */
public class FloatingView extends FrameLayout {

    private WindowManager.LayoutParams windowParams;

    public FloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    public void setWindowParams(WindowManager.LayoutParams params) {
        windowParams = params;
    }

    public float getWindowParamsX() {
        return windowParams != null ? windowParams.x : 0;
    }

    public void setWindowParamsX(float x) {
        if (windowParams != null) {
            windowParams.x = (int) x;
            updateWindow();
        }
    }

    public float getWindowParamsY() {
        return windowParams != null ? windowParams.y : 0;
    }

    public void setWindowParamsY(float y) {
        if (windowParams != null) {
            windowParams.y = (int) y;
            updateWindow();
        }
    }

    /** Applies windowParams to the window, once the view is shown in one. */
    public void updateWindow() {
        if (windowParams == null || getParent() == null) {
            return;
        }
        try {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.updateViewLayout(this, windowParams);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }
}
