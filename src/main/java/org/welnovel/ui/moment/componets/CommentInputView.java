package org.welnovel.ui.moment.componets;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.R;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.myviews.EmojiView;

/**
 * The bar under a moment's text field with the emoji button: the button opens the emoji panel (a popup that
 * the screen's layout, containerView, places right under this bar) in place of the keyboard, and an emoji
 * picked goes into the field at its cursor. The screen asks the panel's height (getEmojiPadding) to keep room
 * for it.
 */
public class CommentInputView extends FrameLayout {

    /** The emoji panel is a view of the screen's layout, placed by it under the bar. */
    public static final int PANEL_TYPE_POPUP = 0;
    /** The emoji panel is part of the bar itself. */
    public static final int PANEL_TYPE_FIXED = 1;

    private static final int EMOJI_PANEL_HEIGHT_DP = 250;

    private final Activity activity;
    private final FrameLayout containerView;
    private final EditText editText;
    private ImageView emojiButton;
    private EmojiView emojiView;
    private boolean popupShowing;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private Delegate delegate;
    private boolean allowAttachments = true;
    private int lastHeight;
    private boolean keyboardShown;

    /**
     * A bar for editText inside containerView. anchorView (the view the bar stays with) and replyMode are the
     * comment bar's forms; the editor passes neither, nor a send listener. Without an editText (the comment
     * bar) the bar holds its own field between the emoji button and a send button.
     */
    public CommentInputView(Activity activity, FrameLayout containerView, View anchorView, boolean replyMode,
                            EditText editText, OnClickListener sendListener) {
        super(activity);
        this.activity = activity;
        this.containerView = containerView;
        this.editText = editText != null ? editText : new EditText(activity);
        if (editText == null) {
            buildCommentBar();
        }
    }

