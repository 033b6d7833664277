package org.welnovel.messenger.browser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextUtils;

import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.ui.LaunchActivity;

import java.util.Locale;

/**
 * Opens links: the app's own links (pt:// and https://&lt;linkPrefix&gt;/...) go back into the app
 * through LaunchActivity, everything else to a browser.
 */
public class BrowserUtils {

    /** The scheme of the app's own links (pt://resolve?domain=..., pt://login ...). */
    public static final String APP_SCHEME = "pt";

    public static void openUrl(Context context, String url) {
        if (url == null) {
            return;
        }
        openUrl(context, Uri.parse(url), true);
    }

    public static void openUrl(Context context, String url, boolean allowCustom) {
        if (url == null) {
            return;
        }
        openUrl(context, Uri.parse(url), allowCustom);
    }

    public static void openUrl(Context context, Uri uri) {
        openUrl(context, uri, true);
    }

    public static void openUrl(Context context, Uri uri, boolean allowCustom) {
        openUrl(context, uri, allowCustom, false, false, false, false);
    }

    /**
     * @param allowCustom      the app's own links may be handled inside the app
     * @param tryInstantView   unused by the app's links; kept for the callers' form
     * @param forceNotInternal even the app's own links go to the browser
     * @param forceBrowser     the link opens in an outside browser, never in the app
     * @param newTask          the browser is started in a new task
     */
    public static void openUrl(Context context, Uri uri, boolean allowCustom, boolean tryInstantView, boolean forceNotInternal, boolean forceBrowser, boolean newTask) {
        if (context == null || uri == null) {
            return;
        }
        boolean[] forceBrowserOut = new boolean[]{forceBrowser};
        boolean internal = !forceNotInternal && isInternalUrl(uri, forceBrowserOut);
        try {
            String scheme = uri.getScheme() != null ? uri.getScheme().toLowerCase(Locale.US) : "";
            if ("http".equals(scheme) || "https".equals(scheme)) {
                uri = uri.normalizeScheme();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (internal && allowCustom && !forceBrowserOut[0]) {
                intent.setComponent(new android.content.ComponentName(context.getPackageName(), LaunchActivity.class.getName()));
            }
            intent.putExtra(Browser.EXTRA_CREATE_NEW_TAB, true);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
            if (newTask || !(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FileLog.e(e);
        }
    }

    /** Always an outside browser. */
    public static void openInBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        openUrl(context, Uri.parse(url), false, false, true, true, true);
    }

    /**
     * True for the app's own links. {@code forceBrowser[0]} is set when such a link must still be
     * shown by a browser (a link to a page of the site rather than to a peer or a command).
     */
    public static boolean isInternalUrl(Uri uri, boolean[] forceBrowser) {
        if (uri == null) {
            return false;
        }
        if (isAppUri(uri, forceBrowser)) {
            return true;
        }
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || scheme == null || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        if (!(isOwnHost(host, MessagesController2.linkPrefix) || isOwnHost(host, MessagesController2.linkBaseUrl))) {
            return false;
        }
        String path = uri.getPath();
        if (path == null || path.length() <= 1) {
            // The bare site is a web page.
            if (forceBrowser != null && forceBrowser.length > 0) {
                forceBrowser[0] = true;
            }
        }
        return true;
    }

    /** True for the app's scheme (pt://...). */
    public static boolean isAppUri(Uri uri, boolean[] forceBrowser) {
        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        return APP_SCHEME.equalsIgnoreCase(uri.getScheme());
    }

    /** A link that the app can open: http(s), the app's scheme or its own site. */
    public static boolean isSupportedUrl(String url, boolean[] forceBrowser) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.US);
        return "http".equals(scheme) || "https".equals(scheme) || isInternalUrl(uri, forceBrowser);
    }

    private static boolean isOwnHost(String host, String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            return false;
        }
        String own = prefix.toLowerCase(Locale.US);
        int slash = own.indexOf('/');
        if (slash >= 0) {
            own = own.substring(0, slash);
        }
        return host.equals(own) || host.equals("www." + own) || host.endsWith("." + own);
    }
}
