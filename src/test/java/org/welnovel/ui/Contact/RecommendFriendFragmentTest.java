/*
 * Checks friend recommendations, meaning contacts of alice's contacts, in two places: the
 * Recommend friend page under Add contact, and the recommendation rows in the chat list. Each test
 * builds the graph with contactsOf: alice has bob, and bob has carol and, in two of the tests,
 * dave. So carol and dave are offered, while bob, already a contact, is not. Adds are checked on
 * ServerState and removals through ContactHandlers.ignored. A refused add is checked through the
 * loading dialog it shows and then closes.
 */
package org.welnovel.ui.Contact;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.main.ContactsViewTest.openContacts;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.welnovel.localserver.ContactHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.ui.components.dialog.LoadingDialog;
import org.welnovel.ui.main.ContactsViewTest.Three;
import org.welnovel.ui.ptactivities.MainActivity_V2;

import app.recommend.ChatRecommendFriendView;
import app.recommend.RecommendFriendView;
import org.robolectric.Robolectric;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RecommendFriendFragmentTest extends UiTestSupport {

    /** Alice signed in: her chat list, once it recommends Carol. */
    private static View aliceOpensHerChatsWhereCarolIsRecommended(Three t) throws InterruptedException {
        // The account's dialogs are reset before the activity is built, so the chat list starts
        // from this server's data.
        int account = signIn(t.state, t.alice);
        // As after a restart, the dialogs the other test loaded are forgotten.
        org.welnovel.messenger.MessagesController2.getInstance(account).resetDialogs(0);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        View chats = activity.getActionBarLayout().getLastFragment().getFragmentView();
        // Waiting for a shown row naming Carol also confirms that recommendations have loaded
        // before the caller presses anything.
        waitFor(() -> find(chats, ChatRecommendFriendView.class, v -> v.isShown() && shows(v, "Carol")) != null);
        return chats;
    }

    @Test
    public void contactsOfContactsAreRecommendedAddedAndSetAside() throws Exception {
        Three t = new Three();
        ServerState state = t.state;
        ServerState.UserRecord dave = state.addUser("15550204", "Dave", "");
        state.contactsOf(t.alice.id).add(t.bob.id);
        state.contactsOf(t.bob.id).add(t.carol.id);
        // Bob links alice to carol and dave, and is himself already alice's contact.
        state.contactsOf(t.bob.id).add(dave.id);

        MainActivity_V2 main = openContacts(t.server, t.alice);
        // The bar's add-contact item (the search item) on the contacts page.
        java.lang.reflect.Field field = MainActivity_V2.class.getDeclaredField("searchItem");
        field.setAccessible(true);
        press((View) field.get(main));
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof AddContactActivity);
        View add = main.getParentLayout().getLastFragment().getFragmentView();
        waitFor(() -> text(add, "Recommend friend") != null);
        press(text(add, "Recommend friend"));
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof RecommendFriendFragment);
        View page = main.getParentLayout().getLastFragment().getFragmentView();
        waitFor(() -> shows(page, "Carol") && shows(page, "Dave"));
        // An existing contact must not be offered.
        assertFalse(shows(page, "Bob"));

        press(find(page, RecommendFriendView.class, v -> shows(v, "Carol")).addButton);
        waitFor(() -> state.isContact(t.alice.id, t.carol.id));
        // Remove drops dave's row without making him a contact, which the last line checks on the
        // server.
        press(find(page, RecommendFriendView.class, v -> shows(v, "Dave")).removeButton);
        waitFor(() -> !shows(page, "Dave"));
        assertFalse(state.isContact(t.alice.id, dave.id));
    }

    @Test
    public void theChatListShowsARecommendationWhoseAddAsksTheServer() throws Exception {
        Three t = new Three();
        ServerState.UserRecord dave = t.state.addUser("15550204", "Dave", "");
        t.state.contactsOf(t.alice.id).add(t.bob.id);
        t.state.contactsOf(t.bob.id).add(t.carol.id);
        t.state.contactsOf(t.bob.id).add(dave.id);
        // A message from bob gives alice a dialog, so her chat list holds a chat alongside the
        // recommendation rows.
        t.state.addMessage(t.bob.id, t.alice.id, 0, "Hi Alice", 0);

        View chats = aliceOpensHerChatsWhereCarolIsRecommended(t);
        pressWhereDrawn(find(chats, ChatRecommendFriendView.class, v -> shows(v, "Carol")).addButton);
        waitFor(() -> t.state.isContact(t.alice.id, t.carol.id));
        // Applied to, Carol is recommended no more: her row goes.
        waitFor(() -> find(chats, ChatRecommendFriendView.class, v -> v.isShown() && shows(v, "Carol")) == null);

        // Remove sets Dave aside on the server, and his row goes.
        pressWhereDrawn(find(chats, ChatRecommendFriendView.class, v -> v.isShown() && shows(v, "Dave")).removeButton);
        waitFor(() -> find(chats, ChatRecommendFriendView.class, v -> v.isShown() && shows(v, "Dave")) == null);
        // ignored is keyed by the user who set someone aside; this line needs alice's entry to
        // exist and to contain dave.
        assertTrue(ContactHandlers.of(t.state).ignored.get(t.alice.id).contains(dave.id));
        assertFalse(t.state.isContact(t.alice.id, dave.id));
    }

    @Test
    public void anAddFromTheChatListThatTheServerRefusesEndsTheWait() throws Exception {
        Three t = new Three();
        t.state.contactsOf(t.alice.id).add(t.bob.id);
        t.state.contactsOf(t.bob.id).add(t.carol.id);
        t.state.addMessage(t.bob.id, t.alice.id, 0, "Hi Alice", 0);
        View chats = aliceOpensHerChatsWhereCarolIsRecommended(t);
        // Carol's account is gone from the server meanwhile: it refuses the add.
        synchronized (t.state) {
            t.state.users.remove(t.carol.id);
        }
        pressWhereDrawn(find(chats, ChatRecommendFriendView.class, v -> shows(v, "Carol")).addButton);
        // Checked right after the press: getShownDialogs also keeps dialogs already dismissed, so
        // a dialog that closed quickly still counts.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog));
        // Passes once no loading dialog is still showing, meaning the refusal ended the wait.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }
}
