/*
 * Builds a vertical dialog body: a title, a subtitle, a row holding a check icon and the message,
 * and a right-aligned button row. Each part stays hidden until a setter gives it content. The
 * check state lives in the checked field: tapping the icon, or the message when allowed, flips it
 * through toggleState, which shows or hides the icon and reports the new value. Every setter
 * returns this so calls can be chained.
 */
package org.welnovel.ui.myviews;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.RequestDelegate;

/**
 * The content of a simple dialog, built in a chain: a title, a subtitle, a message, an optional
 * check mark the user toggles (the state listener hears [checked]) and up to two buttons whose
 * listeners get the tapped button. It is set as the custom view of an alert dialog.
 */
public class SimpleDialogBuilder extends LinearLayout {

    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView messageView;
    private final ImageView iconView;
    private final LinearLayout buttonsLayout;
    private final TextView negativeButton;
    private final TextView positiveButton;
    /**
     * Whether the check icon may show at all; when false, showIcon does nothing and message taps
     * do not toggle.
     */
    private boolean iconVisible = true;
    private boolean checked;
    private RequestDelegate onStateChanged;

    public SimpleDialogBuilder(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 20dp converted to pixels by the display density, e.g. 40px at density 2; the bottom gets
        // half, since the button row has its own top margin.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding / 2);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(GONE);
        addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setVisibility(GONE);
        addView(subtitleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 8, 0, 0));

        LinearLayout messageRow = new LinearLayout(context);
        messageRow.setOrientation(HORIZONTAL);
        messageRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(messageRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 12, 0, 0));

        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        // The icon is visible only while checked, so tapping it always unchecks; checking again
        // goes through the message.
        iconView.setOnClickListener(v -> toggleState());
        messageRow.addView(iconView, LayoutHelper.createLinear(20, 20, Gravity.CENTER_VERTICAL, 0, 0, 8, 0));

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        messageView.setVisibility(GONE);
        messageView.setOnClickListener(v -> {
            // Message taps toggle only when a listener is set and the icon is allowed, so a plain
            // message ignores taps.
            if (iconVisible && onStateChanged != null) {
                toggleState();
            }
        });
        messageRow.addView(messageView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f));

        buttonsLayout = new LinearLayout(context);
        buttonsLayout.setOrientation(HORIZONTAL);
        buttonsLayout.setGravity(Gravity.END);
        addView(buttonsLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48, 0, 16, 0, 0));

        negativeButton = makeButton(context);
        // Both buttons get weight 1 in a 48-high row. A button left GONE takes no space, so a
        // single button fills the row, and the negative button sits before the positive one.
        buttonsLayout.addView(negativeButton, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1f));
        positiveButton = makeButton(context);
        buttonsLayout.addView(positiveButton, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1f));
        // Runs last because it touches every view created above; it also sets the starting colours
        // and the unchecked state.
        resetViews();
    }

    private static TextView makeButton(Context context) {
        TextView button = new TextView(context);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        button.setGravity(Gravity.CENTER);
        button.setVisibility(GONE);
        return button;
    }

    private void toggleState() {
        // The flag flips even when the icon is not allowed to show, and the listener still hears
        // the new value.
        checked = !checked;
        if (checked) {
            showIcon();
        } else {
            hideIcon();
        }
        if (onStateChanged != null) {
            onStateChanged.run(checked);
        }
    }

    /** Back to the theme's colours, no check and no icon. */
    public SimpleDialogBuilder resetViews() {
        // Colours are read from the current theme on each call, so calling resetViews again picks
        // up a theme change.
        titleView.setTextColor(Theme2.getColor("dialogTextBlack"));
        subtitleView.setTextColor(Theme2.getColor("dialogTextGray"));
        messageView.setTextColor(Theme2.getColor("dialogTextBlack"));
        negativeButton.setTextColor(Theme2.getColor("dialogTextGray"));
        positiveButton.setTextColor(Theme2.getColor("dialogTextBlue"));
        // hideIcon alone leaves checked untouched, so it is cleared here.
        checked = false;
        hideIcon();
        return this;
    }

    public SimpleDialogBuilder withoutTitle() {
        // Only hides the view; the title text is kept.
        titleView.setVisibility(GONE);
        return this;
    }

    public SimpleDialogBuilder setTitle(CharSequence title) {
        titleView.setText(title);
        // An empty or null title hides the view so it leaves no gap.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        return this;
    }

    public SimpleDialogBuilder setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
        return this;
    }

    public SimpleDialogBuilder setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        return this;
    }

    /** The message, centred when asked. */
    public SimpleDialogBuilder setMessage(CharSequence message, boolean center) {
        setMessage(message);
        // START keeps the text at the leading edge when it is not centred.
        messageView.setGravity(center ? Gravity.CENTER : Gravity.START);
        return this;
    }

    public SimpleDialogBuilder setContent(CharSequence message, boolean center) {
        return setMessage(message, center);
    }

    public SimpleDialogBuilder setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
        return this;
    }

    public SimpleDialogBuilder setPositiveButton(CharSequence text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setVisibility(VISIBLE);
        // The button is shown from here on; no method in this class hides a button again.
        positiveButton.setOnClickListener(listener);
        return this;
    }

    public SimpleDialogBuilder setNegativeButton(CharSequence text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setVisibility(VISIBLE);
        negativeButton.setOnClickListener(listener);
        return this;
    }

    public SimpleDialogBuilder setPositiveColor(int color) {
        positiveButton.setTextColor(color);
        return this;
    }

    public SimpleDialogBuilder setNegativeColor(int color) {
        negativeButton.setTextColor(color);
        return this;
    }

    /** Whether the check mark beside the message may show at all. */
    public SimpleDialogBuilder setVisibleIcon(boolean visible) {
        iconVisible = visible;
        // Turning the icon back on does not show it; that needs showIcon.
        if (!visible) {
            iconView.setVisibility(GONE);
        }
        return this;
    }

    /** Shows the check mark (the checked state). */
    public SimpleDialogBuilder showIcon() {
        if (iconVisible) {
            // The circle is 20dp across in pixels, drawn in the dialog blue of the theme at the
            // time of the call.
            iconView.setImageDrawable(Theme2.createCircleDrawable((int) (20 * getResources().getDisplayMetrics().density), Theme2.getColor("dialogTextBlue")));
            iconView.setVisibility(VISIBLE);
            // checked is set only when the icon actually shows.
            checked = true;
        }
        return this;
    }

    public SimpleDialogBuilder hideIcon() {
        iconView.setVisibility(GONE);
        return this;
    }

    /** Hears the check state as run(checked) each time the user toggles it. */
    public SimpleDialogBuilder setOnStateChanged(RequestDelegate listener) {
        onStateChanged = listener;
        return this;
    }
}
