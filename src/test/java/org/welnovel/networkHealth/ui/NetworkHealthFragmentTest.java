package org.welnovel.networkHealth.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.LaunchActivity;

import java.util.ArrayList;

import hppz.izmzo.tezssysh.R;
import org.welnovel.ui.UiTestSupport;

@RunWith(RobolectricTestRunner.class)
public class NetworkHealthFragmentTest extends UiTestSupport {

    private static ArrayList<String> shown(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        ArrayList<String> out = new ArrayList<>();
        texts(list, out);
        return out;
    }

    @Test
    public void theCheckListsTheNetworkAndEndsComplete() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550701", "Alice", "");
        signIn(state, alice);

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Presented: nothing in the app constructs or names NetworkHealthFragment (no screen, row or layout opens it).
        NetworkHealthFragment health = new NetworkHealthFragment();
        assertTrue(activity.getActionBarLayout().getLastFragment().presentFragment(health));
        RecyclerView list = ((RecyclerContainerView) health.getFragmentView()).getRecyclerView();
        String complete = activity.getString(R.string.NetworkHealthTestComplete);
        for (int i = 0; i < 500 && !shown(list).contains(complete); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ArrayList<String> texts = shown(list);
        assertTrue(texts.toString(), texts.contains(complete));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.NetworkHealthWifiEnabled))
                || texts.contains(activity.getString(R.string.NetworkHealthMobileType)));
        // The server's address (a port of this machine) is pinged and connected to, and both came back.
        ConnectionsManager.DatacenterInfo address = ConnectionsManager.native_getCurrentDatacenterAddress(0)[0];
        String connection = activity.getString(R.string.NetworkHealthMessageConnection);
        assertTrue(texts.toString(), texts.contains("Ping " + connection + " " + address.address));
        assertTrue(texts.toString(), texts.contains("connection test " + connection + " " + address.address + ":" + address.port));
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.NetworkHealthTestSuccess))
                && !texts.contains(activity.getString(R.string.NetworkHealthTestFailed)));
    }
}
