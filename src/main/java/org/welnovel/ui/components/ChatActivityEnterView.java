/*
 * Builds the chat input bar in code: a top divider, then a bottom-aligned row of attach button,
 * multi-line field, voice button and send button. A 250dp record panel is added beneath the row on
 * first use. Each edit passes through a TextWatcher that reports to the delegate and then
 * refreshes the send and attach buttons; setFieldText can silence that watcher through the shared
 * ignoreTextChange flag. keyboardVisible is shared state, set by field focus and by the parent
 * layout's size callback, and cleared by closeKeyboard and that callback. The bar makes itself the
 * parent layout's delegate in its constructor and lets go of it only in onDestroy.
 */
package org.welnovel.ui.components;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessageObject;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.ChatActivity;

import hppz.izmzo.tezssysh.R;

/**
 * The input bar under a chat: a growing text field, an attach button and a send button. Pressing
 * send (or the send key of the keyboard) hands the trimmed text to the delegate's onMessageSend;
 * the owner sends it and clears the field. It tells the delegate when the text changes (for
 * "typing" updates), when the keyboard opens and when the bar's height changes.
 */
public class ChatActivityEnterView extends FrameLayout implements SizeNotifierFrameLayout.SizeNotifierFrameLayoutDelegate {

    /**
     * Each call the bar makes into this interface first checks that a delegate is set, so a bar
     * without one still edits text but sends nothing.
     */
    public interface ChatActivityEnterViewDelegate {
        /**
         * Gets the trimmed text as a String. The bar neither clears the field nor looks at its
         * editing state here, so the owner decides whether this is a new message or an edit.
         */
        void onMessageSend(CharSequence message);

        void needSendTyping();

        /**
         * bigChange follows the watcher's paste-or-clear rule for typed edits, and is true on each
         * setFieldText call that silences the watcher.
         */
        void onTextChanged(CharSequence text, boolean bigChange);

        void onAttachButtonHidden();

        /**
         * The bar's new height in pixels, reported only when the laid-out height differs from the
         * last one seen.
         */
        void onWindowSizeChanged(int size);

        void onStickersTab(boolean opened);

        void onMessageEditEnd(boolean loading);

        void didPressedAttachButton();

        void needStartRecordVideo(int state);

        void needChangeVideoPreviewState(int state, float seekProgress);

        void onSwitchRecordMode(boolean video);

        void onPreAudioVideoRecord();

        /**
         * Gets 1 when the record panel starts a recording and 0 when it stops.
         */
        void needStartRecordAudio(int state);

        void onKeyboardOpened();

        void onEmojiPanelOpened();
    }

    /** The text field of the bar (also the root of the message_edit_text layout). */
    public static class ChatSendEditText extends EditTextBoldCursor {

        public ChatSendEditText(Context context) {
            super(context);
        }

        public ChatSendEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    /**
     * Used by the record panel to check and request the microphone permission.
     */
    private final Activity parentActivity;
    /**
     * Kept so that onDestroy can unregister this bar as the layout's delegate.
     */
    private final SizeNotifierFrameLayout sizeNotifierLayout;
    private final ChatActivity parentFragment;
    private final LinearLayout textFieldContainer;
    private final ChatSendEditText messageEditText;
    private final ImageView attachButton;
    private final TextView sendButton;
    private final ImageView voiceButton;
    /** The hold-to-record panel under the field, made when the voice button first opens it. */
    private RecordAudioView recordAudioView;

    private ChatActivityEnterViewDelegate delegate;
    /**
     * Copied into the record panel only when the panel is first created.
     */
    private long dialogId;
    private MessageObject replyingMessageObject;
    private MessageObject editingMessageObject;
    private boolean allowStickers = true;
    private boolean allowGifs = true;
    /**
     * In simple mode the attach button stays hidden whatever the text; the flag is also passed to
     * the record panel when it is made.
     */
    private boolean simpleMode;
    /**
     * Set by field focus and by the parent's size callback; cleared by closeKeyboard and by that
     * callback when the keyboard height drops.
     */
    private boolean keyboardVisible;
    /**
     * True only while setFieldText's own setText runs, so the watcher does not report that change.
     */
    private boolean ignoreTextChange;
    /**
     * Starts at 0, so the first non-zero layout height is always reported.
     */
    private int lastSizeChangeValue;
    private CharSequence fieldText;

    /**
     * Same as the five-argument form with simple mode off.
     */
    public ChatActivityEnterView(Activity context, SizeNotifierFrameLayout parent, ChatActivity fragment, boolean isChat) {
        this(context, parent, fragment, isChat, false);
    }

