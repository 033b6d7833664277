/*
 * Builds and shows the app's dialogs from stored options. The setters, called directly or through
 * the builder classes, fill fields. onCreate, which the platform runs on the first show, turns
 * those fields into either the alert view or the loading view and sizes the window. Options read
 * only there (icon, items, custom view, paddings, width, dim, background, title switch, button
 * texts) must be set before the dialog is first shown. Setters that also touch an existing view
 * (title, message, colours, gravity, text size) still work afterwards. Button and item taps each
 * go through one handler to the caller's listener and then close the dialog.
 */
package org.welnovel.ui.ActionBar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;

/**
 * The app's dialog: a rounded panel with a title, a message (or a list of items, or a view of the caller's
 * own) and up to three buttons. With a progress style it is a loading dialog instead: a spinner, with the
 * message beside it (style 1) or alone (style 3). Built through AlertDialogBuilder (or Builder).
 */
public class AlertDialog2 extends Dialog {

    /**
     * Any style other than 0 gets the loading view: 3 leaves the message out, and 1 or any other
     * non-zero value places it beside the spinner.
     */
    public static final int STYLE_ALERT = 0;
    public static final int STYLE_PROGRESS = 1;
    public static final int STYLE_SPINNER = 3;

    /**
     * Read in onCreate and by the width rule; setProgressStyle switches only between 0 and 3.
     */
    private int progressStyle;
    private CharSequence title;
    private CharSequence message;
    private Drawable icon;
    private View customView;
    /** Adjusts the custom view's layout params (its margins) before the dialog adds it. */
    public kotlin.jvm.functions.Function1<? super LinearLayout.LayoutParams, kotlin.Unit> layoutParamsCallback;
    private CharSequence[] items;
    private DialogInterface.OnClickListener itemsListener;

    private CharSequence positiveText;
    private CharSequence negativeText;
    private CharSequence neutralText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener neutralListener;

    /**
     * Taken from the theme once in the constructor; the neutral button is drawn in negativeColor
     * as well.
     */
    private int positiveColor;
    private int negativeColor;
    private int titleColor;
    private int messageColor;
    private int messageGravity = Gravity.START;
    /**
     * 0 means the theme's dialogBackground colour.
     */
    private int backgroundColor;
    /**
     * In pixels; 0 or less makes the built view use the 16dp default instead.
     */
    private int messageTextSize;
    /**
     * Read when the view is built and by setTitle; changing it later does not hide or show a title
     * that is already built.
     */
    private boolean showTitle = true;
    private boolean applyTopPadding = true;
    private boolean applyBottomPadding = true;
    private boolean customViewStyle;
    private boolean dimBehind = true;
    private boolean fullWidth;
    private boolean useBackground = true;
    /**
     * Applies only to the three buttons; an item row always closes the dialog.
     */
    private boolean dismissOnButtonClick = true;
    private boolean itemStyle;

    /**
     * These stay null until onCreate builds them, and the setters check them to decide whether to
     * update a live view as well as the stored field.
     */
    private TextView titleTextView;
    private TextView messageTextView;
    private Button positiveButton;
    private Button negativeButton;
    private Button neutralButton;
    private LinearLayout buttonsLayout;

    public AlertDialog2(Context context) {
        this(context, STYLE_ALERT);
    }

    public AlertDialog2(Context context, int progressStyle) {
        super(context);
        this.progressStyle = progressStyle;
        // Unless set again, these colours come from the theme as it is at construction.
        positiveColor = Theme2.getColor("dialogButton");
        negativeColor = Theme2.getColor("dialogButton");
        titleColor = Theme2.getColor("dialogTextBlack");
        messageColor = Theme2.getColor("dialogTextBlack");
    }

