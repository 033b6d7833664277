// Stand-in for the plug-in runtime's PackageManager redirect: outside a plug-in host the app's own
// PackageManager answers.
package com.tencent.shadow.core.runtime;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.welnovel.messenger.ApplicationLoader;

public final class PackageManagerInvokeRedirect {
    private PackageManagerInvokeRedirect() {
    }

    public static PackageInfo getPackageInfo(ClassLoader classLoader, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return ApplicationLoader.applicationContext.getPackageManager().getPackageInfo(packageName, flags);
    }
}
