package org.welnovel.messenger;

import android.text.TextUtils;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

/**
 * Static helpers around dialog ids and {@link TLRPC.Dialog2}. A dialog id holds the peer id in its
 * lower 32 bits (positive: a user, negative: a chat) and, for a secret chat, 0 in the lower and the
 * encrypted chat id in the upper 32 bits.
 */
public class DialogObject {

    /** A secret chat: the lower 32 bits are 0, the upper hold the encrypted chat id. */
    public static boolean isEncryptedDialog(long dialogId) {
        return (int) dialogId == 0 && (int) (dialogId >> 32) != 0;
    }

    /** An id with no user or chat in its lower 32 bits (a secret chat). */
    public static boolean hasNoChatId(long dialogId) {
        return (int) dialogId == 0;
    }

    /** The chat id of a group dialog id (positive), or 0 for other dialogs. */
    public static int getChatId(long dialogId) {
        int lowerId = (int) dialogId;
        return lowerId < 0 ? -lowerId : 0;
    }

    public static boolean isPinnedDialog(TLRPC.Dialog2 dialog) {
        return dialog != null && dialog.pinned;
    }

    /** Dialogs of folder 1 are the archive. */
    public static boolean isArchivedDialog(TLRPC.Dialog2 dialog) {
        return dialog != null && MessagesController2.getInstance(UserConfig.selectedAccount).getDialogs(1).contains(dialog);
    }

    /** Real dialogs can be closed (hidden); ads and placeholders cannot. */
    public static boolean canCloseDialog(TLObject dialog) {
        return dialog instanceof TLRPC.Dialog2 && !(dialog instanceof TLRPC.DialogAd) && ((TLRPC.Dialog2) dialog).id != 0;
    }

    /** The title of a dialog: the chat's title, else the user's name; empty when neither is known. */
    public static String getDialogTitle(TLRPC.Chat chat, TLRPC.User user, long timestamp) {
        if (chat != null) {
            return chat.title != null ? chat.title.replace('\n', ' ') : "";
        }
        if (user != null) {
            return UserObject.getUserName(user).replace('\n', ' ');
        }
        return "";
    }

    /** A title that stands for a deleted peer (empty, or the "hidden name" text). */
    public static boolean isDeletedTitle(String title) {
        return TextUtils.isEmpty(title) || title.equals(LocaleController.getString("HiddenName", R.string.HiddenName));
    }
}
