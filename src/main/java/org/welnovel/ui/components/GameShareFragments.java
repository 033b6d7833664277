package org.welnovel.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.R;
import org.welnovel.ui.ActionBar.BottomSheet;

/**
 * The share sheet of a game: copy the game's link, or hand it (with the text, if any) to another app.
 */
public class GameShareFragments {

    /**
     * A sheet sharing the game of messageObject at link. text goes before the link; publicChannel and
     * fullScreen are the sheet's forms for a channel post and a whole-screen sheet (the game sheet uses neither).
     */
    public static Dialog createShareAlert(int currentAccount, Activity activity, MessageObject messageObject, String text,
                                          boolean publicChannel, String link, boolean fullScreen) {
        if (activity == null || TextUtils.isEmpty(link)) {
            return null;
        }
        String message = TextUtils.isEmpty(text) ? link : text + "\n" + link;
        BottomSheet.Builder builder = new BottomSheet.Builder(activity);
        builder.setItems(new CharSequence[]{
                LocaleController.getString("CopyLink", R.string.CopyLink),
                LocaleController.getString("share", R.string.share)
        }, (dialog, which) -> {
            if (which == 0) {
                AndroidUtilities.addToClipboard(link);
                Toast.makeText(activity, LocaleController.getString("LinkCopied", R.string.LinkCopied), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, message);
                activity.startActivityForResult(Intent.createChooser(intent, LocaleController.getString("share", R.string.share)), 500);
            }
        });
        return builder.create();
    }
}
