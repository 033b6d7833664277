/*
 * Builds one configurable settings row in which every content view starts INVISIBLE, and callers
 * turn on only the parts they need: caption, info, value or counter, title with description, icon,
 * one or two text fields, an action label, and top or bottom dividers. The constructor attaches
 * most children at once but leaves both EditText fields detached until showInput or
 * showSecondInput adds them. hideAll sets the content views back to INVISIBLE so the cell can be
 * set up again. onMeasure lets the tallest attached child decide the row height.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.myviews.setting.SettingTextView;

public class InputFieldCell extends FrameLayout {
    /**
     * Applied in dip units through setTextSize(COMPLEX_UNIT_DIP, ...) on the caption, info and
     * input views.
     */
    final int textSizeSp = 15;
    private final EditText inputView;
    private final EditText secondInputView;
    private final TextView infoView;
    private final TextView valueView;
    private final TextView captionView;
    private TextView titleView;
    private SettingTextView descriptionView;
    private ImageView iconView;
    private final View bottomDivider;
    private final View topDivider;
    private final TextView actionView;

    public InputFieldCell(Context context) {
        super(context);

        // 说明文字
        ViewGroup captionViewContainer = new FrameLayout(context);
        {
            captionView = new TextView(context);
            captionView.setVisibility(View.INVISIBLE);
            captionView.setGravity(Gravity.CENTER);
            captionView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
            captionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSp);
            captionViewContainer
                    .addView(captionView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0));
        }
        // The container sits 20dp in and is centred vertically; its gravity side follows isRtl,
        // but the 20dp margin value stays the same.
        this.addView(captionViewContainer,
                LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                        (LocaleController.isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL,
                        20, 0, 0, 0));

        // 信息，在右侧
        infoView = new TextView(context);
        {
            infoView.setVisibility(View.INVISIBLE);
            infoView.setGravity(Gravity.CENTER_HORIZONTAL);
            infoView.setTextColor(Theme2.getColor("text_functional"));
            infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSp);
        }
        if (LocaleController.isRtl) {
            // Both branches pin the info text to the right edge; only the gap differs, 80dp in RTL
            // against 20dp otherwise.
            this.addView(infoView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                    Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 80, 0));
        } else {
            this.addView(infoView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                    Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 20, 0));
        }

        // 当前值的显示，在右纵心
        valueView = new TextView(context);
        {
            valueView.setVisibility(View.INVISIBLE);
            valueView.setGravity(Gravity.CENTER_HORIZONTAL);
            valueView.setTextColor(Theme2.getColor("key_item_right_text_gray_color"));
        }
        // In RTL the value is pinned to the left edge, with a 20dp left margin keeping it away from
        // that edge.
        if (LocaleController.isRtl) {
            this.addView(valueView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                    Gravity.LEFT | Gravity.CENTER_VERTICAL, 20, 0, 0, 0));
        } else {
            // Outside RTL the value takes the same right-edge spot, 20dp in, as infoView and
            // iconView, so these overlap if more than one is shown.
            this.addView(valueView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                    Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 20, 0));
        }

        //标题
        titleView = new TextView(context);
        {
            titleView.setVisibility(View.INVISIBLE);
            titleView.setTextSize(15);
            titleView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
            titleView.setGravity(Gravity.CENTER_VERTICAL);
        }

        // The title is fixed to the left with a 40dp height whatever isRtl says, and its
        // CENTER_VERTICAL gravity puts the text in the middle of those 40dp.
        this.addView(titleView,
                LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 40, Gravity.LEFT, 20, 0, 0, 0));
        // 容器
        ViewGroup descriptionViewContainer = new FrameLayout(context);
        {
            descriptionView = new SettingTextView(context);
            descriptionView.setVisibility(View.INVISIBLE);
            descriptionView.setTextSize(15);
            descriptionView.setTextColor(Theme2.getColor("text_functional"));
            descriptionViewContainer.addView(descriptionView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT, 0, 0, 0, 0));
        }
        // A 278dp-wide box at the right holds the right-aligned description. When the description
        // is the tallest child, its 9.5dp top and 12dp bottom margins add 21.5dp to the row
        // height.
        this.addView(descriptionViewContainer,
                LayoutHelper.createFrame(278, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 9.5f, 20, 12));

        // ImageView在右边
        iconView = new ImageView(context);
        {
            iconView.setVisibility(View.INVISIBLE);
        }
        // The icon shares the right-edge spot with infoView and valueView.
        this.addView(iconView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 20, 0));

        // Configured here but attached only by showInput.
        inputView = new EditText(context);
        {
            inputView.setBackground(null);
            inputView.setHintTextColor(Theme2.getColor("key_item_right_text_gray_color"));
            inputView.setVisibility(View.INVISIBLE);
            inputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSp);
            inputView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
            inputView.setMaxLines(10);
            // setLines(10) fixes the field at ten lines of text in height, and once attached that
            // height counts toward the row height in onMeasure.
            inputView.setLines(10);
            inputView.setSingleLine(false);
            inputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSp);
            inputView.setGravity((LocaleController.isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
            // A text class with the multi-line flag, so the ten-line setup above is kept.
            inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
            inputView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            // Only afterTextChanged does any work; the other two callbacks are empty.
            inputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 去掉开头的空格
                    if (s.toString().startsWith(" ")) {
                        for (int i = 0; i < s.length() && s.toString().startsWith(" "); i++) {
                            s.delete(0, 1);
                        }
                    }
                }
            });
        }

        // Unlike inputView, this field keeps EditText's default input type and line settings and
        // has no watcher, so leading spaces stay. It is attached only by showSecondInput.
        secondInputView = new EditText(context);
        {
            secondInputView.setBackground(null);
            secondInputView.setHintTextColor(Theme2.getColor("key_item_right_text_gray_color"));
            secondInputView.setVisibility(View.INVISIBLE);
            secondInputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSp);
            secondInputView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
            secondInputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSp);
            secondInputView.setGravity((LocaleController.isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
            secondInputView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            secondInputView.setVisibility(View.INVISIBLE);
        }

        // 底部分隔条
        bottomDivider = new View(context);
        {
            bottomDivider.setBackgroundColor(Theme2.getColor("key_contacts_fragment_section_bg"));
            bottomDivider.setVisibility(View.INVISIBLE);
        }
        // The bottom divider starts 20dp in from the left, lining up with the caption and title,
        // while the top divider runs edge to edge.
        this.addView(bottomDivider, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 1, Gravity.BOTTOM, 20, 0, 0, 0));

        // 顶部分隔条
        topDivider = new View(context);
        {
            topDivider.setBackgroundColor(Theme2.getColor("key_contacts_fragment_section_bg"));
            topDivider.setVisibility(View.INVISIBLE);
        }
        this.addView(topDivider, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 1, Gravity.TOP));

        // 注销按钮
        actionView = new TextView(context);
        {
            actionView.setVisibility(View.INVISIBLE);
            actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSp);
            actionView.setTextColor(Theme2.getColor("key_personalinfo_logout_color"));
            actionView.setText(LocaleController.getString("LogOut", R.string.LogOut));
            // This 16dp value replaces the textSizeSp set above, so the label is larger than the
            // other texts.
            actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            actionView.setGravity(Gravity.CENTER);
        }
        // The action label fills the width and is 40dp tall, centred in the row.
        this.addView(actionView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 40, Gravity.CENTER));


        this.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        // After construction the bottom divider is the only visible child.
        setBottomDividerVisible(true);

    }

    public SettingTextView getDescriptionView() {
        return descriptionView;
    }

    public TextView getInfoView() {
        return infoView;
    }

    public EditText getInputView() {
        return inputView;
    }

    /** The text field (as getInputView). */
    public EditText getEditText() {
        return getInputView();
    }

    public EditText getSecondInputView() {
        return secondInputView;
    }

    /**
     * Reads inputView even when showInput has not attached it, returning whatever text
     * setInputText put there.
     */
    public String getInputText() {
        return inputView.getText().toString();
    }

    public TextView getValueView() {
        return valueView;
    }

    /**
     * Dividers keep their current visibility, and input fields that were already attached stay
     * attached; only the content views are turned INVISIBLE.
     */
    public void hideAll() {
        captionView.setVisibility(View.INVISIBLE);
        infoView.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.INVISIBLE);
        descriptionView.setVisibility(View.INVISIBLE);
        valueView.setVisibility(View.INVISIBLE);
        actionView.setVisibility(View.INVISIBLE);
        iconView.setVisibility(View.INVISIBLE);
        secondInputView.setVisibility(View.INVISIBLE);
        inputView.setVisibility(View.INVISIBLE);
    }

    /**
     * The right-hand description box overlaps the value, info and icon spots, so those should stay
     * hidden while this pair shows.
     */
    public void showTitleDescription(String title, String about) {
        titleView.setVisibility(View.VISIBLE);
        descriptionView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        descriptionView.setText(about);
    }

    public void showInfo(CharSequence text) {
        infoView.setVisibility(View.VISIBLE);
        infoView.setText(text);
    }

    /** Shows a count (the characters still allowed) in the value place at the end of the row. */
    public void setCounter(String text) {
        valueView.setVisibility(View.VISIBLE);
        valueView.setText(text);
    }

    public void showCaption(String text) {
        captionView.setVisibility(View.VISIBLE);
        captionView.setText(text);
    }

    public void setIcon(Drawable drawable) {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageDrawable(drawable);
    }

    public void setInputText(String text) {
        inputView.setText(text);
    }

    public void setInputHint(String text) {
        inputView.setHint(text);
    }

    public void setSecondInputText(String text) {
        secondInputView.setText(text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under UNSPECIFIED the 40dp in the height spec sets no limit, so FrameLayout takes the
        // height of its tallest child that is not GONE, plus margins. INVISIBLE children still
        // count, so an attached ten-line inputView sets the height even while hidden.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                        MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(40),

                        MeasureSpec.UNSPECIFIED)
        );
    }

    public void setSecondInputHint(String text) {
        secondInputView.setHint(text);
    }

    public void setValue(String text) {
        // text must be non-null. The string "-1" hides the value instead of showing it:
        // setValue("-1") hides, while setValue("12") shows 12.
        if (text.equals("-1")) {
            valueView.setVisibility(View.INVISIBLE);
        } else {
            valueView.setVisibility(View.VISIBLE);
            valueView.setText(text);
        }
    }

    /**
     * Adds secondInputView on every call, and Android throws when a view that already has a parent
     * is added again, so call this once per cell even with show false. The 40dp and 80dp side
     * margins trade places when isRtl is set.
     */
    public void showSecondInput(boolean show) {
        if (LocaleController.isRtl) {
            this.addView(secondInputView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,
                    LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 40, 0, 80, 0));
        } else {
            this.addView(secondInputView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,
                    LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 80, 0, 40, 0));
        }
        secondInputView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setActionVisible(boolean visible) {
        actionView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Same rule as showSecondInput: it attaches inputView on each call, so call it once per cell.
     * The 20dp and 40dp side margins do not mirror with isRtl.
     */
    public void showInput(boolean show) {
        this.addView(inputView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 20, 0, 40, 0));
        inputView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The top divider is hidden until this is called with true.
     */
    public void setTopDividerVisible(boolean visible) {
        topDivider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBottomDividerVisible(boolean visible) {
        bottomDivider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
