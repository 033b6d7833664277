/*
 * Provides a search bar that switches between a label mode, where a hint label with a search icon
 * sits at the left, and a search mode with a live text field, a clear button and an optional
 * cancel strip on the right. `applyMode` is the single switch point. It writes the mode into
 * `stateFlags`, then either swaps the views at once or runs a 200 ms `AnimatorSet` that slides the
 * label and resizes the cancel strip. Text changes, the IME search key, the cancel strip and the
 * back key are reported through `SearchCallback`. Text changes are reported only while the mode
 * bit says search.
 */
package org.welnovel.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.messenger.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.Theme2;

/**
 * The view tree is this frame, then a horizontal `wrapper` holding `container` and
 * `cancelContainer`. `container` has weight 1 and a rounded background and holds the field and the
 * clear button. `cancelContainer` starts 0 wide. `label` is added straight to the frame, so it
 * overlays the field at the left edge.
 */
public class SearchView extends FrameLayout {
    public static final int MODE_LABEL = 0;
    public static final int MODE_SEARCH = 1;

    private static final int FIELD_HEIGHT_DP = 24;

    private LinearLayout container;
    private EditText searchField;
    private ImageView clearButton;
    private TextView label;
    // bit 1 holds the current mode, bits 0xb10 mark a running mode animation
    private int stateFlags;
    /**
     * This is the measured pixel width of the cancel text plus 7 dp. The cancel strip grows to it
     * in search mode, but only when `needCancelButton` is set.
     */
    private int cancelWidth;
    private FrameLayout cancelContainer;
    private TextView cancelButton;
    private SearchCallback callback;

    /**
     * When this is false, entering search mode leaves `cancelContainer` at width 0, so the cancel
     * strip stays collapsed.
     */
    private boolean needCancelButton;

    private final int initialMode = MODE_SEARCH;
    private final int requestCode = 2832;

    /**
     * The field's focus changes are forwarded here. The overridden `setOnFocusChangeListener`
     * stores into this field instead of registering on the frame itself.
     */
    public View.OnFocusChangeListener focusChangeListener;

    /**
     * This set is replaced on every animated switch. The instance created in `initViews` only
     * exists so the first `applyMode` can cancel it safely.
     */
    private AnimatorSet animatorSet;

    public SearchView(@NonNull Context context) {
        super(context);
        initViews(context);
    }


    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Each animation frame copies the animated int into the cancel strip's layout width, which
     * makes the strip push against the weighted `container`.
     */
    private void onExpandUpdate(ValueAnimator animation) {
        ViewGroup.LayoutParams lp = cancelContainer.getLayoutParams();
        lp.width = (int) animation.getAnimatedValue();
        cancelContainer.setLayoutParams(lp);
    }

    private void onCollapseUpdate(ValueAnimator animation) {
        ViewGroup.LayoutParams lp = cancelContainer.getLayoutParams();
        lp.width = (int) animation.getAnimatedValue();
        cancelContainer.setLayoutParams(lp);
    }

    /**
     * This returns true for every action, so the field consumes all IME actions. Only the search
     * action hides the keyboard and submits the current text.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            AndroidUtilities.hideKeyboard(searchField);
            if (callback != null) {
                callback.onSearchSubmitted(searchField.getText().toString());
            }
        }
        return true;
    }

    private void onFieldFocusChange(View v, boolean hasFocus) {
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * The cancel strip does not change the mode itself. It only reports to the callback, which is
     * expected to call `showLabel` or similar.
     */
    private void onCancelClick(View v) {
        FileLog.debug("searchView btnCancel.setOnClickListener" + callback);
        if (callback != null) {
            callback.onCancelled();
        }
    }

    /**
     * Clearing the text also makes the watcher report an empty query in search mode. Focus is
     * requested before `showKeyboard`, so the keyboard attaches to the field.
     */
    private void onClearClick(View v) {
        searchField.setText("");
        searchField.requestFocus();
        v.setVisibility(View.GONE);
        AndroidUtilities.showKeyboard(searchField);
    }

