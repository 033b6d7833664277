/*
 * Shows a dialog whose window covers the whole screen with rootView, and at its bottom a panel
 * (containerView) that holds a vertical sheetLayout. The setters only store values. onCreate,
 * which Dialog runs once when the sheet is first created or shown, turns them into rows and window
 * settings through fillSheet. Title, items, custom view, paddings, width, dimming and focus must
 * therefore be set before the first show. A click on an item row goes to onItemClick, which calls
 * the caller's listener with the row's index and then closes the sheet unless that was turned off.
 * BottomSheetCell draws each row, and ActionSheetBuilder (also named Builder) forwards chained
 * calls to one sheet.
 */
package org.welnovel.ui.ActionBar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;

import hppz.izmzo.tezssysh.R;

/**
 * A panel that rises from the bottom of the screen: an optional title, a list of items or a view of the
 * caller's own. A tap outside the panel (or back) closes it. Built directly (subclasses call setCustomView)
 * or through ActionSheetBuilder / Builder.
 */
public class BottomSheet extends Dialog {

    /**
     * The panel itself. Its onTouchEvent returns true, so a tap on the panel is consumed here and
     * never reaches rootView's click listener, which would otherwise close the sheet.
     */
    protected ViewGroup containerView;
    /** The whole window: the dimmed ground with the panel at its bottom. */
    private final FrameLayout rootView;
    /**
     * Holds the rows in order: title, items, Cancel, custom view. fillSheet clears it before
     * filling it again.
     */
    private final LinearLayout sheetLayout;
    private View customView;
    /**
     * Null means the custom view gets full width and its own height.
     */
    private ViewGroup.LayoutParams customViewParams;
    private CharSequence title;
    private CharSequence[] items;
    private int[] itemIcons;
    /**
     * -1 matches no index, so no row is drawn in red.
     */
    private int redItemIndex = -1;
    private DialogInterface.OnClickListener onClickListener;
    private boolean applyTopPadding = true;
    private boolean applyBottomPadding = true;
    private boolean dimBehind = true;
    private boolean fullWidth = true;
    private boolean allowNestedScroll = true;
    private boolean allowDrawContent = true;
    private boolean canDismissWithSwipe = true;
    private boolean dismissOnItemClick = true;
    /**
     * Chosen in onCreate: true lets the window resize for the soft keyboard, false sets
     * FLAG_ALT_FOCUSABLE_IM instead.
     */
    private boolean focusable;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private boolean showCancelButton;
    /**
     * Used as the panel's fill when onCreate builds the rounded background.
     */
    private int backgroundColor;

    public BottomSheet(Context context, boolean needFocus) {
        this(context, needFocus, 0);
    }

    public BottomSheet(Context context, boolean needFocus, int background) {
        super(context);
        focusable = needFocus;
        // A background of 0 means none was given, so the theme's dialog colour is used instead.
        backgroundColor = background != 0 ? background : Theme2.getColor("dialogBackground");
        containerView = new FrameLayout(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // touches on the panel itself stay with it
                return true;
            }
        };
        sheetLayout = new LinearLayout(context);
        sheetLayout.setOrientation(LinearLayout.VERTICAL);
        containerView.addView(sheetLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView = new FrameLayout(context);
        // rootView only sees taps that land outside the panel. Both cancelable and
        // canceledOnTouchOutside must be true for such a tap to cancel the sheet.
        rootView.setOnClickListener(v -> {
            if (cancelable && canceledOnTouchOutside) {
                cancel();
            }
        });
    }

    /** The sheet's window content: a ground over the whole screen (its background dims what is behind). */
    public View getView() {
        return rootView;
    }

