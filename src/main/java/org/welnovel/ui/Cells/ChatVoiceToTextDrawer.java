/*
 * Lays out, draws and handles taps for the voice-to-text parts of a voice message, working
 * directly on the owning ChatMessageCell's fields. During measuring the cell calls
 * updateForMessage, which sets the bubble width and picks a height routine from the message's
 * convert_state (0, 1 or 2). drawConvertIcons draws the replacement backgrounds and icons and
 * stores the converted body's rectangle in left/top/right/bottom. draw then paints the waveform,
 * then either the "to text" button bubble, the loading animation or the converted words, and
 * finally the status dot. handleTouch and hitTestPress test touches against the rectangles
 * recorded by the last draw pass, so they only match what was last drawn.
 */
package org.welnovel.ui.Cells;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.MotionEvent;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ChatObject;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.RadialProgress;

/**
 * 气泡从属于ChatMessageCell。
 * 该类主要负责的功能：绘制状态指示器 （转换图标、转换按钮、转换中动画），绘制多行结果文本，绘制转文字单行气泡
 * 使用方法：见类ChatMessageCell
 */
public class ChatVoiceToTextDrawer {

    /**
     * Minimum width of the converted text body and width of the "to text" drawable; also used to
     * place the loading animation for outgoing messages.
     */
    private static final int ICON_SIZE = AndroidUtilities.dp(80);

    /**
     * Assigned in drawConvertIcons, only for type 2 messages in state 1 or 2, so it keeps its last
     * value across calls.
     */
    public Drawable convertedIcon = null;

    /**
     * Background shown behind the waveform while converting or converted; like convertedIcon, it
     * keeps the value from the last assignment.
     */
    Drawable convertingIcon = null;

    private Context context;

    private ChatMessageCell messageCell;

    /**
     * left, top, right and bottom hold the converted body's rectangle from the last state-2 pass
     * of drawConvertIcons; drawConvertedWords reads them for text x and for touchBounds.
     */
    private float left;

    private float top;

    private float right;

    private float bottom;

    /**
     * Layout of the button label, built once in the constructor; it is 145dp wide when the locale
     * short name contains "en", and 140dp otherwise.
     */
    private StaticLayout textLayout;

    /**
     * Looping loading animation, created in the constructor. It is started by drawLoadingAnimation
     * and stopped by drawConvertedWords.
     */
    private LottieDrawable loadingDrawable;

    /**
     * Set through setTextVisible; the button bubble is drawn only while this is true.
     */
    private boolean textVisible = false;

    private boolean highlighted = false;

    /**
     * When true, the status dot and the button bubble are not drawn, and a press on the button is
     * refused.
     */
    private boolean hidden = false;

    /**
     * Resolved once at construction, so a locale change needs a new instance to show the new text.
     */
    private String voiceToTextLabel = LocaleController.getString("ChatVoiceToText", R.string.ChatVoiceToText);

    /**
     * Rectangle of the button bubble from the last drawTextBubble that drew it; handleTouch tests
     * ACTION_DOWN against it.
     */
    private RectF textBounds = new RectF();

    /**
     * Rectangle of the converted text area, set in drawConvertedWords and read by hitTestPress; it
     * stays empty until converted words have been drawn.
     */
    private RectF touchBounds = new RectF();

    private String tag = "";

    /**
     * Locale short name taken at construction; a name containing "en" widens both the label and
     * the bubble.
     */
    private String language = "";

    /**
     * Taken off backgroundWidth by each measure routine while the selection checkbox is shown.
     */
    public int textPadding = org.welnovel.messenger.AndroidUtilities.dp(15);

    public ChatVoiceToTextDrawer(Context context, ChatMessageCell messageCell) {
        this.messageCell = messageCell;
        this.tag = "ChatMessageCell";
        this.language = LocaleController.getInstance().getCurrentLocaleInfo().shortName;
        this.context = context;
        // Also creates the loading animation, so loadingDrawable is non-null once construction
        // finishes.
        createTextLayout(context);
    }