    public ChatActivityEnterView(Activity context, SizeNotifierFrameLayout parent, ChatActivity fragment, boolean isChat, boolean simple) {
        super(context);
        parentActivity = context;
        sizeNotifierLayout = parent;
        parentFragment = fragment;
        simpleMode = simple;
        setWillNotDraw(false);
        // The panel background falls back to the plain window colour when the theme has no panel
        // colour.
        setBackgroundColor(Theme2.hasColor("chat_messagePanelBackground") ? Theme2.getColor("chat_messagePanelBackground") : Theme2.getColor("windowBackgroundWhite"));
        setFocusable(true);
        setFocusableInTouchMode(true);
        // From here on the parent layout calls onSizeChanged(int, boolean) with the keyboard
        // height.
        if (parent != null) {
            parent.setDelegate(this);
        }

        View divider = new View(context);
        divider.setBackgroundColor(Theme2.getColor("divider"));
        addView(divider, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 1, Gravity.TOP | Gravity.LEFT));

        textFieldContainer = new LinearLayout(context);
        textFieldContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Bottom gravity keeps the buttons on the last line as the field grows up to six lines.
        textFieldContainer.setGravity(Gravity.BOTTOM);
        addView(textFieldContainer, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));

        attachButton = new ImageView(context);
        attachButton.setScaleType(ImageView.ScaleType.CENTER);
        attachButton.setImageResource(R.drawable.ic_ab_other);
        attachButton.setContentDescription(LocaleController.getString("AccDescrAttachButton", R.string.AccDescrAttachButton));
        attachButton.setOnClickListener(v -> {
            if (delegate != null) {
                delegate.didPressedAttachButton();
            }
        });
        textFieldContainer.addView(attachButton, LayoutHelper.createLinear(48, 48, Gravity.BOTTOM));