    // region building

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = rootView;
        // The rows are built first; the background and padding below apply to the panel that holds
        // them.
        fillSheet();
        GradientDrawable background = new GradientDrawable();
        float r = AndroidUtilities.dp(12);
        // GradientDrawable reads the array as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left. Only the two top corners get the radius, so the panel sits square on the
        // screen's bottom edge.
        background.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        background.setColor(backgroundColor);
        containerView.setBackground(background);
        containerView.setPadding(0, applyTopPadding ? AndroidUtilities.dp(8) : 0, 0, applyBottomPadding ? AndroidUtilities.dp(8) : 0);
        // addView throws if the child already has a parent, so the panel is detached from any
        // earlier parent before it is added to rootView.
        if (containerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) containerView.getParent()).removeView(containerView);
        }
        // A width of WRAP_CONTENT (fullWidth false) leaves the panel only as wide as its rows,
        // centred horizontally.
        root.addView(containerView, new FrameLayout.LayoutParams(fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded panel and the dim visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            // The dim flag is set or cleared both ways, so a value set before onCreate always wins
            // over the window's default.
            if (dimBehind) {
                params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                params.dimAmount = 0.5f;
            } else {
                params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                params.dimAmount = 0f;
            }
            // Without focus, FLAG_ALT_FOCUSABLE_IM detaches the window from the input method. With
            // focus, ADJUST_RESIZE shrinks the window for the keyboard, so the bottom panel moves
            // up above it.
            if (!focusable) {
                params.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
            } else {
                params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            }
            window.setAttributes(params);
        }
    }

    /** Puts the title, the items and the caller's view into the panel. */
    private void fillSheet() {
        // Clearing first means a second call rebuilds the rows instead of adding them twice.
        sheetLayout.removeAllViews();
        // An empty or null title adds no title row.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextColor(Theme2.getColor("dialogTextGray2"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), AndroidUtilities.dp(8));
            sheetLayout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(48)));
        }
        if (items != null) {
            for (int a = 0; a < items.length; a++) {
                // A null entry adds no row but still uses up its index. For {"A", null, "B"}, two
                // rows appear and a tap on "B" reports which = 2.
                if (items[a] == null) {
                    continue;
                }
                BottomSheetCell cell = new BottomSheetCell(getContext(), 0);
                // Icons pair with items by index. A missing or short icons array leaves the later
                // rows without an icon (resource 0).
                cell.setTextAndIcon(items[a], itemIcons != null && a < itemIcons.length ? itemIcons[a] : 0);
                if (a == redItemIndex) {
                    cell.setTextColor(Theme2.getColor("dialogTextRed"));
                }
                // The loop index is copied into a final local so the lambda reports this row's own
                // position in items.
                final int which = a;
                cell.setOnClickListener(v -> onItemClick(which));
                sheetLayout.addView(cell, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(48)));
            }
        }
        // The Cancel row uses cell type 1 (bold text) and only dismisses the sheet; the item
        // listener is not called.
        if (showCancelButton) {
            BottomSheetCell cancel = new BottomSheetCell(getContext(), 1);
            cancel.setTextAndIcon(LocaleController.getString("Cancel", R.string.Cancel), 0);
            cancel.setTextGravity(Gravity.CENTER);
            cancel.setOnClickListener(v -> dismiss());
            sheetLayout.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(48)));
        }
        if (customView != null) {
            // The custom view is detached from any earlier parent, so a view reused across sheets
            // can be added again.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            LinearLayout.LayoutParams lp;
            // Copying through the MarginLayoutParams constructor keeps the caller's margins; the
            // plain constructor would keep only the width and height.
            if (customViewParams instanceof ViewGroup.MarginLayoutParams) {
                lp = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) customViewParams);
            } else if (customViewParams != null) {
                lp = new LinearLayout.LayoutParams(customViewParams);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // A width of 0 or another negative value that is neither MATCH_PARENT (-1) nor
            // WRAP_CONTENT (-2) is replaced by MATCH_PARENT. For example, width 0 gives a
            // full-width view.
            if (lp.width != ViewGroup.LayoutParams.MATCH_PARENT && lp.width != ViewGroup.LayoutParams.WRAP_CONTENT && lp.width <= 0) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            sheetLayout.addView(customView, lp);
        }
    }

    private void onItemClick(int which) {
        // The listener runs before dismiss, so it still sees the sheet on screen.
        if (onClickListener != null) {
            onClickListener.onClick(this, which);
        }
        if (dismissOnItemClick) {
            dismiss();
        }
    }

    // endregion

    // region setters

    public void setCustomView(View view) {
        customView = view;
        // The one-argument form clears any earlier params, so fillSheet falls back to full width
        // and its own height.
        customViewParams = null;
    }

    public void setCustomView(View view, ViewGroup.LayoutParams params) {
        customView = view;
        customViewParams = params;
    }

    /** The custom view fills the panel, with no padding above or below it. */
    public void setCustomViewMode(boolean value) {
        // Both paddings are switched together; the mode only reads as on while both are off.
        applyTopPadding = !value;
        applyBottomPadding = !value;
    }

    public boolean getCustomViewMode() {
        // Calling setApplyTopPadding or setApplyBottomPadding alone can leave this false even
        // after setCustomViewMode(true).
        return !applyTopPadding && !applyBottomPadding;
    }

    public View getCustomView() {
        return customView;
    }

    @Override
    public void setTitle(CharSequence value) {
        // Only stored for the sheet's own title row. onCreate requests FEATURE_NO_TITLE, and
        // super.setTitle is not called.
        title = value;
    }

    public void setItems(CharSequence[] values, int[] icons, DialogInterface.OnClickListener listener) {
        items = values;
        itemIcons = icons;
        // All three are replaced together; a null listener makes item taps only dismiss the sheet.
        onClickListener = listener;
    }

    /** The item at redIndex is drawn in the warning colour (a destructive action). */
    public void setRedItem(int redIndex) {
        redItemIndex = redIndex;
    }

    public ViewGroup getContainerView() {
        return containerView;
    }

    public ViewGroup getSheetContainer() {
        return containerView;
    }

    /** The sheet's own panel (what slides in from the bottom), inside the dimmed ground. */
    public ViewGroup getSheetView() {
        return containerView;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setApplyTopPadding(boolean value) {
        applyTopPadding = value;
    }

    public void setApplyBottomPadding(boolean value) {
        applyBottomPadding = value;
    }

    public void setDimBehind(boolean value) {
        dimBehind = value;
    }

    public void setFullWidth(boolean value) {
        fullWidth = value;
    }

    public void setUseFullWidth(boolean value) {
        setFullWidth(value);
    }

    public void setAllowNestedScroll(boolean value) {
        allowNestedScroll = value;
    }

    public void setAllowDrawContent(boolean value) {
        allowDrawContent = value;
        // INVISIBLE, unlike GONE, keeps the panel's space in the layout while nothing is drawn.
        // This takes effect at once, unlike the other setters.
        containerView.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
    }

    public void setFocusable(boolean value) {
        focusable = value;
    }

    @Override
    public void setCancelable(boolean flag) {
        // super keeps Dialog's back-key handling in step; the field drives the outside-tap check
        // in rootView's listener.
        super.setCancelable(flag);
        cancelable = flag;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // super handles touches outside the window; the field drives taps on rootView, which fills
        // the window.
        canceledOnTouchOutside = cancel;
    }

    public void setCanDismissWithSwipe(boolean value) {
        canDismissWithSwipe = value;
    }

    public void setDismissOnItemClick(boolean value) {
        dismissOnItemClick = value;
    }

    /** Adds a Cancel row under the items that closes the sheet. */
    public void setShowCancelButton(boolean value) {
        showCancelButton = value;
    }

    /** Closes the sheet; safe to call when it is not shown or its window is gone. */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ignore) {
            // the window is gone already
        }
    }

    // endregion

    /** A row of the sheet: an icon and a text. */
    public static class BottomSheetCell extends FrameLayout {

        private final TextView textView;
        private final ImageView imageView;
        /**
         * 1 makes the text bold (the Cancel row); 2 makes the row 56dp tall instead of 48dp.
         */
        private final int type;

        public BottomSheetCell(Context context, int type) {
            super(context);
            this.type = type;
            setBackground(Theme2.getSelectorDrawable(false));

            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setColorFilter(Theme2.getColor("dialogIcon"));
            // The icon takes a 56dp-wide slot at the left; setIconVisible moves the text past it.
            addView(imageView, new LayoutParams(AndroidUtilities.dp(56), AndroidUtilities.dp(48), Gravity.CENTER_VERTICAL | Gravity.LEFT));

            textView = new TextView(context);
            textView.setLines(1);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textView.setTextColor(Theme2.getColor("dialogTextBlack"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            if (type == 1) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.leftMargin = lp.rightMargin = AndroidUtilities.dp(16);
            addView(textView, lp);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height spec is replaced with EXACTLY, so the row keeps its fixed height whatever
            // height its parent offers.
            int height = type == 2 ? AndroidUtilities.dp(56) : AndroidUtilities.dp(48);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

        public void setTextAndIcon(CharSequence text, int icon) {
            // mutate() gives the row its own drawable state, so later changes to it do not reach
            // other users of the same resource. Resource 0 means no icon.
            setTextAndIcon(text, icon != 0 ? getContext().getResources().getDrawable(icon).mutate() : null);
        }

        public void setTextAndIcon(CharSequence text, Drawable icon) {
            textView.setText(text);
            imageView.setImageDrawable(icon);
            setIconVisible(icon != null);
        }

        /** Shows or hides the icon; the text moves to the icon's place when it is hidden. */
        public void setIconVisible(boolean visible) {
            imageView.setVisibility(visible ? VISIBLE : GONE);
            LayoutParams lp = (LayoutParams) textView.getLayoutParams();
            // 72dp puts the text past the 56dp icon slot; 16dp matches the right margin when there
            // is no icon.
            lp.leftMargin = visible ? AndroidUtilities.dp(72) : AndroidUtilities.dp(16);
            textView.setLayoutParams(lp);
        }

        public void setIconGravity(int gravity) {
            LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
            lp.gravity = gravity;
            imageView.setLayoutParams(lp);
        }

        public void setTextGravity(int gravity) {
            // CENTER_VERTICAL is always added, so a horizontal gravity alone still keeps the text
            // centred in the row's height.
            textView.setGravity(gravity | Gravity.CENTER_VERTICAL);
        }

        public void setTextColor(int color) {
            textView.setTextColor(color);
        }

        public void setIconColor(int color) {
            imageView.setColorFilter(color);
        }

        public void setIconColorFilter(ColorFilter filter) {
            imageView.setColorFilter(filter);
        }

        public String getText() {
            return textView.getText().toString();
        }

        public TextView getTextView() {
            return textView;
        }

        public ImageView getImageView() {
            return imageView;
        }
    }

    /** Builds a BottomSheet: each setter sets the sheet's value; create() hands the sheet out. */
    public static class ActionSheetBuilder {

        /**
         * The single sheet that every setter changes and that create and show return.
         */
        protected final BottomSheet bottomSheet;

        public ActionSheetBuilder(Context context) {
            this(context, false);
        }

        public ActionSheetBuilder(Context context, boolean needFocus) {
            bottomSheet = new BottomSheet(context, needFocus);
        }

        public ActionSheetBuilder(Context context, boolean needFocus, int backgroundColor) {
            bottomSheet = new BottomSheet(context, needFocus, backgroundColor);
        }

        public ActionSheetBuilder setTitle(CharSequence title) {
            bottomSheet.setTitle(title);
            return this;
        }

        public ActionSheetBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            bottomSheet.setItems(items, null, listener);
            return this;
        }

        public ActionSheetBuilder setItems(CharSequence[] items, int[] icons, DialogInterface.OnClickListener listener) {
            bottomSheet.setItems(items, icons, listener);
            return this;
        }

        /** The items, the one at redIndex in the warning colour. */
        public ActionSheetBuilder setItems(int redIndex, CharSequence[] items, DialogInterface.OnClickListener listener) {
            // Items set this way get no icons.
            bottomSheet.setItems(items, null, listener);
            bottomSheet.setRedItem(redIndex);
            return this;
        }

        public ActionSheetBuilder setCustomView(View view) {
            bottomSheet.setCustomView(view);
            return this;
        }

        public ActionSheetBuilder setCustomView(View view, ViewGroup.LayoutParams params) {
            bottomSheet.setCustomView(view, params);
            return this;
        }

        public ActionSheetBuilder setApplyTopPadding(boolean value) {
            bottomSheet.setApplyTopPadding(value);
            return this;
        }

        public ActionSheetBuilder setApplyBottomPadding(boolean value) {
            bottomSheet.setApplyBottomPadding(value);
            return this;
        }

        public ActionSheetBuilder setDimBehind(boolean value) {
            bottomSheet.setDimBehind(value);
            return this;
        }

        public ActionSheetBuilder setUseFullWidth(boolean value) {
            bottomSheet.setFullWidth(value);
            return this;
        }

        public ActionSheetBuilder setDismissOnItemClick(boolean value) {
            bottomSheet.setDismissOnItemClick(value);
            return this;
        }

        public ActionSheetBuilder setShowCancelButton(boolean value) {
            bottomSheet.setShowCancelButton(value);
            return this;
        }

        public ActionSheetBuilder setCanceledOnTouchOutside(boolean value) {
            bottomSheet.setCanceledOnTouchOutside(value);
            return this;
        }

        public ActionSheetBuilder setCancelable(boolean value) {
            bottomSheet.setCancelable(value);
            return this;
        }

        public ActionSheetBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            bottomSheet.setOnDismissListener(listener);
            return this;
        }

        /**
         * Hands the sheet out without showing it; its rows are built when it is first shown.
         */
        public BottomSheet create() {
            return bottomSheet;
        }

        /**
         * Same sheet as create, but shown first; the first show runs onCreate and builds the rows.
         */
        public BottomSheet show() {
            bottomSheet.show();
            return bottomSheet;
        }
    }

    /** The builder under its shorter name. */
    public static class Builder extends ActionSheetBuilder {

        /**
         * Each constructor passes its arguments straight to the matching ActionSheetBuilder
         * constructor.
         */
        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, boolean needFocus) {
            super(context, needFocus);
        }

        public Builder(Context context, boolean needFocus, int backgroundColor) {
            super(context, needFocus, backgroundColor);
        }
    }
}
