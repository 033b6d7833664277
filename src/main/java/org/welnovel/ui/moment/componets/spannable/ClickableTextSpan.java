package org.welnovel.ui.moment.componets.spannable;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/** A tappable piece of text in a link colour, without underline; the subclass says what a tap does. */
public abstract class ClickableTextSpan extends ClickableSpan {

    private final int linkColor;

    public ClickableTextSpan(int linkColor) {
        this.linkColor = linkColor;
    }

    public int getLinkColor() {
        return linkColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColor);
        ds.setUnderlineText(false);
    }
}
