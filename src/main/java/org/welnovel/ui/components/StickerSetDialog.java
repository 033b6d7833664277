/*
 * Collects the title of each sticker set found among mixed items and shows the titles as a plain
 * list dialog with a title and an OK button.
 */
package org.welnovel.ui.components;

import android.content.Context;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;

import java.util.ArrayList;

/** A dialog listing sticker sets by title (the sets a request returned); over a screen when one is given. */
public class StickerSetDialog extends AlertDialog2.AlertDialogBuilder {

    public StickerSetDialog(Context context, BaseFragment fragment, ArrayList<Object> sets) {
        super(context);
        ArrayList<CharSequence> titles = new ArrayList<>();
        for (Object item : sets) {
            // An item may be a set info or a covered set, each wrapping a set, or a bare set; any
            // other item yields null.
            TLRPC.StickerSet2 set = item instanceof TLRPC.StickerSetInfo ? ((TLRPC.StickerSetInfo) item).set
                    : item instanceof TLRPC.CoveredStickerSet ? ((TLRPC.CoveredStickerSet) item).set
                    : item instanceof TLRPC.StickerSet2 ? (TLRPC.StickerSet2) item : null;
            // Skips unrecognised items and wrappers whose set is null, so the list can be shorter
            // than the input.
            if (set != null) {
                titles.add(set.title);
            }
        }
        setTitle(LocaleController.getString("StickerSet", R.string.StickerSet));
        // No listener is attached to the rows or to the OK button.
        setItems(titles.toArray(new CharSequence[0]), null);
        setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
    }
}
