package org.welnovel.ui.components;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.welnovel.messenger.ApplicationLoader;

/** Whether one of the app's screens is in front (a call's screens may then open over it). */
public class CallOverlayManager implements Application.ActivityLifecycleCallbacks {

    private static CallOverlayManager instance;

    private int started;

    public static synchronized CallOverlayManager getInstance() {
        if (instance == null) {
            instance = new CallOverlayManager();
            ((Application) ApplicationLoader.applicationContext.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public boolean isForeground() {
        return started > 0;
    }

    public boolean isBackground() {
        return started == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started = Math.max(0, started - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
