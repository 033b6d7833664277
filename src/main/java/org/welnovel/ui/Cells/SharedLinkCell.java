/*
 * Shows one shared-link row built from a message. setLink collects the web page's URL, then every
 * distinct URL found in the message text, into the inherited links list. It takes the site name as
 * the title, or else the host of the first link, and fills three stacked text views. A tap on the
 * link text goes to the delegate's onLinkPress with the message's page, or with a page made from
 * the first link. Selection mode shows the check box and moves the text right, and onDraw draws
 * the divider only when setLink asked for it.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.MessageObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.CheckBox;
import org.welnovel.ui.components.LayoutHelper;

import java.util.regex.Matcher;

/**
 * A row of the shared links: the web page's site and description and the message's links, with a
 * check box in selection mode. A tap on a link opens its page through the delegate.
 */
public class SharedLinkCell extends BaseLinkCell {

    private final TextView titleView;
    private final TextView descriptionView;
    private final TextView linkView;
    private final CheckBox checkBox;
    private final LinearLayout textLayout;
    private MessageObject message;
    private boolean needDivider;

    public SharedLinkCell(Context context) {
        super(context);
        // Hidden until selection mode, 22dp square and 16dp from the start edge, in the space the
        // text layout leaves when setLink moves its margin from 16 to 52.
        checkBox = new CheckBox(context, 0);
        checkBox.setVisibility(GONE);
        addView(checkBox, LayoutHelper.createFrame(22, 22, Gravity.START | Gravity.CENTER_VERTICAL, 16, 0, 0, 0));
        textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        // The 16dp start margin is the default only; setLink rewrites leftMargin on every bind.
        addView(textLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.TOP, 16, 8, 16, 8));
        // Each text() call appends its view to textLayout, so the call order fixes the stacking:
        // title, then description, then links.
        titleView = text(context, 16, Theme2.getColor("windowBackgroundWhiteBlackText"));
        descriptionView = text(context, 14, Theme2.getColor("windowBackgroundWhiteGrayText3"));
        linkView = text(context, 14, Theme2.getColor("windowBackgroundWhiteLinkText"));
        linkView.setOnClickListener(v -> onLinkClick());
    }

    /**
     * Must run after textLayout exists, because it adds the new view to it.
     */
    private TextView text(Context context, int size, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        view.setTextColor(color);
        // The link view holds every link joined by newlines, so with this cap only the first two
        // lines show and the rest end in an ellipsis.
        view.setMaxLines(2);
        view.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(view, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        return view;
    }

    private void onLinkClick() {
        // With no delegate, or one that refuses, the tap goes to the cell's own click handling
        // instead of opening a page.
        if (delegate == null || !delegate.canPerformActions()) {
            performClick();
            return;
        }
        // message is null until setLink runs, so the page lookup guards it.
        TLRPC.WebPage page = message != null && message.messageOwner.media != null ? message.messageOwner.media.webpage : null;
        // A WebPageEmpty counts as no page; a bare page is made carrying only the first link from
        // getLink(0).
        if (page == null || page instanceof TLRPC.WebPageEmpty) {
            page = new TLRPC.WebPage();
            page.url = getLink(0);
        }
        delegate.onLinkPress(page);
    }

    /** Binds the message's page and links; the check box shows in selection mode. */
    public void setLink(boolean selectionMode, MessageObject messageObject, boolean divider) {
        message = messageObject;
        needDivider = divider;
        // Cleared because cells are recycled; without it the previous message's links would pile
        // up.
        links.clear();
        TLRPC.WebPage page = messageObject.messageOwner.media != null ? messageObject.messageOwner.media.webpage : null;
        String title = null;
        String description = null;
        if (page != null && !(page instanceof TLRPC.WebPageEmpty)) {
            title = page.site_name;
            description = page.description;
            // The page URL goes in first, so it becomes links[0] and drives the title fallback and
            // the tap URL.
            if (page.url != null) {
                links.add(page.url);
            }
        }
        if (messageObject.messageText != null) {
            // WEB_URL also matches links without a scheme, such as "example.com/a".
            Matcher matcher = Patterns.WEB_URL.matcher(messageObject.messageText);
            while (matcher.find()) {
                // Skips duplicates, including the page URL repeated in the text.
                if (!links.contains(matcher.group())) {
                    links.add(matcher.group());
                }
            }
        }
        if (TextUtils.isEmpty(title) && !links.isEmpty()) {
            String host = Uri.parse(links.get(0).contains("://") ? links.get(0) : "http://" + links.get(0)).getHost();
            // When no host can be parsed, the raw link itself becomes the title.
            title = host != null ? host : links.get(0);
        }
        titleView.setText(title);
        // Empty views are hidden so they leave no blank gap in the column.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        descriptionView.setText(description);
        descriptionView.setVisibility(TextUtils.isEmpty(description) ? GONE : VISIBLE);
        // With no links this sets an empty string.
        linkView.setText(TextUtils.join("\n", links));
        checkBox.setVisibility(selectionMode ? VISIBLE : GONE);
        ((LayoutParams) textLayout.getLayoutParams()).leftMargin = AndroidUtilities.dp(selectionMode ? 52 : 16);
        // onDraw only runs when a divider is wanted; needDivider is checked again there.
        setWillNotDraw(!divider);
        requestLayout();
    }

    public MessageObject getMessage() {
        return message;
    }

    public void setChecked(boolean checked, boolean animated) {
        checkBox.setChecked(checked, animated);
    }

    public void setCheckClickListener(View.OnClickListener listener) {
        checkBox.setOnClickListener(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // One pixel line on the bottom row, from 16dp in to the right edge.
            canvas.drawLine(AndroidUtilities.dp(16), getHeight() - 1, getWidth(), getHeight() - 1, Theme2.dividerPaint);
        }
    }
}
