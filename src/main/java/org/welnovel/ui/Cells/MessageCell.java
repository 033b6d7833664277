/*
 * Draws a message's text in a row of fixed 36dp height, centred on a rounded plate sized to that
 * text. setMessageObject stores the message, then requests a new layout and a redraw. onDraw gets
 * the text through text(), measures it with the paint, and builds the plate around it. Text size
 * and both colours are read from Theme2 once, in the constructor.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.MessageObject;
import org.welnovel.ui.ActionBar.Theme2;

/**
 * Written from its one caller, ChangeMessageSizeActivity's preview list: the row of a message list
 * that is not a bubble (a date or service message, contentType 1): its text centred on a small
 * rounded plate.
 */
public class MessageCell extends BaseChatCell {

    /** What the row reports back to the list (nothing is asked of it yet). */
    public interface MessageCellDelegate {
    }

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint platePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF plate = new RectF();
    private MessageObject messageObject;
    private MessageCellDelegate delegate;

    public MessageCell(int account, Context context) {
        super(context);
        currentAccount = account;
        textPaint.setTextSize(AndroidUtilities.dp(14));
        textPaint.setColor(Theme2.getColor("chat_messageTextIn"));
        platePaint.setColor(Theme2.getColor("chat_bannedBackgroud"));
    }

    public void setDelegate(MessageCellDelegate delegate) {
        this.delegate = delegate;
    }

    public void setMessageObject(MessageObject messageObject) {
        this.messageObject = messageObject;
        requestLayout();
        invalidate();
    }

    @Override
    public MessageObject getMessageObject() {
        return messageObject;
    }

    /**
     * A missing message and a message without text both give an empty string, so onDraw then draws
     * nothing, not even the plate.
     */
    private String text() {
        return messageObject == null || messageObject.messageText == null ? "" : messageObject.messageText.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always 36dp, whatever the text or the height spec; the width is the spec's
        // size in any mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(36));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = text();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        float width = textPaint.measureText(text);
        float pad = AndroidUtilities.dp(8);
        float centreX = getMeasuredWidth() / 2f;
        float centreY = getMeasuredHeight() / 2f;
        // Half the plate's height: the plate is 22dp tall, and this same value is its corner
        // radius, so its ends are semicircles.
        float half = AndroidUtilities.dp(11);
        // The plate is the text width plus 8dp on each side, centred in the row. For example, at
        // density 2 a text 100px wide gives a plate 132px wide and 44px tall.
        plate.set(centreX - width / 2 - pad, centreY - half, centreX + width / 2 + pad, centreY + half);
        canvas.drawRoundRect(plate, half, half, platePaint);
        // The ascent is negative, so subtracting half of descent plus ascent lowers the baseline
        // until the glyphs are centred on centreY.
        canvas.drawText(text, centreX - width / 2, centreY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
