/*
 * Builds a themed alert dialog with a title, a message, an optional icon and two buttons,
 * configured through chained setters. The setters only store values in fields. applyViewState
 * copies those values onto the views, which exist only after onCreate has inflated the layout and
 * bindViews has looked them up and painted the theme defaults. show() reapplies the stored state
 * each time the dialog is shown, and apply() pushes later changes into a dialog that has already
 * been shown. Button taps are forwarded to the OnButtonClickListener, if one is set.
 */
package org.welnovel.ui.ActionBar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.LocaleController;

/**
 * 通用对话框
 */
public class CommonDialog extends Dialog {
    /**
     * Can be assigned directly or through setListener; while it is null, taps on either button do
     * nothing.
     */
    public OnButtonClickListener listener;
    /**
     * The value -1 means the message uses the theme's dialog text colour instead of a custom one.
     */
    private int  messageColor=-1;
    /**
     * These colour fields read Theme2 when the dialog is constructed. applyViewState overrides a
     * view only when the stored value differs from the theme's value at apply time.
     */
    private int buttonTextColor = Theme2.getColor("key_common_dialog_btn_positive");
    /**
     * The value -1 means no icon, and the image view is hidden.
     */
    private int iconResId=-1;
    private int backgroundColor = Theme2.getColor("key_common_dialog_background");
    private int dividerColor = Theme2.getColor("key_common_dialog_divider");

    /**
     * Both buttons are shown by default; setNegativeHidden, setPositiveHidden and
     * resetButtonVisibility change these flags.
     */
    private boolean hidePositive = false;
    private boolean hideNegative = false;

    private String negativeText;
    private String positiveText;
    private String titleText;
    private String messageText;

    private Button negativeButton;
    private Button positiveButton;

    private TextView titleView;
    private TextView messageView;
    private ImageView icon;

    private View dividerLevel;
    private View divider;

    private LinearLayout layoutBackground;



