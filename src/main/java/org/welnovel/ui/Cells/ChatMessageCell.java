/*
 * Draws one chat message as a rounded bubble: outgoing on the right, incoming on the left, with an
 * optional sender name, a reply preview, the text and the time. Each setMessageObject overload
 * ends in the one-argument version, which clears the layouts and requests a new layout pass.
 * onMeasure then calls buildLayouts, which builds the text, name and reply layouts, decides where
 * the time goes and fills bubbleRect, contentX, textX, textY and totalHeight; onDraw draws from
 * those fields. For voice messages, onMeasure creates a ChatVoiceToTextDrawer and resizes the
 * bubble; onDraw and onTouchEvent then hand the content to that drawer. The text, name and time
 * paints are static and shared by every cell.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ImageReceiver;
import org.welnovel.messenger.MediaController;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.RadialProgress;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;

/**
 * One message of a chat: a rounded bubble, on the right for outgoing and on the left for incoming
 * messages, holding the sender's name (in groups), the text and the time.
 */
public class ChatMessageCell extends BaseChatCell {

    /**
     * Every method has a default, so a delegate overrides only what it needs; canPerformActions is
     * true unless overridden.
     */
    public interface ChatMessageCellDelegate {
        default void didPressedUserAvatar(ChatMessageCell cell, TLRPC.User user) {
        }

        default void didLongPressed(ChatMessageCell cell) {
        }

        default void didPressedUrl(MessageObject messageObject, String url) {
        }

        default boolean canPerformActions() {
            return true;
        }

        /** The voice message's "to text" button was pressed. */
        default void didPressVoiceToText(MessageObject messageObject) {
        }
    }

    /** Messages sent together (an album) that share one bubble. */
    public static class GroupedMessages {
        public long groupId;
        public final ArrayList<MessageObject> messages = new ArrayList<>();
    }

    /**
     * The waveform of a voice message: bars from the recorded amplitudes (or even bars when none
     * are known), the played part in the progress colour.
     */
    public static class SeekBarWaveform {
        /**
         * innerColor paints the unplayed bars and outerColor the played ones; the hex defaults
         * apply until setColors is called, as measureAudio does.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private byte[] waveform;
        private int width;
        private int height;
        private float progress;
        private int innerColor = 0xffb4c6d6;
        private int outerColor = 0xff4c9ae0;

        public void setWaveform(byte[] data) {
            waveform = data;
        }

        public void setSize(int w, int h) {
            width = w;
            height = h;
        }

        public void setProgress(float value) {
            // Clamps the progress to 0..1: 1.4 becomes 1 and -0.2 becomes 0.
            progress = Math.max(0, Math.min(1, value));
        }

        public float getProgress() {
            return progress;
        }

        public void setColors(int inner, int outer) {
            innerColor = inner;
            outerColor = outer;
        }

        public int getWidth() {
            return width;
        }

        public void draw(Canvas canvas) {
            // Nothing is drawn until setSize gives a positive size, which measureAudio does.
            if (width <= 0 || height <= 0) {
                return;
            }
            int barWidth = AndroidUtilities.dp(2);
            int step = AndroidUtilities.dp(3);
            // One bar every 3 dp, each 2 dp wide, leaving a 1 dp gap; at density 2 a width of 300
            // px gives a step of 6 px and 50 bars.
            int count = width / step;
            for (int a = 0; a < count; a++) {
                float value;
                if (waveform != null && waveform.length > 0) {
                    // The samples are spread evenly over the bars, and the low 5 bits of each
                    // sample are scaled to 0..1. With 100 samples and 50 bars, bar 3 reads sample
                    // 6; a value of 31 gives a full-height bar.
                    value = (waveform[a * waveform.length / count] & 0x1f) / 31.0f;
                } else {
                    value = 0.3f;
                }
                // Bars are at least 2 dp tall, so silent or flat parts still show.
                float barHeight = Math.max(AndroidUtilities.dp(2), height * value);
                float x = a * step;
                // A bar takes the played colour when its left edge, as a fraction of the width,
                // lies before the progress.
                paint.setColor(x / width < progress ? outerColor : innerColor);
                canvas.drawRect(x, height - barHeight, x + barWidth, height, paint);
            }
        }
    }

    /**
     * These paints are created once, by the first cell constructed, and are shared by all cells;
     * the colours are set again before each use.
     */
    private static TextPaint textPaint;
    private static TextPaint namePaint;
    private static TextPaint timePaint;
    private static Paint inBubblePaint;
    private static Paint outBubblePaint;

