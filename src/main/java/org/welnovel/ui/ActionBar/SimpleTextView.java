/*
 * Sets up a TextView to show a single line cut off with an ellipsis. Left and right drawables are
 * stored and applied as compound drawables 4dp from the text. Letter spacing is given in pixels
 * and converted to ems using the current text size. A corner radius set before setBackgroundColor
 * turns the colour into a rounded GradientDrawable.
 */
package org.welnovel.ui.ActionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;

/**
 * A one-line label: text that ends with "..." when it does not fit, with an optional drawable on either side.
 */
public class SimpleTextView extends TextView {

    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private int cornerRadius;

    public SimpleTextView(Context context) {
        this(context, null);
    }

    public SimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        // Without font padding, the line's height is closer to the glyphs themselves.
        setIncludeFontPadding(false);
    }

    /** The space between letters in pixels, as its callers give it (a text view's own is in ems). */
    @Override
    public void setLetterSpacing(float pixels) {
        // Divides by the current text size in pixels, for example 2px at 20px text gives 0.1 em.
        // The text size must be set before this call, or the old size is used.
        super.setLetterSpacing(pixels / getTextSize());
    }

    public void setLeftDrawable(Drawable drawable) {
        leftDrawable = drawable;
        updateDrawables();
    }

    public void setLeftDrawable(int resId) {
        // Resource 0 clears the drawable rather than loading one.
        setLeftDrawable(resId == 0 ? null : getContext().getResources().getDrawable(resId));
    }

    public void setRightDrawable(Drawable drawable) {
        rightDrawable = drawable;
        updateDrawables();
    }

    public void setRightDrawable(int resId) {
        setRightDrawable(resId == 0 ? null : getContext().getResources().getDrawable(resId));
    }

    public Drawable getLeftDrawable() {
        return leftDrawable;
    }

    public Drawable getRightDrawable() {
        return rightDrawable;
    }

    private void updateDrawables() {
        // Intrinsic bounds draw each drawable at its own size; a null side shows nothing.
        setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
        setCompoundDrawablePadding(AndroidUtilities.dp(4));
    }

    /** Rounds the corners of the label's background colour. */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        Drawable background = getBackground();
        // Only a GradientDrawable background is reshaped. A plain colour set before the radius
        // stays square until setBackgroundColor is called again.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setCornerRadius(radius);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // With a positive radius, each call builds a new rounded drawable holding the colour.
        if (cornerRadius > 0) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(cornerRadius);
            drawable.setColor(color);
            setBackground(drawable);
        } else {
            super.setBackgroundColor(color);
        }
    }

    /** The width the text takes. */
    public int getTextWidth() {
        CharSequence text = getText();
        // Measures the whole text with the view's paint, ignoring the ellipsis, drawables and
        // padding, and rounds up, so 10.2 pixels gives 11.
        return text == null ? 0 : (int) Math.ceil(getPaint().measureText(text, 0, text.length()));
    }
}
