/*
 * Shows, under the chat's own title, the title of the chat it links to. The constructor fixes the
 * chat id, setChatInfo supplies the full info, and createView reads both once when it builds the
 * view.
 */
package org.welnovel.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

/** The chat linked to a group or channel (its linked_chat_id): its title, or none. */
public class LinkedChatActivity extends BaseFragment {

    private final int chatId;
    private TLRPC.ChatFull chatFull;

    public LinkedChatActivity(int chatId) {
        super();
        this.chatId = chatId;
    }

    /**
     * Call this before createView for the linked title to show: the text is set only when the view
     * is built, so a later call leaves it unchanged.
     */
    public void setChatInfo(TLRPC.ChatFull chatFull) {
        this.chatFull = chatFull;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        TLRPC.Chat chat = getMessagesController().getChat(chatId);
        // The title is empty when the messages controller has no chat for the id.
        actionBar.setTitle(chat != null ? chat.title : "");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 closes the screen; other ids are ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        textView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16));
        // A missing chatFull, a linked_chat_id of 0 (which skips the lookup) or an id the
        // controller doesn't know all give null, so the "groupNone" text shows.
        TLRPC.Chat linked = chatFull != null && chatFull.linked_chat_id != 0 ? getMessagesController().getChat(chatFull.linked_chat_id) : null;
        textView.setText(linked != null ? linked.title : LocaleController.getString("groupNone", R.string.groupNone));
        frameLayout.addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP));
        fragmentView = frameLayout;
        return fragmentView;
    }
}
