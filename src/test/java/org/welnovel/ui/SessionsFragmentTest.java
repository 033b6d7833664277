package org.welnovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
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
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.dialog.PeriodSheetDialog;

import java.util.function.BooleanSupplier;

import hppz.izmzo.tezssysh.R;

@RunWith(RobolectricTestRunner.class)
public class SessionsFragmentTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listsTheOtherDeviceAndSetsTheSessionLifetime() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;
        // Alice is signed in on a second device too.
        state.session(UserConfig.selectedAccount + 7).userId = alice.id;

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        SessionsFragment sessions = new SessionsFragment();
        assertTrue(activity.getActionBarLayout().presentFragment(sessions));
        RecyclerListView list = find(sessions.getFragmentView(), RecyclerListView.class);
        // This device, terminate-all with its help, the other device under its header, and the
        // lifetime row under its header with its help.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 9);

        list.getOnItemClickListener().onItemClick(null, 7);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof PeriodSheetDialog);
        picker.findViewById(R.id.tv_1month).performClick();

        waitFor(() -> alice.authorizationTtlDays == 30);
        assertEquals(30, alice.authorizationTtlDays);
    }
}
