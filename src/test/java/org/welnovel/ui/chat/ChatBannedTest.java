package org.welnovel.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.clickText;
import static org.welnovel.ui.UiTestSupport.find;
import static org.welnovel.ui.ptactivities.NewGroupFromMenuTest.waitFor;
import static org.welnovel.ui.UiTestSupport.withText;

import android.os.Bundle;
import android.view.View;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.components.common.RecyclerListView;

/**
 * The creator takes a member's right to write (his member list, long press, the rights editor);
 * the server keeps it, and the member sees the ban in the chat instead of the input field.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBannedTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static void signIn(ServerState state, ServerState.UserRecord user, ServerState.ChatRecord group) {
        int account = UserConfig.selectedAccount;
        state.session(account).userId = user.id;
        UserConfig.getInstance(account).setCurrentUser(state.toUser(user, user.id));
        MessagesController2.getInstance(account).putChat(state.toChat(group, user.id), false);
    }

    @Test
    public void aRestrictedMemberSeesTheBan() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550951", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550952", "Bob", "");
        ServerState.ChatRecord group = state.addChat(alice.id, "Hiking", Arrays.asList(bob.id));
        group.megagroup = true;
        signIn(state, alice, group);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        Bundle args = new Bundle();
        args.putInt("chat_id", group.id);
        GroupMembersFragment members = new GroupMembersFragment(args);
        TLRPC.ChannelFull info = new TLRPC.ChannelFull();
        info.id = group.id;
        info.participants = new TLRPC.ChatParticipantsList();
        members.setChatInfo(info);
        assertTrue(activity.getActionBarLayout().presentFragment(members));
        waitFor(() -> !members.loadingParticipants && members.participantsMap.size() == 2);
        RecyclerListView list = (RecyclerListView) find(members.getFragmentView(),
                v -> v instanceof RecyclerListView && ((RecyclerListView) v).getOnItemLongClickListener() != null && v.isShown());
        View bobRow = find(list, v -> v.getParent() == list && withText(v, "Bob") != null);
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(bobRow, list.getChildAdapterPosition(bobRow)));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Kick from supergroup");
        ProfileHeaderLayout rights = (ProfileHeaderLayout) activity.getActionBarLayout().getLastFragment();
        clickText(rights.getFragmentView(), "User restrictions no send");
        clickText(rights.getActionBar(), "Done");
        waitFor(() -> group.members.get(bob.id).bannedRights != null && group.members.get(bob.id).bannedRights.send_messages);

        // Bob opens the group (on his own device: Alice's screens close)
        members.removeSelfFromStack();
        signIn(state, bob, group);
        Bundle chatArgs = new Bundle();
        chatArgs.putInt("chat_id", group.id);
        ChatActivity chat = new ChatActivity(chatArgs);
        assertTrue(activity.getActionBarLayout().presentFragment(chat));
        // a supergroup words it as a channel's
        waitFor(() -> withText(chat.getFragmentView(), "The admins of this group have restricted you from writing here") != null
                && withText(chat.getFragmentView(), "The admins of this group have restricted you from writing here").isShown());
        assertEquals(View.GONE, chat.getChatActivityEnterView().getVisibility());
    }
}
