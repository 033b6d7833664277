/*
 * Checks that a game Bob shares to moments appears in Ann's feed and opens in GameWebView, which
 * loads the game's address. Both users are registered on an in-process LocalServer as mutual
 * contacts. Ann is signed in on the selected account and Bob is bound to account 2. Bob's game
 * moment is sent through MomentsProtoController for account 2 before LaunchActivity is built, so
 * the feed's first load already holds it. The test then goes through the discovery tab and its
 * Moments row, presses the card and waits for the web view's last loaded URL. tearDown removes the
 * activity's fragments and clears the static server.
 */
package org.welnovel.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.moment.MomentsFragmentTest.findText;
import static org.welnovel.ui.moment.MomentsFragmentTest.waitFor;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MomentsProtoController;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.GameWebView;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.moment.ui.MomentsFragment;
import org.welnovel.ui.ptactivities.MainActivity_V2;

import java.util.concurrent.atomic.AtomicInteger;

import hppz.izmzo.tezssysh.R;
import kotlin.Unit;
import srv.schema.MomentProto;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GameMomentTest {

    /**
     * Kept in a field so tearDown can remove the fragments of the activity the test launched.
     */
    private LaunchActivity activity;

    @After
    public void tearDown() {
        // The activity is still null when the test failed before launching it, so only a launched
        // activity's fragments are removed.
        if (activity != null) {
            activity.getActionBarLayout().removeAllFragments();
        }
        ConnectionsManager.setServer(null);
    }

    @Test
    public void aSharedGameInTheFeedOpensInTheGameView() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord ann = state.addUser("15550301", "Ann", "");
        ServerState.UserRecord bob = state.addUser("15550302", "Bob", "");
        // The contact link is added in both directions, so each user counts the other as a contact
        // and Bob's moment can reach Ann's feed.
        state.contactsOf(ann.id).add(bob.id);
        state.contactsOf(bob.id).add(ann.id);
        UiTestSupport.signIn(state, ann);
        // Server session 2 belongs to Bob, so calls made through
        // MomentsProtoController.getInstance(2) act as Bob while the app's own account stays
        // Ann's.
        state.session(2).userId = bob.id;
        // Bob shares a game to moments (as a game page's share does).
        AtomicInteger done = new AtomicInteger();
        // The game's id and url hold the same address, which the game view is expected to load at
        // the end.
        MomentProto.SendMomentRequest.Builder game = MomentProto.SendMomentRequest.newBuilder()
                .setContent("Lighthouse Puzzle").setType(7).setPrivacy("1")
                .setGame(MomentProto.GameInfo.newBuilder().setGameId("http://127.0.0.1/games/lighthouse")
                        .setIcon("").setUrl("http://127.0.0.1/games/lighthouse").build());
        // Only the first callback bumps the counter. The wait that follows holds the test until
        // the server has stored the moment, before Ann's app is started.
        MomentsProtoController.getInstance(2).sendGameMoment(game, m -> {
            done.incrementAndGet();
            return Unit.INSTANCE;
        }, m -> Unit.INSTANCE, e -> Unit.INSTANCE, false);
        waitFor(() -> done.get() == 1);

        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Discovery, its Moments row, the game's card.
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        UiTestSupport.press(main.getBottomBar().getDiscoveryTab());
        waitFor(() -> UiTestSupport.text(main.getFragmentView(), "Moments") != null);
        UiTestSupport.press(UiTestSupport.text(main.getFragmentView(), "Moments"));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof MomentsFragment);
        BaseFragment feed = activity.getActionBarLayout().getLastFragment();
        // The card's urlBody view may exist before its title is bound, so the wait needs both the
        // view and the "Lighthouse Puzzle" text inside it.
        waitFor(() -> feed.getFragmentView().findViewById(R.id.urlBody) != null
                && findText(feed.getFragmentView().findViewById(R.id.urlBody), "Lighthouse Puzzle") != null);
        // The card is pressed at the place where it is drawn, so the tap goes through the same
        // hit-testing a finger would.
        UiTestSupport.pressWhereDrawn(feed.getFragmentView().findViewById(R.id.urlBody));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof GameWebView);

        BaseFragment shown = activity.getActionBarLayout().getLastFragment();
        WebView web = MomentsFragmentTest.findView(shown.getFragmentView(), WebView.class);
        waitFor(() -> "http://127.0.0.1/games/lighthouse".equals(Shadows.shadowOf(web).getLastLoadedUrl()));
        assertEquals("http://127.0.0.1/games/lighthouse", Shadows.shadowOf(web).getLastLoadedUrl());
    }
}
