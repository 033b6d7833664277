package org.welnovel.ui.components;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.welnovel.messenger.ApplicationLoader;

/** Whether one of the app's screens is in front (a call's screens may then open over it). */
public class CallOverlayManager implements Application.ActivityLifecycleCallbacks {

    private static CallOverlayManager instance;

    private Application application;

    private int started;

    /** One for the running application; ApplicationLoader asks for it at the start, so that it counts each screen. */
    public static synchronized CallOverlayManager getInstance() {
        Application application = (Application) ApplicationLoader.applicationContext.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new CallOverlayManager();
            instance.application = application;
            application.registerActivityLifecycleCallbacks(instance);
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
