package org.welnovel.ui.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.welnovel.ui.main.ContactsViewTest.openContacts;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.LoginOAuthHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.ptactivities.MainActivity_V2;
import org.welnovel.ui.UiTestSupport;

/** The fans page: discovery's Fans x row (offered by the server) opens it; the page asks the app for an OAuth token. */
@RunWith(RobolectricTestRunner.class)
// A phone's size: the discovery page's entries (more of them since the server offers the robot mall and live streaming)
// reach below the default small screen's fold.
@Config(qualifiers = "w411dp-h891dp")
public class FansFragmentTest extends UiTestSupport {

    @Test
    public void discoveryOpensTheFansPageWhichGetsAnOAuthToken() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState.UserRecord alice = server.state().addUser("15550201", "Alice", "");
        LoginOAuthHandlers.addClient(server, "fansapp", "Fans", "", "userinfo");
        MainActivity_V2 main = openContacts(server, alice);
        openFansPage(main);

        // The platform's home page (an outside address: blank here), its bridge reachable as "Android".
        ShadowWebView web = shadowOf(find(main.getParentLayout().getLastFragment().getFragmentView(), WebView.class, v -> true));
        assertEquals(FansUrlHelper.INSTANCE.homeUrl(), web.getLastLoadedUrl());
        FansJsInterface bridge = (FansJsInterface) web.getJavascriptInterface("Android");
        bridge.call("requestOAuth", "fansapp");
        waitFor(() -> web.getLastEvaluatedJavascript() != null && web.getLastEvaluatedJavascript().matches("(javascript:)?window\\.fansx\\.call\\(\"responseOAuth\",\"[0-9a-f]+\"\\)"));

        // An app the server does not know is refused.
        bridge.call("requestOAuth", "unknown");
        waitFor(() -> "CLIENT_ID_INVALID".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPostTheFansPageSharesGoesToThePickedChatWithItsIdsFileAndTitle() throws InterruptedException {
        LocalServer server = new LocalServer();
        ServerState.UserRecord alice = server.state().addUser("15550201", "Alice", "");
        ServerState.UserRecord bob = server.state().addUser("15550202", "Bob", "");
        server.state().addMessage(bob.id, alice.id, 0, "Hi Alice", 0);
        // What reaches the server of the messages the app sends.
        java.util.List<String> sent = new java.util.concurrent.CopyOnWriteArrayList<>();
        ConnectionsManager.setServer((account, request) -> {
            if (request instanceof TLRPC2.TgRequest && ((TLRPC2.TgRequest) request).header == 201) {
                sent.add(((TLRPC2.TgRequest) request).data.data);
            }
            return server.invoke(account, request);
        });
        MessagesController2.getInstance(signIn(server.state(), alice)).clearDialogCaches(); // the first test's account loaded its own
        MainActivity_V2 main = openContacts(server, alice);
        openFansPage(main);

        // The page shares one of its posts; the user picks Bob's chat in the sheet of chats.
        FansJsInterface bridge = (FansJsInterface) shadowOf(find(main.getParentLayout().getLastFragment().getFragmentView(), WebView.class, v -> true))
                .getJavascriptInterface("Android");
        bridge.call("ShareText", "{\"type\":\"post\",\"postId\":\"77\",\"title\":\"Sunset ride\",\"fansId\":\"5\",\"fileId\":\"cover7\"}");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Bob") != null);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Bob");
        waitFor(() -> !sent.isEmpty());
        String post = sent.get(0);
        assertTrue(post, post.contains("\"media\":\"post\"") && post.contains("\"post_id\":77") && post.contains("\"fans_id\":5")
                && post.contains("\"file_id\":\"cover7\"") && post.contains("\"title\":\"Sunset ride\"") && post.contains("\"dialog_id\":" + bob.id));
    }

    /** The discovery page's "Fans x" entry pressed: the fans page. */
    private static void openFansPage(MainActivity_V2 main) throws InterruptedException {
        press(main.getBottomBar().getDiscoveryTab());
        waitFor(() -> find(main.getFragmentView(), TextView.class, v -> v.isShown() && "Fans x".contentEquals(v.getText())) != null);
        View entry = find(main.getFragmentView(), TextView.class, v -> v.isShown() && "Fans x".contentEquals(v.getText()));
        while (!(entry.getParent() instanceof RecyclerListView)) {
            entry = (View) entry.getParent();
        }
        RecyclerListView list = (RecyclerListView) entry.getParent();
        clickRow(list, list.getChildAdapterPosition(entry));
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof FansFragment);
    }
}
