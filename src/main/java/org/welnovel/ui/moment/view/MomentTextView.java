package org.welnovel.ui.moment.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import org.welnovel.messenger.EmojiUtils;

/**
 * The text view of moment cells: holds a spanned text (links, mentions, emoji) given by
 * {@link #setSpannedText} and shows it, with emoji drawn at the view's text size, on
 * {@link #refreshText()}.
 */
public class MomentTextView extends AppCompatTextView {

    private CharSequence spannedText = new SpannableStringBuilder("");

    public MomentTextView(Context context) {
        super(context);
    }

    public MomentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the text to show; it shows on the next {@link #refreshText()}. */
    public void setSpannedText(CharSequence text) {
        spannedText = text == null ? new SpannableStringBuilder("") : text;
    }

    public CharSequence getSpannedText() {
        return spannedText;
    }

    /** Shows the kept text (or, when none was kept, the current one) with its emoji replaced. */
    public void refreshText() {
        CharSequence text = spannedText != null && spannedText.length() > 0 ? spannedText : getText();
        if (text == null) {
            text = "";
        }
        CharSequence shown;
        try {
            shown = EmojiUtils.replaceEmoji(text, getPaint().getFontMetricsInt(), (int) getTextSize(), false);
        } catch (Exception e) {
            shown = text;
        }
        super.setText(shown, BufferType.SPANNABLE);
    }

    public void refresh() {
        refreshText();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        spannedText = text == null ? new SpannableStringBuilder("") : text;
        super.setText(text, type);
    }
}
