package org.welnovel.ui.moment.messenger;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import org.welnovel.messenger.browser.BrowserUtils;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.moment.componets.spannable.ClickableTextSpan;

import java.util.Locale;
import java.util.regex.Matcher;

/** Reads the links in the text of moments and comments: they become tappable and open in the browser. */
public class MomentTextParser {

    /** The text with every web address made a link; the host (a screen) opens it, else the tapped view's context. */
    public static SpannableStringBuilder parse(String content, Object host) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content == null ? "" : content);
        if (TextUtils.isEmpty(content)) {
            return builder;
        }
        Matcher matcher = Patterns.WEB_URL.matcher(content);
        while (matcher.find()) {
            final String url = normalizeUrl(matcher.group());
            builder.setSpan(new ClickableTextSpan(Theme2.getColor("chat_messageLinkIn")) {
                @Override
                public void onClick(View widget) {
                    Context context = host instanceof BaseFragment && ((BaseFragment) host).getParentActivity() != null
                            ? ((BaseFragment) host).getParentActivity() : widget.getContext();
                    BrowserUtils.openUrl(context, url);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** True when the whole text is one web address. */
    public static boolean isUrl(String text) {
        return !TextUtils.isEmpty(text) && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    /** The address with a scheme (http:// when it has none). */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String trimmed = url.trim();
        String lower = trimmed.toLowerCase(Locale.ROOT);
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.contains("://")) {
            return trimmed;
        }
        return "http://" + trimmed;
    }
}
