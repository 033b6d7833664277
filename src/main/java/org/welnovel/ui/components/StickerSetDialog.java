package org.welnovel.ui.components;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.sticker.StickerDetailFragment;

/**
 * The sticker sets a reply named, one row each; with a fragment, a row opens the set's page over it.
 */
public class StickerSetDialog extends AlertDialog2.AlertDialogBuilder {

    public StickerSetDialog(Context context, BaseFragment fragment, ArrayList<Object> sets) {
        super(context);
        ArrayList<TLRPC.StickerSet2> items = new ArrayList<>();
        for (Object o : sets) {
            TLRPC.StickerSet2 set = o instanceof TLRPC.StickerSetInfo ? ((TLRPC.StickerSetInfo) o).set
                    : o instanceof TLRPC.CoveredStickerSet ? ((TLRPC.CoveredStickerSet) o).set : null;
            if (set != null) {
                items.add(set);
            }
        }
        CharSequence[] titles = new CharSequence[items.size()];
        for (int a = 0; a < titles.length; a++) {
            titles[a] = items.get(a).title;
        }
        setTitle(LocaleController.getString("StickersName", R.string.StickersName));
        setItems(titles, (dialog, which) -> {
            if (fragment != null) {
                Bundle args = new Bundle();
                args.putLong("coveredId", items.get(which).id);
                StickerDetailFragment detail = new StickerDetailFragment();
                detail.setArguments(args);
                fragment.presentFragment(detail);
            }
        });
    }
}
