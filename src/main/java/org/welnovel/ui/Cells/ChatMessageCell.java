package org.welnovel.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;

/**
 * One message of a chat: a rounded bubble, on the right for outgoing and on the left for incoming
 * messages, holding the sender's name (in groups), the text and the time.
 */
public class ChatMessageCell extends View {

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
    }

    private static TextPaint textPaint;
    private static TextPaint namePaint;
    private static TextPaint timePaint;
    private static Paint inBubblePaint;
    private static Paint outBubblePaint;

    public int currentAccount = UserConfig.selectedAccount;
    public MessageObject currentMessageObject;
    public TLRPC.User currentUser;
    public TLRPC.Chat currentChat;
    public boolean isChat;
    public boolean pinnedTop;
    public boolean pinnedBottom;
    public boolean drawBackground = true;
    public boolean mediaBackground;
    public boolean checkBoxVisible;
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

    private final RectF bubbleRect = new RectF();
    private String timeString;
    private int timeWidth;
    private boolean fullyDraw;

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
        textPaint.setTextSize(AndroidUtilities.dp(MessagesController2.fontSize));
        namePaint.setTextSize(AndroidUtilities.dp(14));
        timePaint.setTextSize(AndroidUtilities.dp(12));
    }

    public void setDelegate(ChatMessageCellDelegate delegate) {
        this.delegate = delegate;
    }

    public void setFullyDraw(boolean draw) {
        fullyDraw = draw;
    }

    public MessageObject getMessageObject() {
        return currentMessageObject;
    }

    public MessageObject getPrimaryMessageObject() {
        return currentMessageObject;
    }

    public void setMessageObject(MessageObject messageObject, boolean top, boolean bottom) {
        pinnedTop = top;
        pinnedBottom = bottom;
        setMessageObject(messageObject);
    }

    public void setMessageObject(MessageObject messageObject) {
        currentMessageObject = messageObject;
        currentUser = null;
        if (messageObject != null && messageObject.messageOwner != null && messageObject.messageOwner.from_id != 0) {
            currentUser = MessagesController2.getInstance(currentAccount).getUser(messageObject.messageOwner.from_id);
        }
        textLayout = null;
        nameLayout = null;
        requestLayout();
        invalidate();
    }

    public boolean isOutOwner() {
        return currentMessageObject != null && currentMessageObject.isOutOwner();
    }

    /** The text of the message as shown (its caption for media). */
    public CharSequence getText() {
        if (currentMessageObject == null) {
            return "";
        }
        if (!TextUtils.isEmpty(currentMessageObject.messageText)) {
            return currentMessageObject.messageText;
        }
        return currentMessageObject.caption != null ? currentMessageObject.caption : "";
    }

    public int getBackgroundHeight() {
        return totalHeight - AndroidUtilities.dp(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width == 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        buildLayouts(width);
        setMeasuredDimension(width, totalHeight);
    }

    private void buildLayouts(int width) {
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
        for (int a = 0; a < textLayout.getLineCount(); a++) {
            textWidth = Math.max(textWidth, (int) Math.ceil(textLayout.getLineWidth(a)));
        }
        namesOffset = 0;
        nameLayout = null;
        if (isChat && !isOutOwner() && currentUser != null && !pinnedTop) {
            namePaint.setColor(Theme2.getColor("chat_inForwardedNameText"));
            CharSequence name = TextUtils.ellipsize(UserObject.getUserName(currentUser), namePaint, maxText, TextUtils.TruncateAt.END);
            nameLayout = new StaticLayout(name, namePaint, maxText, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            namesOffset = nameLayout.getHeight() + AndroidUtilities.dp(2);
            textWidth = Math.max(textWidth, (int) Math.ceil(nameLayout.getLineWidth(0)));
        }
        // The time sits under the last line, or beside it when there is room.
        int lastLine = textLayout.getLineCount() - 1;
        float lastWidth = textLayout.getLineWidth(lastLine);
        boolean timeBeside = lastWidth + timeWidth + AndroidUtilities.dp(8) <= maxText;
        int timeRow = timeBeside ? 0 : (int) timePaint.getTextSize() + AndroidUtilities.dp(2);
        if (timeBeside) {
            textWidth = Math.max(textWidth, (int) lastWidth + timeWidth + AndroidUtilities.dp(8));
        } else {
            textWidth = Math.max(textWidth, timeWidth);
        }
        backgroundWidth = textWidth + padding * 2;
        int top = AndroidUtilities.dp(pinnedTop ? 1 : 4);
        int bottom = AndroidUtilities.dp(pinnedBottom ? 1 : 4);
        int bubbleHeight = padding + namesOffset + textLayout.getHeight() + timeRow + padding;
        totalHeight = top + bubbleHeight + bottom;
        int left = isOutOwner() ? width - backgroundWidth - AndroidUtilities.dp(8) : AndroidUtilities.dp(8);
        bubbleRect.set(left, top, left + backgroundWidth, top + bubbleHeight);
        contentX = left + padding;
        textX = contentX;
        textY = top + padding + namesOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentMessageObject == null || textLayout == null) {
            return;
        }
        Paint bubble = isOutOwner() ? outBubblePaint : inBubblePaint;
        bubble.setColor(Theme2.getColor(isOutOwner() ? "chat_outBubble" : "chat_inBubble"));
        if (drawBackground) {
            float r = AndroidUtilities.dp(12);
            canvas.drawRoundRect(bubbleRect, r, r, bubble);
        }
        if (nameLayout != null) {
            canvas.save();
            canvas.translate(contentX, textY - namesOffset);
            nameLayout.draw(canvas);
            canvas.restore();
        }
        canvas.save();
        canvas.translate(textX, textY);
        textLayout.draw(canvas);
        canvas.restore();
        timePaint.setColor(Theme2.getColor(isOutOwner() ? "chat_outTimeText" : "chat_inTimeText"));
        canvas.drawText(timeString, bubbleRect.right - AndroidUtilities.dp(10) - timeWidth, bubbleRect.bottom - AndroidUtilities.dp(8), timePaint);
    }
}
