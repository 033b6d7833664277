/*
 * Builds one 48dp row of a popup menu as a frame that overlays a left-aligned icon, a left-aligned
 * single-line text and, when asked for at construction, a right-aligned check mark. setTextAndIcon
 * decides whether the icon shows and shifts the text past it. setChecked only has an effect on
 * rows built with a check view.
 */
package org.welnovel.ui.ActionBar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;

import hppz.izmzo.tezssysh.R;

/** A row of a popup menu: an icon, a text and, optionally, a check mark. */
public class ActionBarMenuSubItem extends FrameLayout {

    private final TextView textView;
    private final ImageView imageView;
    private ImageView checkView;

    /**
     * Sides are padded 18dp and the row is at least 196dp wide. The icon is tinted with MULTIPLY,
     * which multiplies the icon's own colours by the theme colour instead of replacing them.
     */
    public ActionBarMenuSubItem(Context context, boolean needCheck, boolean top, boolean bottom) {
        super(context);
        setBackground(Theme2.getSelectorDrawable(false));
        setPadding(AndroidUtilities.dp(18), 0, AndroidUtilities.dp(18), 0);
        setMinimumWidth(AndroidUtilities.dp(196));

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setColorFilter(new PorterDuffColorFilter(Theme2.getColor("actionBarDefaultSubmenuItemIcon"), PorterDuff.Mode.MULTIPLY));
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AndroidUtilities.dp(40), Gravity.CENTER_VERTICAL | Gravity.LEFT));

        textView = new TextView(context);
        textView.setLines(1);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.LEFT);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Theme2.getColor("actionBarDefaultSubmenuItem"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT));

        if (needCheck) {
            checkView = new ImageView(context);
            checkView.setScaleType(ImageView.ScaleType.CENTER);
            checkView.setImageResource(R.drawable.round_check2);
            // The check mark starts hidden and sits in a 26dp slot at the right edge.
            checkView.setVisibility(GONE);
            addView(checkView, new LayoutParams(AndroidUtilities.dp(26), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 48dp whatever the parent offers; width follows the parent's
        // spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48), MeasureSpec.EXACTLY));
    }

    /** The text and the icon (a resource, or the drawable when it is given). */
    public void setTextAndIcon(CharSequence text, int icon, Drawable iconDrawable) {
        // A drawable wins over a resource id when both are given. With an icon, the text is padded
        // 43dp from the left so it starts past the icon. Without one, the icon turns INVISIBLE and
        // the text starts at the row's left padding, over the icon's empty slot.
        textView.setText(text);
        if (icon != 0 || iconDrawable != null) {
            if (iconDrawable != null) {
                imageView.setImageDrawable(iconDrawable);
            } else {
                imageView.setImageResource(icon);
            }
            imageView.setVisibility(VISIBLE);
            textView.setPadding(AndroidUtilities.dp(43), 0, 0, 0);
        } else {
            imageView.setVisibility(INVISIBLE);
            textView.setPadding(0, 0, 0, 0);
        }
    }

    public void setTextAndIcon(CharSequence text, int icon) {
        setTextAndIcon(text, icon, null);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setIconColor(int color) {
        // Same MULTIPLY mode as the constructor, so the new colour takes the place of the theme
        // tint.
        imageView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
    }

    public void setChecked(boolean checked) {
        // No effect on rows built without needCheck.
        if (checkView != null) {
            checkView.setVisibility(checked ? VISIBLE : GONE);
        }
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
