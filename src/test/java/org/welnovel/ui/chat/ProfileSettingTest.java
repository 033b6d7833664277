/*
 * Opens Bob's profile settings from Alice's single private chat and checks each action against the
 * LocalServer state, not only against the screen. openSettings sets up a fresh server, users and
 * sign-in, starts LaunchActivity and follows the chat, its title and then Settings. The tests use
 * row and switchOf to reach rows through scrolling, reopen to get a fresh settings screen that
 * shows saved state, and bobWrites to send as Bob straight to the server. The fields are filled by
 * openSettings, so every test calls it first.
 */
package org.welnovel.ui.chat;

import static org.welnovel.ui.UiTestSupport.clickRow;
import static org.welnovel.ui.UiTestSupport.clickText;
import static org.welnovel.ui.UiTestSupport.find;
import static org.welnovel.ui.UiTestSupport.openOnlyChat;
import static org.welnovel.ui.UiTestSupport.signIn;
import static org.welnovel.ui.UiTestSupport.withText;
import static org.welnovel.ui.ptactivities.NewGroupFromMenuTest.waitFor;

import android.content.DialogInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.Cells.TextSettingsCell;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.TtlSettingFragment;

/**
 * A private chat's title opens the user's profile, its settings: the auto-delete timer is saved
 * on the server and shown; clearing the history for both sides clears it on the server, his side too;
 * his notifications switched off mute his chat; the black list is kept by the server, which refuses his messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingTest {

    private LaunchActivity activity;
    private LocalServer server;
    private ServerState state;
    private ServerState.UserRecord alice;
    private ServerState.UserRecord bob;
    /**
     * The account index returned by signIn; the per-account MessagesController2 and
     * ConnectionsManager instances are looked up with it.
     */
    private int account;

    /**
     * Clears the statically installed server so a later test can't reach this one's state.
     */
    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private BaseFragment top() {
        return activity.getActionBarLayout().getLastFragment();
    }

    /**
     * Bob (her contact or not) wrote "Hi Alice"; Alice signed in, the app started: the chat, its title, then
     * Settings in Bob's profile.
     */
    private ProfileSettingFragment openSettings(String bobsLastName, boolean contact) throws InterruptedException {
        server = new LocalServer();
        ConnectionsManager.setServer(server);
        state = server.state();
        alice = state.addUser("15550601", "Alice", "");
        bob = state.addUser("15550602", "Bob", bobsLastName);
        // When contact is set, Bob goes into Alice's contact list; the tests that need the
        // nickname and blocking rows pass true.
        if (contact) {
            state.contactsOf(alice.id).add(bob.id);
        }
        // Bob's message gives Alice exactly one dialog, which openOnlyChat depends on.
        state.addMessage(bob.id, alice.id, 0, "Hi Alice", 0);
        account = signIn(state, alice);
        // The clear is needed because the controller for this account index may still hold dialogs
        // from an earlier test.
        MessagesController2.getInstance(account).clearDialogCaches();

        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        openOnlyChat(activity);
        // Pressing the chat's title opens the user profile, and Settings in its action bar leads
        // to this screen.
        UiTestSupport.pressWhereDrawn(top().getActionBar().getTitleTextView());
        waitFor(() -> top() instanceof UserProfileActivity);
        clickText(top().getActionBar(), "Settings");
        waitFor(() -> top() instanceof ProfileSettingFragment);
        return (ProfileSettingFragment) top();
    }

    @Test
    public void timerIsSavedAndHistoryCleared() throws InterruptedException {
        ProfileSettingFragment settings = openSettings("", false);
        // The timer row's value comes from Bob's full user info, so the checks below wait until it
        // has loaded.
        waitFor(() -> MessagesController2.getInstance(account).getUserFull(bob.id) != null);
        // On a 320 dp screen the row's text reads at a row's size, apart from its value.
        org.welnovel.ui.Cells.SettingsCell timer = (org.welnovel.ui.Cells.SettingsCell) find(settings.getFragmentView(),
                v -> v instanceof org.welnovel.ui.Cells.SettingsCell && withText(v, "Auto delete messages") != null);
        // The right-hand text has to be laid out with a nonzero width first, or the readability
        // and overlap checks would measure nothing.
        waitFor(() -> timer.getRightTextView().isShown() && timer.getRightTextView().getWidth() > 0);
        UiTestSupport.assertReadable(timer.getLeftTextView());
        UiTestSupport.assertApart(timer.getLeftTextView(), timer.getRightTextView());

        // The label comes from the same formatter the screen uses, so the match holds for any
        // locale; 86400 seconds is one day.
        String day = LocaleController.formatTTLString(86400);
        clickRow(settings, "Auto delete messages");
        waitFor(() -> top() instanceof TtlSettingFragment);
        UiTestSupport.pressWhereDrawn(find(top().getFragmentView(), v -> v instanceof TextSettingsCell && withText(v, day) != null));
        // Picking the value pops the TTL screen, so the test waits until the settings screen is
        // back on top showing the new label.
        waitFor(() -> top() == settings && withText(settings.getFragmentView(), day) != null);
        // The server keeps it: a fresh load of his full info carries it.
        TLRPC.TL_users_getFullUser req = new TLRPC.TL_users_getFullUser();
        req.id = MessagesController2.getInstance(account).getInputUser(state.toUser(bob, alice.id));
        // The holder starts at -1, which can never equal 86400. The callback writes into it from
        // outside the test thread.
        java.util.concurrent.atomic.AtomicInteger ttl = new java.util.concurrent.atomic.AtomicInteger(-1);
        // The cast assumes a successful response; if an error came back, the wait below times out.
        ConnectionsManager.getInstance(account).sendRequest(req, (response, error) -> ttl.set(((TLRPC.UserFull) response).ttl_period));
        waitFor(() -> ttl.get() == 86400);

        clickRow(settings, "Clear history");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog2 && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's first CheckBoxCell is the one that clears history on both sides, and it has
        // to be checked before confirming.
        org.welnovel.ui.Cells.CheckBoxCell both = (org.welnovel.ui.Cells.CheckBoxCell) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof org.welnovel.ui.Cells.CheckBoxCell);
        UiTestSupport.pressWhereDrawn(both);
        waitFor(both::isChecked);
        UiTestSupport.pressWhereDrawn(((AlertDialog2) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> MessagesController2.getInstance(account).isDialogHistoryCleared(bob.id));
        // Only the messages of this private chat address Alice or Bob, so none being left means
        // both sides were cleared on the server.
        waitFor(() -> state.messages.stream().noneMatch(m -> m.toUserId == alice.id || m.toUserId == bob.id));
    }

    /** The settings row with the title, scrolled into view. */
    private static android.view.View row(ProfileSettingFragment settings, String title) throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView list = find(settings.getFragmentView(), org.welnovel.ui.components.common.RecyclerListView.class);
        // Scrolling to positions one by one makes sure each row is bound and laid out before its
        // text is read, whatever the list's length.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A copy is needed because the loop variable is not effectively final and can't be
            // used inside the lambda.
            int position = i;
            list.scrollToPosition(position);
            waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
            android.view.View row = list.getLayoutManager().findViewByPosition(position);
            if (withText(row, title) != null) {
                return row;
            }
        }
        // The loop reaches this only when no row holds the title.
        throw new AssertionError("no row " + title);
    }

    /** The settings row's switch. */
    private static org.welnovel.ui.components.Switch switchOf(ProfileSettingFragment settings, String title) throws InterruptedException {
        return find(row(settings, title), org.welnovel.ui.components.Switch.class);
    }

    /** Back to his profile, then its Settings again. */
    private ProfileSettingFragment reopen(ProfileSettingFragment settings) throws InterruptedException {
        activity.onBackPressed();
        waitFor(() -> top() instanceof UserProfileActivity);
        clickText(top().getActionBar(), "Settings");
        // The check top() != settings makes sure a new screen was built, one that reloads its
        // state rather than reusing the old view.
        waitFor(() -> top() instanceof ProfileSettingFragment && top() != settings);
        return (ProfileSettingFragment) top();
    }

    @Test
    public void aContactsSettingsShowTheNameHeKnowsHimBy() throws InterruptedException {
        ProfileSettingFragment settings = openSettings("Stone", true);
        // For a contact, the row shows his full name, first and last.
        waitFor(() -> withText(settings.getFragmentView(), "Nick name:Bob Stone") != null);

        // his notifications switched off: his chat is muted, and the switch stays off
        org.junit.Assert.assertTrue(switchOf(settings, "Profile message notifications").isChecked());
        // Pressing the row switches notifications off; the switch was checked just before.
        UiTestSupport.pressWhereDrawn(row(settings, "Profile message notifications"));
        waitFor(() -> MessagesController2.getInstance(account).isDialogMuted(bob.id));
        // A new settings screen must read the muted state back, and this shows it was saved, not
        // just shown.
        ProfileSettingFragment again = reopen(settings);
        org.welnovel.ui.components.Switch notifications = switchOf(again, "Profile message notifications");
        waitFor(() -> !notifications.isChecked());
    }

    @Test
    public void theBlackListKeepsHisMessagesOut() throws InterruptedException {
        ProfileSettingFragment settings = openSettings("", true);
        // Blocking asks for confirmation in a dialog, and its positive button is pressed below.
        UiTestSupport.pressWhereDrawn(row(settings, "Add to black list row"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog2 && ShadowDialog.getLatestDialog().isShowing());
        UiTestSupport.pressWhereDrawn(((AlertDialog2) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // the server keeps it: Bob's next message to Alice is refused
        waitFor(() -> MessagesController2.getInstance(account).blockedUsers.contains(bob.id));
        // The send should be refused with the USER_IS_BLOCKED error.
        TLObject refused = bobWrites();
        org.junit.Assert.assertTrue(refused instanceof TLRPC.RpcError && "USER_IS_BLOCKED".equals(((TLRPC.RpcError) refused).text));
        ProfileSettingFragment again = reopen(settings);
        org.welnovel.ui.components.Switch blocked = switchOf(again, "Add to black list row");
        waitFor(blocked::isChecked);

        // unblocked, he writes again
        UiTestSupport.pressWhereDrawn(row(again, "Add to black list row"));
        waitFor(() -> !MessagesController2.getInstance(account).blockedUsers.contains(bob.id));
        // A successful send comes back as TLRPC.Updates.
        org.junit.Assert.assertTrue(bobWrites() instanceof TLRPC.Updates);
    }

    /** Bob, on his own device, writes to Alice. */
    private TLObject bobWrites() {
        // A second session index, bound to Bob on the server, lets the test send as Bob through
        // server.invoke without a second app instance.
        int bobsDevice = account + 1;
        state.session(bobsDevice).userId = bob.id;
        TLRPC.TL_messages_sendMessage req = new TLRPC.TL_messages_sendMessage();
        req.peer = new TLRPC.InputPeer();
        req.peer.user_id = alice.id;
        req.message = "Are you there?";
        return server.invoke(bobsDevice, req);
    }
}
