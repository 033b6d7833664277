package org.welnovel.ui.Cells;

import android.content.Context;
import android.view.View;

import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.UserConfig;

/**
 * The common base of the cells that show one message of a chat (ChatMessageCell and the other
 * message cells): the account they read from and the message they show.
 */
public abstract class BaseChatCell extends View {

    public int currentAccount = UserConfig.selectedAccount;

    public BaseChatCell(Context context) {
        super(context);
    }

    /** The message shown, null before one is set. */
    public abstract MessageObject getMessageObject();
}
