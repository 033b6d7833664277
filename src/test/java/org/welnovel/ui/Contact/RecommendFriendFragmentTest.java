package org.welnovel.ui.Contact;

import static org.junit.Assert.assertFalse;
import static org.welnovel.ui.main.ContactsViewTest.openContacts;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ptactivities.MainActivity_V2;

import app.recommend.ChatRecommendFriendView;
import app.recommend.RecommendFriendView;
import org.robolectric.Robolectric;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;

@RunWith(RobolectricTestRunner.class)
public class RecommendFriendFragmentTest extends UiTestSupport {

    @Test
    public void contactsOfContactsAreRecommendedAddedAndSetAside() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550201", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550202", "Bob", "Stone");
        ServerState.UserRecord carol = state.addUser("15550203", "Carol", "");
        ServerState.UserRecord dave = state.addUser("15550204", "Dave", "");
        state.contactsOf(alice.id).add(bob.id);
        state.contactsOf(bob.id).add(carol.id);
        state.contactsOf(bob.id).add(dave.id);

        MainActivity_V2 main = openContacts(server, alice);
        java.lang.reflect.Field field = MainActivity_V2.class.getDeclaredField("searchItem");
        field.setAccessible(true);
        ((ActionBarMenuItem) field.get(main)).performClick();
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof AddContactActivity);
        View entry = find(main.getParentLayout().getLastFragment().getFragmentView(), TextView.class, v -> v.isShown() && "Recommend friend".contentEquals(v.getText()));
        while (!entry.hasOnClickListeners()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof RecommendFriendFragment);
        View page = main.getParentLayout().getLastFragment().getFragmentView();
        waitFor(() -> shows(page, "Carol") && shows(page, "Dave"));
        assertFalse(shows(page, "Bob"));

        find(page, RecommendFriendView.class, v -> shows(v, "Carol")).addButton.performClick();
        waitFor(() -> state.isContact(alice.id, carol.id));
        find(page, RecommendFriendView.class, v -> shows(v, "Dave")).removeButton.performClick();
        waitFor(() -> !shows(page, "Dave"));
        assertFalse(state.isContact(alice.id, dave.id));
    }

    @Test
    public void theChatListShowsARecommendationWhoseAddAsksTheServer() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550201", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550202", "Bob", "Stone");
        ServerState.UserRecord carol = state.addUser("15550203", "Carol", "");
        state.contactsOf(alice.id).add(bob.id);
        state.contactsOf(bob.id).add(carol.id);
        state.addMessage(bob.id, alice.id, 0, "Hi Alice", 0);

        int account = signIn(state, alice);
        // As after a restart, the dialogs the other test loaded are forgotten.
        org.welnovel.messenger.MessagesController2.getInstance(account).resetDialogs(0);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        View chats = activity.getActionBarLayout().getLastFragment().getFragmentView();
        waitFor(() -> find(chats, ChatRecommendFriendView.class, v -> v.isShown() && shows(v, "Carol")) != null);
        // A touch pressed on Add does not reach it on the chat list (see the README); its click asks.
        find(chats, ChatRecommendFriendView.class, v -> shows(v, "Carol")).addButton.performClick();
        waitFor(() -> state.isContact(alice.id, carol.id));
    }
}
