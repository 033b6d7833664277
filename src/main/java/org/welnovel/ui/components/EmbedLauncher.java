/*
 * open only forwards to show. show builds a vertical layout with a title, an optional description
 * and a web view sized from the page's width and height, loads the embed address, shows the dialog
 * and returns it. With no activity or an empty embed address it returns null and shows nothing.
 * Dismissing the dialog destroys the web view.
 */
package org.welnovel.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;

/**
 * Plays a web page's embedded content (a video or a player page): a dialog with the site's name,
 * the description and a web view on the embed address at the page's aspect.
 */
public final class EmbedLauncher {

    private EmbedLauncher() {
    }

    public static Dialog open(Activity activity, String siteName, String description, String url, String embedUrl, int width, int height) {
        return show(activity, siteName, description, url, embedUrl, width, height);
    }

    public static Dialog show(Activity activity, String siteName, String description, String url, String embedUrl, int width, int height) {
        if (activity == null || TextUtils.isEmpty(embedUrl)) {
            return null;
        }
        Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = AndroidUtilities.dp(12);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(activity);
        // Without a site name, the page address is the title.
        title.setText(TextUtils.isEmpty(siteName) ? url : siteName);
        layout.addView(title);
        if (!TextUtils.isEmpty(description)) {
            TextView text = new TextView(activity);
            text.setText(description);
            layout.addView(text);
        }
        WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // With 12dp = 24px and a screen width of 1080px, this is 984px.
        int viewWidth = AndroidUtilities.displaySize.x - padding * 4;
        // Multiplies before dividing to keep integer precision. A 640×360 page gives 984 * 360 /
        // 640 = 553; a missing size falls back to 16:9, here also 553.
        int viewHeight = width > 0 && height > 0 ? viewWidth * height / width : viewWidth * 9 / 16;
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight));
        webView.loadUrl(embedUrl);
        dialog.setContentView(layout);
        // Destroying on dismiss stops the page and its playback along with the dialog.
        dialog.setOnDismissListener(d -> webView.destroy());
        dialog.show();
        return dialog;
    }
}
