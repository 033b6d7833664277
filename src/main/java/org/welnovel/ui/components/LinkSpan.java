package org.welnovel.ui.components;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import org.welnovel.messenger.browser.BrowserUtils;
import org.welnovel.ui.ActionBar.Theme2;

/** A link in a text: drawn in the link colour; a tap opens its address (subclasses may act otherwise). */
public class LinkSpan extends ClickableSpan {

    private final String url;

    public LinkSpan(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onClick(View widget) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("@")) {
            BrowserUtils.openUrl(widget.getContext(), url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Theme2.getColor("windowBackgroundWhiteLinkText"));
        ds.setUnderlineText(false);
    }
}
