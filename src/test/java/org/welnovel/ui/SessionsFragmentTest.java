/*
 * Tests the device-management page, opened from the Me page, against a LocalServer where a second
 * session of the same user stands for another device. The first test checks the list's nine rows
 * and their layout (widths, rows apart from their headers, headers not cut) and that picking one
 * month in the period sheet sets the user's authorizationTtlDays to 30 on the server. The second
 * ends the other session after a confirmation dialog and an SMS code, and checks that its own
 * session remains. Both use the UiTestSupport helpers and poll with waitFor, since the page fills
 * only after the server's answers.
 */
package org.welnovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.dialog.PeriodSheetDialog;

import hppz.izmzo.tezssysh.R;

/**
 * Native graphics lets the page be drawn for the snapshots and its text measured as it is drawn,
 * which the whole-line header check relies on.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SessionsFragmentTest extends UiTestSupport {

    /** The Me page's "Devide management" row: the sessions page. */
    private static SessionsFragment openSessions(LaunchActivity activity) throws InterruptedException {
        // The row is found by its label as the app shows it.
        BaseFragment sessions = openMeRow(activity, "Devide management");
        // Checked before the cast, so a wrong screen fails as an assertion rather than a
        // ClassCastException.
        assertTrue(sessions instanceof SessionsFragment);
        return (SessionsFragment) sessions;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void listsTheOtherDeviceAndSetsTheSessionLifetime() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        // signIn attaches alice to the selected account, which stands for this device.
        signIn(state, alice);
        // Alice is signed in on a second device too.
        state.session(UserConfig.selectedAccount + 7).userId = alice.id;

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        SessionsFragment sessions = openSessions(activity);
        RecyclerListView list = find(sessions.getFragmentView(), RecyclerListView.class);
        // This device, terminate-all with its help, the other device under its header, and the
        // lifetime row under its header with its help.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 9);
        // The other device, which has sent nothing yet, was last seen when its session was opened: today.
        waitFor(() -> shows(list, "last seen today at "));
        // Each device's row spans the list as the other rows do, under its header; its name stands apart from when it was online.
        View terminate = text(list, "Terminate all other sessions");
        for (String header : new String[]{"Current device", "Other sessions"}) {
            // The header text sits inside a cell, so the index is taken from its parent, and the
            // device row is the next child of the list.
            View row = list.getChildAt(list.indexOfChild((View) text(list, header).getParent()) + 1);
            assertTrue(row instanceof org.welnovel.ui.Cells.SessionCell);
            // The device row must be as wide as the terminate-all row.
            assertEquals(((View) terminate.getParent()).getWidth(), row.getWidth());
            assertApart(text(list, header), row);
            // The status text is the shown TextView in the row that reads Online or a last-seen
            // phrase.
            assertApart(text(row, "Android"), find(row, TextView.class, v -> v.isShown() && v.getText().toString().matches("Online|last seen .*")));
        }

        // Each section's header shows its whole line.
        LoginActivityTest.snap(activity.getWindow().getDecorView(), "sessions");
        for (String header : new String[]{"Current device", "Other sessions", "AUTOMATICALLY"}) {
            assertTrue(header + " is cut", showsWhole(text(list, header)));
        }

        // Counting from 0: 0 current header, 1 this device, 2 terminate-all, 3 its help, 4 other
        // header, 5 other device, 6 lifetime header, 7 lifetime row, 8 its help.
        clickRow(list, 7);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PeriodSheetDialog);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof PeriodSheetDialog);
        press(picker.findViewById(R.id.tv_1month));

        // The server's user record holds 30 days once the one-month choice is saved.
        waitFor(() -> alice.authorizationTtlDays == 30);
        assertEquals(30, alice.authorizationTtlDays);
    }

    @Test
    public void endsTheOtherSessionOnceTheCodeSentToThePhoneIsEntered() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550112", "Alice", "");
        int account = UserConfig.selectedAccount;
        state.session(account).userId = alice.id;
        // A session on another account index stands for alice's second device.
        state.session(account + 7).userId = alice.id;
        // The client is given alice as its current user directly, instead of through signIn.
        UserConfig.getInstance(account).setCurrentUser(state.toUser(alice, alice.id));

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        SessionsFragment sessions = openSessions(activity);
        RecyclerListView list = find(sessions.getFragmentView(), RecyclerListView.class);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 9);

        // The other device's row: asked to confirm, then the phone is proven by a code.
        clickRow(list, 5);
        // Tapping the other device's row first asks for confirmation in an AlertDialog2, and its
        // positive button goes on to the code step.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof org.welnovel.ui.ActionBar.AlertDialog2 && ShadowDialog.getLatestDialog().isShowing());
        press(((org.welnovel.ui.ActionBar.AlertDialog2) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        org.welnovel.ui.settings.VerifyCodeView verify = null;
        // Polls up to 250 times, idling the main looper and sleeping 20 ms each time (about 5 s of
        // sleep), until a VerifyCodeView is found inside the page.
        for (int i = 0; i < 250 && (verify = find(sessions.getFragmentView(), org.welnovel.ui.settings.VerifyCodeView.class)) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(verify != null);
        LoginActivityTest.snap(activity.getWindow().getDecorView(), "sessions-code");
        // Asking for the code makes the server record one for the phone, which smsCode reads back.
        press(verify.findViewById(R.id.tv_vcode_sender));
        waitFor(() -> !AccountInfoActivityTest.smsCode("15550112").isEmpty());
        verify.getCodeInput().setText(AccountInfoActivityTest.smsCode("15550112"));
        // The action bar's menu item at index 1 submits the entered code.
        press(sessions.getActionBar().getMenu().getItem(1));

        // A userId of 0 means the other device's session has been ended.
        waitFor(() -> state.session(account + 7).userId == 0);
        assertEquals(alice.id, state.session(account).userId);
        // The list shows again with fewer than nine rows once the other device has gone.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() < 9);
    }
}