        messageEditText = new ChatSendEditText(context);
        messageEditText.setHint(LocaleController.getString("TypeMessage", R.string.TypeMessage));
        // The send action shows a send key on the keyboard. NO_EXTRACT_UI keeps the landscape
        // full-screen editor from covering the chat.
        messageEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);
        // ORing the flags into the current input type keeps its text class.
        messageEditText.setInputType(messageEditText.getInputType() | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        messageEditText.setSingleLine(false);
        messageEditText.setMaxLines(6);
        messageEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        messageEditText.setGravity(Gravity.BOTTOM);
        messageEditText.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(11), 0, AndroidUtilities.dp(12));
        messageEditText.setBackgroundDrawable(null);
        messageEditText.setTextColor(Theme2.getColor("chat_messagePanelText"));
        messageEditText.setHintTextColor(Theme2.getColor("chat_messagePanelHint"));
        messageEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendMessage();
                return true;
            }
            // A hardware Ctrl+Enter also sends. A plain Enter returns false, so the field inserts
            // a newline instead.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && event.isCtrlPressed()) {
                sendMessage();
                return true;
            }
            return false;
        });
        messageEditText.addTextChangedListener(new TextWatcher() {
            private boolean processChange;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips only the reporting; afterTextChanged still refreshes the buttons.
                if (ignoreTextChange) {
                    return;
                }
                // A paste or a clear (more than one character at once) is a big change.
                processChange = before > count + 1 || (count - before) > 2;
                // Tracing the rule above: typing one character (before 0, count 1) is small;
                // pasting "hello" (count 5) is big; deleting a three-character selection (before
                // 3, count 0) is big; a single backspace (before 1, count 0) is small.
                if (delegate != null) {
                    delegate.onTextChanged(s, processChange);
                    // Typing is signalled only when the text grew and is not blank; deletions
                    // never send it.
                    if (count - before > 0 && !TextUtils.isEmpty(s.toString().trim())) {
                        delegate.needSendTyping();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });
        // Only gaining focus with a delegate set marks the keyboard open. Losing focus does not
        // clear the flag.
        messageEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && delegate != null) {
                keyboardVisible = true;
                delegate.onKeyboardOpened();
            }
        });
        // Width 0 with weight 1 lets the field take whatever width the buttons leave in the row.
        textFieldContainer.addView(messageEditText, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f, Gravity.BOTTOM, 0, 0, 4, 0));

        // The voice button opens (or closes) the hold-to-record panel in place of the keyboard.
        voiceButton = new ImageView(context);
        voiceButton.setScaleType(ImageView.ScaleType.CENTER);
        voiceButton.setImageResource(R.drawable.icon_voice);
        voiceButton.setColorFilter(Theme2.getColor("chat_messagePanelHint"));
        voiceButton.setContentDescription(LocaleController.getString("RecordAudio", R.string.RecordAudio));
        voiceButton.setOnClickListener(v -> toggleRecordPanel());
        textFieldContainer.addView(voiceButton, LayoutHelper.createLinear(48, 48, Gravity.BOTTOM));

        sendButton = new TextView(context);
        sendButton.setText(LocaleController.getString("Send", R.string.Send));
        sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setTextColor(Theme2.hasColor("chat_messagePanelSend") ? Theme2.getColor("chat_messagePanelSend") : Theme2.getColor("windowBackgroundWhiteBlueText"));
        sendButton.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
        sendButton.setContentDescription(LocaleController.getString("Send", R.string.Send));
        sendButton.setOnClickListener(v -> sendMessage());
        textFieldContainer.addView(sendButton, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 48, Gravity.BOTTOM));
        // With the field empty at start, send is disabled and the attach button shows unless the
        // bar is in simple mode.
        updateSendButton();
    }

    /**
     * Builds the panel on the first call, and each call flips it between shown and hidden. Showing
     * closes the keyboard first and lifts the text row by the panel's 250dp, so the panel sits
     * under it.
     */
    private void toggleRecordPanel() {
        if (recordAudioView == null) {
            // The knock page's bar (its last argument) records at most a minute.
            recordAudioView = new RecordAudioView(getContext(), replyingMessageObject, simpleMode);
            recordAudioView.setDialogId(dialogId);
            recordAudioView.setDelegate(new RecordAudioView.RecordDelegate() {
                @Override
                public void onVisible() {
                }

                @Override
                public boolean onStart() {
                    // Returning true lets the panel go ahead with recording.
                    if (delegate != null) {
                        delegate.needStartRecordAudio(1);
                    }
                    return true;
                }

                @Override
                public void onStop() {
                    if (delegate != null) {
                        delegate.needStartRecordAudio(0);
                    }
                }

                @Override
                public void onSendRecording() {
                }

                @Override
                public boolean canStartRecording() {
                    // Without the microphone permission this asks for it with request code 3 and
                    // refuses this attempt; the user must press again after granting.
                    if (parentActivity.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                        parentActivity.requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, 3);
                        return false;
                    }
                    return true;
                }
            });
            // Added hidden so the visibility check just below flips it to shown on this first
            // call.
            recordAudioView.setVisibility(GONE);
            addView(recordAudioView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 250, Gravity.BOTTOM));
        }
        boolean show = recordAudioView.getVisibility() != VISIBLE;
        if (show) {
            closeKeyboard();
        }
        recordAudioView.setVisibility(show ? VISIBLE : GONE);
        ((LayoutParams) textFieldContainer.getLayoutParams()).bottomMargin = show ? AndroidUtilities.dp(250) : 0;
        textFieldContainer.requestLayout();
    }

    private void updateSendButton() {
        // Whitespace-only text counts as empty: "   " leaves send disabled at half alpha.
        boolean hasText = messageEditText.length() > 0 && messageEditText.getText().toString().trim().length() > 0;
        sendButton.setEnabled(hasText);
        sendButton.setAlpha(hasText ? 1.0f : 0.5f);
        boolean hideAttach = simpleMode || hasText;
        int visibility = hideAttach ? GONE : VISIBLE;
        // The delegate hears onAttachButtonHidden only when the button actually changes to hidden,
        // not on every keystroke.
        if (attachButton.getVisibility() != visibility) {
            attachButton.setVisibility(visibility);
            if (hideAttach && delegate != null) {
                delegate.onAttachButtonHidden();
            }
        }
    }

    /** Hands the trimmed text of the field to the delegate; an empty field sends nothing. */
    private void sendMessage() {
        CharSequence message = messageEditText.getText();
        if (message == null || message.toString().trim().length() == 0) {
            return;
        }
        // toString drops any spans in the field before trimming. The field is not cleared here.
        CharSequence text = message.toString().trim();
        if (delegate != null) {
            delegate.onMessageSend(text);
        }
    }

    public void setDelegate(ChatActivityEnterViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Stores the dialog id that the record panel gets when it is created.
     */
    public void setDialogId(long id, int account) {
        dialogId = id;
    }

    public long getDialogId() {
        return dialogId;
    }

    public void setAllowStickersAndGifs(boolean allowStickers, boolean allowGifs) {
        this.allowStickers = allowStickers;
        this.allowGifs = allowGifs;
    }

    public void setSimpleMode(boolean simple) {
        // Re-evaluated at once, so switching into simple mode hides the attach button right away.
        simpleMode = simple;
        updateSendButton();
    }

    public void setReplyingMessageObject(MessageObject messageObject) {
        replyingMessageObject = messageObject;
    }

    public MessageObject getReplyingMessageObject() {
        return replyingMessageObject;
    }

    public void setEditingMessageObject(MessageObject messageObject, boolean caption) {
        // Passing null ends an edit: the field empties and the delegate hears
        // onMessageEditEnd(false). Passing null when no edit is open changes nothing.
        if (messageObject == null && editingMessageObject != null) {
            editingMessageObject = null;
            setFieldText("");
            if (delegate != null) {
                delegate.onMessageEditEnd(false);
            }
            return;
        }
        editingMessageObject = messageObject;
        if (messageObject != null) {
            // The field takes the caption or the message text; setFieldText reports this to the
            // delegate as a big change.
            setFieldText(caption ? messageObject.caption : messageObject.messageText);
        }
    }

    public MessageObject getEditingMessageObject() {
        return editingMessageObject;
    }

    public ChatSendEditText getEditField() {
        return messageEditText;
    }

    public CharSequence getFieldText() {
        // Returns null rather than an empty value for an empty field; otherwise it returns the
        // live Editable, not a copy.
        if (messageEditText.length() > 0) {
            return messageEditText.getText();
        }
        return null;
    }

    public boolean hasText() {
        // Unlike the send button, whitespace counts as text here.
        return messageEditText.length() > 0;
    }

    public void setFieldText(CharSequence text) {
        setFieldText(text, true);
    }

    /**
     * With ignoreChange true the watcher is silent during setText, and the delegate hears one
     * onTextChanged with bigChange true. With false the watcher reports as it does for typing.
     * Either way the cursor ends up at the end and the flag is reset.
     */
    public void setFieldText(CharSequence text, boolean ignoreChange) {
        ignoreTextChange = ignoreChange;
        messageEditText.setText(text);
        messageEditText.setSelection(messageEditText.length());
        ignoreTextChange = false;
        fieldText = text;
        if (ignoreChange && delegate != null) {
            delegate.onTextChanged(messageEditText.getText(), true);
        }
    }

    public void clearInput() {
        setFieldText("");
    }

    public void setFieldFocused(boolean focus) {
        if (focus) {
            if (!messageEditText.isFocused()) {
                messageEditText.requestFocus();
            }
        } else if (messageEditText.isFocused() && !keyboardVisible) {
            messageEditText.clearFocus();
        }
    }

    public void openKeyboard() {
        messageEditText.requestFocus();
        AndroidUtilities.showKeyboard(messageEditText);
    }

    public void closeKeyboard() {
        AndroidUtilities.hideKeyboard(messageEditText);
        keyboardVisible = false;
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    /** The bar has no emoji or sticker panel of its own: its only popup is the record panel. */
    public boolean isPopupShowing() {
        return recordAudioView != null && recordAudioView.getVisibility() == VISIBLE;
    }

    /**
     * Closes the record panel if it is showing; only the back button also closes the keyboard.
     */
    public void hidePopup(boolean byBackButton) {
        if (isPopupShowing()) {
            toggleRecordPanel();
        }
        if (byBackButton) {
            closeKeyboard();
        }
    }

    public void hideKeyboardAndPanels() {
        hidePopup(false);
        closeKeyboard();
    }

    public boolean isEditingMessage() {
        return editingMessageObject != null;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The voice button's panel asks for the microphone when a recording starts.
    }

    public void onDestroy() {
        // Clears the delegate only if it is still this bar, so a bar that took over the layout
        // stays hooked up.
        if (sizeNotifierLayout != null && sizeNotifierLayout.getDelegate() == this) {
            sizeNotifierLayout.setDelegate(null);
        }
    }

    public void onPause() {
        closeKeyboard();
    }

    public void onResume() {
    }

    @Override
    public void onSizeChanged(int height, boolean isWidthGreater) {
        // The parent reports the keyboard height in pixels, and more than 50dp counts as open. At
        // density 2, a height of 300px against dp(50)=100 means open, while 0 means closed. Only
        // the change from closed to open notifies the delegate.
        boolean visible = height > AndroidUtilities.dp(50);
        if (visible != keyboardVisible) {
            keyboardVisible = visible;
            if (visible && delegate != null) {
                delegate.onKeyboardOpened();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layout height, for example as the field grows from one line to two; an unchanged
        // height is not reported again.
        if (h != lastSizeChangeValue) {
            lastSizeChangeValue = h;
            if (delegate != null) {
                delegate.onWindowSizeChanged(h);
            }
        }
    }
}
