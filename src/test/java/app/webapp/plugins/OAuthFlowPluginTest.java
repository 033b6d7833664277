package app.webapp.plugins;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.LoginOAuthHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.OauthResult;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.oauth.OauthManager;

import java.util.concurrent.atomic.AtomicReference;
import org.welnovel.ui.UiTestSupport;

@RunWith(RobolectricTestRunner.class)
public class OAuthFlowPluginTest extends UiTestSupport {

    @Test
    public void aWebPageGetsItsAppACodeOnlyForTheScopesTheAppMayAskFor() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState.UserRecord alice = server.state().addUser("15550801", "Alice", "");
        int account = signIn(server.state(), alice);
        LoginOAuthHandlers.Client game = LoginOAuthHandlers.addClient(server, "game2", "Tile Game", "", "userinfo");
        LoginOAuthHandlers.addClient(server, "stats2", "Stats", "", "contacts");
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        AtomicReference<Object> answer = new AtomicReference<>();

        OAuthFlowPlugin plugin = new OAuthFlowPlugin(account, activity, "game2");
        plugin.registerObservers();
        plugin.process("{\"appid\":\"game2\"}", answer::set);
        waitFor(() -> game.grants.containsValue(alice.id));
        assertEquals(null, answer.get());

        OAuthFlowPlugin other = new OAuthFlowPlugin(account, activity, "stats2");
        other.registerObservers();
        other.process("{\"appid\":\"stats2\"}", answer::set);
        waitFor(() -> answer.get() != null);
        assertEquals(OauthManager.codeError, ((OauthResult) answer.get()).getCode());
        plugin.unregisterObservers();
        other.unregisterObservers();
    }
}
