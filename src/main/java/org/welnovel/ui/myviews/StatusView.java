package org.welnovel.ui.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.welnovel.tgnet.PotatoTL;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;

/**
 * The mark of a user's personal status: its sticker when it has one, else its emoji; for a badge
 * (verified, official, premium) a check mark; hidden while the user has no status.
 */
public class StatusView extends FrameLayout {

    private final TextView emojiView;
    private final BackupImageView stickerView;
    private TLRPC2.UserStatus status;
    private TLRPC.Document stickerDocument;

    public StatusView(Context context) {
        this(context, null);
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emojiView = new TextView(context);
        emojiView.setGravity(Gravity.CENTER);
        emojiView.setIncludeFontPadding(false);
        addView(emojiView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER));
        stickerView = new BackupImageView(context);
        stickerView.setVisibility(GONE);
        addView(stickerView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        emojiView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(w, h) * 0.75f);
    }

    public void setStatus(TLRPC2.UserStatus value) {
        bindStatus(value);
    }

    public void bindStatus(TLRPC2.UserStatus value) {
        status = value;
        stickerDocument = null;
        if (value == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (value instanceof PotatoTL.UserBadge && value.sticker_doc == null && (value.emoji == null || value.emoji.length() == 0)) {
            stickerView.setVisibility(GONE);
            emojiView.setVisibility(VISIBLE);
            emojiView.setText("\u2714\uFE0F");
        } else if (value.sticker_doc != null) {
            stickerView.setVisibility(VISIBLE);
            emojiView.setVisibility(GONE);
            stickerView.setImage(value.sticker_doc, "40_40", null);
        } else {
            stickerView.setVisibility(GONE);
            emojiView.setVisibility(VISIBLE);
            emojiView.setText(value.emoji);
        }
    }

    /** Shows an emoji (a status being chosen, not yet set). */
    public void setEmoji(String emoji) {
        stickerView.setVisibility(GONE);
        emojiView.setVisibility(VISIBLE);
        emojiView.setText(emoji);
    }

    public TLRPC2.UserStatus getStatus() {
        return status;
    }

    /** Shows an emoji as the icon being chosen (same as {@link #setEmoji}). */
    public void setEmojiText(CharSequence emoji) {
        stickerDocument = null;
        setEmoji(emoji != null ? emoji.toString() : "");
    }

    /** The emoji shown, or "" while a sticker is shown. */
    public String getEmojiText() {
        if (emojiView.getVisibility() != VISIBLE || emojiView.getText() == null) {
            return "";
        }
        return emojiView.getText().toString();
    }

    /** Shows a sticker as the icon being chosen. */
    public void setStickerDocument(TLRPC.Document document) {
        stickerDocument = document;
        if (document == null) {
            stickerView.setVisibility(GONE);
            emojiView.setVisibility(VISIBLE);
            return;
        }
        emojiView.setVisibility(GONE);
        stickerView.setVisibility(VISIBLE);
        stickerView.setImage(document, "40_40", null);
    }

    /** The sticker shown (chosen with setStickerDocument or set by the status), or null while an emoji is shown. */
    public TLRPC.Document getStickerDocument() {
        if (stickerView.getVisibility() != VISIBLE) {
            return null;
        }
        if (stickerDocument != null) {
            return stickerDocument;
        }
        return status != null ? status.sticker_doc : null;
    }
}