    /**
     * Builds the views in code. `stateFlags` starts at 0, which is `MODE_LABEL`, and the field
     * starts `INVISIBLE` with the label visible, so the initial views match the initial mode bit.
     */
    private void initViews(Context context) {
        setClickable(true);
        setPadding(AndroidUtilities.dp(12),
                AndroidUtilities.dp(7),
                AndroidUtilities.dp(12),
                AndroidUtilities.dp(7));

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(Theme2.applyBackground("key_contacts_search_bg", drawable, 7));

        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.HORIZONTAL);
        addView(wrapper, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setBackground(drawable);

        wrapper.addView(container, LayoutHelper.createLinearWeightGravity(0,
                LayoutHelper.WRAP_CONTENT, 1.f, Gravity.CENTER_VERTICAL, 0, 0, 3.5f, 0));

        searchField = new EditText(context);
        searchField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        searchField.setBackground(null);
        searchField.setPadding(AndroidUtilities.dp(7), 0, AndroidUtilities.dp(7), 0);
        searchField.setMaxLines(1);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchField.setVisibility(View.INVISIBLE);
        searchField.setSingleLine();
        searchField.setCompoundDrawablePadding(AndroidUtilities.dp(5));
        searchField.setCompoundDrawablesWithIntrinsicBounds(Theme2.searchDrawable, null, null, null);
        searchField.setHintTextColor(Theme2.getColor("key_search_view_hint_text_color"));
        searchField.setTextColor(Theme2.getColor("key_global_general_text_color"));
        searchField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.f);
        searchField.setGravity(Gravity.CENTER_VERTICAL);
        searchField.setInputType(InputType.TYPE_CLASS_TEXT);
        container.addView(searchField, LayoutHelper.createLinearWeight(0, FIELD_HEIGHT_DP, 1.f, 0, 5, 0, 5));

        clearButton = new ImageView(context);
        Drawable d = getResources().getDrawable(R.drawable.icon_btn_close);
        d.setColorFilter(Theme2.getColor("key_search_view_clear_btn_bg"), PorterDuff.Mode.MULTIPLY);
        clearButton.setBackground(d);
        d = getResources().getDrawable(R.drawable.icon_btn_close_x);
        d.setColorFilter(Theme2.getColor("key_search_view_clear_btn_x"), PorterDuff.Mode.MULTIPLY);
        clearButton.setImageDrawable(d);
        clearButton.setPadding(
                AndroidUtilities.dp(3),
                AndroidUtilities.dp(3),
                AndroidUtilities.dp(3), AndroidUtilities.dp(3));
        clearButton.setVisibility(GONE);
        container.addView(clearButton, LayoutHelper.createLinearMargins(12, 12, 7f, 0f, 7f, 0f));

