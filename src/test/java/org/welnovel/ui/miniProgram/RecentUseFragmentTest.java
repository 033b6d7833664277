/*
 * Checks that the mini program list takes the recent-use list from the server over the locally
 * cached one, and that opening an app makes it the most recent both locally and on the server. The
 * test first saves a cached recent list (app1, app2) and cached app infos through
 * MiniProgramUtils. It then makes a server that offers app2 and app3 and records that Alice used
 * app2. MiniProgramListTest.openList signs Alice in and navigates from the discovery page to
 * RecentUseFragment. Polls then check the recent row and both stores after Maps is pressed in the
 * recommended list.
 */
package org.welnovel.ui.miniProgram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.MiniProgramHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.UserConfig;
import org.welnovel.ui.miniProgram.activity.RecentUseFragment;

import java.util.ArrayList;

import org.welnovel.ui.UiTestSupport;
import java.util.Arrays;

import hppz.izmzo.tezssysh.R;

@RunWith(RobolectricTestRunner.class)
public class RecentUseFragmentTest extends UiTestSupport {

    @Test
    public void theServersUsedListReplacesTheCachedOneAndOpeningAnAppMakesItRecent() throws InterruptedException {
        // The cached recent list holds app1 and app2 while the server's used list holds only app2.
        // The single row and app2 leading the cache afterwards show that app1 was dropped rather
        // than merged.
        MiniProgramUtils.INSTANCE.saveMiniProgramObjects(UserConfig.selectedAccount, Arrays.asList(
                new MiniProgramObject("app1", "Weather", "", "", "", "", false),
                new MiniProgramObject("app2", "Notes", "", "", "", "", false)));
        MiniProgramUtils.INSTANCE.saveMiniProgramInfos(UserConfig.selectedAccount, Arrays.asList(
                new MiniProgramAppInfo("app3", "Maps", "", "", "Street plans")));

        // The server lists Notes and Maps; the user used only Notes lately.
        LocalServer server = new LocalServer();
        ServerState state = server.state();
        state.miniPrograms.add(new MiniProgramHandlers.Program("app2", "Notes", "", "", "Jottings"));
        state.miniPrograms.add(new MiniProgramHandlers.Program("app3", "Maps", "", "", "Street plans"));
        ServerState.UserRecord alice = state.addUser("15550201", "Alice", "");
        int uid = alice.id;
        // The server list is copied into an ArrayList because Arrays.asList is fixed-size, and the
        // server must put app3 in front later, giving [app3, app2].
        state.usedMiniPrograms.put(uid, new ArrayList<>(Arrays.asList("app2")));
        // From the main screen: the discovery page's "Mini program" entry.
        RecentUseFragment recent = MiniProgramListTest.openList(server, alice);

        View header = recent.getFragmentView().findViewById(R.id.extend_header);
        // The recent row is looked up from the window's root view, not inside extend_header.
        RecyclerView list = header.getRootView().findViewById(R.id.list);
        // Polls up to 100 times, 50 ms apart, until the row holds exactly one item. It runs the
        // looper after each sleep so the server's answer reaches the adapter.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != 1; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("app2", MiniProgramUtils.INSTANCE.loadMiniProgramObjects(UserConfig.selectedAccount).get(0).getAppId());
        // The "all recent" area must be visible once the row has an entry.
        assertEquals(View.VISIBLE, header.getRootView().findViewById(R.id.layoutRecentAll).getVisibility());

        // Opening a recommended app puts it first in the recent list, here and on the server.
        View recommended = header.findViewById(R.id.xRecyclerView);
        UiTestSupport.waitFor(() -> UiTestSupport.text(recommended, "Maps") != null);
        UiTestSupport.press(UiTestSupport.text(recommended, "Maps"));
        // This is checked right after the press with no wait, so the press must update the local
        // cache before it returns.
        assertEquals("app3", MiniProgramUtils.INSTANCE.loadMiniProgramObjects(UserConfig.selectedAccount).get(0).getAppId());
        // The server's list changes off the main thread, so this loop only sleeps, up to 100 × 50
        // ms, until the list has two ids.
        for (int i = 0; i < 100 && state.usedMiniPrograms.get(uid).size() != 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList("app3", "app2"), state.usedMiniPrograms.get(uid));

        // Back closes the screen when no search is going on.
        assertTrue(recent.onBackPressed());
    }
}