    /**
     * Draws a 2.5dp dot centred 25dp right of and below the cell's button origin. It is drawn for
     * incoming messages, or for any message while the checkbox is shown. A blocked conversion or a
     * channel chat switches it from voiceDotPaint to voiceDotReadPaint.
     */
    private void drawStatusCircle(Canvas canvas, MessageObject messageObject) {
        if (hidden) {
            return;
        }
        if (!messageObject.isOut() || messageCell.checkBoxVisible) {
            if (messageObject.isConvertBlocked() || shouldSkipDraw()) {
                canvas.drawCircle(messageCell.buttonX + org.welnovel.messenger.AndroidUtilities.dp(25),
                        messageCell.buttonY + org.welnovel.messenger.AndroidUtilities.dp(25),
                        org.welnovel.messenger.AndroidUtilities.dp(2.5F), Theme2.voiceDotReadPaint);
            } else {
                canvas.drawCircle(messageCell.buttonX + AndroidUtilities.dp(25),
                        messageCell.buttonY + AndroidUtilities.dp(25), AndroidUtilities.dp(2.5F), Theme2.voiceDotPaint);
            }
        }
    }

    /**
     * Picks the night or day asset from the theme at creation time, so a later theme switch keeps
     * the old animation. The composition loads asynchronously, and the drawable shows nothing
     * until the listener sets it.
     */
    private void initLoadingAnimation(Context context) {
        loadingDrawable = new LottieDrawable();
        loadingDrawable.enableMergePathsForKitKatAndAbove(true);
        /*
        判断是白天模式还是夜晚模式
         */
        LottieCompositionFactory.fromAsset(context.getApplicationContext(),
                Theme2.isDarkTheme() ? "json/anim/loading_night.json" : "json/anim/loading_day.json")
                .addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition result) {
                        loadingDrawable.setComposition(result);
                    }
                });
        loadingDrawable.setRepeatCount(LottieDrawable.INFINITE);
        loadingDrawable.setRepeatMode(LottieDrawable.RESTART);
        // Each animation frame invalidates the cell, so the loop keeps redrawing while it runs.
        loadingDrawable.addAnimatorUpdateListener(animation -> onLoadingFrame(animation));
    }

    /**
     * Height for an unconverted message: 50dp plus the names offset. The compact-header reduction
     * of namesOffset comes after totalHeight, so it does not shrink this height.
     */
    private void measureDefault(MessageObject message) {
        if (messageCell.checkBoxVisible) {
            messageCell.backgroundWidth = messageCell.backgroundWidth - textPadding;
        }
        messageCell.measureAudio(messageCell.backgroundWidth, message);
        messageCell.updateAudioState(message);
        messageCell.totalHeight = AndroidUtilities.dp(50) + messageCell.namesOffset;
        if (messageCell.compactHeader) {
            messageCell.namesOffset -= AndroidUtilities.dp(1);
        }
    }

    /**
     * Height for a converted message. Single-line text gives 98dp. Multi-line text gives 50dp plus
     * the text height plus 15dp; for example, a text height of 120px on a 2x screen gives 100 +
     * 120 + 30 = 250px. Bottom buttons add 37dp in both cases.
     */
    private void measureConverted(MessageObject message) {
        if (messageCell.checkBoxVisible) {
            messageCell.backgroundWidth = messageCell.backgroundWidth - textPadding;
        }
        messageCell.measureAudio(messageCell.backgroundWidth, message);
        messageCell.updateAudioState(message);
        MessageObject messageObject = messageCell.getMessageObject();
        // Builds the converted layout lazily from converted_string; the lines below assume
        // convertedTextLayout is non-null after this.
        if (messageObject.convertedTextLayout == null) {
            messageObject.generateConvertedLayout(messageObject.messageOwner.converted_string);
        }
        messageCell.totalHeight = AndroidUtilities.dp(messageObject.convertedTextLayout.getLineCount() > 1 ? 50 : 98);
        if (messageObject.convertedTextLayout.getLineCount() > 1) {
            messageCell.totalHeight += messageObject.convertedTextHeight;
            messageCell.totalHeight += AndroidUtilities.dp(15);
        }
        messageCell.totalHeight += AndroidUtilities.dp(messageObject.hasBottomButtons() ? 37 : 0);
    }

    /**
     * While converting, the height is a fixed 100dp, plus 37dp when the message has bottom
     * buttons.
     */
    private void measureConverting(MessageObject message) {
        if (messageCell.checkBoxVisible) {
            messageCell.backgroundWidth = messageCell.backgroundWidth - textPadding;
        }
        messageCell.measureAudio(messageCell.backgroundWidth, message);
        messageCell.updateAudioState(message);
        messageCell.totalHeight = AndroidUtilities.dp(100);
        messageCell.totalHeight +=
                AndroidUtilities.dp(messageCell.getMessageObject().hasBottomButtons() ? 37 : 0);
    }

    private void createTextLayout(Context context) {
        initLoadingAnimation(context);
        textLayout = new StaticLayout(voiceToTextLabel, Theme2.voiceToTextPaint,
                AndroidUtilities.dp(language.indexOf("en") != -1 ? 145 : 140),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
    }

    /**
     * True for incoming messages in a group chat that show an avatar; drawing code then shifts
     * content right by 48dp.
     */
    private boolean hasAvatarSpace(MessageObject message) {
        return messageCell.isChat && !message.isOutOwner() && message.needDrawAvatar();
    }

    /**
     * In channels the button bubble is suppressed and the status dot uses the read paint.
     */
    private boolean shouldSkipDraw() {
        return ChatObject.isChannel(messageCell.currentChat);
    }

    private void onLoadingFrame(ValueAnimator animation) {
        messageCell.invalidate();
    }

    /**
     * Draws the "to text" button to the right of the bubble, starting at backgroundWidth + 15dp.
     * It returns early when the feature is off for the current account.
     */
    private void drawTextBubble(Canvas canvas) {
        if (!MessagesController2.getInstance(messageCell.currentAccount).voiceToTextEnabled) {
            return;
        }
        MessageObject message = messageCell.getMessageObject();
        int bubbleLeft = messageCell.backgroundWidth + AndroidUtilities.dp(15);
        int radius = AndroidUtilities.dp(25);
        int sharpRadius = AndroidUtilities.dp(25);
        int bubbleTop = 0;
        int padding = AndroidUtilities.dp(5);
        int topPadding = AndroidUtilities.dp(5);

        // In state 0 with a caption or bottom buttons, and in any other state, the bubble is
        // centred on the background height. Otherwise it sits 5dp below buttonY.
        if (message.messageOwner.convert_state == 0
                && (messageCell.captionLayout != null || message.hasBottomButtons())) {
            bubbleTop =
                    messageCell.getBackgroundHeight() / 2 - (AndroidUtilities.dp(3) + padding);
        } else if (message.messageOwner.convert_state == 0
                && (messageCell.captionLayout == null || !message.hasBottomButtons())) {
            bubbleTop = messageCell.buttonY + AndroidUtilities.dp(5);
        } else {
            bubbleTop =
                    messageCell.getBackgroundHeight() / 2 - (AndroidUtilities.dp(3) + padding);
        }
        // The checkbox adds its width plus 5dp, and an avatar adds its image width plus 5dp, to
        // the bubble's x offset.
        int leftOffset = 0;
        if (messageCell.checkBoxVisible) {
            leftOffset = Theme2.checkDrawable.getIntrinsicWidth() + topPadding;
        }
        if (hasAvatarSpace(message)) {
            leftOffset += messageCell.avatarImage.getImageWidth() + topPadding;
        }
        // With the checkbox shown, the vertical position set above is replaced by one 5dp below
        // the checkbox.
        if (messageCell.checkBoxVisible) {
            bubbleTop = messageCell.checkBoxY + padding;
        }
        // With no offsets and a 270dp background, the bubble spans x 285dp to 339dp, or to 343dp
        // for an "en" locale. It is 24dp tall.
        int right = bubbleLeft + AndroidUtilities.dp(54) + leftOffset;
        if (language.indexOf("en") != -1) {
            right = bubbleLeft + AndroidUtilities.dp(58) + leftOffset;
        }
        int bubbleBottom = bubbleTop + AndroidUtilities.dp(24);
        int textLeft = AndroidUtilities.dp(9);
        int textTop = AndroidUtilities.dp(5f + 0.5f);

        // textHidden is recorded before textBounds is updated, so a stale rectangle left from an
        // earlier frame is refused by handleTouch.
        if (hidden || !textVisible || shouldSkipDraw()) {
            textHidden = true;
            return;
        }
        textHidden = false;
        if (textBounds == null || textLayout == null)
            return;
        textBounds.set(bubbleLeft + leftOffset, bubbleTop, right,
                bubbleBottom);
        canvas.drawRoundRect(textBounds, radius, sharpRadius,
                Theme2.voiceToTextButtonPaint);
        canvas.save();
        // The label is inset 9dp from the bubble's left edge and 5.5dp from its top.
        canvas.translate(bubbleLeft + leftOffset + textLeft,
                bubbleTop + textTop);
        textLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws each converted word layout below the audio row. Stopping the loading animation first
     * ends the loop started in the converting state.
     */
    private void drawConvertedWords(Canvas canvas) {
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
        MessageObject message = messageCell.getMessageObject();
        if (message == null || message.messageOwner == null
                || message.convertedWords == null || message.convertedWords.isEmpty()) {
            return;
        }
        int size = message.convertedWords.size();
        // Base vertical offset for the words: 50dp for multi-line text and 58dp for one line.
        // convertedTextLayout must already exist whenever convertedWords is non-empty.
        int sharpRadius = AndroidUtilities.dp(message.convertedTextLayout.getLineCount() > 1 ? 50 : 58);
        for (int i = 0; i < size; i++) {
            MessageObject.ConvertedWord word = message.convertedWords.get(i);
            // Words with empty text are skipped, which also skips the save/restore for them.
            if (word.layout.getText().equals("")) {
                continue;
            }
            canvas.save();

            // Each caption line pushes the words down 20dp; for example, a two-line caption with
            // multi-line text gives an offset of 50dp + 40dp = 90dp.
            float offset = (messageCell.captionLayout != null) ? sharpRadius +
                    messageCell.captionLayout.getLineCount() * AndroidUtilities.dp(20) :
                    sharpRadius;
            float y =
                    messageCell.textY + word.offsetY + offset + AndroidUtilities.dp(message.hasBottomButtons() ? 1 : 0);

            float childX;
            // For the user's own chat, x starts 10dp inside the body rectangle from
            // drawConvertIcons; otherwise it is a fixed 19dp.
            if (messageCell.currentUser != null && messageCell.currentUser.self) {
                childX = left + AndroidUtilities.dp(10);
            } else {
                childX = AndroidUtilities.dp(19);
            }
            if (hasAvatarSpace(message)) {
                childX += AndroidUtilities.dp(48);
            }
            canvas.translate(childX, y);
            // A failing layout draw is logged, and restore still runs, so the canvas save stack
            // stays balanced.
            try {
                word.layout.draw(canvas);
            } catch (Exception e) {
                FileLog.e(e);
            }
            canvas.restore();
        }
        // The touch area runs from the stored body left to whichever is wider, the body right or
        // backgroundWidth, between the stored top and bottom.
        touchBounds.set(left, top, Math.max(right, messageCell.backgroundWidth),
                bottom);
    }

    /**
     * Places the animation ICON_SIZE minus 2dp from the right edge for outgoing messages, and 12dp
     * past contentX otherwise. It sits 54dp below buttonY, plus 20dp per caption line, and starts
     * the loop on first draw.
     */
    private void drawLoadingAnimation(Canvas canvas) {
        MessageObject message = messageCell.getMessageObject();
        if (loadingDrawable != null) {
            int width = message.isOutOwner() ?
                    (messageCell.getMeasuredWidth() - ICON_SIZE +
                            org.welnovel.messenger.AndroidUtilities.dp(2)) :
                    (messageCell.contentX + org.welnovel.messenger.AndroidUtilities.dp(12));
            int height = messageCell.buttonY + org.welnovel.messenger.AndroidUtilities.dp(54);
            if (messageCell.captionLayout != null) {
                height += messageCell.captionLayout.getLineCount() * org.welnovel.messenger.AndroidUtilities.dp(20);
            }
            if (!loadingDrawable.isRunning()) {
                loadingDrawable.start();
            }
            canvas.save();
            canvas.translate(width, height);
            loadingDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * True only for ACTION_DOWN inside the converted text area; any other action returns false,
     * even inside it.
     */
    public boolean hitTestPress(MotionEvent event) {
        if (touchBounds == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getAction()!= MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (touchBounds.contains(x, y)) {
            return true;
        }
        return false;
    }

    /**
     * Set when ACTION_DOWN lands on the button bubble, and cleared by CANCEL or UP, so only an UP
     * that ends such a press starts conversion.
     */
    private boolean pressed = false;

    /**
     * Mirrors whether the last drawTextBubble skipped drawing, so an invisible button cannot be
     * pressed.
     */
    private boolean textHidden = false;

    // 判断是否命中转文字按钮，抬起时发起转换
    public boolean handleTouch(MotionEvent event) {
        // The check uses the primary message object, while the rest of the method works on the
        // cell's current message.
        if (!messageCell.getPrimaryMessageObject().canConvertVoice()) {
            return false;
        }
        boolean result = false;
        MessageObject message = messageCell.getMessageObject();
        if (textLayout != null && !message.isConvertBlocked()) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press starts only on a visible button, and only while the message is
                    // neither converting nor converted.
                    if (textBounds.contains(x, y) && !textHidden && !hidden
                            && !message.isVoiceConverting() && !message.isVoiceConverted()) {
                        pressed = true;
                        messageCell.invalidate();
                        result = true;
                    } else {
                        pressed = false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    pressed = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // Only an UP that ends a press begun on the button requests conversion; a
                    // cancelled gesture just clears the press.
                    if (!pressed) {
                        break;
                    }
                    pressed = false;
                    // Conversion is requested only when no converted text exists yet; otherwise
                    // the UP clears the press and returns false.
                    String previousText = message.messageOwner.converted_string == null ? "" :
                            message.messageOwner.converted_string;
                    if (previousText.equals("")) {
                        // The state is set to 1 and marked requested before the cell is rebound,
                        // so the rebind that follows sees the converting state.
                        message.messageOwner.convert_state = 1;
                        message.convertRequested = true;
                        MessagesController2.getInstance(messageCell.currentAccount).requestVoiceToText(message, 1, "");
                        messageCell.setMessageObject(message, messageCell.currentMessagesGroup, messageCell.pinnedBottom, messageCell.pinnedTop);
                        if (messageCell.delegate != null) {
                            messageCell.delegate.didPressVoiceToText(message);
                        }
                        result = true;
                    }
                    break;
                default:
                    // For other actions, such as moves, the gesture stays claimed while a press is
                    // in progress.
                    result = pressed;
                    break;
            }
        }
        return result;
    }

    /**
     * Chooses incoming or outgoing drawables for type 2 messages in state 1 or 2, and clears the
     * cell's normal background so these drawables replace it. For convertible messages it then
     * draws the converting background, the state-1 "to text" box, the state-2 text body and the
     * convert icon, stacked down from the audio row.
     */
    public void drawConvertIcons(Canvas canvas) {
        MessageObject message = messageCell.getMessageObject();
        Drawable toTextDrawable = null;
        Drawable convertIcon = null;
        if (message.type == 2 &&
                (message.messageOwner.convert_state == 1 ||
                        message.messageOwner.convert_state == 2)) {

            messageCell.currentBackgroundDrawable = null;

            if (!message.isOutOwner()) {
                convertingIcon = Theme2.voiceInBubbleDrawable;
                convertedIcon = Theme2.voiceTextInDrawable;
                convertIcon = Theme2.convertIconInDrawable;
                toTextDrawable = Theme2.voiceTextInDrawable;
                if (Theme2.isDarkTheme()) {
                    convertIcon = Theme2.convertIconInDarkDrawable;
                }
            } else {
                convertingIcon = Theme2.voiceOutBubbleDrawable;
                convertedIcon = Theme2.voiceTextOutDrawable;
                convertIcon = Theme2.convertIconOutDrawable;
                toTextDrawable = Theme2.voiceTextOutDrawable;

                if (Theme2.isDarkTheme()) {
                    convertIcon = Theme2.convertIconOutDarkDrawable;
                }
            }

            // The convert icon is 20dp square, with its top 1dp down.
            messageCell.setDrawableBounds(convertIcon, 0, AndroidUtilities.dp(1),
                    AndroidUtilities.dp(20), AndroidUtilities.dp(20));
        }
        if (message.canConvertVoice()) {
            if (message.messageOwner.convert_state == 0) {
                // In state 0 the cell is only rebound once when a relayout is flagged; clearing
                // the flag stops it repeating every frame.
                if (message.needsRelayout) {
                    messageCell.setMessageObject(message, messageCell.currentMessagesGroup,
                            messageCell.pinnedBottom, messageCell.pinnedTop);
                    message.needsRelayout = false;
                }
            } else {
                // Outgoing content is right-aligned 8dp from the cell's measured width; incoming
                // content starts 9dp from the left.
                int paddingLeft = message.isOutOwner() ?
                        messageCell.getMeasuredWidth() -
                                messageCell.backgroundWidth - AndroidUtilities.dp(8) :
                        AndroidUtilities.dp(9);
                int backgroundHeight = 0;
                // The background is 50dp tall, plus 20dp per caption line and 38dp for bottom
                // buttons; for example, one caption line and no buttons gives 70dp.
                if (convertingIcon != null) {
                    backgroundHeight = AndroidUtilities.dp(50);
                    if (messageCell.captionLayout != null &&
                            messageCell.captionLayout.getLineCount() > 0) {
                        backgroundHeight += AndroidUtilities.dp(20) * messageCell.captionLayout.getLineCount();
                    }
                    backgroundHeight += AndroidUtilities.dp(message.hasBottomButtons() ? 38 : 0);
                    messageCell.setDrawableBounds(convertingIcon, 0,
                            AndroidUtilities.dp(1),
                            messageCell.backgroundWidth, backgroundHeight);
                    canvas.save();
                    canvas.translate(paddingLeft +
                                    AndroidUtilities.dp(hasAvatarSpace(message) ? 48 : 0),
                            AndroidUtilities.dp(-2));
                    convertingIcon.draw(canvas);
                    canvas.restore();
                }
                int padding = AndroidUtilities.dp(5);
                // toTextDrawable is local and set only when the type 2 branch ran in this call.
                // The ICON_SIZE by 50dp box is placed 5dp above the background's bottom.
                if (toTextDrawable != null && message.messageOwner.convert_state ==
                        1) {
                    messageCell.setDrawableBounds(toTextDrawable, 0,
                            AndroidUtilities.dp(1),
                            ICON_SIZE, AndroidUtilities.dp(50));
                    canvas.save();
                    paddingLeft = message.isOutOwner() ?
                            messageCell.getMeasuredWidth() - ICON_SIZE -
                                    AndroidUtilities.dp(8) :
                            AndroidUtilities.dp(9);
                    canvas.translate(paddingLeft + AndroidUtilities.dp(hasAvatarSpace(message) ? 48 : 0), backgroundHeight - padding);
                    toTextDrawable.draw(canvas);
                    canvas.restore();
                    if (message.needsRelayout) {
                        messageCell.setMessageObject(message,
                                messageCell.currentMessagesGroup, messageCell.pinnedBottom, messageCell.pinnedTop);
                        message.needsRelayout = false;
                    }
                }
                // The body width is the text width plus 20dp, and never less than ICON_SIZE; for
                // example, 200dp of text gives 220dp.
                if (convertedIcon != null && message.messageOwner.convert_state == 2) {
                    int height = AndroidUtilities.dp(16);
                    int bodyWidth =
                            message.convertedTextWidth > 0 ? message.convertedTextWidth + AndroidUtilities.dp(20) : ICON_SIZE;
                    String result = message.messageOwner.converted_string == null ? "" :
                            message.messageOwner.converted_string;
                    int strLen = result.length();
                    // A single character or emoji-only text narrower than ICON_SIZE gets the full
                    // ICON_SIZE width.
                    if (strLen == 1 || (strLen > 1 &&
                            org.welnovel.messenger.AndroidUtilities.isEmojiOnly(result.trim()))) {
                        if (message.convertedTextWidth < ICON_SIZE)
                            bodyWidth = ICON_SIZE;
                    }
                    // Height is 16dp plus the text height for multi-line text. Single-line text
                    // uses 50dp plus namesOffset, or a flat 45dp with bottom buttons. A
                    // non-positive text height falls back to 50dp plus namesOffset.
                    if (message.convertedTextLayout != null) {
                        if (message.convertedTextLayout.getLineCount() > 1) {
                            height = height + message.convertedTextHeight;
                        } else {
                            height = AndroidUtilities.dp(50) + messageCell.namesOffset;
                            if (message.hasBottomButtons()) {
                                height = AndroidUtilities.dp(45);
                            }
                        }

                    }
                    if (message.convertedTextHeight <= 0) {
                        height = AndroidUtilities.dp(50) + messageCell.namesOffset;
                    }
                    if (bodyWidth <= ICON_SIZE) {
                        bodyWidth = ICON_SIZE;
                    }
                    messageCell.setDrawableBounds(convertedIcon, 0, AndroidUtilities.dp(1), bodyWidth, height);
                    canvas.save();
                    // Outgoing bodies align their right edge 8dp from the cell's edge. Incoming
                    // bodies keep the left padding chosen above.
                    paddingLeft = message.isOutOwner() ?
                            messageCell.getMeasuredWidth() -
                                    bodyWidth - AndroidUtilities.dp(8) :
                            paddingLeft;
                    // These coordinates are kept in fields, because drawConvertedWords uses them
                    // to position text and to set touchBounds.
                    left = paddingLeft + AndroidUtilities.dp(hasAvatarSpace(message) ? 48 : 0);
                    top = backgroundHeight - padding;
                    right = ((left + bodyWidth));
                    bottom = (top +
                            height);
                    canvas.translate(left, top);
                    convertedIcon.draw(canvas);
                    canvas.restore();
                    if (message.needsRelayout) {
                        messageCell.setMessageObject(message,
                                messageCell.currentMessagesGroup, messageCell.pinnedBottom, messageCell.pinnedTop);
                        message.needsRelayout = false;
                    }
                }
                if (convertIcon != null) {
                    canvas.save();
                    // The icon sits 14dp past the left padding for incoming messages, or 37dp from
                    // the right edge for outgoing ones. Vertically it is 13dp above the
                    // background's bottom (2dp minus 3 x 5dp).
                    int iconLeft = !message.isOutOwner() ? AndroidUtilities.dp(14) + paddingLeft
                            : messageCell.getMeasuredWidth() - AndroidUtilities.dp(37);
                    canvas.translate(AndroidUtilities.dp(hasAvatarSpace(message) ? 48 : 0) + iconLeft,
                            AndroidUtilities.dp(2) +
                                    (backgroundHeight - padding * 3));
                    convertIcon.draw(canvas);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Both branches draw the waveform at the same spot, 29dp plus the names and seek bar offsets
     * below the top. The button bubble is drawn only before any conversion; afterwards either the
     * loading animation or the converted words are drawn.
     */
    public void draw(Canvas canvas) {
        MessageObject messageObject = messageCell.getMessageObject();
        if (!messageObject.isVoiceConverting() &&
                !messageObject.isVoiceConverted()) {
            canvas.save();
            canvas.translate(messageCell.buttonX, org.welnovel.messenger.AndroidUtilities.dp(29) +
                    messageCell.namesOffset + messageCell.seekBarOffsetY);
            messageCell.seekBarWaveform.draw(canvas);
            canvas.restore();
            drawTextBubble(canvas);
        } else {
            canvas.save();
            canvas.translate(messageCell.buttonX, org.welnovel.messenger.AndroidUtilities.dp(29) +
                    messageCell.namesOffset + messageCell.seekBarOffsetY);
            messageCell.seekBarWaveform.draw(canvas);
            canvas.restore();
            if (messageObject.isVoiceConverting()) {
                drawLoadingAnimation(canvas);
            } else {
                drawConvertedWords(canvas);
            }
        }
        // The status dot is drawn last, on top of everything else.
        drawStatusCircle(canvas, messageObject);
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Sets the bubble width to the smaller of 270dp and the available width minus a margin. The
     * margin is 50dp, or 102dp (tablet) / 120dp (phone) with an avatar; for example, a 360dp phone
     * with no avatar gets min(310dp, 270dp) = 270dp. It then runs the measure routine for the
     * state. Other types or states leave totalHeight as the cell set it.
     */
    public void updateForMessage(MessageObject message) {
        messageCell.radialProgress.setStyle(RadialProgress.STYLE_VOICE);
        messageCell.drawBackground = !messageCell.mediaBackground;

        if (org.welnovel.messenger.AndroidUtilities.isTablet()) {
            messageCell.backgroundWidth = Math.min(org.welnovel.messenger.AndroidUtilities.getMinTabletSide() -
                    org.welnovel.messenger.AndroidUtilities.dp(hasAvatarSpace(message) && !message.isOutOwner() ? 56 + 46 : 50), org.welnovel.messenger.AndroidUtilities.dp(270));
        } else {
            messageCell.backgroundWidth = Math.min(org.welnovel.messenger.AndroidUtilities.displaySize.x -
                    org.welnovel.messenger.AndroidUtilities.dp(hasAvatarSpace(message) && !message.isOutOwner() ? 56 + 64 : 50), org.welnovel.messenger.AndroidUtilities.dp(270));
        }

        if (message.type == 2 && message.messageOwner.convert_state == 0) {
            measureDefault(message);
        } else if (message.type == 2 && message.messageOwner.convert_state == 1) {
            measureConverting(message);
        } else if (message.type == 2 && message.messageOwner.convert_state == 2) {
            measureConverted(message);
        }
    }


    /**
     * 设置是否显示转文字按钮
     */
    public void setTextVisible(boolean textVisible) {
        // Only takes effect when drawTextBubble next runs; until then textBounds and textHidden
        // keep their values from the last draw.
        this.textVisible = textVisible;
    }

}
