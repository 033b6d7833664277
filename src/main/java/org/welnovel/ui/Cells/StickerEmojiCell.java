/*
 * Holds a sticker document and shows it in a 66dp image centred in the cell. setSticker keeps the
 * document for getSticker and passes it with its thumb to the image view.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;

/** A sticker in the emoji panel's grid: its thumbnail, scaled to fit. */
public class StickerEmojiCell extends FrameLayout {

    private final BackupImageView imageView;
    private TLRPC.Document sticker;

    public StickerEmojiCell(Context context) {
        super(context);
        imageView = new BackupImageView(context);
        imageView.setPreviewMode(true);
        addView(imageView, LayoutHelper.createFrame(66, 66, Gravity.CENTER));
        // Focusable so the cell can take focus for key or accessibility navigation.
        setFocusable(true);
    }

    public TLRPC.Document getSticker() {
        return sticker;
    }

    public BackupImageView getImageView() {
        return imageView;
    }

    /** Shows the sticker's thumbnail. */
    public void setSticker(TLRPC.Document document, boolean showEmoji) {
        sticker = document;
        // A null document clears the image, so a recycled cell shows nothing and getSticker
        // returns null.
        if (document == null) {
            imageView.setImageDrawable(null);
            return;
        }
        Object thumb = document.thumb;
        imageView.setAnimatedSticker(document, "66_66", thumb, 0);
    }
}
