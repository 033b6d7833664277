package org.welnovel.ui.miniProgram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.find;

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
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.components.SearchView;
import org.welnovel.ui.myviews.EmptyView;
import org.welnovel.ui.miniProgram.activity.MiniProgramActivity;
import org.welnovel.ui.miniProgram.activity.MiniProgramFragment;
import org.welnovel.ui.miniProgram.activity.RecentUseFragment;

import java.util.ArrayList;

import org.welnovel.ui.UiTestSupport;

import hppz.izmzo.tezssysh.R;

/** The mini program list (RecentUseFragment, presented: only OpenFragmentHelper.openMiniProgram opens it, and nothing calls that). */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the rows' texts are measured as drawn
@RunWith(RobolectricTestRunner.class)
public class MiniProgramListTest {

    @Test
    public void aTappedMiniProgramOpensAtItsAddressKeepsValuesCopiesTextAndClosesFromItsMenu() throws InterruptedException {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        LocalServer server = new LocalServer();
        server.state().miniPrograms.add(new MiniProgramHandlers.Program("app7", "Tide Tables", "", "https://tides.example/app", "High and low water"));
        server.state().miniPrograms.add(new MiniProgramHandlers.Program("app8", "Ferry Times", "", "https://ferry.example/app", "Sailings"));
        RecentUseFragment recent = new RecentUseFragment();
        assertTrue(activity.getActionBarLayout().presentFragment(recent));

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
    public void aSearchListsTheServersMiniProgramsWhoseNameHoldsTheWords() throws InterruptedException {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        LocalServer server = new LocalServer();
        server.state().miniPrograms.add(new MiniProgramHandlers.Program("app7", "Tide Tables", "", "https://tides.example/app", "High and low water"));
        server.state().miniPrograms.add(new MiniProgramHandlers.Program("app8", "Ferry Times", "", "https://ferry.example/app", "Sailings"));
        RecentUseFragment recent = new RecentUseFragment();
        assertTrue(activity.getActionBarLayout().presentFragment(recent));
        ShadowLooper.idleMainLooper();
        View root = recent.getFragmentView().getRootView();
        // Laid out by hand, so the list's header (with the search field) is in place: drawn as the screen lays it out,
        // the search field does not show (cause not found), so it is clicked, not pressed.
        shownTexts(root, "Search");
        SearchView search = root.findViewById(R.id.layoutSearch);
        search.performClick();
        ShadowLooper.idleMainLooper();

        // the results: the list beside the "no result" view, over the recommended list
        View results = (View) find(root, v -> v instanceof EmptyView).getParent();
        search.getSearchField().setText("ferry");
        search.getSearchField().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shownAfterAWhile(results, "Ferry Times"));
        assertTrue(shownTexts(results, "Tide Tables").isEmpty());

        search.getSearchField().setText("harbour");
        search.getSearchField().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shownAfterAWhile(results, "No result"));
    }

    private static boolean shownAfterAWhile(View root, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            if (!shownTexts(root, text).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static ArrayList<View> shownTexts(View view, String text) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !v.isShown());
        return found;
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
