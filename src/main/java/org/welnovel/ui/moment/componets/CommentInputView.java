package org.welnovel.ui.moment.componets;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.welnovel.messenger.AndroidUtilities;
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

    private static final int EMOJI_PANEL_HEIGHT_DP = 250;

    private final Activity activity;
    private final FrameLayout containerView;
    private final EditText editText;
    private ImageView emojiButton;
    private EmojiView emojiView;
    private boolean popupShowing;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * A bar for editText inside containerView. anchorView (the view the bar stays with) and replyMode are the
     * comment bar's forms; the editor passes neither, nor a send listener.
     */
    public CommentInputView(Activity activity, FrameLayout containerView, View anchorView, boolean replyMode,
                            EditText editText, OnClickListener sendListener) {
        super(activity);
        this.activity = activity;
        this.containerView = containerView;
        this.editText = editText;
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
            containerView.addView(emojiView, LayoutHelper.createFrame(-1, EMOJI_PANEL_HEIGHT_DP, Gravity.BOTTOM | Gravity.LEFT));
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

    /** In landscape the emoji panel closes (there is no room for it beside the keyboard). */
    public void onOrientationChanged(int newOrientation) {
        if (orientation != newOrientation && newOrientation == Configuration.ORIENTATION_LANDSCAPE && popupShowing) {
            hidePopup(false);
        }
        orientation = newOrientation;
    }
}
