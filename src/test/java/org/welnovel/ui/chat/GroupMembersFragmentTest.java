package org.welnovel.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.components.common.RecyclerListView;

/**
 * A group's title opens its info, where the blocked row counts the removed users; its edit page's members row
 * shows the members and opens the member list; "Add exception" lists the members to restrict.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersFragmentTest extends UiTestSupport {

    private ServerState state;
    private ServerState.ChatRecord group;

    private static BaseFragment top(LaunchActivity activity) {
        return activity.getActionBarLayout().getLastFragment();
    }

    /** The row of the screen's shown list that holds the text, scrolled into view. */
    static View row(BaseFragment screen, String text) throws InterruptedException {
        RecyclerListView list = (RecyclerListView) find(screen.getFragmentView(), v -> v instanceof RecyclerListView && v.isShown());
        // the lists are short: at the top, else at the bottom
        if (!poll(50, 0, 20, () -> text(list, text) != null)) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            poll(50, 0, 20, () -> text(list, text) != null);
        }
        View row = find(list, v -> v.getParent() == list && text(v, text) != null);
        assertNotNull(text, row);
        return row;
    }

    /** From the main screen, whose one chat is the group: the chat, its title, the info screen. */
    public static ChatInfoEditFragment openInfo(LaunchActivity activity) throws InterruptedException {
        openOnlyChat(activity);
        press(top(activity).getActionBar().getTitleTextView());
        waitFor(500, 0, 20, () -> top(activity) instanceof ChatInfoEditFragment);
        return (ChatInfoEditFragment) top(activity);
    }

    /** From the group's info screen: Edit group info. */
    public static GroupInfoEditActivity openEditor(LaunchActivity activity, ChatInfoEditFragment info) throws InterruptedException {
        press(row(info, "Edit group info"));
        waitFor(500, 0, 20, () -> top(activity) instanceof GroupInfoEditActivity);
        return (GroupInfoEditActivity) top(activity);
    }

    /** From the edit page: its members row, once it shows the names; the member list once its count loaded. */
    public static GroupMembersFragment openMembers(LaunchActivity activity, GroupInfoEditActivity editor, int count, String... names)
            throws InterruptedException {
        View strip = row(editor, "Group member");
        for (String name : names) {
            waitFor(() -> shows(strip, name));
        }
        press(strip);
        waitFor(500, 0, 20, () -> top(activity) instanceof GroupMembersFragment);
        GroupMembersFragment members = (GroupMembersFragment) top(activity);
        waitFor(500, 0, 20, () -> !members.loadingParticipants && members.participantsMap.size() == count);
        return members;
    }

    /** Alice's supergroup Hiking with Bob and Carol; Dave was removed from it. Alice's main screen. */
    private LaunchActivity start() {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        state = server.state();
        ServerState.UserRecord alice = state.addUser("15550121", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550122", "Bob", "");
        ServerState.UserRecord carol = state.addUser("15550123", "Carol", "");
        ServerState.UserRecord dave = state.addUser("15550124", "Dave", "");
        group = state.addChat(alice.id, "Hiking", Arrays.asList(bob.id, carol.id));
        group.megagroup = true;
        group.kicked.add(dave.id);
        state.addMessage(bob.id, 0, group.id, "Hi all", 0);
        MessagesController2.getInstance(signIn(state, alice)).clearDialogCaches(); // an earlier test's account may have loaded its own
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    @Test
    public void theEditPagesMembersRowShowsAndOpensTheMembers() throws InterruptedException {
        LaunchActivity activity = start();
        ChatInfoEditFragment info = openInfo(activity);
        // only Dave was removed ("people" counts the blocked row alone: one admin shows "No")
        row(info, "Group blocked");
        waitFor(() -> shows(info.getFragmentView(), "1 people"));

        GroupMembersFragment members = openMembers(activity, openEditor(activity, info), 3, "Bob", "Carol");
        // the count header, the add-member row and the three members
        assertEquals(5, members.adapter.getItemCount());
        assertTrue(shows(members.getFragmentView(), "Carol"));
    }

    @Test
    public void scrollingToTheEndOfTheMemberListLoadsTheMembersPastTheFirstPage() throws InterruptedException {
        LaunchActivity activity = start();
        for (int i = 1; i <= 207; i++) {
            state.addMember(group, state.addUser("1555020" + i, "Walker " + i, "").id, group.creatorId);
        }
        GroupMembersFragment members = openMembers(activity, openEditor(activity, openInfo(activity)), 200);
        RecyclerListView list = (RecyclerListView) find(members.getFragmentView(), v -> v instanceof RecyclerListView && v.isShown());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> !members.loadingParticipants && members.participantsMap.size() == 210);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> shows(list, "Walker 207"));
    }

    @Test
    public void addExceptionListsTheMembersToRestrict() throws InterruptedException {
        LaunchActivity activity = start();
        ChatInfoEditFragment info = openInfo(activity);
        press(row(info, "Group permission"));
        waitFor(500, 0, 20, () -> top(activity) instanceof ChatPermissionsFragment);
        press(row(top(activity), "Add exception"));
        waitFor(500, 0, 20, () -> top(activity) instanceof GroupMembersFragment);
        GroupMembersFragment exception = (GroupMembersFragment) top(activity);
        waitFor(500, 0, 20, () -> shows(exception.getFragmentView(), "Bob") && shows(exception.getFragmentView(), "Carol"));
        // not the creator herself
        assertFalse(shows(exception.getFragmentView(), "Alice"));
    }
}
