/*
 * Shows, under the chat's title, the emoji reactions a group allows as one line of emoticons
 * separated by spaces, or the localized reactions-off text when none of them is an emoji. The chat
 * comes from the message controller by the "chat_id" argument. The full chat info used alongside
 * it must be handed over with setChatInfo before createView runs, because createView reads it once
 * to build the text.
 */
package org.welnovel.ui.chat;

import android.content.Context;
import android.os.Bundle;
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
import org.welnovel.ui.components.ChatListItem;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.ReactionsHelper;

/**
 * The reactions a group allows (its info screen's reactions row, "chat_id"): the emoticons it
 * names, or off.
 */
public class ChatInviteFragment extends BaseFragment {

    /**
     * Set only through setChatInfo; it stays null if that is never called.
     */
    private TLRPC.ChatFull chatFull;

    public ChatInviteFragment(Bundle args) {
        super(args);
    }

    public void setChatInfo(TLRPC.ChatFull chatFull) {
        this.chatFull = chatFull;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        // A missing "chat_id" falls back to 0; when the controller has no such chat the title is
        // left empty.
        TLRPC.Chat chat = getMessagesController().getChat(arguments.getInt("chat_id", 0));
        actionBar.setTitle(chat != null ? chat.title : "");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only the item id -1 is handled, and it closes the screen.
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
        StringBuilder text = new StringBuilder();
        for (ChatListItem item : ReactionsHelper.getReactionItems(chat, chatFull)) {
            // Only emoji reactions are listed; items of any other reaction type are skipped.
            if (item.reaction instanceof TLRPC.TL_reactionEmoji) {
                text.append(((TLRPC.TL_reactionEmoji) item.reaction).emoticon).append(' ');
            }
        }
        // Two emoji items build "a b " here and trim drops the trailing space; an empty builder
        // means no emoji reaction was found, so the off text is shown instead.
        textView.setText(text.length() > 0 ? text.toString().trim() : LocaleController.getString("ReactionsOff", R.string.ReactionsOff));
        frameLayout.addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP));
        fragmentView = frameLayout;
        return fragmentView;
    }
}