    public MessageObject currentMessageObject;
    public TLRPC.User currentUser;
    public TLRPC.Chat currentChat;
    public boolean isChat;
    public boolean pinnedTop;
    public boolean pinnedBottom;
    public boolean drawBackground = true;
    public boolean mediaBackground;
    public boolean checkBoxVisible;
    /**
     * backgroundWidth, totalHeight, namesOffset, textX, textY and contentX are all recomputed by
     * buildLayouts on every measure, so values set from outside last only until the next layout
     * pass.
     */
    public int backgroundWidth;
    public int totalHeight;
    public int namesOffset;
    public int textX;
    public int textY;
    public int contentX;
    public StaticLayout textLayout;
    public StaticLayout nameLayout;
    public StaticLayout captionLayout;
    public ChatMessageCellDelegate delegate;
    public GroupedMessages currentMessagesGroup;
    public Drawable currentBackgroundDrawable;
    public final ImageReceiver avatarImage = new ImageReceiver(this);
    public final RadialProgress radialProgress = new RadialProgress(this);
    public final SeekBarWaveform seekBarWaveform = new SeekBarWaveform();
    public boolean compactHeader;
    public int buttonX;
    public int buttonY;
    public int checkBoxY;
    public int seekBarOffsetY;
    /**
     * Set by startVoiceTextLoading; isVoiceTextLoading also requires that the message still
     * reports it is converting, so the flag alone does not keep the cell in the loading state.
     */
    private boolean voiceTextLoading;

    /**
     * Filled by buildLayouts and, for voice messages, overwritten in onMeasure; it is used for
     * both the bubble and the position of the time.
     */
    private final RectF bubbleRect = new RectF();
    private MessageObject replyMessageObject;
    private StaticLayout replyLayout;
    private int replyHeight;
    private String timeString;
    private int timeWidth;
    private boolean fullyDraw;
    /** Draws a voice message: its waveform, its "to text" button and the text it was turned into. */
    private ChatVoiceToTextDrawer voiceDrawer;

