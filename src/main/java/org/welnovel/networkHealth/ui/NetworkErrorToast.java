package org.welnovel.networkHealth.ui;

import android.content.Context;

import org.welnovel.messenger.ToastHelper;

/** The toast the network screens show for a failed or pending request: a string of the app (key, R.string id). */
public class NetworkErrorToast {

    public static void show(String key, int res, Context context, int duration) {
        ToastHelper.show(key, res, context, duration);
    }
}
