/*
 * UI tests for the sticker store (AllStickersFragment), a set's detail page and the sticker
 * manager (StickerManageFragment). Each test uses a fresh LocalServer, where seed adds Alice and
 * StickerHandlers adds sets and her list of installed set ids. Pages are reached from the main
 * screen's discovery tab and the store bar's settings item. The tests press views and then wait
 * for the server's record of Alice's sets, a toast, or a sent message to change. Some steps read
 * private members by reflection: the manager's popupWindow for a row's menu, and ItemTouchHelper's
 * mCallback to report a drag directly.
 */
package org.welnovel.ui.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.main.ContactsViewTest.openContacts;

import android.view.View;
import android.widget.TextView;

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

import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.welnovel.ui.UiTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AllStickersFragmentTest extends UiTestSupport {

    /**
     * Set by seed, which every test calls either directly or through openManagerWithCatsAndDogs;
     * openManager uses server and alice, so seed must come first.
     */
    private LocalServer server;
    private ServerState state;
    private ServerState.UserRecord alice;

    /** Alice on the main screen; the discovery page's Sticker store row opens the store. */
    private View openStore(MainActivity_V2 main) throws InterruptedException {
        // Presses the discovery tab, then waits until its "Sticker store" row is on screen.
        press(main.getBottomBar().getDiscoveryTab());
        waitFor(() -> text(main.getFragmentView(), "Sticker store") != null);
        press(text(main.getFragmentView(), "Sticker store"));
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof AllStickersFragment);
        return main.getParentLayout().getLastFragment().getFragmentView();
    }

    /** Alice's store, then its settings item: the sticker manager, once it shows these sets. */
    private StickerManageFragment openManager(String... sets) throws InterruptedException {
        // openContacts comes from ContactsViewTest and returns the main screen with Alice signed
        // in.
        MainActivity_V2 main = openContacts(server, alice);
        openStore(main);
        // The first shown ActionBarMenuItem of the store's bar is pressed as its settings item.
        press(find(main.getParentLayout().getLastFragment().getActionBar(), org.welnovel.ui.ActionBar.ActionBarMenuItem.class, View::isShown));
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof StickerManageFragment);
        StickerManageFragment manage = (StickerManageFragment) main.getParentLayout().getLastFragment();
        // Waits until every given title is shown; with no titles passed, allMatch is true at once.
        waitFor(() -> Arrays.stream(sets).allMatch(set -> shows(manage.getFragmentView(), set)));
        return manage;
    }

    /**
     * Set only by openManagerWithCatsAndDogs; tests that call seed directly declare locals of the
     * same names that hide these fields.
     */
    private StickerHandlers.StickerSetRecord cats;
    private StickerHandlers.StickerSetRecord dogs;

    /** Alice with the sets Cats and Dogs installed, in that order: her sticker manager. */
    private StickerManageFragment openManagerWithCatsAndDogs() throws InterruptedException {
        seed();
        cats = StickerHandlers.addSet(state, "cats", "Cats", "a");
        dogs = StickerHandlers.addSet(state, "dogs", "Dogs", "b");
        // Installed in the order Cats then Dogs, which the manager rows and the order checks
        // depend on.
        StickerHandlers.installedOf(state, alice.id).addAll(Arrays.asList(cats.id, dogs.id));
        return openManager("Cats", "Dogs");
    }

    /** The options of the set's row in the manager pressed: the menu that they open. */
    private static View rowOptions(StickerManageFragment manage, String set) throws Exception {
        // The row's options control is the shown ImageView with a click listener inside the set's
        // StickerSetCell.
        press(find(find(manage.getFragmentView(), StickerSetCell.class, v -> shows(v, set)), ImageView.class, v -> v.isShown() && v.hasOnClickListeners()));
        // popupWindow is private and is read by reflection. It must be set by the press, or get
        // returns null and getContentView throws a NullPointerException.
        Field popupField = StickerManageFragment.class.getDeclaredField("popupWindow");
        popupField.setAccessible(true);
        return ((PopupWindow) popupField.get(manage)).getContentView();
    }

    private void seed() {
        server = new LocalServer();
        ConnectionsManager.setServer(server);
        state = server.state();
        alice = state.addUser("15550201", "Alice", "");
    }

    /** Whether Alice's own sets on the server are these; false while the server's thread is changing them. */
    private boolean installed(java.util.List<Long> ids) {
        try {
            // List.equals compares order too, so [cats, dogs] does not equal [dogs, cats].
            return StickerHandlers.installedOf(state, alice.id).equals(ids);
        } catch (java.util.ConcurrentModificationException e) {
            return false;
        }
    }

    private static View addButton(View page, String title) {
        StickerSetCell cell = find(page, StickerSetCell.class, v -> shows(v, title));
        // Within the set's cell, the Add control is the shown TextView that has a click listener.
        return find(cell, TextView.class, v -> v.isShown() && v.hasOnClickListeners());
    }

    @Test
    public void theStoreListsTheServersSetsAndAddPutsOneFirstInTheOwnList() throws InterruptedException {
        seed();
        StickerHandlers.StickerSetRecord cats = StickerHandlers.addSet(state, "cats", "Cats", "a", "b");
        StickerHandlers.StickerSetRecord dogs = StickerHandlers.addSet(state, "dogs", "Dogs", "c");
        // Only Dogs is installed before the store opens, so its row reads "Added" and Cats still
        // offers Add.
        StickerHandlers.installedOf(state, alice.id).add(dogs.id);
        MainActivity_V2 main = openContacts(server, alice);
        View page = openStore(main);
        waitFor(() -> shows(page, "Cats") && shows(page, "Dogs"));
        // The find already filters on "Added", so a missing label fails with a
        // NullPointerException from getText rather than by the equality.
        assertEquals("Added", ((TextView) find(find(page, StickerSetCell.class, v -> shows(v, "Dogs")), TextView.class, v -> v.isShown() && "Added".contentEquals(v.getText()))).getText().toString());

        press(addButton(page, "Cats"));
        // Adding Cats puts it before the already installed Dogs: [cats, dogs].
        waitFor(() -> installed(Arrays.asList(cats.id, dogs.id)));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Cats"));

        // The bar's settings item opens the sticker manager with the own sets in the server's order;
        // the set added just now counts its stickers.
        press(find(main.getParentLayout().getLastFragment().getActionBar(), org.welnovel.ui.ActionBar.ActionBarMenuItem.class, View::isShown));
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof StickerManageFragment);
        View manage = main.getParentLayout().getLastFragment().getFragmentView();
        waitFor(() -> shows(manage, "Cats") && shows(manage, "Dogs"));
        // Cats was added with two stickers, "a" and "b", so its manager row must read "2
        // stickers".
        waitFor(() -> shows(find(manage, StickerSetCell.class, v -> shows(v, "Cats")), "2 stickers"));
    }

    @Test
    public void aSetTappedInTheStoreOpensItsStickers() throws InterruptedException {
        seed();
        StickerHandlers.addSet(state, "cats", "Cats", "a", "b", "c");
        MainActivity_V2 main = openContacts(server, alice);
        View page = openStore(main);
        waitFor(() -> shows(page, "Cats"));
        press(find(page, StickerSetCell.class, v -> shows(v, "Cats")));
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof StickerDetailFragment);
        View detail = main.getParentLayout().getLastFragment().getFragmentView();
        // The set was added with three stickers, so the detail page must read "3 stickers".
        waitFor(() -> shows(detail, "Cats") && shows(detail, "3 stickers"));
        // its Add, white on the dark fill, is pressed where drawn
        org.welnovel.ui.myviews.RadialProgressButton add = find(detail, org.welnovel.ui.myviews.RadialProgressButton.class, View::isShown);
        pressWhereDrawn(add);
        // Exactly one installed set on the server after the press, then the button must no longer
        // be active.
        waitFor(() -> StickerHandlers.installedOf(state, alice.id).size() == 1);
        waitFor(() -> !add.isActive());
    }

    @Test
    public void aSetTheServerNoLongerOffersIsRefused() throws InterruptedException {
        seed();
        StickerHandlers.StickerSetRecord cats = StickerHandlers.addSet(state, "cats", "Cats", "a");
        MainActivity_V2 main = openContacts(server, alice);
        View page = openStore(main);
        waitFor(() -> shows(page, "Cats"));
        // The set is dropped from the server after the store has shown it, so Add asks for an id
        // the server no longer has.
        StickerHandlers.of(state).sets.remove(cats.id);

        press(addButton(page, "Cats"));
        waitFor(() -> ShadowToast.showedToast("Error occurred"));
        assertTrue(StickerHandlers.installedOf(state, alice.id).isEmpty());
        // The refused add leaves the server list empty and the row's button back on "Add".
        waitFor(() -> find(page, TextView.class, v -> v.isShown() && "Add".contentEquals(v.getText())) != null);
    }

    @Test
    public void theManagerSendsTheNewOrderAndARemoval() throws Exception {
        StickerManageFragment manage = openManagerWithCatsAndDogs();
        View page = manage.getFragmentView();

        // A drag of Cats below Dogs, as the list's touch helper reports it.
        RecyclerView list = find(page, RecyclerView.class, v -> true);
        ItemTouchHelper helper = null;
        // ItemTouchHelper attaches itself as an item decoration, so the decorations are scanned
        // for it; when several match, the last wins. If none match, helper stays null and
        // field.get throws.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) list.getItemDecorationAt(i);
            }
        }
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(helper);
        // Adapter positions 2 and 3 are taken as the Cats and Dogs rows; positions 0 and 1 are not
        // set rows.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(2);
        callback.onMove(list, first, list.findViewHolderForAdapterPosition(3));
        // onMove and then clearView stand for a drag and its release; the new order [dogs, cats]
        // is expected on the server afterwards.
        callback.clearView(list, first);
        waitFor(() -> installed(Arrays.asList(dogs.id, cats.id)));

        // Delete from a row's options; the removal stands once the undo time is over.
        list.getAdapter().notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        press(text(rowOptions(manage, "Cats"), "Delete"));
        // Advances the main looper one second at a time, at most 20 times, until the server holds
        // no more than one set; only after that is exactly [dogs] expected.
        for (int i = 0; i < 20 && StickerHandlers.installedOf(state, alice.id).size() > 1; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        waitFor(() -> installed(Arrays.asList(dogs.id)));
    }

    @Test
    public void aSetsLinkForwardedFromTheManagerReachesTheChatAndLeavesNoSpinner() throws Exception {
        seed();
        ServerState.UserRecord bob = state.addUser("15550202", "Bob", "");
        state.addMessage(bob.id, alice.id, 0, "Hi", 0);
        StickerHandlers.StickerSetRecord cats = StickerHandlers.addSet(state, "cats", "Cats", "a");
        StickerHandlers.installedOf(state, alice.id).add(cats.id);
        StickerManageFragment manage = openManager("Cats");
        View page = manage.getFragmentView();

        // The row's options, then Forward: the chat picker, where Bob's chat is pressed.
        press(text(rowOptions(manage, "Cats"), "Forward"));
        waitFor(() -> manage.getParentLayout().getLastFragment() instanceof org.welnovel.ui.ChatFragment);
        View picker = manage.getParentLayout().getLastFragment().getFragmentView();
        waitFor(() -> shows(picker, "Bob"));
        // Row 0 of the picker is pressed; Bob's chat, made by his one message, is the one the wait
        // above found.
        UiTestSupport.clickRow(find(picker, RecyclerView.class, v -> true), 0);
        waitFor(() -> manage.getParentLayout().getLastFragment() == manage);
        waitFor(() -> {
            try {
                // The forward counts as done once the server holds a message from Alice to Bob
                // whose text ends with "/addstickers/cats".
                return state.messages.stream().anyMatch(m -> m.fromId == alice.id && m.toUserId == bob.id
                        && m.text != null && m.text.endsWith("/addstickers/cats"));
            } catch (java.util.ConcurrentModificationException e) {
                return false;
            }
        });
        // Each LoadingDialog ever shown must be dismissed by now; other dialogs are ignored.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertTrue(!(dialog instanceof org.welnovel.ui.components.dialog.LoadingDialog) || !dialog.isShowing());
        }
    }

    @Test
    public void theManagersLoopSwitchRowHeldAndDraggedOntoASetMovesNothing() throws Exception {
        StickerManageFragment manage = openManagerWithCatsAndDogs();
        View page = manage.getFragmentView();

        // A finger held on the first row (the loop switch), then moved down past the Dogs row and lifted.
        RecyclerView list = find(page, RecyclerView.class, v -> true);
        UiTestSupport.settleBeforePress();
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        // Row 0 is the loop switch, where the finger goes down; row 3 is the Dogs row, which the
        // finger passes.
        View target = list.findViewHolderForAdapterPosition(3).itemView;
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + header.getTop() + header.getHeight() / 2f;
        // Window coordinates: x is the list's horizontal centre, and y is the header row's centre.
        // to lies one more row height below the Dogs row's bottom. For example, with the list at
        // window y 200 and a target of top 300 and height 100, to = 200 + 400 + 100 = 700.
        float to = at[1] + target.getBottom() + target.getHeight();
        View root = list.getRootView();
        long down = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper is advanced past the long-press timeout plus 200 ms while the finger is held,
        // so a long press can fire before any move.
        ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        // Twenty move events, each a further twentieth of the way from y to to, with 16 ms of
        // looper time after each.
        for (int i = 1; i <= 20; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x, y + (to - y) * i / 20f, 0));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, to, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(manage.getParentLayout().getLastFragment() == manage);
        // The manager must still be on top, and the server order must still be [cats, dogs].
        assertTrue(installed(Arrays.asList(cats.id, dogs.id)));
    }
}