        cancelContainer = new FrameLayout(context);
        // A width of 0 hides the cancel strip until `applyMode` widens it. Height matches the
        // parent so the whole strip height is clickable.
        wrapper.addView(cancelContainer, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT));

        cancelButton = new TextView(context);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextColor(Theme2.getColor("key_global_light_color"));
        cancelButton.setMaxLines(1);

        String cancelLabel = LocaleController.getString("Cancel", R.string.Cancel);
        cancelButton.setText(cancelLabel);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.f);

        TextPaint paint = cancelButton.getPaint();
        // The label is measured with the paint after the 15 dp size is set, so `cancelWidth` fits
        // the text as drawn.
        int textLength = (int) paint.measureText(cancelLabel);
        cancelWidth = textLength + AndroidUtilities.dp(7);

        // The button's own width is `cancelWidth` converted back to dp, so it stays full width and
        // is clipped, not squeezed, while the container animates open.
        cancelContainer.addView(cancelButton, LayoutHelper.createFrameGravity(
                AndroidUtilities.pxToDp(cancelWidth), LayoutHelper.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.f);
        label.setCompoundDrawablePadding(AndroidUtilities.dp(5));
        label.setCompoundDrawablesWithIntrinsicBounds(Theme2.searchDrawable, null, null, null);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setTextColor(Theme2.getColor("key_search_view_hint_text_color"));
        label.setPadding(AndroidUtilities.dp(7), 0, AndroidUtilities.dp(7), 0);
        addView(label, LayoutHelper.createFrameGravity(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                Gravity.LEFT | Gravity.CENTER_VERTICAL));

        // This placeholder set lets `applyMode` call `removeAllListeners` and `cancel` before any
        // animation has run.
        animatorSet = new AnimatorSet();

        setBackgroundColor(Color.parseColor(Theme2.isDark() ? "#ff1c1c1e" : "#ffffffff"));
        setupListeners();
    }

    private void setupListeners() {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // The clear button tracks emptiness in both modes. The query callback is skipped in
            // label mode, which is why `applyMode` sets the mode bit before clearing the text.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(VISIBLE);
                } else {
                    clearButton.setVisibility(GONE);
                }
                if (getMode() == MODE_LABEL) {
                    return;
                }
                if (callback != null) {
                    callback.onQueryChanged(s.toString());
                }
            }
        });
        searchField.setOnEditorActionListener(this::onEditorAction);
        searchField.setOnFocusChangeListener(this::onFieldFocusChange);
        cancelContainer.setOnClickListener(this::onCancelClick);
        clearButton.setOnClickListener(this::onClearClick);
    }

    public void showLabelAnimated() {
        applyMode(MODE_LABEL, true);
    }

    public void showLabel(boolean animated) {
        applyMode(MODE_LABEL, animated);
    }

    public void showSearchAnimated() {
        applyMode(MODE_SEARCH, true);
    }

    public void showSearch(boolean animated) {
        applyMode(MODE_SEARCH, animated);
    }

    /**
     * Requests focus for the frame first and then the field. Any exception thrown on the way is
     * swallowed, so a failed focus request is silent.
     */
    public void requestSearchFocus() {
        try {
            findFocus();
            requestFocus();
            if (searchField != null) {
                searchField.findFocus();
                searchField.requestFocus();
            }
        } catch (Exception e) {
            //Do nothing
        }
    }

    /**
     * Sets or clears only the animation bits, leaving the mode bit in bit 0 untouched.
     */
    public void setAnimating(boolean animating) {
        if (animating) {
            stateFlags |= 0xb10;
        } else {
            stateFlags = stateFlags & (~0xb10);
        }
    }

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    public void setCancelTextColor(int color) {
        if (cancelButton != null) {
            cancelButton.setTextColor(color);
        }
    }

    /**
     * The hint is mirrored into the label so both modes show the same prompt.
     */
    public void setHint(String hint) {
        searchField.setHint(hint);
        label.setText(hint);
    }

    public void setQueryTextColor(int color) {
        searchField.setTextColor(color);
        label.setTextColor(color);
    }

    public void setQueryTextSize(float sizeInDp) {
        searchField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeInDp);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeInDp);
    }

    /**
     * Only bit 0 changes. Any mode other than `MODE_SEARCH` is stored as `MODE_LABEL`.
     */
    public void setModeFlag(int mode) {
        if (mode == MODE_SEARCH) {
            stateFlags |= 1;
        } else {
            stateFlags = stateFlags & (~1);
        }
    }

    public void setNeedCancelButton(boolean need) {
        needCancelButton = need;
    }

    public void focusAndShowKeyboard() {
        searchField.requestFocus();
        AndroidUtilities.showKeyboard(searchField);
    }

    /**
     * This override clears only the field's focus, and does nothing when the field is not focused.
     */
    @Override
    public void clearFocus() {
        if (searchField.hasFocus()) {
            searchField.clearFocus();
        }
    }

    /**
     * Focus of the cancel strip or other children is ignored; only the field counts.
     */
    @Override
    public boolean hasFocus() {
        return searchField.hasFocus();
    }

    public void setCancelHidden(boolean hidden) {
        if (cancelContainer != null) {
            cancelContainer.setVisibility(hidden ? GONE : VISIBLE);
        }
    }

    /**
     * A request for the current mode returns at once, so repeated calls do not restart animations
     * or callbacks. The mode bit is written before any view changes, so listeners and the text
     * watcher see the new mode.
     */
    public void applyMode(int mode, boolean animated) {
        FileLog.debug("SearchView change mode by animate " + animated);
        if (mode == getMode()) {
            FileLog.debug("SearchView not change mode");
            return;
        }
        // Detaching the listeners before cancelling stops a half-finished switch from running its
        // end listener, where it could show the wrong views or report the old mode.
        animatorSet.removeAllListeners();
        animatorSet.cancel();
        setAnimating(false);
        setModeFlag(mode);
        if (animated) {
            // a fresh set, so animators and listeners of earlier switches are not replayed
            animatorSet = new AnimatorSet();
            ValueAnimator expandAnim;
            if (mode == MODE_SEARCH) {
                FileLog.debug("SearchView not change mode MODE_SEARCH");
                // The strip opens from 0 to `cancelWidth`, or stays at 0 when no cancel button is
                // wanted.
                expandAnim = ValueAnimator.ofInt(0, needCancelButton ? cancelWidth : 0);
                expandAnim.addUpdateListener(this::onExpandUpdate);
                // The label slides by the gap between its content and the frame's content edge.
                // For example, with `label.getLeft()` at 40 px, label padding 14 px and frame
                // padding 24 px, the label moves by -(40-14-24) = -2 px.
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(label, "translationX", 0,
                                -(label.getLeft() - label.getPaddingLeft() - getPaddingLeft())),
                        expandAnim);
            } else {
                FileLog.debug("SearchView not change mode MODE_LABEL");
                // The text is cleared after the mode bit reads label, so `onQueryChanged` is not
                // called with the empty string.
                searchField.setText("");
                // The collapse always starts from the full `cancelWidth`, whatever width the strip
                // had when it was interrupted.
                expandAnim = ValueAnimator.ofInt(needCancelButton ? cancelWidth : 0, 0);
                expandAnim.addUpdateListener(this::onCollapseUpdate);
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(label, "translationX",
                                -(label.getLeft() - label.getPaddingLeft() - getPaddingLeft()), 0),
                        expandAnim);
            }
            animatorSet.addListener(new AnimatorListenerAdapter() {
                // Label mode swaps views and reports at the start, so the field disappears before
                // the slide back. Search mode waits for `onAnimationEnd`.
                @Override
                public void onAnimationStart(Animator animation) {
                    if (getMode() == MODE_LABEL){
                        hideKeyboard();

                        label.setVisibility(View.VISIBLE);
                        searchField.setVisibility(View.INVISIBLE);

                        if (callback != null) {
                            callback.onLabelMode();
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setAnimating(false);

                    // The field becomes visible, the callback runs and the keyboard opens only
                    // once the slide has finished.
                    if (getMode() == MODE_SEARCH) {
                        label.setVisibility(View.GONE);
                        searchField.setVisibility(View.VISIBLE);

                        if (callback != null) {
                            callback.onSearchMode();
                        }
                        focusAndShowKeyboard();
                    }
                }
            });
            animatorSet.setDuration(200);
            // The animation bits are set just before start and cleared in `onAnimationEnd` or by
            // the next `applyMode`.
            setAnimating(true);
            animatorSet.start();
        } else {
            if (mode == MODE_SEARCH) {
                FileLog.debug("SearchView not change mode MODE_SEARCH");
                // The label gets the same end offset the animation would reach, then is hidden, so
                // a later animated switch back starts from a consistent position.
                label.setTranslationX(-(label.getLeft() - label.getPaddingLeft() - getPaddingLeft()));
                label.setVisibility(View.GONE);
                searchField.setVisibility(View.VISIBLE);

                if (needCancelButton) {
                    ViewGroup.LayoutParams lp = cancelContainer.getLayoutParams();
                    lp.width = cancelWidth;
                    cancelContainer.setLayoutParams(lp);
                }
                if (callback != null) {
                    callback.onSearchMode();
                }
            } else {
                FileLog.debug("SearchView not change mode MODE_LABEL");
                searchField.setText("");
                hideKeyboard();
                label.setTranslationX(0);
                label.setVisibility(View.VISIBLE);
                searchField.setVisibility(View.INVISIBLE);
                // The strip is shrunk only when `needCancelButton` is set, which differs from the
                // animated path. There the strip always animates to 0.
                if (needCancelButton) {
                    ViewGroup.LayoutParams lp = cancelContainer.getLayoutParams();
                    lp.width = 0;
                    cancelContainer.setLayoutParams(lp);
                }
                if (callback != null) {
                    callback.onLabelMode();
                }
            }
        }
    }

    /**
     * `getPaddingLeft()` feeds the label offset in `applyMode`, so removing padding also changes
     * how far the label slides.
     */
    public void resetPadding() {
        setPadding(0, 0, 0, 0);
    }

    /**
     * In search mode the cleared text is reported to `onQueryChanged` as an empty string before
     * focus is dropped.
     */
    public void clearQuery() {
        searchField.setText("");
        clearFocus();
        AndroidUtilities.hideKeyboard(searchField);
    }

    public SearchCallback getCallback() {
        return callback;
    }

    /**
     * Only `onQueryChanged` must be implemented. The other hooks default to doing nothing.
     */
    public abstract static class SearchCallback {
        /**
         * 编辑框中文本变化时的回调（MODE_LABEL状态不接受此回调）
         * @param text 当前文本变化到的状态
         */
        public abstract void onQueryChanged(String text);

        /**
         * 点“取消”按钮时的回调
         */
        public void onCancelled() { }

        /**
         * 编辑框中确认键（EditorInfo.IME_ACTION_SEARCH）被点击的回调
         */
        public void onSearchSubmitted(CharSequence text) { }

        /**
         * 变成MODE_SEARCH模式时的回调，当SearchView整体进入Search模式的时候被触发。
         * 注意：动画结束才会触发
         */
        public void onSearchMode() { }

        /**
         * 变成MODE_LABEL模式时的回调，当SearchView整体进入Label模式的时候被触发。
         * 注意：动画一开始就触发
         */
        public void onLabelMode() { }
    }

    /**
     * Back is consumed only in search mode with a callback set, and it is turned into
     * `onCancelled`. Every other key, or back in label mode, goes to the frame.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isSearchMode() && callback != null) {
            callback.onCancelled();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public LinearLayout getContainer() {
        return container;
    }

    public EditText getSearchField() {
        return searchField;
    }

    public TextView getLabel() {
        return label;
    }

    /**
     * Masking bit 0 yields 0 or 1, which equal `MODE_LABEL` and `MODE_SEARCH`, so the animation
     * bits never leak into the mode.
     */
    public int getMode() { return stateFlags & 1; }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        focusChangeListener = onFocusChangeListener;
    }

    public CharSequence getQuery() {
        if (searchField != null) {
            return searchField.getText();
        }
        return null;
    }

    public void hideKeyboard() {
        AndroidUtilities.hideKeyboard(searchField);
    }

    public void switchToSearchImmediately() {
        applyMode(MODE_SEARCH, false);
    }

    /**
     * This is true while any of the animation bits set by `setAnimating(true)` remain.
     */
    public boolean isAnimating() {
        return (stateFlags & 0xb10) > 0;
    }

    public boolean isSearchMode() { return getMode() == MODE_SEARCH; }

    public EditText getEditText() {
        return searchField;
    }

    /**
     * The `animated` argument is ignored, and visibility changes at once. The same holds for
     * `hide`.
     */
    public void show(boolean animated) {
        setVisibility(VISIBLE);
    }

    public void hide(boolean animated) {
        setVisibility(GONE);
    }

}
