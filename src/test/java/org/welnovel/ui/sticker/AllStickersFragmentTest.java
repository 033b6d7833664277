package org.welnovel.ui.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.main.ContactsViewTest.find;
import static org.welnovel.ui.main.ContactsViewTest.openContacts;
import static org.welnovel.ui.main.ContactsViewTest.shows;
import static org.welnovel.ui.main.ContactsViewTest.waitFor;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.StickerHandlers;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.Cells.StickerSetCell;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.ptactivities.MainActivity_V2;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AllStickersFragmentTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private LocalServer server;
    private ServerState state;
    private ServerState.UserRecord alice;

    /** Alice on the main screen; the discovery page's Sticker store row opens the store. */
    private View openStore(MainActivity_V2 main) throws InterruptedException {
        main.getBottomBar().getDiscoveryTab().performClick();
        waitFor(() -> find(main.getFragmentView(), TextView.class, v -> v.isShown() && "Sticker store".contentEquals(v.getText())) != null);
        View entry = find(main.getFragmentView(), TextView.class, v -> v.isShown() && "Sticker store".contentEquals(v.getText()));
        while (!(entry.getParent() instanceof RecyclerListView)) {
            entry = (View) entry.getParent();
        }
        RecyclerListView list = (RecyclerListView) entry.getParent();
        list.getOnItemClickListener().onItemClick(entry, list.getChildAdapterPosition(entry));
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof AllStickersFragment);
        return main.getParentLayout().getLastFragment().getFragmentView();
    }

    private void seed() {
        server = new LocalServer();
        ConnectionsManager.setServer(server);
        state = server.state();
        alice = state.addUser("15550201", "Alice", "");
    }

    private static View addButton(View page, String title) {
        StickerSetCell cell = find(page, StickerSetCell.class, v -> shows(v, title));
        return find(cell, TextView.class, v -> v.isShown() && v.hasOnClickListeners());
    }

    @Test
    public void theStoreListsTheServersSetsAndAddPutsOneFirstInTheOwnList() throws InterruptedException {
        seed();
        StickerHandlers.StickerSetRecord cats = StickerHandlers.addSet(state, "cats", "Cats", "a", "b");
        StickerHandlers.StickerSetRecord dogs = StickerHandlers.addSet(state, "dogs", "Dogs", "c");
        StickerHandlers.installedOf(state, alice.id).add(dogs.id);
        MainActivity_V2 main = openContacts(server, alice);
        View page = openStore(main);
        waitFor(() -> shows(page, "Cats") && shows(page, "Dogs"));
        assertEquals("Added", ((TextView) find(find(page, StickerSetCell.class, v -> shows(v, "Dogs")), TextView.class, v -> v.isShown() && "Added".contentEquals(v.getText()))).getText().toString());

        addButton(page, "Cats").performClick();
        waitFor(() -> StickerHandlers.installedOf(state, alice.id).equals(Arrays.asList(cats.id, dogs.id)));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Cats"));

        // The bar's settings item opens the sticker manager with the own sets in the server's order.
        main.getParentLayout().getLastFragment().getActionBar().getActionBarMenuOnItemClick().onItemClick(1);
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof StickerManageFragment);
        View manage = main.getParentLayout().getLastFragment().getFragmentView();
        waitFor(() -> shows(manage, "Cats") && shows(manage, "Dogs"));
    }

    @Test
    public void aSetTheServerNoLongerOffersIsRefused() throws InterruptedException {
        seed();
        StickerHandlers.StickerSetRecord cats = StickerHandlers.addSet(state, "cats", "Cats", "a");
        MainActivity_V2 main = openContacts(server, alice);
        View page = openStore(main);
        waitFor(() -> shows(page, "Cats"));
        StickerHandlers.of(state).sets.remove(cats.id);

        addButton(page, "Cats").performClick();
        waitFor(() -> "Error occurred".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StickerHandlers.installedOf(state, alice.id).isEmpty());
        waitFor(() -> find(page, TextView.class, v -> v.isShown() && "Add".contentEquals(v.getText())) != null);
    }
}
