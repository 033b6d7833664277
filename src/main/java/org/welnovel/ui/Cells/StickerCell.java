package org.welnovel.ui.Cells;

import android.content.Context;

/** A sticker in a sticker set's grid (the set's detail screen): its thumbnail, as the emoji panel shows it. */
public class StickerCell extends StickerEmojiCell {

    public StickerCell(Context context) {
        super(context);
    }
}
