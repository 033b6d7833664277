// Stand-in for the plug-in runtime's fragment helpers: outside the plug-in host a fragment's context,
// activity and starts are the host's own, so each call hands the plain fragment's answer back.
package com.tencent.shadow.core.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class ShadowFragmentSupport {

    public static Context toOriginalContext(Context context) {
        return context;
    }

    public static Context toPluginContext(Context context) {
        return context;
    }

    public static void fragmentStartActivity(Fragment fragment, Intent intent) {
        fragment.startActivity(intent);
    }

    public static Activity fragmentGetActivity(Fragment fragment) {
        return fragment.getActivity();
    }
}
