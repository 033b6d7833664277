package org.welnovel.ui.chat;

import android.os.Bundle;

import org.welnovel.ui.ChannelParticipantsActivity;

/** The users removed from a chat ("chat_id"), as the server has them. */
public class ChatRemovedUsersFragment extends ChannelParticipantsActivity {

    public ChatRemovedUsersFragment(Bundle args) {
        super(args);
    }
}
