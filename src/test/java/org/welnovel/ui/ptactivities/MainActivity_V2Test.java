/*
 * Drives the main screen and the screens reached from it against a local server, with Robolectric
 * running the UI. startAsAlice() seeds three users and three incoming messages, signs Alice in,
 * resets the dialog caches so chats load from the server, and starts LaunchActivity; restart()
 * repeats the reset and start to check what the server kept. Helpers find views by type or shown
 * text (findChatsPage, shownTexts, barItems, statusRow), press them where drawn after letting
 * frames run (tap, press, touch), and walk the Me page's rows (openMe, pressMeRow, openMeRow).
 * Each test checks its flow's outcome both on screen and in server state or a direct server call.
 */
package org.welnovel.ui.ptactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.Cells.DialogCell;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.AccountSecurityActivity;
import org.welnovel.ui.MoreSettingsFragment;
import org.welnovel.ui.RecentCallsFragment;
import org.welnovel.ui.SessionsFragment;
import org.welnovel.ui.Stories.ui.StoryFragmentHost;
import org.welnovel.ui.BroadcastCreateFragment;
import org.welnovel.ui.Contact.AddContactActivity;
import org.welnovel.ui.CreateGroupFragment;
import org.welnovel.ui.components.ContactsList.ContactsListFragment;
import org.welnovel.ui.ProfileEditFragment;
import org.welnovel.ui.settings.AboutSettingsFragment;
import org.welnovel.ui.settings.IntroFragment;
import org.welnovel.ui.settings.SignatureEditFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.main.ChatsPage;
import org.welnovel.ui.main.operatePopupWindow.DialogOperatePopupWindow;
import org.welnovel.ui.moment.ui.MomentsFragment;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.welnovel.ui.UiTestSupport;

@RunWith(RobolectricTestRunner.class)
public class MainActivity_V2Test extends UiTestSupport {

