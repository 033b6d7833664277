package org.welnovel.ui.moment.componets;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import org.welnovel.messenger.EmojiUtils;

/**
 * A TextView of the moments that draws emoji as images in the line height of its text.
 * With emoji switched off (or when the user's collected emoji are not to be shown) the text stays
 * as it was set; refreshEmoji() applies the current settings to the text shown.
 */
public class EmojiTextView extends TextView {

    private boolean emojiEnabled = true;
    private boolean collectedEmoji;

    public EmojiTextView(Context context) {
        this(context, null);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojiEnabled(boolean enabled) {
        emojiEnabled = enabled;
    }

    public boolean isEmojiEnabled() {
        return emojiEnabled;
    }

    /** Whether the text holds emoji from the user's collection (they are drawn like the others). */
    public void setCollectedEmoji(boolean collected) {
        collectedEmoji = collected;
    }

    public boolean isCollectedEmoji() {
        return collectedEmoji;
    }

    public void setSelectable(boolean selectable) {
        setTextIsSelectable(selectable);
    }

    /** Re-applies the selectable state to the text now shown (needed after setText). */
    public void updateSelection() {
        if (isTextSelectable()) {
            setTextIsSelectable(false);
            setTextIsSelectable(true);
        }
    }

    public void refreshEmoji() {
        CharSequence text = getText();
        if (!emojiEnabled || text == null || text.length() == 0) {
            return;
        }
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        int size = Math.abs(getPaint().getFontMetricsInt().descent - getPaint().getFontMetricsInt().ascent);
        setText(EmojiUtils.applyEmoji(spannable, getPaint().getFontMetricsInt(), size, false));
    }
}
