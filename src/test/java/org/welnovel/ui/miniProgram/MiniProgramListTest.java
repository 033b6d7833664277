package org.welnovel.ui.miniProgram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.mh.live_extensions.WebAppFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.MiniProgramHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ptactivities.MainActivity_V2;
import org.robolectric.annotation.Config;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.components.SearchView;
import org.welnovel.ui.myviews.EmptyView;
import org.welnovel.ui.miniProgram.activity.MiniProgramActivity;
import org.welnovel.ui.miniProgram.activity.MiniProgramFragment;
import org.welnovel.ui.miniProgram.activity.RecentUseFragment;

import org.welnovel.ui.UiTestSupport;

import hppz.izmzo.tezssysh.R;

/** The mini program list (RecentUseFragment), from the discovery page's "Mini program" entry. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the rows' texts are measured as drawn
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MiniProgramListTest extends UiTestSupport {

    /** The user signed in on the server; from the main screen the More tab, then its "Mini program" entry: the list. */
    static RecentUseFragment openList(LocalServer server, ServerState.UserRecord me) throws InterruptedException {
        ConnectionsManager.setServer(server);
        signIn(server.state(), me);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        pressWhereDrawn(main.getBottomBar().getDiscoveryTab());
        // The entries the server offers, the mini programs' the last: the list scrolled down to it.
        View discovery = find(main.getFragmentView(), v -> v instanceof org.welnovel.ui.main.DiscoveryView);
        RecyclerView entries = find(discovery, RecyclerView.class);
        waitFor(() -> text(discovery, "Moments") != null);
        entries.scrollToPosition(entries.getAdapter().getItemCount() - 1);
        waitFor(() -> text(discovery, "Mini program") != null);
        clickText(discovery, "Mini program");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof RecentUseFragment);
        return (RecentUseFragment) activity.getActionBarLayout().getLastFragment();
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-xxhdpi")
    public void aTappedMiniProgramOpensAtItsAddressKeepsValuesCopiesTextAndClosesFromItsMenu() throws InterruptedException {
        LocalServer server = new LocalServer();
        server.state().miniPrograms.add(new MiniProgramHandlers.Program("app7", "Tide Tables", "", "https://tides.example/app", "High and low water"));
        server.state().miniPrograms.add(new MiniProgramHandlers.Program("app8", "Ferry Times", "", "https://ferry.example/app", "Sailings"));
        RecentUseFragment recent = openList(server, server.state().addUser("15550201", "Alice", ""));

        View list = recent.getFragmentView().findViewById(R.id.extend_header).findViewById(R.id.xRecyclerView);
        UiTestSupport.waitFor(() -> UiTestSupport.text(list, "Tide Tables") != null && UiTestSupport.text(list, "Ferry Times") != null);
        // the row's open button leaves the name room to show whole on a 320 dp screen
        assertEquals(0, UiTestSupport.text(list, "Tide Tables").getLayout().getEllipsisCount(0));
        UiTestSupport.press(UiTestSupport.text(list, "Tide Tables"));
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MiniProgramActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://tides.example/app", started.getStringExtra(WebAppFragment.APP_URL_KEY));

        MiniProgramActivity app = Robolectric.buildActivity(MiniProgramActivity.class, started).setup().get();
        WebView web = findWebView(app.getWindow().getDecorView());
        assertEquals("https://tides.example/app", Shadows.shadowOf(web).getLastLoadedUrl());

        // the page calls its plug-ins through the script object "webapp" and hears the answers
        ShadowWebView page = Shadows.shadowOf(findWebView(app.getWindow().getDecorView()));
        MiniProgramFragment fragment = (MiniProgramFragment) page.getJavascriptInterface("webapp");
        fragment.invoke("storage", "{\"action\":\"set\",\"key\":\"port\",\"value\":\"North Quay\"}", "1");
        fragment.invoke("storage", "{\"action\":\"get\",\"key\":\"port\"}", "2");
        ShadowLooper.idleMainLooper();
        assertEquals("webapp.response(\"2\",{\"result\":true,\"value\":\"North Quay\"})", page.getLastEvaluatedJavascript());
        fragment.invoke("storage", "{\"action\":\"get\",\"key\":\"tide\"}", "3");
        ShadowLooper.idleMainLooper();
        assertEquals("webapp.response(\"3\",{\"result\":false})", page.getLastEvaluatedJavascript());
        fragment.invoke("setClipboardData", "{\"data\":\"High water 06:12\"}", "4");
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("High water 06:12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the menu's close icon (its first) ends the mini program
        ViewGroup menu = (ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(1);
        UiTestSupport.press(menu.getChildAt(0));
        assertTrue(app.isFinishing());
    }

    @Test
    public void aSearchListsTheServersMiniProgramsWhoseNameHoldsTheWordsAndTheRecentRowShowsEachOpenedFirst() throws InterruptedException {
        LocalServer server = new LocalServer();
        server.state().miniPrograms.add(new MiniProgramHandlers.Program("app7", "Tide Tables", "", "https://tides.example/app", "High and low water"));
        server.state().miniPrograms.add(new MiniProgramHandlers.Program("app8", "Ferry Times", "", "https://ferry.example/app", "Sailings"));
        server.state().miniPrograms.add(new MiniProgramHandlers.Program("app9", "Bus Routes", "", "https://bus.example/app", "Stops and lines"));
        ServerState.UserRecord alice = server.state().addUser("15550201", "Alice", "");
        // Alice used Tide Tables lately: the list's Recent used row shows it alone.
        server.state().usedMiniPrograms.put(alice.id, new java.util.ArrayList<>(java.util.Arrays.asList("app7")));
        RecentUseFragment recent = openList(server, alice);
        View root = recent.getFragmentView().getRootView();
        RecyclerView recentRow = root.findViewById(R.id.list);
        waitFor(() -> recentNames(recentRow).equals(java.util.Arrays.asList("Tide Tables")));
        // The header's search bar (shown: the server serves mini programs), pressed where it is drawn.
        SearchView search = root.findViewById(R.id.layoutSearch);
        waitFor(() -> search.isShown() && text(search, "Search miniprogram") != null);
        pressWhereDrawn(search);
        waitFor(() -> search.getSearchField().isShown());

        // the results: the list beside the "no result" view, over the recommended list, under the field with the words
        View results = (View) find(root, v -> v instanceof EmptyView).getParent();
        search.getSearchField().setText("ferry");
        search.getSearchField().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> text(results, "Ferry Times") != null);
        assertNull(text(results, "Tide Tables"));
        assertApart(search.getSearchField(), results);
        org.welnovel.ui.LoginActivityTest.snap(root, "mini-search");
        // the result pressed: its program opens at its address, and is the first of Alice's used list on the server
        clickText(results, "Ferry Times");
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new android.content.ComponentName(RuntimeEnvironment.getApplication(), MiniProgramActivity.class), started.getComponent());
        assertTrue(started.getStringExtra(WebAppFragment.APP_URL_KEY).startsWith("https://ferry.example/app?"));
        waitFor(() -> server.state().usedMiniPrograms.getOrDefault(alice.id, new java.util.ArrayList<>()).indexOf("app8") == 0);

        search.getSearchField().setText("harbour");
        search.getSearchField().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shows(results, "No result"));

        // Back closes the search: the list's Recent used row shows Ferry Times first, then Tide Tables.
        recent.getParentActivity().onBackPressed();
        waitFor(() -> !search.getSearchField().isShown());
        waitFor(() -> recentNames(recentRow).equals(java.util.Arrays.asList("Ferry Times", "Tide Tables")));
        assertTrue(text(recentRow, "Ferry Times").isShown());
        org.welnovel.ui.LoginActivityTest.snap(root, "mini-recent-after-search");
        // a recommended row pressed: Bus Routes opens and leads the row, as it leads Alice's used list on the server
        View recommended = root.findViewById(R.id.xRecyclerView);
        waitFor(() -> text(recommended, "Bus Routes") != null);
        clickText(recommended, "Bus Routes");
        started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://bus.example/app", started.getStringExtra(WebAppFragment.APP_URL_KEY));
        waitFor(() -> recentNames(recentRow).equals(java.util.Arrays.asList("Bus Routes", "Ferry Times", "Tide Tables")));
        assertEquals(java.util.Arrays.asList("app9", "app8", "app7"), server.state().usedMiniPrograms.get(alice.id));
        assertTrue(text(recentRow, "Bus Routes").isShown());
        org.welnovel.ui.LoginActivityTest.snap(root, "mini-recent-after-recommended");
    }

    /** The names the Recent used row shows, in its order. */
    private static java.util.List<String> recentNames(RecyclerView row) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < row.getAdapter().getItemCount(); i++) {
            View cell = row.getLayoutManager().findViewByPosition(i);
            names.add(cell == null ? null : texts(cell).trim());
        }
        return names;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