    /**
     * Depth-first search of the view tree, children in index order, for the first ChatsPage. It
     * returns null when there is none, and callers assert on or wait for its contents.
     */
    private static ChatsPage findChatsPage(View view) {
        if (view instanceof ChatsPage) {
            return (ChatsPage) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ChatsPage page = findChatsPage(((ViewGroup) view).getChildAt(i));
                if (page != null) {
                    return page;
                }
            }
        }
        return null;
    }

    /**
     * Waits up to 10 s for the condition, the looper's clock moving on 20 ms a pass, as a device's would: frames are
     * laid out and drawn, animations and delayed posts run.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        UiTestSupport.waitFor(500, 20, 20, condition);
    }

    /** Presses the view where it is drawn, once the frames due have laid it out. */
    private static void tap(View view) throws InterruptedException {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        pressWhereDrawn(view);
    }

    /** Presses the shown text where it is drawn, once the frames due have laid it out. */
    private static void tap(View root, String text) throws InterruptedException {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        clickText(root, text);
    }

    /**
     * Set by startAsAlice() and read by the tests and serverCall(); each test builds a new server,
     * so nothing carries over through these fields.
     */
    private LocalServer server;
    private ServerState state;
    private ServerState.UserRecord bob;
    private ServerState.UserRecord carol;

    /** Alice, activated, with a message from Bob and two unread ones from Carol; the app started. */
    private LaunchActivity startAsAlice() {
        server = new LocalServer();
        ConnectionsManager.setServer(server);
        state = server.state();
        ServerState.UserRecord alice = state.addUser("15550201", "Alice", "");
        bob = state.addUser("15550202", "Bob", "");
        carol = state.addUser("15550203", "Carol", "");
        // Only Carol is Alice's contact; Bob writes to her as a non-contact.
        state.contactsOf(alice.id).add(carol.id);
        // One message from Bob and two from Carol: the unread counts 1 and 2 the first test
        // checks, 3 in all on the bottom bar.
        state.addMessage(bob.id, alice.id, 0, "Hi Alice", 0);
        state.addMessage(carol.id, alice.id, 0, "one", 0);
        state.addMessage(carol.id, alice.id, 0, "two", 0);
        // signIn returns the account slot whose dialogs are reset below.
        int account = signIn(state, alice);
        // As after a restart, the dialogs an earlier test loaded are forgotten.
        MessagesController2.getInstance(account).resetDialogs(0);
        MessagesController2.getInstance(account).resetDialogs(1);
        // Started only after the state is complete, so the first load already sees every message.
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    @Test
    public void anActivatedAccountStartsOnTheMainScreenWithItsChats() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        BaseFragment first = activity.getActionBarLayout().getLastFragment();
        assertTrue(first instanceof MainActivity_V2);
        assertTrue(first.getFragmentView().isShown());

        // The chats page is found anywhere below the main screen's view.
        ChatsPage chats = findChatsPage(first.getFragmentView());
        assertNotNull(chats);
        // Dialogs load asynchronously; both must be present before their order is checked.
        waitFor(() -> chats.getDialogs().size() == 2);
        // Carol's chat, whose messages were added after Bob's, is expected first.
        assertEquals(carol.id, chats.getDialogs().get(0).id);
        assertEquals(2, chats.getDialogs().get(0).unread_count);
        assertEquals(1, chats.getDialogs().get(1).unread_count);
        // 2 unread from Carol plus 1 from Bob give the bar's total of 3.
        assertEquals(3, ((MainActivity_V2) first).getBottomBar().getUnreadCount());
    }

    /**
     * Joins the text of every shown TextView in depth-first order, each wrapped in bars such as
     * |Moments|. Callers can then match a whole label with contains("|label|") rather than part of
     * a longer one. Neighbouring labels meet as ||, which lets a check require two labels side by
     * side, as in |User guidance status step 1||Got it|.
     */
    private static String shownTexts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.isShown() && view instanceof TextView) {
            texts.append('|').append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theTabsOpenTheContactsDiscoveryAndWalletPages() throws InterruptedException {
        // A first start: no app config has named the server's pages yet (an earlier test's stays in the app's statics).
        org.welnovel.ui.moment.UrlConfig.getInstance().setFeedbackUrl("");
        // The app starts after the reset above, so it sees no address left from another test.
        LaunchActivity activity = startAsAlice();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        View root = main.getFragmentView();
        // Each page's first row starts right under the bar (and not a bar's height below it).
        waitFor(() -> find(root, v -> v instanceof DialogCell && v.isShown()) != null);
        assertFirstRowUnderTheBar(main, ChatsPage.class);

        tap(main.getBottomBar().getContactsTab());
        // The contacts page counts as shown once its New friends row is visible.
        waitFor(() -> shownTexts(root).contains("|New friends|"));
        assertFirstRowUnderTheBar(main, org.welnovel.ui.main.ContactsView.class);

        // The discovery page shows the entries the server offers (all shown by default).
        tap(main.getBottomBar().getDiscoveryTab());
        // Both entries must show before the page's layout is measured.
        waitFor(() -> shownTexts(root).contains("|Moments|") && shownTexts(root).contains("|Scan|"));
        assertFirstRowUnderTheBar(main, org.welnovel.ui.main.DiscoveryView.class);

        // The game tab, once the app config (come after the pages were made) names the pages: the game page,
        // with the server's game centre in it.
        waitFor(() -> main.getBottomBar().getGameTab().isShown());
        tap(main.getBottomBar().getGameTab());
        // getGlobalVisibleRect returns true only when part of the view is actually on screen,
        // which isShown alone does not tell.
        waitFor(() -> find(root, v -> v instanceof org.welnovel.ui.main.GameCenterView && v.getGlobalVisibleRect(new android.graphics.Rect())) != null);
        android.webkit.WebView game = find(find(root, org.welnovel.ui.main.GameCenterView.class), android.webkit.WebView.class);
        // The WebView inside the game page must have loaded the server's game address.
        assertEquals(state.pages.get("game"), org.robolectric.Shadows.shadowOf(game).getLastLoadedUrl());

        tap(main.getBottomBar().getWalletTab());
        waitFor(() -> shownTexts(root).contains("|Scan for pay|"));
        // The wallet page's scroll view comes from the client module's resources and must be shown
        // with a real height.
        View scroll = root.findViewById(app.messenger.client.R.id.wallet_scroll);
        assertTrue(scroll.isShown() && scroll.getHeight() > 0);
    }

    @Test
    public void aGameCentreAddressNamingNoProgramShowsTheGamePageEmpty() throws InterruptedException {
        // Clears the feedback address that UrlConfig's singleton may keep from an earlier test.
        org.welnovel.ui.moment.UrlConfig.getInstance().setFeedbackUrl("");
        server = new LocalServer();
        ConnectionsManager.setServer(server);
        state = server.state();
        // The server's game centre address names no mini program (no appid).
        String game = state.pages.get("game").replaceFirst("\\?.*", "");
        state.pages.put("game", game);
        signIn(state, state.addUser("15550201", "Alice", ""));
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        View root = main.getFragmentView();
        // Waits until the app config has put the stripped address into UrlConfig, so the tab is
        // opened with that value.
        waitFor(() -> main.getBottomBar().getGameTab().isShown() && game.equals(org.welnovel.ui.moment.UrlConfig.getInstance().gameCenterUrl));

        tap(main.getBottomBar().getGameTab());
        waitFor(() -> find(root, v -> v instanceof org.welnovel.ui.main.GameCenterView && v.getGlobalVisibleRect(new android.graphics.Rect())) != null);
        // The game page holds no WebView when the address names no program.
        assertEquals(null, find(find(root, org.welnovel.ui.main.GameCenterView.class), android.webkit.WebView.class));
    }

    /** The shown page's list: its first row's top lies within 4 dp of the bar's bottom. */
    private static void assertFirstRowUnderTheBar(MainActivity_V2 main, Class<? extends View> page) {
        // Finds the shown instance of the page class, then the shown RecyclerView inside it.
        RecyclerView list = find(find(main.getFragmentView(), v -> page.isInstance(v) && v.isShown()), RecyclerView.class, View::isShown);
        int[] bar = new int[2];
        int[] row = new int[2];
        main.getActionBar().getLocationInWindow(bar);
        // The first laid-out child is the first row only while the list is unscrolled.
        list.getChildAt(0).getLocationInWindow(row);
        // gap = row top − (bar top + bar height). With a bar ending at 210 px, a row at 210 gives
        // 0, and a row at 357 gives 147, about a bar's height, which fails.
        int gap = row[1] - (bar[1] + main.getActionBar().getHeight());
        assertTrue(page.getSimpleName() + " starts " + gap + " px below the bar", Math.abs(gap) <= org.welnovel.messenger.AndroidUtilities.dp(4));
    }

    /** Touches the view's middle for holdMs (a long press from 500 ms). */
    private static void press(View view, long holdMs) throws InterruptedException {
        // Unlike touch() alone, this first runs settleBeforePress.
        settleBeforePress();
        touch(view, holdMs);
    }

    /** The touch alone: a guide over the screen stays (the guide test presses its button). */
    private static void touch(View view, long holdMs) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Both events carry the same down time and are sent to the root view, so whatever lies on
        // top at that point receives them. The looper runs holdMs in between, so the same helper
        // gives a tap at 50 ms and a long press at 800 ms.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the release posts, such as click handlers.
        ShadowLooper.idleMainLooper();
    }

    /** Long-presses the chat's row and taps the action in its menu. */
    private static void runDialogAction(View root, long dialogId, String action) throws InterruptedException {
        // The row for this dialog id may not be laid out yet, so it is awaited before the 800 ms
        // hold.
        waitFor(() -> find(root, v -> v instanceof DialogCell && ((DialogCell) v).getDialogId() == dialogId) != null);
        press(find(root, v -> v instanceof DialogCell && ((DialogCell) v).getDialogId() == dialogId), 800);
        // The long press must open a DialogOperatePopupWindow; the action is then picked by its
        // label, and the menu must close.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogOperatePopupWindow && ShadowDialog.getLatestDialog().isShowing());
        Dialog menu = ShadowDialog.getLatestDialog();
        tap(menu.getWindow().getDecorView(), action);
        waitFor(() -> !menu.isShowing());
    }

    @Test
    public void aChatsMenuPinsAndArchivesItOnTheServer() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        ChatsPage chats = findChatsPage(main.getFragmentView());
        waitFor(() -> chats.getDialogs().size() == 2);

        runDialogAction(chats, bob.id, "Pin to top");
        // The server's pinned list for Alice's user must hold Bob's id as a long, and Bob's chat
        // must move to the top of the list.
        waitFor(() -> state.pinned.get(state.session(UserConfig.selectedAccount).userId).contains((long) bob.id)
                && chats.getDialogs().get(0).id == bob.id);

        // Archived, Carol's chat leaves the list for the archive row, which opens the archive.
        runDialogAction(chats, carol.id, "Archive");
        // The archive row is a TLEmptyItem at index 0; with Carol archived, the list is that row
        // plus Bob's chat, still two entries.
        waitFor(() -> chats.getDialogs().get(0) instanceof TLRPC.TLEmptyItem && chats.getDialogs().size() == 2);
        // The archive row's long press opens its menu: the chat history switch, shown in its new state after a tap.
        runDialogAction(chats, chats.getDialogs().get(0).id, "Chat history visible");
        // After one toggle the setting reads not visible; the next press uses the label the menu
        // shows in that new state.
        waitFor(() -> !main.getSettings().isChatHistoryVisible());
        runDialogAction(chats, chats.getDialogs().get(0).id, "Chat history hidden");
        // The archive row is found by its dialog being a TLEmptyItem, not by id.
        tap(find(chats, v -> v instanceof DialogCell && ((DialogCell) v).getDialog() instanceof TLRPC.TLEmptyItem));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof ArchivedDialogsActivity);
        BaseFragment archive = activity.getActionBarLayout().getLastFragment();
        ChatsPage archived = findChatsPage(archive.getFragmentView());
        // The archive screen lists only Carol's chat.
        waitFor(() -> archived.getDialogs().size() == 1 && archived.getDialogs().get(0).id == carol.id);
    }

    @Test
    public void aChatDeletedFromItsMenuLeavesTheListAndTheServer() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        ChatsPage chats = findChatsPage(activity.getActionBarLayout().getLastFragment().getFragmentView());
        waitFor(() -> chats.getDialogs().size() == 2);
        runDialogAction(chats, bob.id, "Delete");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog2 && ShadowDialog.getLatestDialog().isShowing());
        // The positive button of the confirmation dialog confirms the delete.
        tap(((AlertDialog2) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Only Carol's chat remains in the list on screen.
        waitFor(() -> chats.getDialogs().size() == 1 && chats.getDialogs().get(0).id == carol.id);
        // Loaded again from the server at the next start, the list still lacks it.
        ChatsPage again = restart();
        // The restarted app loads its list from the server, which must also lack Bob's chat.
        waitFor(() -> again.getDialogs().size() == 1 && again.getDialogs().get(0).id == carol.id);
    }

    @Test
    public void aGroupsPreviewReadsAsTextWithItsSendersName() throws Exception {
        startAsAlice();
        // A group of Carol and Alice, added after the app started; restart() then loads it.
        ServerState.ChatRecord group = state.addChat(carol.id, "Club", java.util.Arrays.asList(carol.id, state.session(UserConfig.selectedAccount).userId));
        state.addMessage(carol.id, 0, group.id, "Sunday 10am", 0);
        ChatsPage chats = restart();
        // A group's dialog id is the negated chat id.
        waitFor(() -> find(chats, v -> v instanceof DialogCell && ((DialogCell) v).getDialogId() == -group.id) != null);
        DialogCell cell = (DialogCell) find(chats, v -> v instanceof DialogCell && ((DialogCell) v).getDialogId() == -group.id);
        // The preview is read from DialogCell's private messageLayout field by reflection, so
        // renaming that field breaks this test.
        java.lang.reflect.Field layout = DialogCell.class.getDeclaredField("messageLayout");
        layout.setAccessible(true);
        String preview = ((android.text.Layout) layout.get(cell)).getText().toString();
        // Must start with the sender's name and a colon, hold the message, and carry no leftover
        // <br> markup.
        assertTrue(preview, preview.startsWith("Carol: ") && preview.contains("Sunday 10am") && !preview.contains("<br>"));
    }

    @Test
    public void theChatsTellWhenTheServerCannotBeReachedAndOpenTheNetworkCheck() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        ChatsPage chats = findChatsPage(main.getFragmentView());
        waitFor(() -> chats.getDialogs().size() == 2);
        // The warning must be absent while the server is reachable.
        assertTrue(!shownTexts(chats).contains("|Network disable|"));
        // Pinning a chat finds the server gone (the setting names no server).
        System.setProperty(ConnectionsManager.SERVER_PROPERTY, "none");
        // The property is cleared in finally, so a failing wait does not leave later tests without
        // a server.
        try {
            ConnectionsManager.setServer(null);
            runDialogAction(chats, bob.id, "Pin to top");
            waitFor(() -> shownTexts(chats).contains("|Network disable|"));
            // The warning row itself opens the network check.
            tap(chats, "Network disable");
            waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.networkDetect.NetworkDiagnosisFragment);
        } finally {
            System.clearProperty(ConnectionsManager.SERVER_PROPERTY);
        }
    }

    /** The app started again, its dialogs forgotten as after a restart: the new main screen's chat list. */
    private static ChatsPage restart() {
        // Both reset calls, for 0 and 1, match those in startAsAlice().
        MessagesController2.getInstance(UserConfig.selectedAccount).resetDialogs(0);
        MessagesController2.getInstance(UserConfig.selectedAccount).resetDialogs(1);
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The new activity's main screen, searched for its chats page.
        return findChatsPage(again.getActionBarLayout().getLastFragment().getFragmentView());
    }

    /** The main screen's first bar item pressed: the Me page, once it is on top. */
    private static BaseFragment openMe(LaunchActivity activity, MainActivity_V2 main) throws InterruptedException {
        // The Me entry is the leftmost shown bar item.
        tap(barItems(main).get(0));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof SelfSettingsFragment);
        return activity.getActionBarLayout().getLastFragment();
    }

    /** Presses the screen's bar item with the id (1: done) where it is drawn. */
    private static void pressBarItem(BaseFragment screen, int id) throws InterruptedException {
        // Bar items carry their ids as tags; findViewWithTag matches the boxed Integer.
        tap(screen.getActionBar().findViewWithTag(id));
    }

    /** The shown items of the screen's action bar, left to right. */
    private static ArrayList<View> barItems(BaseFragment screen) {
        // The find callback always returns false, so the search visits the whole tree and collects
        // shown menu items in traversal order as a side effect.
        ArrayList<View> items = new ArrayList<>();
        find(screen.getActionBar(), v -> {
            if (v instanceof ActionBarMenuItem && v.isShown()) {
                items.add(v);
            }
            return false;
        });
        return items;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theMePageOpensTheProfileEditorWithTheServersProfile() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        BaseFragment me = openMe(activity, main);
        // The Me page fills in asynchronously; the bio row is awaited before it is tapped.
        waitFor(() -> shownTexts(me.getFragmentView()).contains("|User bio|"));
        tap(me.getFragmentView(), "User bio");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof ProfileEditFragment);
        BaseFragment editor = activity.getActionBarLayout().getLastFragment();
        waitFor(() -> shownTexts(editor.getFragmentView()).contains("|Alice|"));

        // The bio row's edit opens the signature editor; the bio is saved on the server and shown.
        ArrayList<View> edits = new ArrayList<>();
        // The trailing && false keeps find searching after each match while edits.add collects
        // every shown Add label; the second one, index 1, belongs to the bio row.
        find(editor.getFragmentView(), v -> v instanceof TextView && v.isShown() && "Add".contentEquals(((TextView) v).getText()) && edits.add(v) && false);
        tap(edits.get(1));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof SignatureEditFragment);
        BaseFragment signature = activity.getActionBarLayout().getLastFragment();
        EditText input = (EditText) find(signature.getFragmentView(), v -> v instanceof EditText);
        input.setText("Hello there");
        pressBarItem(signature, 1);
        // Done returns to the same editor instance.
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == editor);
        // The server's user record must hold the new about text.
        assertEquals("Hello there", state.users.get(state.session(UserConfig.selectedAccount).userId).about);
        waitFor(() -> shownTexts(editor.getFragmentView()).contains("|Hello there|"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void emojiPastedOverASelectionInTheBioStayWithinItsSeventyCharacters() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        BaseFragment editor = openMeRow(activity, (MainActivity_V2) activity.getActionBarLayout().getLastFragment(), "User bio");
        waitFor(() -> shownTexts(editor.getFragmentView()).contains("|Alice|"));
        ArrayList<View> edits = new ArrayList<>();
        find(editor.getFragmentView(), v -> v instanceof TextView && v.isShown() && "Add".contentEquals(((TextView) v).getText()) && edits.add(v) && false);
        tap(edits.get(1));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof SignatureEditFragment);
        EditText input = (EditText) find(activity.getActionBarLayout().getLastFragment().getFragmentView(), v -> v instanceof EditText);
        // Sixty letters, ten short of the 70-character limit.
        input.setText("abcdefghij".repeat(6));
        // Five letters selected, then ten emoji (twenty characters) pasted over them.
        input.setSelection(0, 5);
        // Committed through the input connection as a keyboard would, so the field's own limit
        // applies. Accepted whole, 60 − 5 + 20 = 75 characters would overflow by 5.
        input.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("\uD83D\uDE00".repeat(10), 1);
        assertTrue(input.getText().toString(), input.length() <= 70);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theProfileEditorsLogOutRowAsksAndCancelKeepsTheAccount() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        BaseFragment editor = openMeRow(activity, (MainActivity_V2) activity.getActionBarLayout().getLastFragment(), "User bio");
        assertTrue(editor instanceof ProfileEditFragment);
        RecyclerView rows = (RecyclerView) find(editor.getFragmentView(), v -> v instanceof RecyclerView);
        // The log-out row is the editor's last row, clicked by its adapter position.
        UiTestSupport.clickRow(rows, rows.getAdapter().getItemCount() - 1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog2 && ShadowDialog.getLatestDialog().isShowing()
                && shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("|Terminate session question|"));
        AlertDialog2 ask = (AlertDialog2) ShadowDialog.getLatestDialog();
        // Cancel must close the question, leave the editor on top and keep the account activated.
        tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        waitFor(() -> !ask.isShowing());
        assertTrue(activity.getActionBarLayout().getLastFragment() == editor && UserConfig.getInstance(UserConfig.selectedAccount).isClientActivated());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theDiscoverySettingsHideAnEntryThroughTheServer() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        View root = main.getFragmentView();
        // Moments and Robot mall are each opened and closed first; each time the main screen must
        // be back on top.
        tap(main.getBottomBar().getDiscoveryTab());
        waitFor(() -> shownTexts(root).contains("|Moments|"));
        tap(root, "Moments");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof MomentsFragment);
        activity.onBackPressed();
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == main && shownTexts(root).contains("|Robot mall|"));
        tap(root, "Robot mall");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.BotSquare.BotSquareFragment);
        activity.onBackPressed();
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == main);

        // The page's settings item, the last of the bar.
        ArrayList<View> items = barItems(main);
        // The settings item is the last shown bar item.
        tap(items.get(items.size() - 1));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof DiscoverySettingActivity);
        BaseFragment settings = activity.getActionBarLayout().getLastFragment();
        waitFor(() -> shownTexts(settings.getFragmentView()).contains("|Moments|"));
        // A tap on Moments in the settings turns it off; the change is read back on the main
        // screen after going back.
        tap(settings.getFragmentView(), "Moments");
        activity.onBackPressed();
        // Scan still showing confirms that the page was drawn while Moments is missing.
        waitFor(() -> !shownTexts(root).contains("|Moments|") && shownTexts(root).contains("|Scan|"));

        // A new start reads the switch back from the server.
        MainActivity_V2 next = (MainActivity_V2) Robolectric.buildActivity(LaunchActivity.class).setup().get().getActionBarLayout().getLastFragment();
        tap(next.getBottomBar().getDiscoveryTab());
        // Waiting for Scan first means the missing Moments comes from the switch and not from a
        // page still loading.
        waitFor(() -> shownTexts(next.getFragmentView()).contains("|Scan|"));
        assertTrue(!shownTexts(next.getFragmentView()).contains("|Moments|"));
    }

    @Test
    public void theBarsAddMenuOpensItsScreens() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        // Parallel arrays: entry i must open the screen class at index i.
        String[] entries = {"Add contact chat", "New group", "New channel", "New secret chat"};
        Class<?>[] screens = {AddContactActivity.class, CreateGroupFragment.class, BroadcastCreateFragment.class, ContactsListFragment.class};
        for (int i = 0; i < entries.length; i++) {
            // The add button is the fourth shown bar item, index 3, looked up again on each pass.
            ActionBarMenuItem add = (ActionBarMenuItem) barItems(main).get(3);
            tap(add);
            waitFor(() -> add.getPopupWindow() != null && add.getPopupWindow().isShowing());
            tap(add.getPopupWindow().getContentView(), entries[i]);
            Class<?> screen = screens[i];
            waitFor(() -> screen.isInstance(activity.getActionBarLayout().getLastFragment()));
            // Each screen is left with one back press before the next entry.
            activity.onBackPressed();
            waitFor(() -> activity.getActionBarLayout().getLastFragment() == main);
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theMePagesRowsOpenTheirScreens() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        // Parallel arrays; the row labels are kept exactly as the UI shows them.
        String[] rows = {"My story", "Recent calls", "Devide management", "Account security", "Data settings", "Add account"};
        Class<?>[] screens = {StoryFragmentHost.class, RecentCallsFragment.class, SessionsFragment.class, AccountSecurityActivity.class, MoreSettingsFragment.class,
                org.welnovel.ui.LoginActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // The Me page is opened afresh on each pass; each screen is left with two back
            // presses, to Me and then to main.
            BaseFragment me = openMe(activity, main);
            String row = rows[i];
            waitFor(() -> shownTexts(me.getFragmentView()).contains("|" + row + "|"));
            tap(me.getFragmentView(), row);
            Class<?> screen = screens[i];
            waitFor(() -> screen.isInstance(activity.getActionBarLayout().getLastFragment()));
            // Adding an account: the login flow for another, free account.
            assertTrue(!"Add account".equals(row) || activity.getActionBarLayout().getLastFragment().getCurrentAccount() != UserConfig.selectedAccount);
            // First back: from the row's screen to the Me page.
            activity.onBackPressed();
            waitFor(() -> activity.getActionBarLayout().getLastFragment() == me);
            activity.onBackPressed();
            waitFor(() -> activity.getActionBarLayout().getLastFragment() == main);
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theAboutPageOpensTheIntroduction() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        BaseFragment about = openAbout(activity);
        assertTrue(about instanceof AboutSettingsFragment);
        // The Introduction row must be shown before it is tapped.
        waitFor(() -> shownTexts(about.getFragmentView()).contains("|Introduction|"));
        tap(about.getFragmentView(), "Introduction");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof IntroFragment);
    }

    @Test
    public void aUsersLinkOpensHisProfile() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        // Set directly on the server's record; the resolve link looks Bob up by it.
        bob.username = "bob";
        // A view intent carrying the app's resolve link, handed straight to handleIntent as if
        // opened from outside.
        activity.handleIntent(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("pt://resolve?domain=bob")));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() != null
                && activity.getActionBarLayout().getLastFragment().getFragmentView() != null
                && shownTexts(activity.getActionBarLayout().getLastFragment().getFragmentView()).contains("|Bob|"));
        // Bob's profile must be shown on a screen pushed over the main screen.
        assertTrue(!(activity.getActionBarLayout().getLastFragment() instanceof MainActivity_V2));
    }

    /** A generic call to the server as Alice: the moment privacy setting (506, 507), the privacy rules (167, 168). */
    private String serverCall(long call, String json) {
        org.welnovel.tgnet.TLRPC2.TgRequest req = new org.welnovel.tgnet.TLRPC2.TgRequest();
        // header holds the call number and data the JSON body.
        req.header = call;
        req.data = new TLRPC.TL_dataJSON();
        req.data.data = json;
        // Invoked on the server directly, not through ConnectionsManager, as the selected account,
        // so the answer is returned at once.
        org.welnovel.tgnet.TLObject res = server.invoke(UserConfig.selectedAccount, req);
        // Replies come as CaptchaParams with JSON in data; any other reply yields an empty string,
        // which fails the contains checks that poll this.
        return res instanceof TLRPC.CaptchaParams ? ((TLRPC.CaptchaParams) res).data : "";
    }

    @Test
    @Config(qualifiers = "w320dp-h891dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPrivacyRulesExceptionIsRemovedOnTheServerAndReadBack() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        // Bob and Carol both start as exceptions, so the first visit to the rule page lists two
        // rows.
        serverCall(507, "{\"notView\":\"" + bob.id + "," + carol.id + "\",\"invisible\":\"\",\"visibleRange\":1,\"strangerView\":10}");
        // Both users must be known to the client before their rows can show names.
        waitFor(() -> MessagesController2.getInstance(UserConfig.selectedAccount).getUser(bob.id) != null
                && MessagesController2.getInstance(UserConfig.selectedAccount).getUser(carol.id) != null);
        BaseFragment me = openMeScreen(activity);
        RecyclerView meRows = (RecyclerView) find(me.getFragmentView(), v -> v instanceof RecyclerView);
        // The privacy row is near the end of the Me list, so the list is scrolled to its last
        // item.
        meRows.scrollToPosition(meRows.getAdapter().getItemCount() - 1);
        waitFor(() -> shownTexts(me.getFragmentView()).contains("|Privacy permission|"));
        // A 50 ms hold is a tap; the privacy page is read straight after it, with no wait.
        press(find(me.getFragmentView(), v -> v instanceof TextView && v.isShown() && "Privacy permission".contentEquals(((TextView) v).getText())), 50);
        BaseFragment privacy = activity.getActionBarLayout().getLastFragment();
        RecyclerView rows = (RecyclerView) find(privacy.getFragmentView(), v -> v instanceof RecyclerView);
        // Two rounds: the first removes Bob and leaves the page, the second reopens it and checks
        // the rule read back from the server.
        for (int round = 0; round < 2; round++) {
            // The watch row is at the end of the privacy list.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            ShadowLooper.idleMainLooper();
            waitFor(() -> shownTexts(privacy.getFragmentView()).contains("|Friend setting no a watch who|"));
            View watchRow = find(privacy.getFragmentView(), v -> v instanceof TextView && v.isShown() && "Friend setting no a watch who".contentEquals(((TextView) v).getText()));
            press(watchRow, 50);
            BaseFragment rule = activity.getActionBarLayout().getLastFragment();
            // The row opens the rule editor, checked without a wait.
            assertTrue(rule instanceof org.welnovel.ui.RuleEditFragment);
            // The long title stops before the bar's add button at 320 dp.
            View title = rule.getActionBar().getTitleTextView();
            // The bar's menu with a real width is taken as the add button's position.
            View add = find(rule.getActionBar(), v -> v instanceof org.welnovel.ui.ActionBar.ActionBarMenu && v.getWidth() > 0);
            int[] t = new int[2], a = new int[2];
            title.getLocationInWindow(t);
            add.getLocationInWindow(a);
            // The title's right edge may not pass the menu's left edge.
            assertTrue(t[0] + title.getWidth() <= a[0]);
            if (round == 1) {
                // read back: only Carol stays an exception
                waitFor(() -> shownTexts(rule.getFragmentView()).contains("|Carol|") && !shownTexts(rule.getFragmentView()).contains("|Bob|"));
                View carolRow = find(rule.getFragmentView(), v -> v instanceof org.welnovel.ui.myviews.slidelayout.SlideLayout && shownTexts(v).contains("|Carol|"));
                // A tap on the right end of her closed row opens her profile: the remove action hidden there takes no touch.
                int[] at = new int[2];
                carolRow.getLocationInWindow(at);
                // Aimed 20 px inside the row's right end, where the hidden remove action lies,
                // with a 50 ms hold.
                pressAt(carolRow.getRootView(), at[0] + carolRow.getWidth() - 20, at[1] + carolRow.getHeight() / 2f, carolRow, 50);
                waitFor(() -> activity.getActionBarLayout().getLastFragment() != rule);
                activity.onBackPressed();
                waitFor(() -> activity.getActionBarLayout().getLastFragment() == rule && shownTexts(rule.getFragmentView()).contains("|Carol|"));
                // Ends the loop once the second round is checked.
                break;
            }
            waitFor(() -> shownTexts(rule.getFragmentView()).contains("|Bob|") && shownTexts(rule.getFragmentView()).contains("|Carol|"));
            View bobRow = find(rule.getFragmentView(), v -> v instanceof org.welnovel.ui.myviews.slidelayout.SlideLayout && shownTexts(v).contains("|Bob|"));
            // Slid open by a finger, the row's remove action pressed where drawn: Bob goes, and no profile opens over the page.
            UiTestSupport.swipeLeft(bobRow);
            // The remove action, found inside Bob's slid-open row.
            View remove = find(bobRow, v -> v instanceof TextView && "Friend wathing list remove".contentEquals(((TextView) v).getText()));
            pressWhereDrawn(remove);
            waitFor(() -> !shownTexts(rule.getFragmentView()).contains("|Bob|"));
            assertTrue(activity.getActionBarLayout().getLastFragment() == rule);
            activity.onBackPressed();
            // A second of looper time runs after leaving the page, then the server is polled until
            // notView holds only Carol's id.
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            waitFor(() -> serverCall(506, "{}").contains("\"notView\":\"" + carol.id + "\""));
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theStrangerScopePickedIsKeptOnTheServer() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        // Starts from strangerView 12, which the privacy page must show as the all-not text.
        serverCall(507, "{\"notView\":\"\",\"invisible\":\"\",\"visibleRange\":1,\"strangerView\":12}");
        pickHalfMonthForStrangers(activity, "Stranger setting all not");
        // The pick must leave strangerView 11 on the server.
        waitFor(() -> serverCall(506, "{}").contains("\"strangerView\":11"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theStrangerScopePickedWhileTheSettingCannotBeReadIsKept() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        // The server fails to read the moments setting, so the page opens with none.
        server.registerApi(506, (call, args) -> org.welnovel.localserver.Call.error(500, "INTERNAL_SERVER_ERROR"));
        // With no setting read, the stranger row shows the allow-scope text.
        BaseFragment privacy = pickHalfMonthForStrangers(activity, "Stranger setting allow scope");
        // The page shows the setting the server kept: the picked scope.
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == privacy
                && shownTexts(privacy.getFragmentView()).contains("|Stranger setting half mon|"));
    }

    /**
     * From the main screen: the Me page's privacy row, once its stranger row shows this text; that row's scope page,
     * "half mon" picked and Done (it shows once another scope is picked) pressed. The privacy page.
     */
    private static BaseFragment pickHalfMonthForStrangers(LaunchActivity activity, String shown) throws InterruptedException {
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        BaseFragment privacy = openMeRow(activity, main, "Privacy permission");
        RecyclerView rows = (RecyclerView) find(privacy.getFragmentView(), v -> v instanceof RecyclerView);
        // The stranger row is at the end of the privacy list.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        waitFor(() -> shownTexts(privacy.getFragmentView()).contains("|" + shown + "|"));
        tap(privacy.getFragmentView(), "Stranger setting allow scope");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.AllowScopeFragment);
        BaseFragment scope = activity.getActionBarLayout().getLastFragment();
        tap(scope.getFragmentView(), "Stranger setting half mon");
        waitFor(() -> find(scope.getActionBar(), v -> v instanceof ActionBarMenuItem && v.isShown()) != null);
        // The first shown bar item of the scope page is taken as Done.
        tap(find(scope.getActionBar(), v -> v instanceof ActionBarMenuItem && v.isShown()));
        return privacy;
    }

    /** Taps the premium confirm screen's pay button and enters the payment password in its pay sheet. */
    private static void payPremium(BaseFragment confirm, String password) throws InterruptedException {
        tap(confirm.getFragmentView(), "Premium pay");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof org.welnovel.ui.components.WalletSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        org.welnovel.ui.components.WalletSheetDialog pay = (org.welnovel.ui.components.WalletSheetDialog) ShadowDialog.getLatestDialog();
        // Each digit goes to the sheet's input; both calls in the test then wait for the sheet to
        // close, refused or not.
        for (char c : password.toCharArray()) {
            pay.getInputView().inputDigit(c);
        }
        waitFor(() -> !pay.isShowing());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void premiumIsBoughtThroughItsScreensAndShownOnTheMePage() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        int alice = state.session(UserConfig.selectedAccount).userId;
        org.welnovel.localserver.WalletHandlers wallet = org.welnovel.localserver.WalletHandlers.of(server);
        wallet.setPassword(alice, "135790");
        // 5 in the wallet, half of the 10 monthly price.
        wallet.deposit(alice, "USDT-TRC20", "5");
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        // The monthly price must have reached PremiumConfig from the app config before the sheet
        // opens.
        waitFor(() -> "10".equals(org.welnovel.messenger.PremiumConfig.getInstance(UserConfig.selectedAccount).monthPrice));
        BaseFragment me = pressMeRow(activity, main, "Potato premium");

        // The sheet: the month tier (the second), then its buy button; the buy screen shows the wallet's balance.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof org.welnovel.ui.premium.PremiumBottomSheet && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        View content = sheet.getWindow().getDecorView();
        // The tier cell at child index 1 of its parent is the month tier.
        tap(find(content, v -> v instanceof org.welnovel.ui.premium.PremiumTierCell && ((ViewGroup) v.getParent()).indexOfChild(v) == 1));
        waitFor(() -> shownTexts(content).contains("|Premium tier buy: 10|"));
        tap(content, "Premium tier buy: 10");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.premium.PremiumBuyActivity);
        BaseFragment buy = activity.getActionBarLayout().getLastFragment();
        // The buy screen shows the balance, 5, with two decimals.
        waitFor(() -> shownTexts(buy.getFragmentView()).contains("|5.00 USDT-TRC20|"));
        tap(buy.getFragmentView(), "Premium buy confirm");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.premium.PremiumBuyConfirmActivity);
        BaseFragment confirm = activity.getActionBarLayout().getLastFragment();

        // 5 coins do not pay the month's 10: the server refuses and the screen says so.
        payPremium(confirm, "135790");
        // The refusal shows as a toast carrying the server's error text, and the confirm screen
        // stays on top.
        assertEquals("BALANCE_LOW", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getActionBarLayout().getLastFragment() == confirm);

        // 5 + 10 = 15, less the 10 price, should leave 5.
        wallet.deposit(alice, "USDT-TRC20", "10");
        payPremium(confirm, "135790");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == me);
        // compareTo ignores scale, so 5.00 and 5 count as equal.
        assertEquals(0, new java.math.BigDecimal("5").compareTo(wallet.balanceOf(alice, "USDT-TRC20")));
        // The Me page reads the premium's end back from the server: 30 days from now.
        waitFor(() -> shownTexts(me.getFragmentView()).contains("|Potato premium||29 premium expire days|"));
    }

    /** The row of a status list whose name starts with {@code name}. */
    private static View statusRow(BaseFragment list, String name) {
        // Looks for a SlideLayout row holding a shown TextView whose text starts with name;
        // returns null when there is none, which callers wait on.
        return find(list.getFragmentView(), row -> row instanceof org.welnovel.ui.myviews.slidelayout.SlideLayout
                && find(row, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(name)) != null);
    }

    private static void tapRow(BaseFragment list, String name) throws InterruptedException {
        // The row is pressed where drawn, after frames have run.
        View row = statusRow(list, name);
        tap(row);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the status line's emoji is measured as drawn
    public void aStatusWrittenInTheStatusListIsShownAndTheProfileShowsIt() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        BaseFragment me = openMe(activity, main);
        waitFor(() -> shownTexts(me.getFragmentView()).contains("|User bio|"));
        tap(me.getFragmentView(), "User bio");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof ProfileEditFragment);
        BaseFragment editor = activity.getActionBarLayout().getLastFragment();
        waitFor(() -> shownTexts(editor.getFragmentView()).contains("|Alice|"));

        // The status row's Add opens the list: the server's statuses and the row that writes one.
        tap(editor.getFragmentView(), "Add");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.StatesListActivity);
        BaseFragment list = activity.getActionBarLayout().getLastFragment();
        // The server's preset statuses and the Customize row must both be listed.
        waitFor(() -> statusRow(list, "In a meeting") != null && statusRow(list, "Customize") != null);
        tapRow(list, "Customize");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.EditOnlineStatusActivity);
        BaseFragment edit = activity.getActionBarLayout().getLastFragment();
        ((EditText) find(edit.getFragmentView(), v -> v instanceof EditText)).setText("At the gym");
        // Its end time: the sheet's "One hour", then OK; the editor's row shows it.
        tap(edit.getFragmentView(), "End time");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shownTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("|One hour|"));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(sheet, "One hour");
        tap(sheet, "OK");
        // Waits for the sheet to close and the editor to show the chosen end time.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && shownTexts(edit.getFragmentView()).contains("|One hour|"));
        // Id 1 is the editor's done item.
        pressBarItem(edit, 1);
        // Saving returns to the list, which now holds the new status.
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == list && statusRow(list, "At the gym") != null);

        // Picked and done: the server shows it, the profile editor and the Me page show it again.
        tapRow(list, "At the gym");
        // Picking the row and pressing done applies it and returns to the profile editor.
        pressBarItem(list, 1);
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == editor);
        // Alice's server record converted with Bob's id must carry the new status title.
        TLRPC.User shown = state.toUser(state.users.get(state.session(UserConfig.selectedAccount).userId), bob.id);
        assertEquals("At the gym", ((org.welnovel.tgnet.TLRPC2.UserStatus) shown.status).title);
        // Matched with a leading space and the closing bar, since more text comes before the title
        // in the shown row.
        waitFor(() -> shownTexts(editor.getFragmentView()).contains(" At the gym|"));
        activity.onBackPressed();
        waitFor(() -> shownTexts(me.getFragmentView()).contains(" At the gym|"));

        // A second one, deleted on another device of hers, is refused when picked; the first stays shown.
        // The status line is laid out again for its new text before it is pressed.
        waitFor(() -> find(me.getFragmentView(), v -> v instanceof TextView && v.isShown() && v.getHeight() > 0
                && ((TextView) v).getText().toString().endsWith(" At the gym")) != null);
        // Tapping the status line opens the status list again.
        tap(find(me.getFragmentView(), v -> v instanceof TextView && v.isShown() && v.getHeight() > 0 && ((TextView) v).getText().toString().endsWith(" At the gym")));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.StatesListActivity);
        BaseFragment again = activity.getActionBarLayout().getLastFragment();
        waitFor(() -> statusRow(again, "At the gym") != null);
        tapRow(again, "Customize");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.EditOnlineStatusActivity);
        BaseFragment second = activity.getActionBarLayout().getLastFragment();
        ((EditText) find(second.getFragmentView(), v -> v instanceof EditText)).setText("Reading");
        pressBarItem(second, 1);
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == again && statusRow(again, "Reading") != null);
        // Account slot 1 is pointed at Alice's user to act as her other device.
        state.session(1).userId = state.session(UserConfig.selectedAccount).userId;
        // Deletes the status through that slot, without the open list knowing.
        MessagesController2.getInstance(1).deleteCustomStatus(2, null, null);
        tapRow(again, "Reading");
        pressBarItem(again, 1);
        // Picking the deleted status is refused with a toast, and the list stays on top.
        waitFor(() -> "Apply status failed".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.getActionBarLayout().getLastFragment() == again);
        activity.onBackPressed();
        // The earlier status is still shown on the Me page.
        waitFor(() -> shownTexts(me.getFragmentView()).contains(" At the gym|"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theStatusIconSheetPulledUpByItsTitleOpensFull() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        BaseFragment editor = openMeRow(activity, (MainActivity_V2) activity.getActionBarLayout().getLastFragment(), "User bio");
        waitFor(() -> editor instanceof ProfileEditFragment && shownTexts(editor.getFragmentView()).contains("|Alice|"));
        tap(editor.getFragmentView(), "Add");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.StatesListActivity);
        BaseFragment list = activity.getActionBarLayout().getLastFragment();
        waitFor(() -> statusRow(list, "Customize") != null);
        tapRow(list, "Customize");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.EditOnlineStatusActivity);
        // The status icon opens the emoji sheet at its low height.
        tap(find(activity.getActionBarLayout().getLastFragment().getFragmentView(), v -> v instanceof org.welnovel.ui.myviews.StatusView));
        // The emoji sheet shows its title once it opens.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Select emoji") != null);
        TextView title = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Select emoji");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Before the drag the title sits low, its top past 500.
        assertTrue(rectOf(title).top > 500);

        // Its title dragged up 100 dp and let go: the sheet opens to its full height, the title at the top.
        float x = rectOf(title).centerX(), y = rectOf(title).centerY();
        // Ten moves of 10 each, with 20 ms of looper time after each, then a release 100 above the
        // start, so the sheet sees a gradual drag.
        long down = SystemClock.uptimeMillis();
        title.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int dp = 10; dp <= 100; dp += 10) {
            title.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - dp, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        title.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - 100, 0));
        // After release the sheet is open in full, its title near the top.
        waitFor(() -> rectOf(title).top < 50);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aStatusOfALengthTheEditorDoesNotOfferIsRenamed() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        // Her status of two hours, saved on another device of hers: the editor offers no such length.
        state.session(1).userId = state.session(UserConfig.selectedAccount).userId;
        // A status built by hand: title, emoji and a duration of 7200 s, two hours.
        org.welnovel.tgnet.TLRPC2.UserStatus nap = new org.welnovel.tgnet.TLRPC2.UserStatus();
        nap.title = "Nap";
        nap.emoji = "\uD83D\uDE34";
        nap.duration = 7200;
        // Saved through account slot 1, pointed at Alice's user, acting as her other device.
        MessagesController2.getInstance(1).requestStatus(1, nap, null);
        BaseFragment editor = openMeRow(activity, main, "User bio");
        assertTrue(editor instanceof ProfileEditFragment);
        tap(editor.getFragmentView(), "Add");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.StatesListActivity);
        BaseFragment list = activity.getActionBarLayout().getLastFragment();
        waitFor(() -> statusRow(list, "Nap") != null);
        // The row's Edit action is reached by swiping the row open first.
        swipeLeft(statusRow(list, "Nap"));
        tap(statusRow(list, "Nap"), "Edit");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.EditOnlineStatusActivity);
        BaseFragment edit = activity.getActionBarLayout().getLastFragment();
        ((EditText) find(edit.getFragmentView(), v -> v instanceof EditText)).setText("Long nap");
        // Only the title is changed before done is pressed.
        pressBarItem(edit, 1);
        // Saved with its own two hours.
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == list && statusRow(list, "Long nap") != null);
        // The row must show the locale's formatting of 7200 s, so the edit kept the original
        // length.
        assertTrue(shownTexts(statusRow(list, "Long nap")).contains(org.welnovel.messenger.LocaleController.getInstance().formatDuration(7200)));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theMePageShowsItsStatusGuideOnce() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        // The guidance helper is initialised for the selected account before the Me page opens.
        org.welnovel.ui.userguidance.GuidanceHelper.init(UserConfig.selectedAccount);
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        View screen = activity.getWindow().getDecorView();
        BaseFragment me = openMe(activity, main);
        // The step text and its button appear side by side in shown order.
        waitFor(() -> shownTexts(screen).contains("|User guidance status step 1||Got it|"));
        // Its button pressed where drawn; the guide is the window's top layer, so the touch goes to it.
        touch(text(screen, "Got it"), 50);
        waitFor(() -> !shownTexts(screen).contains("|Got it|"));

        // Seen once, it does not come back when the page opens again.
        activity.onBackPressed();
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == main);
        BaseFragment again = openMe(activity, main);
        waitFor(() -> shownTexts(again.getFragmentView()).contains("|User bio|"));
        // poll returns false when the condition never holds within its passes; here that means the
        // guide did not come back.
        assertTrue(!poll(25, 20, 20, () -> shownTexts(screen).contains("|Got it|")));
    }

    /** Opens the Me page and presses its row with that title (scrolled to it); the Me page. */
    private static BaseFragment pressMeRow(LaunchActivity activity, MainActivity_V2 main, String row) throws InterruptedException {
        BaseFragment me = openMe(activity, main);
        RecyclerView rows = (RecyclerView) find(me.getFragmentView(), v -> v instanceof RecyclerView);
        // Scrolls down 4 positions at a time (0, 4, 8 …), clamped to the last item, until the row
        // shows. Each step polls 10 times before scrolling on, and the test fails once the offset
        // reaches 40.
        for (int at = 0; !poll(10, 50, 20, () -> shownTexts(me.getFragmentView()).contains("|" + row + "|")); at += 4) {
            assertTrue(row, at < 40);
            rows.scrollToPosition(Math.min(at, rows.getAdapter().getItemCount() - 1));
        }
        tap(me.getFragmentView(), row);
        return me;
    }

    /** Opens the Me page and presses its row with that title; the screen it opens. */
    private static BaseFragment openMeRow(LaunchActivity activity, MainActivity_V2 main, String row) throws InterruptedException {
        BaseFragment me = pressMeRow(activity, main, row);
        // Waits until a screen other than the Me page is on top.
        waitFor(() -> activity.getActionBarLayout().getLastFragment() != me);
        return activity.getActionBarLayout().getLastFragment();
    }

    /**
     * A finished call record: id and date share the value. A non-null 256-byte gB marks an
     * answered call, and null an unanswered one.
     */
    private static org.welnovel.localserver.CallHandlers.PhoneCallRecord call(int from, int to, boolean accepted, int date) {
        org.welnovel.localserver.CallHandlers.PhoneCallRecord r = new org.welnovel.localserver.CallHandlers.PhoneCallRecord();
        r.id = date;
        r.adminId = from;
        r.participantId = to;
        r.date = date;
        r.state = org.welnovel.localserver.CallHandlers.DISCARDED;
        r.gB = accepted ? new byte[256] : null;
        return r;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void recentCallsListTheServersCallsAndTheMissedTabOnlyTheMissedOnes() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        int alice = state.session(UserConfig.selectedAccount).userId;
        org.welnovel.localserver.CallHandlers.Calls calls = org.welnovel.localserver.CallHandlers.of(state);
        // Alice called Carol and was answered; 100 s later Bob called Alice and was not.
        calls.calls.put(1L, call(alice, carol.id, true, 1700000000));
        calls.calls.put(2L, call(bob.id, alice, false, 1700000100));
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        BaseFragment page = openMeRow(activity, main, "Recent calls");
        assertTrue(page instanceof RecentCallsFragment);
        waitFor(() -> shownTexts(page.getFragmentView()).contains("|Bob|") && shownTexts(page.getFragmentView()).contains("|Carol|"));
        String all = shownTexts(page.getFragmentView());
        // Bob's later call is listed before Carol's, and the kinds show as Missed and Outgoing.
        assertTrue(all, all.indexOf("|Bob|") < all.indexOf("|Carol|") && all.contains("|Missed, ") && all.contains("|Outgoing, "));
        tap(page.getFragmentView(), "Missed");
        // The Missed tab drops Carol's answered call and keeps Bob's.
        waitFor(() -> !shownTexts(page.getFragmentView()).contains("|Carol|"));
        assertTrue(shownTexts(page.getFragmentView()).contains("|Bob|"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aChatSwitchedOffInNotificationsIsMutedAndTheLanguagePageKeepsEnglish() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        ChatsPage chats = findChatsPage(main.getFragmentView());
        waitFor(() -> chats.getDialogs().size() == 2);
        BaseFragment page = openMeRow(activity, main, "Notifications and sounds");
        waitFor(() -> shownTexts(page.getFragmentView()).contains("|Bob|"));
        // Bob's switch is the TextCheckCell whose shown text holds his name.
        tap(find(page.getFragmentView(), v -> v instanceof org.welnovel.ui.Cells.TextCheckCell && shownTexts(v).contains("|Bob|")));
        MessagesController2 messages = MessagesController2.getInstance(UserConfig.selectedAccount);
        // Only Bob's chat is muted; Carol's stays unmuted.
        waitFor(() -> messages.isDialogMuted(bob.id) && !messages.isDialogMuted(carol.id));
        activity.onBackPressed();
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof SelfSettingsFragment);
        activity.onBackPressed();
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == main);
        // Bob's unread message no longer counts.
        waitFor(() -> main.getBottomBar().getUnreadCount() == 2);
        // Opened again, the page lists each chat once, Bob's switched off.
        BaseFragment again = openMeRow(activity, main, "Notifications and sounds");
        waitFor(() -> shownTexts(again.getFragmentView()).contains("|Bob|"));
        String rows = shownTexts(again.getFragmentView());
        // split with -1 keeps trailing empty parts, so a length of 2 means each name occurs
        // exactly once.
        assertTrue(rows, rows.split("\\|Bob\\|", -1).length == 2 && rows.split("\\|Carol\\|", -1).length == 2);
        // Bob's switch must show as off when the page opens again.
        assertTrue(!find(again.getFragmentView(), org.welnovel.ui.Cells.TextCheckCell.class, v -> shownTexts(v).contains("|Bob|")).isChecked());
        activity.onBackPressed();
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof SelfSettingsFragment);
        activity.onBackPressed();
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == main);

        BaseFragment language = openMeRow(activity, main, "Language");
        waitFor(() -> shownTexts(language.getFragmentView()).contains("|English|"));
        tap(language.getFragmentView(), "English");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof SelfSettingsFragment);
        // Picking English returns to the settings page and leaves the locale's short name as en.
        assertEquals("en", org.welnovel.messenger.LocaleController.getInstance().getCurrentLocaleInfo().shortName);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aPrivacyRuleReadsTheServersRuleAndKeepsItsChoiceAndExceptions() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        // Seeds the rule on the server before the page opens, with Bob as the only disallowed
        // user.
        serverCall(168, "{\"key\":0,\"kind\":2,\"allow\":[],\"disallow\":[" + bob.id + "]}");
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        waitFor(() -> MessagesController2.getInstance(UserConfig.selectedAccount).getUser(bob.id) != null);
        BaseFragment privacy = openMeRow(activity, main, "Privacy permission");
        // The summary row reflects the seeded rule and its single exception.
        waitFor(() -> shownTexts(privacy.getFragmentView()).contains("|Last seen contacts minus: 1|"));
        tap(privacy.getFragmentView(), "Privacy last seen");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.PrivacyUserSelectActivity);
        BaseFragment rule = activity.getActionBarLayout().getLastFragment();
        waitFor(() -> shownTexts(rule.getFragmentView()).contains("|Never allow|") && shownTexts(rule.getFragmentView()).contains("|Bob|"));

        // Nobody, then Carol always let through, from the contact picker.
        tap(rule.getFragmentView(), "Nobody");
        // Choosing Nobody stores kind 1 on the server while Bob's disallow entry stays; the page
        // then shows the Always allow section without Bob.
        waitFor(() -> serverCall(167, "{}").contains("{\"key\":0,\"kind\":1,\"allow\":[],\"disallow\":[" + bob.id + "]}"));
        waitFor(() -> shownTexts(rule.getFragmentView()).contains("|Always allow|") && !shownTexts(rule.getFragmentView()).contains("|Bob|"));
        tap(rule.getFragmentView(), "Add exception");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() != rule);
        BaseFragment picker = activity.getActionBarLayout().getLastFragment();
        waitFor(() -> shownTexts(picker.getFragmentView()).contains("|Carol|"));
        // Picking Carol returns to the rule page with her listed.
        tap(picker.getFragmentView(), "Carol");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == rule && shownTexts(rule.getFragmentView()).contains("|Carol|"));
        // Carol is now allowed on the server, next to Bob's disallow entry.
        assertTrue(serverCall(167, "{}").contains("{\"key\":0,\"kind\":1,\"allow\":[" + carol.id + "],\"disallow\":[" + bob.id + "]}"));
        activity.onBackPressed();
        // Back on the privacy page, the summary shows the new rule with its one exception.
        waitFor(() -> shownTexts(privacy.getFragmentView()).contains("|Last seen nobody plus: 1|"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theLiveStreamingEntryOpensTheServersLivePage() throws Exception {
        LaunchActivity activity = startAsAlice();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        View root = main.getFragmentView();
        tap(main.getBottomBar().getDiscoveryTab());
        waitFor(() -> shownTexts(root).contains("|Girl live|"));
        tap(root, "Girl live");
        // The page the app asks the system to show (the start's permission request passed over).
        android.content.Intent[] opened = new android.content.Intent[1];
        // Drains every started intent and keeps the last one that carries data; intents without
        // data are passed over.
        waitFor(() -> {
            for (android.content.Intent i; (i = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
                opened[0] = i.getData() != null ? i : opened[0];
            }
            return opened[0] != null;
        });
        // The intent's address is fetched with a plain HTTP connection, and the page must contain
        // Live streaming.
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(opened[0].getDataString()).openConnection();
        assertTrue(new String(page.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("Live streaming"));
    }
}
