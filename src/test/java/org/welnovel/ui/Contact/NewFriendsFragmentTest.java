/*
 * Tests the new-friends list. Two users send alice a contact request on the server; the list
 * accepts the newest and declines the other through a slide action. Three, from ContactsViewTest,
 * provides the server and its three users. Each request is recorded with
 * ContactHandlers.addContact, from the requester's id to alice's. Both ServerState and the
 * client's ContactsController are checked, so a change that updates only one of them fails.
 */
package org.welnovel.ui.Contact;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.main.ContactsViewTest.openContacts;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.ContactHandlers;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.main.ContactsViewTest.Three;
import org.welnovel.ui.myviews.slidelayout.SlideActionView;
import org.welnovel.ui.ptactivities.MainActivity_V2;
import org.welnovel.ui.UiTestSupport;

@RunWith(RobolectricTestRunner.class)
public class NewFriendsFragmentTest extends UiTestSupport {

    @Test
    public void requestsFromOthersAreAcceptedAndDeclined() throws Exception {
        Three t = new Three();
        LocalServer server = t.server;
        ServerState state = t.state;
        ServerState.UserRecord alice = t.alice, bob = t.bob, carol = t.carol;
        ContactHandlers.addContact(state, bob.id, alice.id);
        // Carol's request is added after Bob's and gets no entry in requestDates.
        ContactHandlers.addContact(state, carol.id, alice.id);
        // Bob asked on 5 March 2024 (noon, UTC).
        ContactHandlers.of(state).requestDates.put(bob.id + ":" + alice.id, 1709640000);

        MainActivity_V2 main = openContacts(server, alice);
        waitFor(() -> text(main.getFragmentView(), "New friends") != null);
        press(text(main.getFragmentView(), "New friends"));
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof NewFriendsFragment);
        View page = main.getParentLayout().getLastFragment().getFragmentView();
        waitFor(() -> shows(page, "Bob Stone") && shows(page, "Carol"));
        // Each request shows when it was made.
        assertTrue(shows(page, "05.03.24"));
        // A request date read as zero would be formatted as the epoch's day, which must not
        // appear.
        assertFalse(shows(page, "01.01.70"));

        // The newest request (Carol's) stands first.
        ContactsController contacts = ContactsController.getInstance(UserConfig.selectedAccount);
        // Presses the first Add on the page, which is Carol's only while her row stays above
        // Bob's.
        press(text(page, "Add"));
        waitFor(() -> state.isContact(alice.id, carol.id) && contacts.contactsMap.containsKey(carol.id) && !shows(page, "Carol"));

        // Bob's row slid open, then its action pressed.
        View bobRow = find(page, org.welnovel.ui.myviews.slidelayout.SlideLayout.class, v -> shows(v, "Bob Stone"));
        swipeLeft(bobRow);
        waitFor(() -> ((org.welnovel.ui.myviews.slidelayout.SlideLayout) bobRow).isOpen());
        press(find(bobRow, SlideActionView.class, v -> true));
        // Declining empties the client's pending requests, and the server must still hold no
        // contact in that direction.
        waitFor(() -> contacts.contactRequests.isEmpty() && !shows(page, "Bob Stone"));
        assertFalse(state.isContact(alice.id, bob.id));
    }
}
