/*
 * Shows a group's title in the action bar and its localized member count below it, both read from
 * the message controller for the chat id in the arguments. The id is read in onFragmentCreate,
 * which runs before createView needs it to look the chat up.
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
import org.welnovel.ui.components.LayoutHelper;

/**
 * The profile of a group the user is not in, opened from a group search result with "chat_id":
 * the group's title and member count as the message controller has them.
 */
public class GroupProfile_V2 extends BaseFragment {

    private int chatId;

    public GroupProfile_V2(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        // Stored here so createView can look the chat up; a missing argument leaves 0.
        chatId = arguments.getInt("chat_id", 0);
        return super.onFragmentCreate();
    }

    @Override
    public View createView(Context context) {
        TLRPC.Chat chat = getMessagesController().getChat(chatId);

        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        // With no chat known for the id, the title is empty and the member line stays blank, but
        // the screen still opens.
        actionBar.setTitle(chat != null ? chat.title : "");
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Id -1 closes the screen; this screen adds no other menu items.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        fragmentView = frameLayout;

        TextView membersView = new TextView(context);
        membersView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        membersView.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText"));
        membersView.setGravity(Gravity.CENTER_HORIZONTAL);
        if (chat != null) {
            // The plural form of the "Members" string is chosen from participants_count, so a
            // count of 1 and a count of 5 can get different wording.
            membersView.setText(LocaleController.formatPluralString("Members", chat.participants_count));
        }
        frameLayout.addView(membersView, LayoutHelper.createFrame(-1, -2, Gravity.TOP, 0, 24, 0, 0));
        return fragmentView;
    }
}
