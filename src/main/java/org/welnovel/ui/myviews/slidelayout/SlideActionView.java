/*
 * Builds a centred vertical stack: an icon view that stays gone until a drawable arrives, with a
 * white 13dp label 4dp below it. setItem and setAction show the icon only when a drawable is
 * given, while setup only tints the icon view and leaves its drawable and visibility unchanged.
 */
package org.welnovel.ui.myviews.slidelayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.ui.ActionBar.Theme2;

/** One action behind a swiped row: an icon over a label (such as "Delete"). */
public class SlideActionView extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;

    public SlideActionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        // Gone rather than invisible, so a label-only action leaves no room for an icon.
        iconView.setVisibility(GONE);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setTextColor(0xffffffff);
        textView.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 4dp gap is converted to pixels and stays even while the icon is gone.
        lp.topMargin = (int) (4 * getResources().getDisplayMetrics().density);
        addView(textView, lp);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /** An icon (none when null) and a label. */
    public void setItem(Drawable icon, CharSequence text) {
        iconView.setImageDrawable(icon);
        iconView.setVisibility(icon != null ? VISIBLE : GONE);
        textView.setText(text);
    }

    public void setAction(Drawable icon, CharSequence text, int textColor) {
        setItem(icon, text);
        textView.setTextColor(textColor);
    }

    /** A label with its icon tinted in the theme colour of the key. */
    public void setup(String iconColorKey, CharSequence text) {
        textView.setText(text);
        // Tints whatever drawable the icon view already holds; the icon shows only if setItem or
        // setAction gave it one.
        iconView.setColorFilter(Theme2.getColor(iconColorKey));
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getIconView() {
        return iconView;
    }
}