    private void buildCommentBar() {
        initialize();
        editText.setBackground(null);
        editText.setMaxLines(4);
        editText.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        editText.setHintTextColor(Theme2.getColor("windowBackgroundWhiteHintText"));
        addView(editText, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL, 48, 4, 64, 4));
        editText.setOnClickListener(v -> notifyFocused());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (delegate != null) {
                    // down: the text got shorter (a deletion)
                    delegate.onTextChanged(s, before > count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        TextView sendButton = new TextView(getContext());
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setText(LocaleController.getString("Send", R.string.Send));
        sendButton.setTextColor(Theme2.getColor("windowBackgroundWhiteBlueText"));
        sendButton.setOnClickListener(v -> send());
        addView(sendButton, LayoutHelper.createFrame(64, 48, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int height = bottom - top;
            if (height != lastHeight) {
                lastHeight = height;
                if (delegate != null) {
                    delegate.onInputHeightChanged(height);
                    delegate.onWindowSizeChanged(height);
                }
            }
            // The soft keyboard pushes the bar up: it is shown once the window's visible part ends above its bottom.
            Rect frame = new Rect();
            getWindowVisibleDisplayFrame(frame);
            boolean keyboard = getRootView().getHeight() - frame.bottom > AndroidUtilities.dp(100);
            if (keyboard && !keyboardShown && delegate != null) {
                delegate.onKeyboardShown();
            }
            keyboardShown = keyboard;
        });
    }

    private void send() {
        CharSequence text = editText.getText().toString().trim();
        if (delegate != null) {
            delegate.onSendPressed(text, 0, 0);
            delegate.onSend(text, 0, 0);
        }
        editText.setText("");
    }

    private void notifyFocused() {
        if (delegate != null) {
            delegate.onInputFocused();
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public EditText getEditField() {
        return editText;
    }

    public void setHintText(String hint) {
        editText.setHint(hint);
    }

    public void setMaxLength(int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /** Whether things other than text may be sent from the bar; the comment bar has no attach button either way. */
    public void setAllowAttachments(boolean allow) {
        allowAttachments = allow;
    }

    public int getPanelType() {
        return PANEL_TYPE_POPUP;
    }

    /** Whether a view above the field (a quoted text) is shown; this bar has none. */
    public boolean isTopViewVisible() {
        return false;
    }

    /** Shows the bar with its field focused. */
    public void showPanel() {
        setVisibility(VISIBLE);
        editText.requestFocus();
    }

    public void openKeyboard() {
        setInputFocused(true);
        notifyFocused();
    }

    public void closeKeyboard() {
        setInputFocused(false);
    }

    /** Gives the field the focus or takes it away, the keyboard following it. */
    public void setFieldFocused(boolean focused) {
        if (focused) {
            setInputFocused(true);
        } else {
            setInputFocused(false);
            editText.clearFocus();
        }
    }

    /** Builds the bar's button. */
    public void initialize() {
        setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        emojiButton = new ImageView(getContext());
        emojiButton.setScaleType(ImageView.ScaleType.CENTER);
        emojiButton.setImageResource(R.drawable.ic_smiles_settings);
        emojiButton.setOnClickListener(v -> {
            if (popupShowing) {
                hidePopup(true);
            } else {
                showPopup();
            }
        });
        addView(emojiButton, LayoutHelper.createFrame(48, 48, Gravity.LEFT | Gravity.CENTER_VERTICAL));
    }

    private void showPopup() {
        if (emojiView == null) {
            emojiView = new EmojiView(getContext());
            emojiView.setOnEmojiSelected(emoji -> insertEmoji(emoji != null ? emoji.toString() : null));
            emojiView.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        }
        if (emojiView.getParent() == null && containerView != null) {
            containerView.addView(emojiView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, EMOJI_PANEL_HEIGHT_DP, Gravity.BOTTOM | Gravity.LEFT));
        }
        emojiView.setVisibility(VISIBLE);
        popupShowing = true;
        setInputFocused(false);
        requestContainerLayout();
    }

    private void insertEmoji(String emoji) {
        if (editText == null || emoji == null) {
            return;
        }
        int start = Math.max(0, editText.getSelectionStart());
        int end = Math.max(start, editText.getSelectionEnd());
        editText.getText().replace(start, end, emoji);
        editText.setSelection(start + emoji.length());
    }

    /** Closes the emoji panel; with showKeyboard the keyboard comes back for the field. */
    public void hidePopup(boolean showKeyboard) {
        if (emojiView != null) {
            emojiView.setVisibility(GONE);
        }
        popupShowing = false;
        if (showKeyboard) {
            setInputFocused(true);
        }
        requestContainerLayout();
    }

    private void requestContainerLayout() {
        if (containerView != null) {
            containerView.requestLayout();
        }
    }

    public boolean isPopupShowing() {
        return popupShowing;
    }

    /** Whether the view is the emoji panel (which the screen places under the bar). */
    public boolean isPopupView(View view) {
        return view != null && view == emojiView;
    }

    /** The room the emoji panel takes under the bar while it is open. */
    public int getEmojiPadding() {
        return popupShowing ? AndroidUtilities.dp(EMOJI_PANEL_HEIGHT_DP) : 0;
    }

    /** Shows or hides the keyboard for the field. */
    public void setInputFocused(boolean focused) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (focused) {
            editText.requestFocus();
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
        } else if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** The panel under the bar: nothing, the keyboard, or the emoji popup (it opens at once, without an animation). */
    public static final int STATE_NONE = 0;
    public static final int STATE_KEYBOARD = 1;
    public static final int STATE_POPUP = 2;
    public static final int STATE_ANIMATING = 3;

    private boolean extraButtonsVisible = true;

    public int getPanelState() {
        if (popupShowing) {
            return STATE_POPUP;
        }
        return editText != null && editText.hasFocus() ? STATE_KEYBOARD : STATE_NONE;
    }

    /** Whether buttons beyond emoji and send (attachments) may show; the bar has none of them to show. */
    public void setExtraButtonsVisible(boolean visible) {
        extraButtonsVisible = visible;
    }

    public void setHint(String hint) {
        if (editText != null) {
            editText.setHint(hint);
        }
    }

    /** Puts the cursor in the field (the keyboard is opened separately). */
    public void focusInput() {
        if (editText != null) {
            editText.requestFocus();
            editText.setSelection(editText.length());
        }
    }

    /** Closes the emoji panel and the keyboard and takes the panel out of the screen's layout. */
    public void onDestroy() {
        hidePopup(false);
        setInputFocused(false);
        if (emojiView != null && emojiView.getParent() == containerView && containerView != null) {
            containerView.removeView(emojiView);
        }
        emojiView = null;
    }

    public void onResume() {
        if (popupShowing) {
            requestContainerLayout();
        }
    }

    public void onPause() {
        if (popupShowing) {
            hidePopup(false);
        }
    }

    /**
     * What the screen hears from the bar: its height, the field taking the focus, the text changing and
     * the send button (each in both forms the screens use).
     */
    public interface Delegate {
        default void onInputHeightChanged(int height) {
        }

        default void onWindowSizeChanged(int size) {
        }

        default void onInputFocused() {
        }

        default void onKeyboardShown() {
        }

        default void onSendPressed(CharSequence message, int count, int rst) {
        }

        default void onSend(CharSequence message, int type, int time) {
        }

        default void onTextChanged(CharSequence text, boolean down) {
        }
    }

    /** In landscape the emoji panel closes (there is no room for it beside the keyboard). */
    public void onOrientationChanged(int newOrientation) {
        if (orientation != newOrientation && newOrientation == Configuration.ORIENTATION_LANDSCAPE && popupShowing) {
            hidePopup(false);
        }
        orientation = newOrientation;
    }

    /** Opens the emoji panel in place of the keyboard, or (show false) closes it without the keyboard. */
    public void showEmojiPanel(boolean show) {
        if (show) {
            showPopup();
        } else {
            hidePopup(false);
        }
    }

    /** Empties the field. */
    public void clearInput() {
        if (editText != null) {
            editText.setText("");
        }
    }
}