    // region building the view

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(progressStyle != STYLE_ALERT ? createProgressView() : createAlertView());
        Window window = getWindow();
        if (window != null) {
            // A transparent window lets only the panel's rounded background show, so its corners
            // are not boxed in by the default window frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width wins; a spinner then wraps its content; otherwise the width is 320dp
            // capped at the screen width less 48dp. On a 360dp-wide screen that is min(320, 312) =
            // 312dp, leaving 24dp each side.
            params.width = fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT
                    : progressStyle == STYLE_SPINNER ? ViewGroup.LayoutParams.WRAP_CONTENT
                    : Math.min(AndroidUtilities.dp(320), getContext().getResources().getDisplayMetrics().widthPixels - AndroidUtilities.dp(48));
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The flag is cleared in the other branch, not merely left unset, so the window gets
            // exactly the chosen dim whatever its default was.
            if (dimBehind) {
                params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                params.dimAmount = 0.5f;
            } else {
                params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                params.dimAmount = 0f;
            }
            window.setAttributes(params);
        }
    }

    private Drawable panelBackground() {
        // A rounded panel with 10dp corners in the set colour, or in the theme's colour when that
        // is 0; null when the background is off, which leaves the transparent window bare.
        return useBackground ? Theme2.createRoundRectDrawable(AndroidUtilities.dp(10), backgroundColor != 0 ? backgroundColor : Theme2.getColor("dialogBackground")) : null;
    }

    /** The panel's colour (0: the theme's). */
    public void setBackgroundColor(int color) {
        // Read only when the view is built, so it must be set before the first show.
        backgroundColor = color;
    }

    /**
     * Lays the spinner and optional text side by side, centred vertically, inside 20dp padding on
     * the shared panel background.
     */
    private View createProgressView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackground(panelBackground());
        int padding = AndroidUtilities.dp(20);
        layout.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(getContext());
        layout.addView(progressBar, new LinearLayout.LayoutParams(AndroidUtilities.dp(36), AndroidUtilities.dp(36)));
        // In style 3 messageTextView stays null, so a later setMessage only stores the text.
        if (progressStyle != STYLE_SPINNER) {
            messageTextView = new TextView(getContext());
            messageTextView.setTextColor(messageColor);
            messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            messageTextView.setText(message);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = AndroidUtilities.dp(16);
            layout.addView(messageTextView, lp);
        }
        return layout;
    }

    /**
     * Stacks, top to bottom: icon, title, scrollable message, item rows, custom view and button
     * row, each optional part appearing only when given.
     */
    private View createAlertView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackground(panelBackground());
        // Gives 20dp above the content and 8dp below it; either can be turned off for a custom
        // view that brings its own spacing.
        layout.setPadding(0, applyTopPadding ? AndroidUtilities.dp(20) : 0, 0, applyBottomPadding ? AndroidUtilities.dp(8) : 0);

        if (icon != null) {
            ImageView iconView = new ImageView(getContext());
            iconView.setImageDrawable(icon);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.bottomMargin = AndroidUtilities.dp(12);
            layout.addView(iconView, lp);
        }
        // The title view is always added and only set to GONE when hidden or empty, so setTitle
        // can reveal it later without a rebuild.
        titleTextView = new TextView(getContext());
        titleTextView.setTextColor(titleColor);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleTextView.setText(title);
        titleTextView.setVisibility(showTitle && !TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        // The title has 24dp side margins and 12dp below it; the message and the custom view use
        // the same 24dp sides, so all three line up.
        layout.addView(titleTextView, marginParams(AndroidUtilities.dp(24), 0, AndroidUtilities.dp(24), AndroidUtilities.dp(12)));

        messageTextView = new TextView(getContext());
        messageTextView.setTextColor(messageColor);
        // A stored size above 0 is applied in pixels; otherwise the text is 16dp.
        if (messageTextSize > 0) {
            messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);
        } else {
            messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        messageTextView.setGravity(messageGravity);
        messageTextView.setText(message);
        // Like the title, the message is always added and only hidden, so setMessage can show it
        // after creation; the ScrollView lets a long text scroll.
        messageTextView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        ScrollView messageScroll = new ScrollView(getContext());
        messageScroll.addView(messageTextView);
        layout.addView(messageScroll, marginParams(AndroidUtilities.dp(24), 0, AndroidUtilities.dp(24), AndroidUtilities.dp(8)));

        if (items != null) {
            // Rows follow array order, and null entries are skipped while which keeps the array
            // index: for {"A", null, "C"} two rows appear, and tapping C reports 2.
            for (int a = 0; a < items.length; a++) {
                if (items[a] == null) {
                    continue;
                }
                final int which = a;
                TextView cell = new TextView(getContext());
                cell.setText(items[a]);
                cell.setTextColor(itemStyle ? Theme2.getColor("dialogButton") : Theme2.getColor("dialogTextBlack"));
                cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                cell.setGravity(itemStyle ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
                cell.setPadding(AndroidUtilities.dp(24), 0, AndroidUtilities.dp(24), 0);
                cell.setBackground(Theme2.getSelectorDrawable(false));
                // The item listener runs first, then the dialog closes regardless of
                // dismissOnButtonClick.
                cell.setOnClickListener(v -> {
                    if (itemsListener != null) {
                        itemsListener.onClick(AlertDialog2.this, which);
                    }
                    dismiss();
                });
                layout.addView(cell, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(48)));
            }
        }

        if (customView != null) {
            // A View can have only one parent and addView throws if it already has one, so the
            // view is detached first; this lets a view taken from an earlier dialog be reused.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            // Side margins of 24dp match the title and message; customViewStyle removes them so
            // the view spans the panel.
            int side = customViewStyle ? 0 : AndroidUtilities.dp(24);
            LinearLayout.LayoutParams customParams = marginParams(side, 0, side, 0);
            // The callback runs after the default margins are set, so it can change or replace
            // them.
            if (layoutParamsCallback != null) {
                layoutParamsCallback.invoke(customParams);
            }
            layout.addView(customView, customParams);
        }

        buttonsLayout = new LinearLayout(getContext());
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonsLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        buttonsLayout.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), 0);
        // createButton returns null for a button without text, so only buttons given text are made
        // and added; the neutral one shares negativeColor.
        neutralButton = createButton(neutralText, negativeColor, DialogInterface.BUTTON_NEUTRAL);
        negativeButton = createButton(negativeText, negativeColor, DialogInterface.BUTTON_NEGATIVE);
        positiveButton = createButton(positiveText, positiveColor, DialogInterface.BUTTON_POSITIVE);
        if (neutralButton != null) {
            // Width 0 with weight 1 makes the neutral button take all spare width at the left,
            // pushing the negative and positive buttons to the right end.
            buttonsLayout.addView(neutralButton, new LinearLayout.LayoutParams(0, AndroidUtilities.dp(40), 1f));
        }
        if (negativeButton != null) {
            buttonsLayout.addView(negativeButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AndroidUtilities.dp(40)));
        }
        if (positiveButton != null) {
            buttonsLayout.addView(positiveButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AndroidUtilities.dp(40)));
        }
        // The row is left out when no button has text, so a dialog without buttons ends with no
        // empty strip.
        if (buttonsLayout.getChildCount() > 0) {
            layout.addView(buttonsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return layout;
    }

    /**
     * Full-width, wrap-content parameters with the given margins in pixels.
     */
    private static LinearLayout.LayoutParams marginParams(int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(left, top, right, bottom);
        return lp;
    }

    private Button createButton(CharSequence text, int color, int which) {
        // Null text means no button, and getButton then returns null for it.
        if (text == null) {
            return null;
        }
        Button button = new Button(getContext());
        button.setText(text);
        button.setAllCaps(false);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setMinWidth(AndroidUtilities.dp(64));
        button.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
        button.setBackground(Theme2.getSelectorDrawable(false));
        // Every button goes through onButtonClick with its DialogInterface constant, which picks
        // the listener.
        button.setOnClickListener(v -> onButtonClick(v, which));
        return button;
    }

    /** A button was clicked: its listener runs, then the dialog closes (unless told to stay). */
    private void onButtonClick(View v, int which) {
        // Any which value other than positive or negative falls to the neutral listener.
        DialogInterface.OnClickListener listener = which == DialogInterface.BUTTON_POSITIVE ? positiveListener
                : which == DialogInterface.BUTTON_NEGATIVE ? negativeListener : neutralListener;
        if (listener != null) {
            listener.onClick(this, which);
        }
        // Read after the listener has run, so a listener that calls setDismissOnButtonClick(false)
        // keeps the dialog open for that very tap.
        if (dismissOnButtonClick) {
            dismiss();
        }
    }

    // endregion

    // region setters

    @Override
    public void setTitle(CharSequence text) {
        title = text;
        // Before onCreate only the field is set, and the built view picks it up.
        if (titleTextView != null) {
            titleTextView.setText(text);
            titleTextView.setVisibility(showTitle && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
        }
    }

    public void setMessage(CharSequence text) {
        message = text;
        if (messageTextView != null) {
            messageTextView.setText(text);
            messageTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public CharSequence getMessage() {
        return message;
    }

    public void setIcon(Drawable drawable) {
        icon = drawable;
    }

    /**
     * Stored only; it takes effect when the view is built, and the view is detached from any old
     * parent at that point.
     */
    public void setView(View view) {
        customView = view;
    }

    public View getCustomView() {
        return customView;
    }

    /**
     * Stored only; the rows are made in onCreate, and null entries are skipped there.
     */
    public void setItems(CharSequence[] values, DialogInterface.OnClickListener listener) {
        items = values;
        itemsListener = listener;
    }

    /** Shows the items as centred buttons in the accent colour rather than as plain rows. */
    public void applyItemStyle() {
        itemStyle = true;
    }

    /** Sets the button's text and listener (which: DialogInterface.BUTTON_POSITIVE, NEGATIVE or NEUTRAL). */
    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        // Any value other than neutral or negative sets the positive button. Text is only stored,
        // so a button given text after the first show is never built.
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                neutralText = text;
                neutralListener = listener;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                negativeText = text;
                negativeListener = listener;
                break;
            default:
                positiveText = text;
                positiveListener = listener;
                break;
        }
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }

    public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);
    }

    /**
     * Returns null before the view is built or for a button without text; any which value other
     * than neutral or negative gives the positive button.
     */
    public Button getButton(int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                return neutralButton;
            case DialogInterface.BUTTON_NEGATIVE:
                return negativeButton;
            default:
                return positiveButton;
        }
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    public Button getNegativeButton() {
        return negativeButton;
    }

    /** The positive and the negative button's text colours. */
    public void setButtonColors(int positive, int negative) {
        positiveColor = positive;
        negativeColor = negative;
        // Repaints buttons that are already built; before onCreate, the stored colours are used
        // when the buttons are made.
        updateButtons();
    }

    public void setButtonTextColors(int positive, int negative) {
        setButtonColors(positive, negative);
    }

    public void setPositiveButtonColor(int color) {
        positiveColor = color;
        updateButtons();
    }

    /** The title's and the message's text colours. */
    public void setTextColor(int titleTextColor, int messageTextColor) {
        titleColor = titleTextColor;
        messageColor = messageTextColor;
        if (titleTextView != null) {
            titleTextView.setTextColor(titleColor);
        }
        if (messageTextView != null) {
            messageTextView.setTextColor(messageColor);
        }
    }

    /** Brings the shown buttons to the colours set. */
    public void updateButtons() {
        // The neutral button is painted in negativeColor too.
        if (positiveButton != null) {
            positiveButton.setTextColor(positiveColor);
        }
        if (negativeButton != null) {
            negativeButton.setTextColor(negativeColor);
        }
        if (neutralButton != null) {
            neutralButton.setTextColor(negativeColor);
        }
    }

    public void setMessageGravity(int gravity) {
        messageGravity = gravity;
        if (messageTextView != null) {
            messageTextView.setGravity(gravity);
        }
    }

    /** The message's text size in pixels. */
    public void setMessageTextSize(int size) {
        messageTextSize = size;
        if (messageTextView != null) {
            // Applied in pixels at once, and kept in the field for a view built later.
            messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setShowTitle(boolean show) {
        showTitle = show;
    }

    public void setNoTitle() {
        setShowTitle(false);
    }

    public void setApplyTopPadding(boolean value) {
        applyTopPadding = value;
    }

    public void setApplyBottomPadding(boolean value) {
        applyBottomPadding = value;
    }

    /** The caller's view fills the panel's width, with no side margins. */
    public void setCustomViewStyle(boolean value) {
        customViewStyle = value;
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

    /** Without the background the caller's view draws the panel itself. */
    public void setUseBackground(boolean value) {
        useBackground = value;
    }

    /** Whether a button click closes the dialog (true by default). */
    public void setDismissOnButtonClick(boolean value) {
        dismissOnButtonClick = value;
    }

    /** Turns the dialog into a loading spinner (true) or back into an alert. */
    public void setProgressStyle(boolean progress) {
        // true gives style 3 (spinner without text) and false the alert; style 1 is reachable only
        // through the constructor. This takes effect only if set before onCreate.
        progressStyle = progress ? STYLE_SPINNER : STYLE_ALERT;
    }

    public int getProgressStyle() {
        return progressStyle;
    }

    /** Closes the dialog; safe to call when it is not shown or its window is gone. */
    @Override
    public void dismiss() {
        // Exceptions from the platform's dismiss are swallowed, so button and item taps and
        // delayed callbacks need no check before calling it.
        try {
            super.dismiss();
        } catch (Exception ignore) {
            // the window is gone already
        }
    }

    public Runnable getDismissRunnable() {
        // A method reference bound to this dialog, suited to being posted and run later.
        return this::dismiss;
    }

    // endregion

    /** Builds an AlertDialog2: each setter sets the dialog's value; create() hands the dialog out. */
    public static class AlertDialogBuilder {

        /**
         * Made in the constructor, and every setter writes straight to it, so create, build and
         * show all return this same instance each time.
         */
        protected final AlertDialog2 alertDialog;

        public AlertDialogBuilder(Context context) {
            this(context, STYLE_ALERT);
        }

        public AlertDialogBuilder(Context context, int progressStyle) {
            alertDialog = new AlertDialog2(context, progressStyle);
        }

        /** A dialog drawn on the given background colour instead of the theme's. */
        public AlertDialogBuilder(Context context, int progressStyle, int backgroundColor) {
            // Same as the two-argument constructor plus a panel colour; 0 keeps the theme's
            // colour.
            alertDialog = new AlertDialog2(context, progressStyle);
            alertDialog.setBackgroundColor(backgroundColor);
        }

        public Context getContext() {
            return alertDialog.getContext();
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            alertDialog.setTitle(title);
            return this;
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            alertDialog.setMessage(message);
            return this;
        }

        public AlertDialogBuilder setContent(CharSequence message) {
            return setMessage(message);
        }

        /** A view that brings its own title, text and buttons: it is the whole panel, with no padding around it. */
        public AlertDialogBuilder setContent(View content) {
            // Turns off both paddings and the side margins, so the given view fills the panel edge
            // to edge.
            alertDialog.setApplyTopPadding(false);
            alertDialog.setApplyBottomPadding(false);
            alertDialog.setCustomViewStyle(true);
            return setView(content);
        }

        public AlertDialogBuilder setIcon(Drawable icon) {
            alertDialog.setIcon(icon);
            return this;
        }

        public AlertDialogBuilder setView(View view) {
            alertDialog.setView(view);
            return this;
        }

        public AlertDialogBuilder setCustomView(View view) {
            return setView(view);
        }

        public AlertDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            alertDialog.setItems(items, listener);
            return this;
        }

        public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            alertDialog.setPositiveButton(text, listener);
            return this;
        }

        public AlertDialogBuilder setPositiveButton(CharSequence text) {
            // A button with no listener still closes the dialog when tapped, because
            // dismissOnButtonClick defaults to true.
            return setPositiveButton(text, null);
        }

        public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            alertDialog.setNegativeButton(text, listener);
            return this;
        }

        public AlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            alertDialog.setNeutralButton(text, listener);
            return this;
        }

        public Button getPositiveButton() {
            return alertDialog.getPositiveButton();
        }

        public AlertDialogBuilder setButtonColors(int positive, int negative) {
            alertDialog.setButtonColors(positive, negative);
            return this;
        }

        public AlertDialogBuilder setButtonTextColors(int positive, int negative) {
            alertDialog.setButtonTextColors(positive, negative);
            return this;
        }

        public AlertDialogBuilder setPositiveButtonColor(int color) {
            alertDialog.setPositiveButtonColor(color);
            return this;
        }

        /** The positive and the negative button's colours. */
        public AlertDialogBuilder setPositiveButtonColor(int positiveColor, int negativeColor) {
            // Sets both button colours exactly as setButtonColors does.
            alertDialog.setButtonColors(positiveColor, negativeColor);
            return this;
        }

        public void updateButtons() {
            alertDialog.updateButtons();
        }

        public AlertDialogBuilder setTextColor(int titleColor, int messageColor) {
            alertDialog.setTextColor(titleColor, messageColor);
            return this;
        }

        public AlertDialogBuilder setMessageGravity(int gravity) {
            alertDialog.setMessageGravity(gravity);
            return this;
        }

        public AlertDialogBuilder setMessageTextSize(int size) {
            alertDialog.setMessageTextSize(size);
            return this;
        }

        public AlertDialogBuilder setShowTitle(boolean show) {
            alertDialog.setShowTitle(show);
            return this;
        }

        public AlertDialogBuilder setNoTitle() {
            alertDialog.setNoTitle();
            return this;
        }

        public AlertDialogBuilder setApplyTopPadding(boolean value) {
            alertDialog.setApplyTopPadding(value);
            return this;
        }

        public AlertDialogBuilder setApplyBottomPadding(boolean value) {
            alertDialog.setApplyBottomPadding(value);
            return this;
        }

        public AlertDialogBuilder setCustomViewStyle(boolean value) {
            alertDialog.setCustomViewStyle(value);
            return this;
        }

        public AlertDialogBuilder setDimBehind(boolean value) {
            alertDialog.setDimBehind(value);
            return this;
        }

        public AlertDialogBuilder setFullWidth(boolean value) {
            alertDialog.setFullWidth(value);
            return this;
        }

        public AlertDialogBuilder setUseFullWidth(boolean value) {
            alertDialog.setUseFullWidth(value);
            return this;
        }

        public AlertDialogBuilder setUseBackground(boolean value) {
            alertDialog.setUseBackground(value);
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean value) {
            alertDialog.setCancelable(value);
            return this;
        }

        public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            alertDialog.setOnDismissListener(listener);
            return this;
        }

        public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            alertDialog.setOnCancelListener(listener);
            return this;
        }

        public AlertDialog2 create() {
            return alertDialog;
        }

        public AlertDialog2 build() {
            return alertDialog;
        }

        public AlertDialog2 show() {
            // Showing runs onCreate if it has not run yet, so everything set before this call is
            // applied.
            alertDialog.show();
            return alertDialog;
        }

        public Runnable getDismissRunnable() {
            return alertDialog.getDismissRunnable();
        }
    }

    /** The builder under its shorter name. */
    public static class Builder extends AlertDialogBuilder {

        /**
         * Adds only the two shorter constructors; its setters still return AlertDialogBuilder.
         */
        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int progressStyle) {
            super(context, progressStyle);
        }
    }
}
