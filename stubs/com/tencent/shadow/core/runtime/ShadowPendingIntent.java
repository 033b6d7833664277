package com.tencent.shadow.core.runtime;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** Stand-in for the plug-in runtime's pending intent: outside a plug-in host it is the platform's own. */
public class ShadowPendingIntent {

    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