    public CommonDialog(Context context) {
        super(context, R.style.CustomDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before bindViews, because findViewById returns views only
        // from the inflated content.
        setContentView(R.layout.common_dialog_layout);
        bindViews();
        // Runs after bindViews so the caller's settings overwrite the theme defaults painted
        // there.
        applyViewState();
        bindClickListeners();

    }

    /**
     * The handlers only notify the listener and never dismiss the dialog, so closing it is left to
     * the listener.
     */
    private void bindClickListeners() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonDialog.this.listener != null) {
                    CommonDialog.this.listener.onPositiveClick();
                }
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonDialog.this.listener != null) {
                    CommonDialog.this.listener.onNegativeClick();
                }
            }
        });
    }

    /**
     * Looks up every view and paints the theme defaults: background, text colours, button
     * backgrounds and dividers.
     */
    private void bindViews() {
        layoutBackground = findViewById(R.id.background);
        negativeButton= findViewById(R.id.negtive);
        positiveButton = findViewById(R.id.positive);

        titleView = findViewById(org.litepal.R.id.title);
        messageView = findViewById(org.litepal.R.id.message);
        icon= findViewById(org.litepal.R.id.image);
        dividerLevel=findViewById(R.id.column_line_level);
        divider=findViewById(R.id.column_line);


        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        GradientDrawable bgDrawable = new GradientDrawable();
        // GradientDrawable takes this radius in pixels, so the rounding does not scale with screen
        // density.
        bgDrawable.setCornerRadius(20);
        bgDrawable.setColor(Theme2.getColor("key_common_dialog_background"));
        layoutBackground.setBackground(bgDrawable);
        messageView.setTextColor(Theme2.getColor("key_common_dialog_text"));
        positiveButton.setTextColor(Theme2.getColor("key_common_dialog_btn_positive"));
        positiveButton.setBackground(Theme2.getButtonBackgroundDrawable());

        negativeButton.setTextColor(Theme2.getColor("key_common_dialog_btn_negative"));
        negativeButton.setBackground(Theme2.getButtonBackgroundDrawable());

        dividerLevel.setBackgroundColor(Theme2.getColor("key_common_dialog_divider"));
        divider.setBackgroundColor(Theme2.getColor("key_common_dialog_divider"));

    }

    /**
     * Safe to call only after bindViews, because every branch dereferences the view fields.
     */
    private void applyViewState() {
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // An empty or null message leaves whatever text the view already shows rather than
        // clearing it.
        if (!TextUtils.isEmpty(messageText)) {
            messageView.setText(messageText);
        }

        // An empty or null label falls back to the localized OK text; the negative button falls
        // back to Cancel in the same way.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }else {
            positiveButton.setText(LocaleController.getString("OK", R.string.OK));
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        }else {
            negativeButton.setText(LocaleController.getString("Cancel", R.string.Cancel));
        }


        if (iconResId != -1) {
            icon.setImageResource(iconResId);
            icon.setColorFilter(Theme2.getColor("key_fingerprint_alert_icon"));
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }

        // For example, if the stored background is black and the theme now returns white, a new
        // drawable with the same 20 radius replaces the default one. If the two match, the
        // background set in bindViews stays.
        if(this.backgroundColor != Theme2.getColor("key_common_dialog_background")){
            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setCornerRadius(20);
            bgDrawable.setColor(this.backgroundColor);
            layoutBackground.setBackground(bgDrawable);
        }

        if(this.buttonTextColor != Theme2.getColor("key_common_dialog_btn_positive")){
            positiveButton.setTextColor(this.buttonTextColor);
            negativeButton.setTextColor(this.buttonTextColor);
        }
        if(this.dividerColor != Theme2.getColor("key_common_dialog_divider")){
            dividerLevel.setBackgroundColor(this.dividerColor);
            divider.setBackgroundColor(this.dividerColor);
        }

        // The message colour is reset on every apply, so clearing a custom colour back to -1
        // restores the theme colour.
        if(messageColor != -1){
            messageView.setTextColor(messageColor);
        }else {
            messageView.setTextColor(Theme2.getColor("key_common_dialog_text"));
        }

        if(this.hideNegative){
            negativeButton.setVisibility(View.GONE);
        }else {
            negativeButton.setVisibility(View.VISIBLE);
        }

        if(this.hidePositive){
            positiveButton.setVisibility(View.GONE);
        }else {
            positiveButton.setVisibility(View.VISIBLE);
        }

        // The divider between the buttons disappears when either button is hidden. For example,
        // hideNegative true and hidePositive false gives GONE.
        divider.setVisibility(this.hideNegative | this.hidePositive?View.GONE:View.VISIBLE);
    }





    @Override
    public void show() {
        // super.show() must come first: on the first show it triggers onCreate, which creates the
        // views that applyViewState then touches.
        super.show();
        applyViewState();
    }

    /**
     * Each setter only stores its value and returns this for chaining. A dialog that is already
     * visible picks up the change after apply() or the next show().
     */
    public CommonDialog setMessageColor(int messageColor) {
        this.messageColor = messageColor;
        return this;
    }

    public CommonDialog setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }

    public CommonDialog setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public CommonDialog setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public CommonDialog setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public CommonDialog setNegativeHidden(boolean negativeHidden) {
        this.hideNegative = negativeHidden;
        return this;
    }

    public CommonDialog setPositiveHidden(boolean positiveHidden) {
        this.hidePositive = positiveHidden;
        return this;
    }

    /**
     * 重置按钮显示、隐藏
     * **/
    public CommonDialog resetButtonVisibility(){
        // Making both buttons visible again also makes the middle divider visible on the next
        // apply.
        this.hideNegative = false;
        this.hidePositive = false;
        return this;
    }

    public CommonDialog setNegativeText(String negtiveText) {
        this.negativeText = negtiveText;
        return this;
    }

    public CommonDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public CommonDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public CommonDialog setMessage(String message) {
        this.messageText = message;
        return this;
    }

    public CommonDialog setListener(OnButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 将当前设置重新应用到视图
     * **/
    public CommonDialog apply(){
        // Before the first show the views do not exist yet; show() applies the state then.
        if (titleView != null) {
            // titleView is assigned in bindViews, so a non-null value shows that onCreate has run.
            this.applyViewState();
        }
        return this;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getMessageText() {
        return messageText;
    }

    /**
     * The view getters return null until the dialog has been shown once, because the views are
     * looked up only in onCreate.
     */
    public TextView getMessageView() {
        return messageView;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public Button getNegativeButton() {
        return negativeButton;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    public String getTitleText() {
        return titleText;
    }

    public boolean isButtonHidden(){
        // Returns true when at least one button is hidden; this is the same condition that hides
        // the divider.
        return this.hideNegative | this.hidePositive;
    }

    /**
     * 按钮监听
     * **/
    public interface OnButtonClickListener{
        /**
         * Called from the click handlers on the main thread; onPositiveClick is called for the
         * positive button and onNegativeClick for the negative one.
         */
        void onPositiveClick();
        void onNegativeClick();
    }
}