    public ChatMessageCell(Context context) {
        super(context);
        if (textPaint == null) {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            namePaint.setFakeBoldText(true);
            timePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            inBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            outBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        // The text size is set by every constructor, so cells created after a change to
        // MessagesController2.fontSize use the new size.
        textPaint.setTextSize(AndroidUtilities.dp(MessagesController2.fontSize));
        namePaint.setTextSize(AndroidUtilities.dp(14));
        timePaint.setTextSize(AndroidUtilities.dp(12));
    }

    /** The theme's colour of the key, or the cell's own light/dark colour while the theme has none. */
    private static int color(String key, int light, int dark) {
        // Theme colours take precedence; the light or dark fallback is used only while the theme
        // lacks the key.
        if (Theme2.hasColor(key)) {
            return Theme2.getColor(key);
        }
        return Theme2.isDarkTheme() ? dark : light;
    }

    public void setDelegate(ChatMessageCellDelegate delegate) {
        this.delegate = delegate;
    }

    public void setFullyDraw(boolean draw) {
        fullyDraw = draw;
    }

    @Override
    public MessageObject getMessageObject() {
        return currentMessageObject;
    }

    public MessageObject getPrimaryMessageObject() {
        return currentMessageObject;
    }

    /** A message of an album, with whether the neighbours below and above join its bubble. */
    public void setMessageObject(MessageObject messageObject, GroupedMessages group, boolean bottomNear, boolean topNear) {
        currentMessagesGroup = group;
        // This overload takes bottomNear before topNear; passing topNear first puts them back in
        // the (top, bottom) order that the next overload expects.
        setMessageObject(messageObject, topNear, bottomNear);
    }

    public void setMessageObject(MessageObject messageObject, boolean top, boolean bottom) {
        pinnedTop = top;
        pinnedBottom = bottom;
        setMessageObject(messageObject);
    }

    public void setMessageObject(MessageObject messageObject) {
        currentMessageObject = messageObject;
        currentUser = null;
        // The sender is looked up only when from_id is set; otherwise currentUser stays null and
        // no name is drawn.
        if (messageObject != null && messageObject.messageOwner != null && messageObject.messageOwner.from_id != 0) {
            currentUser = MessagesController2.getInstance(currentAccount).getUser(messageObject.messageOwner.from_id);
        }
        // Until the requested layout pass rebuilds textLayout, onDraw returns early instead of
        // drawing the old message's layouts.
        textLayout = null;
        nameLayout = null;
        requestLayout();
        invalidate();
    }

    public boolean isOutOwner() {
        return currentMessageObject != null && currentMessageObject.isOutOwner();
    }

    /** The message this one answers (shown above its text), or null. */
    public void setReplyMessage(MessageObject reply) {
        replyMessageObject = reply;
        // The reply layout and its height are rebuilt by buildLayouts on the next measure, not
        // here.
        requestLayout();
    }

    /** The text of the message as shown: its text, else its caption, else what kind of media it is. */
    public CharSequence getText() {
        if (currentMessageObject == null) {
            return "";
        }
        if (!TextUtils.isEmpty(currentMessageObject.messageText)) {
            return currentMessageObject.messageText;
        }
        if (!TextUtils.isEmpty(currentMessageObject.caption)) {
            return currentMessageObject.caption;
        }
        // Types not listed in mediaName give an empty string, so the bubble then shows only the
        // time.
        return mediaName(currentMessageObject);
    }

    private static String mediaName(MessageObject message) {
        switch (message.type) {
            case MessageObject.TYPE_PHOTO:
                return LocaleController.getString("AttachPhoto", R.string.AttachPhoto);
            case MessageObject.TYPE_VOICE:
                return LocaleController.getString("AttachAudio", R.string.AttachAudio);
            case MessageObject.TYPE_VIDEO:
            case MessageObject.TYPE_ROUND_VIDEO:
            case MessageObject.TYPE_GIF:
                return LocaleController.getString("AttachVideo", R.string.AttachVideo);
            case MessageObject.TYPE_GEO:
                return LocaleController.getString("AttachLocation", R.string.AttachLocation);
            case MessageObject.TYPE_STICKER:
                return LocaleController.getString("AttachSticker", R.string.AttachSticker);
            case MessageObject.TYPE_MUSIC:
                return LocaleController.getString("AttachMusic", R.string.AttachMusic);
            case MessageObject.TYPE_DOCUMENT:
                return LocaleController.getString("AttachDocument", R.string.AttachDocument);
            default:
                return "";
        }
    }

    /** Places the play button and the waveform of a voice message in a bubble this wide. */
    public void measureAudio(int width, MessageObject messageObject) {
        int buttonSize = AndroidUtilities.dp(44);
        boolean out = messageObject != null && messageObject.isOutOwner();
        // For an outgoing message the bubble's left edge is the cell width minus the bubble width
        // minus 8 dp; for an incoming one it is 8 dp from the left.
        int left = out ? getMeasuredWidth() - width - AndroidUtilities.dp(8) : AndroidUtilities.dp(8);
        buttonX = left + AndroidUtilities.dp(10);
        buttonY = AndroidUtilities.dp(7) + namesOffset;
        seekBarOffsetY = 0;
        // The waveform gets the bubble width minus the 44 dp button and 30 dp of margins, but at
        // least 40 dp; a 200 dp bubble leaves 126 dp.
        int waveWidth = Math.max(AndroidUtilities.dp(40), width - buttonSize - AndroidUtilities.dp(30));
        seekBarWaveform.setSize(waveWidth, AndroidUtilities.dp(16));
        // The waveform is cleared, so the bars are drawn at an even 0.3 height.
        seekBarWaveform.setWaveform(null);
        seekBarWaveform.setColors(Theme2.getColor(out ? "chat_outVoiceSeekbar" : "chat_inVoiceSeekbar"),
                Theme2.getColor(out ? "chat_outVoiceSeekbarFill" : "chat_inVoiceSeekbarFill"));
    }

    /** Shows how far the voice message has played (when it is the one playing). */
    public void updateAudioState(MessageObject messageObject) {
        if (messageObject == null) {
            return;
        }
        boolean playing = MediaController.getInstance().isPlayingMessage(messageObject);
        // Only the message that is playing shows its progress; any other voice message is reset to
        // 0.
        seekBarWaveform.setProgress(playing ? messageObject.audioProgress : 0);
        invalidate();
    }

    /** Sets a drawable's bounds inside this cell, at (x, y) with the given size. */
    public void setDrawableBounds(Drawable drawable, int x, int y, int w, int h) {
        if (drawable != null) {
            drawable.setBounds(x, y, x + w, y + h);
        }
    }

    public void setDrawableBounds(Drawable drawable, float x, float y, float w, float h) {
        // Float coordinates are truncated toward zero before the bounds are set.
        setDrawableBounds(drawable, (int) x, (int) y, (int) w, (int) h);
    }

    /** The voice message is being turned into text: the cell shows it as loading until it is. */
    public void startVoiceTextLoading() {
        voiceTextLoading = true;
        if (currentMessageObject != null) {
            currentMessageObject.voiceTextRequested = true;
        }
        invalidate();
    }

    public boolean isVoiceTextLoading() {
        return voiceTextLoading && currentMessageObject != null && currentMessageObject.isVoiceConverting();
    }

    public int getBackgroundHeight() {
        // The bubble's background is 2 dp shorter than the whole cell.
        return totalHeight - AndroidUtilities.dp(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A size of 0 from an unspecified measure spec falls back to the screen width.
        if (width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        buildLayouts(width);
        // Voice messages keep the height from buildLayouts but replace the bubble with one 50 dp
        // plus the name tall, starting at the top of the cell; textY then leaves out the top
        // margin and the padding.
        if (currentMessageObject != null && currentMessageObject.isVoice()) {
            setMeasuredDimension(width, totalHeight);
            if (voiceDrawer == null) {
                // Created on the first measure of a voice message and reused on later measures,
                // including after a new message is bound.
                voiceDrawer = new ChatVoiceToTextDrawer(getContext(), this);
            }
            voiceDrawer.setTextVisible(true);
            voiceDrawer.updateForMessage(currentMessageObject);
            int left = isOutOwner() ? width - backgroundWidth - AndroidUtilities.dp(8) : AndroidUtilities.dp(8);
            bubbleRect.set(left, 0, left + backgroundWidth, AndroidUtilities.dp(50) + namesOffset);
            contentX = left + AndroidUtilities.dp(10);
            textY = namesOffset + replyHeight;
        }
        setMeasuredDimension(width, totalHeight);
    }

    private void buildLayouts(int width) {
        // A bubble may take up to 75% of the width, and its text may take that width minus 10 dp
        // of padding on each side, but at least 40 dp; 1080 px at density 3 gives 810, padding 30
        // and 750 for the text.
        int maxBubble = (int) (width * 0.75f);
        int padding = AndroidUtilities.dp(10);
        int maxText = Math.max(AndroidUtilities.dp(40), maxBubble - padding * 2);
        textPaint.setColor(Theme2.getColor(isOutOwner() ? "chat_messageTextOut" : "chat_messageTextIn"));
        CharSequence text = getText();
        timeString = currentMessageObject != null && currentMessageObject.messageOwner != null
                ? LocaleController.getInstance().formatterDay.format((long) currentMessageObject.messageOwner.date * 1000) : "";
        timeWidth = (int) Math.ceil(timePaint.measureText(timeString));
        textLayout = new StaticLayout(text, textPaint, maxText, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int textWidth = 0;
        // The widest line is used rather than the layout width, so a short message gets a narrow
        // bubble.
        for (int a = 0; a < textLayout.getLineCount(); a++) {
            textWidth = Math.max(textWidth, (int) Math.ceil(textLayout.getLineWidth(a)));
        }
        namesOffset = 0;
        nameLayout = null;
        // The name is shown only in group chats, for incoming messages whose sender is known, and
        // only on the first message of a joined run.
        if (isChat && !isOutOwner() && currentUser != null && !pinnedTop) {
            namePaint.setColor(color("chat_inForwardedNameText", 0xFF007EE5, 0xFF0A84FF));
            CharSequence name = TextUtils.ellipsize(UserObject.getUserName(currentUser), namePaint, maxText, TextUtils.TruncateAt.END);
            nameLayout = new StaticLayout(name, namePaint, maxText, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            namesOffset = nameLayout.getHeight() + AndroidUtilities.dp(2);
            textWidth = Math.max(textWidth, (int) Math.ceil(nameLayout.getLineWidth(0)));
        }
        replyLayout = null;
        replyHeight = 0;
        if (replyMessageObject != null) {
            namePaint.setColor(color(isOutOwner() ? "chat_outReplyNameText" : "chat_inReplyNameText", 0xFF007EE5, 0xFF0A84FF));
            // The reply line reads "sender: text", or just the text when the replied-to sender is
            // unknown.
            TLRPC.User from = replyMessageObject.messageOwner != null ? MessagesController2.getInstance(currentAccount).getUser(replyMessageObject.messageOwner.from_id) : null;
            CharSequence replyText = (from != null ? UserObject.getUserName(from) + ": " : "") + replyMessageObject.messageText;
            replyText = TextUtils.ellipsize(replyText, namePaint, maxText - AndroidUtilities.dp(8), TextUtils.TruncateAt.END);
            replyLayout = new StaticLayout(replyText, namePaint, maxText - AndroidUtilities.dp(8), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            // Leaves 6 dp between the reply preview and the message text.
            replyHeight = replyLayout.getHeight() + AndroidUtilities.dp(6);
            textWidth = Math.max(textWidth, (int) Math.ceil(replyLayout.getLineWidth(0)) + AndroidUtilities.dp(8));
        }
        // The time sits under the last line, or beside it when there is room.
        int lastLine = textLayout.getLineCount() - 1;
        float lastWidth = textLayout.getLineWidth(lastLine);
        // The time goes beside the last line when it fits. With maxText 750, a last line of 600, a
        // time of 90 and 8 dp as 24, the total is 714, so it goes beside; a last line of 650 gives
        // 764, so the time gets its own row, as tall as the time text plus 2 dp.
        boolean timeBeside = lastWidth + timeWidth + AndroidUtilities.dp(8) <= maxText;
        int timeRow = timeBeside ? 0 : (int) timePaint.getTextSize() + AndroidUtilities.dp(2);
        if (timeBeside) {
            textWidth = Math.max(textWidth, (int) lastWidth + timeWidth + AndroidUtilities.dp(8));
        } else {
            textWidth = Math.max(textWidth, timeWidth);
        }
        backgroundWidth = textWidth + padding * 2;
        // Margins shrink from 4 dp to 1 dp on a side that joins a neighbouring message.
        int top = AndroidUtilities.dp(pinnedTop ? 1 : 4);
        int bottom = AndroidUtilities.dp(pinnedBottom ? 1 : 4);
        // The bubble's height stacks the padding, the name, the reply, the text and the time row.
        int bubbleHeight = padding + namesOffset + replyHeight + textLayout.getHeight() + timeRow + padding;
        totalHeight = top + bubbleHeight + bottom;
        int left = isOutOwner() ? width - backgroundWidth - AndroidUtilities.dp(8) : AndroidUtilities.dp(8);
        bubbleRect.set(left, top, left + backgroundWidth, top + bubbleHeight);
        contentX = left + padding;
        textX = contentX;
        textY = top + padding + namesOffset + replyHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before a message is bound and measured.
        if (currentMessageObject == null || textLayout == null) {
            return;
        }
        // The bubble paint is also used for the reply bar, so its colour is set again on every
        // draw.
        Paint bubble = isOutOwner() ? outBubblePaint : inBubblePaint;
        bubble.setColor(isOutOwner() ? color("chat_outBubble", 0xFFD9ECFF, 0xFF0B4F8C) : color("chat_inBubble", 0xFFF1F1F4, 0xFF2C2C2E));
        if (drawBackground) {
            float r = AndroidUtilities.dp(12);
            canvas.drawRoundRect(bubbleRect, r, r, bubble);
        }
        if (nameLayout != null) {
            canvas.save();
            // Moving up from textY by the reply and name heights returns to the top padding, so
            // the name sits above the reply preview.
            canvas.translate(contentX, textY - replyHeight - namesOffset);
            nameLayout.draw(canvas);
            canvas.restore();
        }
        if (replyLayout != null) {
            // A bar on the left of the answered message's sender and text.
            float barTop = textY - replyHeight;
            bubble.setColor(color(isOutOwner() ? "chat_outReplyLine" : "chat_inReplyLine", 0xFF007EE5, 0xFF0A84FF));
            canvas.drawRect(contentX, barTop, contentX + AndroidUtilities.dp(2), barTop + replyLayout.getHeight(), bubble);
            canvas.save();
            canvas.translate(contentX + AndroidUtilities.dp(8), barTop);
            replyLayout.draw(canvas);
            canvas.restore();
        }
        // For a voice message the drawer draws the content, and the text layout and time are
        // skipped.
        if (voiceDrawer != null && currentMessageObject.isVoice()) {
            voiceDrawer.drawConvertIcons(canvas);
            voiceDrawer.draw(canvas);
            return;
        }
        canvas.save();
        canvas.translate(textX, textY);
        textLayout.draw(canvas);
        canvas.restore();
        timePaint.setColor(isOutOwner() ? color("chat_outTimeText", 0xFF6C8CAD, 0xFFA3C4E6) : color("chat_inTimeText", 0xFF8E8E93, 0xFF8D8D93));
        // The time is right-aligned 10 dp inside the bubble, with its baseline 8 dp above the
        // bubble's bottom.
        canvas.drawText(timeString, bubbleRect.right - AndroidUtilities.dp(10) - timeWidth, bubbleRect.bottom - AndroidUtilities.dp(8), timePaint);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        // The voice drawer gets the first chance at touches; only touches it declines reach the
        // normal view handling.
        if (voiceDrawer != null && currentMessageObject != null && currentMessageObject.isVoice() && voiceDrawer.handleTouch(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
