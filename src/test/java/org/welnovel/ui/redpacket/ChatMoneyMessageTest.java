/*
 * Robolectric UI tests that run two accounts of one client against an in-process LocalServer, so
 * the sending and receiving sides of a money message both go through real screens.
 * aliceOpensHerChat builds the server state, signs Alice in, and wires Bob's account by hand. It
 * funds Alice's wallet and verifies her pay e-mail, then launches a LaunchActivity into her single
 * chat. Helpers then drive the attach menu, the send forms and the password sheet. bobOpensTheChat
 * switches UserConfig.selectedAccount and launches a second activity for Bob. Balances are read
 * straight from WalletHandlers. The flags digital, btc, group and password are read only inside
 * aliceOpensHerChat, so a test must set them before calling it.
 */
package org.welnovel.ui.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.PayPasswordHandlers;
import org.welnovel.localserver.RedpacketHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.RedpacketManager;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC3;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.ptactivities.RedPacketDetailActivity;
import org.welnovel.ui.transaction.ReceiverPayActivity;
import org.welnovel.ui.transaction.TransactionStatusFragment;
import org.welnovel.ui.transaction.TransactionSuccessFragment;
import org.welnovel.ui.wallet.WithdrawActivity;
import org.welnovel.ui.walletactivities.TransferDetailFragment;
import org.welnovel.ui.components.WalletSheetDialog;
import org.welnovel.ui.myviews.PayPasswordView;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import hppz.izmzo.tezssysh.R;

/**
 * Money in a chat: Alice sends Bob a red packet, a transfer or a deal from the chat's attach menu; Bob, on his own
 * account, sees it as a message of their chat and opens it; the server's balances follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatMoneyMessageTest extends UiTestSupport {

    /**
     * Each aliceOpensHerChat call replaces this with a new server and installs it through
     * ConnectionsManager. Every helper that invokes the server must therefore run after that call.
     */
    private LocalServer server;
    /**
     * Server-side user records; their ids key every wallet deposit, password and balance lookup
     * below.
     */
    private ServerState.UserRecord alice;
    private ServerState.UserRecord bob;
    /**
     * Wallet view over the current server, rebuilt with it; tests use it both to seed money and to
     * assert balances.
     */
    private WalletHandlers wallet;
    /**
     * Client account indexes on the one simulated device; Bob's index is derived from Alice's so
     * the two never share one.
     */
    private int aliceAccount;
    private int bobAccount;
    /** Whether the server offers digital-coin packets (else the legal CNY ones). */
    private boolean digital = true;
    /** Alice's BTC. */
    private String btc = "0.5";
    /** Whether Alice's one chat is her group Friends with Bob and Carol (else Bob's chat). */
    private boolean group;
    /** Whether Alice has set her payment password. */
    private boolean password = true;

    /** Alice's device is the selected account again for the next test (Bob's one was selected last). */
    @After
    public void selectAlice() {
        // bobOpensTheChat leaves the static selected account at Bob's index; resetting it keeps
        // that static state from carrying into the next test run in the same JVM.
        UserConfig.selectedAccount = aliceAccount;
    }

    /** Alice (0.5 BTC, 10 CNY, payment password 123456, pay e-mail set) and Bob, who wrote to her; her chat with him, opened from her chat list. */
    private ChatActivity aliceOpensHerChat() throws InterruptedException {
        // A fresh server per test, so users, chats and balances of an earlier test are not seen.
        server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        alice = state.addUser("15550801", "Alice", "");
        bob = state.addUser("15550802", "Bob", "");
        // Either branch leaves Alice with a single dialog carrying Bob's "Hi": a group chat with
        // Bob and Carol (message addressed by chat id), or a private one (addressed by Alice's
        // user id, chat id 0). openOnlyChat is then given that one chat to open.
        if (group) {
            ServerState.UserRecord carol = state.addUser("15550803", "Carol", "");
            ServerState.ChatRecord friends = state.addChat(alice.id, "Friends", java.util.Arrays.asList(bob.id, carol.id));
            state.addMessage(bob.id, 0, friends.id, "Hi", 0);
        } else {
            state.addMessage(bob.id, alice.id, 0, "Hi", 0);
        }
        // signIn returns the client account index Alice was signed into.
        aliceAccount = signIn(state, alice);
        org.welnovel.messenger.MessagesController2.getInstance(aliceAccount).clearDialogCaches(); // an earlier test's account may have loaded its own
        // Bob takes whichever of accounts 1 and 2 Alice did not: Alice on 1 gives Bob 2, and any
        // other index gives Bob 1.
        bobAccount = aliceAccount == 1 ? 2 : 1;
        // A fresh device: no packet currency picked yet (the manager keeps the last one of the account).
        RedpacketManager.getInstance(aliceAccount).setCurrentCurrency("");
        // Bob is set up without a sign-in flow. Three steps do it: the server session for his
        // account gets his user id, the client's UserConfig gets his user, and the account is
        // marked activated so his chat list can load.
        state.session(bobAccount).userId = bob.id;
        UserConfig.getInstance(bobAccount).setCurrentUser(state.toUser(bob, bob.id));
        UserConfig.getInstance(bobAccount).setClientActivated(true);
        // Set before the activity starts, so the send screen asks the server for the matching
        // currency (BTC when true, CNY when false).
        state.digitalRedPackets = digital;
        wallet = WalletHandlers.of(server);
        // Alice starts with btc (0.5 unless a test lowers it) and 10 CNY; the balance assertions
        // below subtract from these.
        wallet.deposit(alice.id, "BTC", btc);
        wallet.deposit(alice.id, "CNY", "10");
        // With password false Alice has none, which makes the transfer page ask her to set one.
        if (password) {
            wallet.setPassword(alice.id, "123456");
        }
        // The pay e-mail takes two calls in order. getcode makes the server store a code under the
        // key from codeKey. That code is read back from the server state and sent with setemail.
        emailCall(aliceAccount, "{\"action\":\"getcode\",\"email\":\"alice@example.com\"}");
        String code = state.codes.get(PayPasswordHandlers.codeKey(alice.id, "alice@example.com")).code;
        emailCall(aliceAccount, "{\"action\":\"setemail\",\"email\":\"alice@example.com\",\"code\":\"" + code + "\"}");

        // setup() takes the activity through create, start and resume, so it is ready for
        // openOnlyChat.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        openOnlyChat(activity);
        // After openOnlyChat the chat is the top fragment of the action bar stack.
        return (ChatActivity) activity.getActionBarLayout().getLastFragment();
    }

    /**
     * Sends a JSON command as a WalletRequest with the e-mail call's id, carrying the JSON in a
     * CaptchaParams payload. The request goes straight to the server for the given account,
     * bypassing the UI.
     */
    private void emailCall(int account, String json) {
        TLRPC3.WalletRequest req = new TLRPC3.WalletRequest();
        req.id = PayPasswordHandlers.EMAIL_CALL;
        req.data = new TLRPC.CaptchaParams();
        req.data.data = json;
        server.invoke(account, req);
    }

    /** The attach button, then the menu's entry. */
    private void attach(ChatActivity chat, String entry) throws InterruptedException {
        // The attach button is found by its content description; a null description is compared as
        // an empty string so views without one are skipped instead of throwing.
        press(find(chat.getChatActivityEnterView(), v -> "Attach media".contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())));
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu is shown asynchronously, so this waits until it is both showing and holds the
        // entry's text before pressing it.
        waitFor(() -> menu.isShowing() && text(menu.getWindow().getDecorView(), entry) != null);
        shot(menu.getWindow().getDecorView(), "attach-menu");
        press(text(menu.getWindow().getDecorView(), entry));
    }

    /** The attach menu's Redpacket: the send screen, once it shows the currency. */
    private View openRedPacketSend(ChatActivity chat, String currency) throws InterruptedException {
        // Opening the entry pushes a new fragment over the chat; the wait ends when the chat is no
        // longer on top.
        attach(chat, "Redpacket");
        waitFor(() -> top(chat.getParentLayout()) != chat);
        View screen = top(chat.getParentLayout()).getFragmentView();
        // The currency label fills in after the screen loads its data, so the wait polls until
        // rpmPayType reads the expected currency.
        waitFor(100, 100, 10, () -> currency.contentEquals(((TextView) screen.findViewById(R.id.rpmPayType)).getText()));
        return screen;
    }

    /** The send screen's type row, then Normal in its dialog, once the screen says so. */
    private static void pickNormalType(View screen) throws InterruptedException {
        // The type dialog is looked up as the latest dialog and must be showing and contain
        // typeNormal before it is pressed.
        press(screen.findViewById(R.id.tvRedPacketsType));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.typeNormal) != null);
        press(ShadowDialog.getLatestDialog().findViewById(R.id.typeNormal));
        // Success is judged by the screen text, not the dialog, since the dialog closing alone
        // does not prove the type changed.
        waitFor(() -> texts(screen).contains("Current common type"));
    }

    /** The send screen's send button, scrolled into view and pressed. */
    private static void pressSend(View screen) throws InterruptedException {
        View sendButton = screen.findViewById(R.id.btnRedSend);
        // Scrolls the form so the send button's bottom edge is reached, putting the button in view
        // before the press.
        screen.findViewById(R.id.redLayout).scrollTo(0, sendButton.getBottom());
        press(sendButton);
    }

    /** The alert that comes up after the pay sheet's password, once it shows. */
    private static AlertDialog2 alertAfter(Dialog before) throws InterruptedException {
        // The identity check against before keeps an earlier alert from being returned. Callers
        // pass the pay sheet, so only a dialog opened after it counts.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog2
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog2) ShadowDialog.getLatestDialog();
    }

    /** Types the payment password on the pay sheet that comes up. */
    private static void typePassword(String password) throws InterruptedException {
        // Waits for the pay sheet to show, then feeds each password character to its input view.
        // Nothing is confirmed afterwards, so callers wait on whatever the typed digits lead to.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WalletSheetDialog && ShadowDialog.getLatestDialog().isShowing());
        WalletSheetDialog sheet = (WalletSheetDialog) ShadowDialog.getLatestDialog();
        for (char c : password.toCharArray()) {
            sheet.getInputView().inputDigit(c);
        }
    }

    /** The money card of the chat whose text starts with the title. */
    private static TextView card(ChatActivity chat, String title) {
        // Returns the first shown TextView in the chat list whose text begins with the title.
        // Callers poll it against null until the card appears.
        return find(chat.chatListView, TextView.class, v -> v.isShown() && v.getText().toString().startsWith(title));
    }

    /** Bob's device: his chat list, his chat with Alice, where the card shows. */
    private ChatActivity bobOpensTheChat(String title) throws InterruptedException {
        // Selecting Bob's account before building a new LaunchActivity makes that activity show
        // his chat list and his copy of the chat.
        UserConfig.selectedAccount = bobAccount;
        org.welnovel.messenger.MessagesController2.getInstance(bobAccount).clearDialogCaches(); // an earlier test's account may have loaded its own
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        openOnlyChat(activity);
        ChatActivity chat = (ChatActivity) activity.getActionBarLayout().getLastFragment();
        // Bob's copy of the message arrives through his account's updates, so the wait polls until
        // the card shows.
        waitFor(100, 200, 10, () -> card(chat, title) != null);
        shot(activity.getWindow().getDecorView(), "bob-chat-" + title);
        return chat;
    }

    /**
     * Draws the view tree into an ARGB bitmap of the root's size and writes it as a PNG under
     * target/redpk, with spaces in the name turned into hyphens. The root must already be laid
     * out, since a zero width or height makes createBitmap throw. A write failure becomes an
     * AssertionError so the test fails.
     */
    private static void shot(View root, String name) {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/redpk");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name.replace(' ', '-') + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the envelope's private openButton by reflection. Reflective errors are rethrown
     * unchecked so the call can sit inside waitFor lambdas.
     */
    private static View openButton(Object envelope) {
        try {
            return (View) field(envelope, "openButton");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Bob presses the envelope's open button; it opens after the button's second turn (an endless animation that Robolectric ends after one). */
    private static void openEnvelope(Object envelope) throws Exception {
        // After the press, each listener of the rotateAnimator is told of a repeat twice by hand.
        // This stands in for two turns of the endless spin.
        press(openButton(envelope));
        android.animation.ObjectAnimator spin = (android.animation.ObjectAnimator) field(envelope, "rotateAnimator");
        for (int i = 0; i < 2; i++) {
            for (android.animation.Animator.AnimatorListener l : spin.getListeners()) {
                l.onAnimationRepeat(spin);
            }
        }
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, so the field must be declared
     * there and not in a superclass.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void aRedPacketFromTheAttachMenuIsTakenByBobInTheChat() throws Exception {
        bobTakesAPacketAndOpensHisRecord();
    }

    @Test
    public void theRecordOfAnotherYearShowsNoneOfThisYearsPackets() throws Exception {
        // Reuses the whole send-and-take flow and starts from Bob's record of received packets.
        org.welnovel.ui.ActionBar.BaseFragment screen = bobTakesAPacketAndOpensHisRecord();
        View history = screen.getFragmentView();
        // The sent packets (none) loaded too, then last year picked on the year's wheel.
        chooseType(screen, "Sent redpacket");
        // The record shows the year it covers as text; the current year from the calendar finds
        // that text.
        String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
        Dialog before = ShadowDialog.getLatestDialog();
        pressWhereDrawn(text(history, year));
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's wheel is the first shown WheelView in its window.
        kankan.wheel.widget.WheelView wheel = find(picker.getWindow().getDecorView(), kankan.wheel.widget.WheelView.class, View::isShown);
        dragDownOneItem(wheel);
        clickText(picker.getWindow().getDecorView(), "Done");
        // The wait ends once the picker has closed and the record shows the year before the
        // current one.
        waitFor(() -> !picker.isShowing() && shows(history, String.valueOf(Integer.parseInt(year) - 1)));
        // Back to the received ones: last year's, where Bob took nothing.
        chooseType(screen, "Received redpacket");
        // The record's texts are the failure message, so a failing run shows what the record held.
        assertFalse(texts(history), shows(history, "0.0005"));
    }

    /** The record's menu, then the type [type] in its sheet; once the record has loaded. */
    private static void chooseType(org.welnovel.ui.ActionBar.BaseFragment screen, String type) throws InterruptedException {
        // Remembered so the wait below accepts only a dialog opened by this press.
        Dialog before = ShadowDialog.getLatestDialog();
        press(find(screen.getActionBar(), org.welnovel.ui.ActionBar.ActionBarMenuItem.class, View::isShown));
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickText(sheet.getWindow().getDecorView(), type);
        // The choice is done once the sheet has closed and the first LoadingView in the record is
        // hidden again.
        waitFor(() -> !sheet.isShowing() && !find(screen.getFragmentView(), org.welnovel.ui.myviews.LoadingView.class).isShown());
    }

    /** A finger drags the wheel down by one of its items (and a little), holds, and lets go: the item before. */
    private static void dragDownOneItem(View wheel) throws InterruptedException {
        settleBeforePress();
        // The first row view, three child levels down inside the wheel; its height is one item.
        View item = ((ViewGroup) ((ViewGroup) ((ViewGroup) wheel).getChildAt(0)).getChildAt(0)).getChildAt(0);
        // The drag covers 1.2 item heights plus the touch slop, so the slop is spent before the
        // wheel starts scrolling. For a 40 px item and an 8 px slop that is 56 px.
        float distance = item.getHeight() * 1.2f + android.view.ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop();
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        // The finger lands at the wheel's horizontal centre, a quarter of its height down, so a
        // downward drag stays inside it.
        float x = at[0] + wheel.getWidth() / 2f;
        float y = at[1] + wheel.getHeight() / 4f;
        View root = wheel.getRootView();
        // Every event shares this down time so the views read them as one gesture.
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of a tenth of the distance each, with 16 ms of main looper time between them,
        // let the wheel follow the finger step by step.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + distance * i / 10, 0));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        // A 300 ms hold and a repeat of the last position before ACTION_UP make the release follow
        // a finger at rest. The final idle gives the wheel time to settle on an item.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + distance, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + distance, 0));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    /** Alice sends Bob a 0.0005 BTC packet from the attach menu; Bob takes it in the envelope and opens its detail's record, which it returns. */
    private org.welnovel.ui.ActionBar.BaseFragment bobTakesAPacketAndOpensHisRecord() throws Exception {
        // Any media source gets info with a 500 ms duration, so sounds played by the screens have
        // the media info that Robolectric's player shadow looks up.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ChatActivity chat = aliceOpensHerChat();
        // digital is still true here, so the send screen has to settle on BTC.
        View screen = openRedPacketSend(chat, "BTC");
        ((EditText) screen.findViewById(R.id.redMoneyField)).setText("0.0005");
        shot(screen.getRootView(), "redpacket-send");
        pressSend(screen);
        typePassword("123456");
        waitFor(() -> top(chat.getParentLayout()) == chat);
        waitFor(100, 200, 10, () -> card(chat, "Redpacket") != null);
        shot(chat.getFragmentView().getRootView(), "alice-chat-redpacket");
        // 0.5 − 0.0005 = 0.4995. compareTo ignores scale, so a server value such as 0.49950000
        // still equals it.
        assertEquals(0, new BigDecimal("0.4995").compareTo(wallet.balanceOf(alice.id, "BTC")));

        ChatActivity bobChat = bobOpensTheChat("Redpacket");
        pressWhereDrawn(card(bobChat, "Redpacket"));
        // The envelope is taken from the dialog class's static instance, which the card press
        // fills in.
        RedPacketDialog envelope = RedPacketDialog.getInstance();
        // The envelope is built once the packet's check has come back.
        waitFor(() -> openButton(envelope) != null && openButton(envelope).isShown());
        shot(bobChat.getParentActivity().getWindow().getDecorView(), "bob-envelope");
        openEnvelope(envelope);
        waitFor(() -> top(bobChat.getParentLayout()) instanceof RedPacketDetailActivity);
        shot(bobChat.getParentActivity().getWindow().getDecorView(), "bob-redpacket-detail");
        // Bob started with no BTC, so after opening he holds exactly the packet's 0.0005.
        assertEquals(0, new BigDecimal("0.0005").compareTo(wallet.balanceOf(bob.id, "BTC")));
        // The detail's record: the packets Bob took.
        clickText(top(bobChat.getParentLayout()).getActionBar(), "Rpm record");
        waitFor(() -> top(bobChat.getParentLayout()) instanceof RedpacketHistoryFragment2);
        View history = top(bobChat.getParentLayout()).getFragmentView();
        // The record is loaded once it shows both the amount and the currency of the taken packet.
        waitFor(() -> shows(history, "0.0005") && shows(history, "BTC"));
        return top(bobChat.getParentLayout());
    }

    @Test
    public void aCnyRedPacketFromTheChatIsTakenByBobInTheLegalEnvelope() throws Exception {
        bobTakesACnyPacketAndOpensHisRecord();
    }

    @Test
    public void theLegalRecordsYearPickerOpensAtTheRecordsYear() throws Exception {
        // Starts from Bob's CNY record; the picker is opened from the year text like in the
        // digital test.
        View record = bobTakesACnyPacketAndOpensHisRecord();
        String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
        Dialog before = ShadowDialog.getLatestDialog();
        pressWhereDrawn(text(record, year));
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        // Done at once: the record stays this year's.
        clickText(picker.getWindow().getDecorView(), "Done");
        // Done without turning the wheel reloads the record, so the wait also covers the
        // LoadingView going away.
        waitFor(() -> !picker.isShowing() && !find(record, org.welnovel.ui.myviews.LoadingView.class).isShown());
        // The year is unchanged and the 1.5 CNY packet is still listed.
        assertTrue(texts(record), shows(record, year) && texts(record).contains("1.50 CNY"));
    }

    /** Alice sends Bob 1.5 CNY from their chat; Bob takes it in the legal envelope and opens its detail's record, which it returns. */
    private View bobTakesACnyPacketAndOpensHisRecord() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Read inside aliceOpensHerChat, so it has to be set before that call for the server to
        // offer CNY packets.
        digital = false;
        ChatActivity chat = aliceOpensHerChat();
        View screen = openRedPacketSend(chat, "CNY");
        ((EditText) screen.findViewById(R.id.redMoneyField)).setText("1.5");
        pressSend(screen);
        // The CNY path shows a confirm fragment with its own PayPasswordView instead of the pay
        // sheet, so the digits go there.
        waitFor(() -> top(chat.getParentLayout()) instanceof RedPacketConfirmFragment);
        PayPasswordView password = find(top(chat.getParentLayout()).getFragmentView(), PayPasswordView.class);
        for (char c : "123456".toCharArray()) {
            password.inputDigit(c);
        }
        waitFor(() -> top(chat.getParentLayout()) == chat);
        waitFor(100, 200, 10, () -> card(chat, "Redpacket") != null);
        // 10 CNY − 1.5 = 8.5.
        assertEquals(0, new BigDecimal("8.5").compareTo(wallet.balanceOf(alice.id, "CNY")));

        ChatActivity bobChat = bobOpensTheChat("Redpacket");
        pressWhereDrawn(card(bobChat, "Redpacket"));
        // The legal envelope is a different class with its own static instance, but it has the
        // same openButton and rotateAnimator fields that openEnvelope reads.
        RedPacketOpenPopup envelope = RedPacketOpenPopup.getInstance();
        waitFor(() -> openButton(envelope) != null && openButton(envelope).isShown());
        shot(bobChat.getParentActivity().getWindow().getDecorView(), "bob-cny-envelope");
        openEnvelope(envelope);
        waitFor(() -> top(bobChat.getParentLayout()) instanceof RedPacketDetailFragment);
        shot(bobChat.getParentActivity().getWindow().getDecorView(), "bob-cny-detail");
        assertEquals(0, new BigDecimal("1.5").compareTo(wallet.balanceOf(bob.id, "CNY")));
        clickText(top(bobChat.getParentLayout()).getActionBar(), "Rpm record");
        waitFor(() -> top(bobChat.getParentLayout()) instanceof RedpacketHistoryFragment);
        View record = top(bobChat.getParentLayout()).getFragmentView();
        // The record formats the amount with two decimals (1.5 as 1.50 CNY) and names Alice as the
        // sender.
        waitFor(() -> texts(record).contains("1.50 CNY") && texts(record).contains("Alice"));
        return record;
    }

    @Test
    public void aTransferFromTheAttachMenuReachesBobAsAMessage() throws Exception {
        ChatActivity chat = aliceOpensHerChat();
        attach(chat, "Transfer");
        View screen = top(chat.getParentLayout()).getFragmentView();
        EditText amount = find(screen, EditText.class);
        TextView confirm = find(screen, TextView.class, v -> v.hasOnClickListeners() && "Transfer".contentEquals(v.getText()));
        // The amount is set again on each poll until the page enables Transfer, since the button
        // only enables once the page is ready.
        waitFor(() -> {
            amount.setText("0.1");
            return confirm.isEnabled();
        });
        press(confirm);
        typePassword("123456");
        // The transfer holds the amount until Bob takes it.
        waitFor(() -> new BigDecimal("0.4").compareTo(wallet.balanceOf(alice.id, "BTC")) == 0);
        assertEquals(0, wallet.balanceOf(bob.id, "BTC").signum());

        ChatActivity bobChat = bobOpensTheChat("Transfer");
        // Bob's card names the amount and coin before he opens it.
        assertTrue(card(bobChat, "Transfer").getText().toString().contains("0.1 BTC"));
        pressWhereDrawn(card(bobChat, "Transfer"));
        waitFor(() -> top(bobChat.getParentLayout()) instanceof TransferDetailFragment);
        View detail = top(bobChat.getParentLayout()).getFragmentView();
        // The detail loads its state asynchronously; Receive is pressed only once it is shown.
        waitFor(() -> text(detail, "Receive") != null && text(detail, "Receive").isShown());
        shot(detail.getRootView(), "bob-transfer-waiting");
        press(text(detail, "Receive"));
        waitFor(() -> text(detail, "Received") != null);
        shot(detail.getRootView(), "bob-transfer-received");
        // Receiving moves the held 0.1 to Bob.
        assertEquals(0, new BigDecimal("0.1").compareTo(wallet.balanceOf(bob.id, "BTC")));
    }

    @Test
    public void theTransfersCoinTypeWithNoCoinPickedOpensNothing() throws Exception {
        password = false;
        ChatActivity chat = aliceOpensHerChat();
        attach(chat, "Transfer");
        View screen = top(chat.getParentLayout()).getFragmentView();
        // No payment password: the page asks to set one; Back closes the question, no coin is picked.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog2 && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        // Back dismisses the question without setting a password.
        ask.onBackPressed();
        waitFor(() -> !ask.isShowing());
        EditText amount = find(screen, EditText.class);
        // The coin-type control is the shown, clickable ImageView beside the amount field, found
        // by sharing the field's parent.
        press(find(screen, android.widget.ImageView.class, v -> v.isShown() && v.hasOnClickListeners() && v.getParent() == amount.getParent()));
        // Pressing it opened no new dialog and pushed no new page.
        assertTrue(ShadowDialog.getLatestDialog() == ask && screen == top(chat.getParentLayout()).getFragmentView());
    }

    /** Alice offers Bob 0.1 BTC for 0.12 BTC from the attach menu, first with a wrong password, then, on Retry, the right one. */
    private void aliceOffersADeal(ChatActivity chat) throws InterruptedException {
        attach(chat, "Guaranteed transactions");
        View screen = top(chat.getParentLayout()).getFragmentView();
        // Amount offered (0.1) and amount asked (0.12).
        EditText from = screen.findViewById(R.id.et_account_from);
        TextView confirm = screen.findViewById(R.id.btnConfirm);
        // As with the transfer, the amount is set again until the page enables confirmation.
        waitFor(() -> {
            from.setText("0.1");
            return confirm.isEnabled();
        });
        ((EditText) screen.findViewById(R.id.et_account_to)).setText("0.12");
        shot(screen.getRootView(), "deal-offer");
        // The first pass uses a wrong password and ends on Retry. The second pass repeats the
        // confirm and uses the right one.
        for (String password : new String[]{"111111", "123456"}) {
            press(confirm);
            // 0.12 asked is above the market's rate: Alice confirms the gap.
            press(((AlertDialog2) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            typePassword(password);
            if (password.equals("111111")) {
                waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog2 && ShadowDialog.getLatestDialog().isShowing()
                        && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Retry") != null);
                press(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Retry"));
                // A failed password holds nothing back, so Alice still has 0.5.
                assertEquals(0, new BigDecimal("0.5").compareTo(wallet.balanceOf(alice.id, "BTC")));
            }
        }
        waitFor(() -> top(chat.getParentLayout()) instanceof TransactionSuccessFragment);
        // A successful offer holds 0.1: 0.5 − 0.1 = 0.4.
        assertEquals(0, new BigDecimal("0.4").compareTo(wallet.balanceOf(alice.id, "BTC")));
    }

    @Test
    public void aCancelledDealsWalletLinkOpensTheWalletWithTheAmountBack() throws Exception {
        ChatActivity chat = aliceOpensHerChat();
        ActionBarLayout layout = chat.getParentLayout();
        aliceOffersADeal(chat);
        // btnOk on the success page returns to the chat, where the deal card shows.
        press(top(layout).getFragmentView().findViewById(R.id.btnOk));
        waitFor(() -> top(layout) == chat);
        waitFor(100, 200, 10, () -> card(chat, "Guaranteed transactions") != null);
        pressWhereDrawn(card(chat, "Guaranteed transactions"));
        waitFor(() -> top(layout) instanceof TransactionStatusFragment);
        View status = top(layout).getFragmentView();
        // It shows what Alice paid, waiting for Bob.
        waitFor(() -> text(status, "Cancel the deal") != null
                && ((TextView) status.findViewById(R.id.tv_paid_amount)).getText().toString().contains("0.1 BTC"));
        press(text(status, "Cancel the deal"));
        press(((AlertDialog2) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> text(status, "View in wallet") != null);
        // Cancelling releases the held 0.1, back to 0.5.
        assertEquals(0, new BigDecimal("0.5").compareTo(wallet.balanceOf(alice.id, "BTC")));
        // The link closes the deal's page and the chat and opens the wallet (OpenFragmentHelper's openWallet): its
        // withdraw page, which shows the 0.5 BTC Alice holds again.
        press(text(status, "View in wallet"));
        // Besides the withdraw page on top, the stack holds one more fragment.
        waitFor(() -> top(layout) instanceof WithdrawActivity && layout.fragmentsStack.size() == 2);
        View money = top(layout).getFragmentView();
        // The withdraw page shows the balance with eight decimals.
        waitFor(() -> shows(money, "0.50000000"));
        shot(money.getRootView(), "wallet-after-deal");
    }

    @Test
    public void aRedPacketWithNoAmountAWrongPasswordOrTooSmallABalanceIsNotSent() throws Exception {
        // Alice starts with only 0.001 BTC, so 0.002 later exceeds her balance.
        btc = "0.001";
        ChatActivity chat = aliceOpensHerChat();
        View screen = openRedPacketSend(chat, "BTC");
        // With the amount empty, sending opens no pay sheet.
        pressSend(screen);
        assertFalse(ShadowDialog.getLatestDialog() instanceof WalletSheetDialog);

        ((EditText) screen.findViewById(R.id.redMoneyField)).setText("0.0005");
        pressSend(screen);
        typePassword("654321");
        // The sheet is remembered so alertAfter waits for a dialog opened after it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        AlertDialog2 wrong = alertAfter(sheet);
        assertTrue(texts(wrong.getWindow().getDecorView()).contains("Pay password error: 4"));
        press(text(wrong.getWindow().getDecorView(), "Retry"));
        // Retry may leave the sheet open; Back closes it so the next send opens a fresh one.
        if (sheet.isShowing()) {
            sheet.onBackPressed();
        }

        ((EditText) screen.findViewById(R.id.redMoneyField)).setText("0.002");
        pressSend(screen);
        typePassword("123456");
        // The latest dialog here is the new pay sheet, so only an alert after it is taken.
        AlertDialog2 low = alertAfter(ShadowDialog.getLatestDialog());
        assertTrue(texts(low.getWindow().getDecorView()).contains("Balance low"));
        // Neither the wrong password nor the low balance took any money.
        assertEquals(0, new BigDecimal("0.001").compareTo(wallet.balanceOf(alice.id, "BTC")));
    }

    @Test
    public void aliceSendsHerGroupANormalPacketOfTwoShares() throws Exception {
        group = true;
        ChatActivity chat = aliceOpensHerChat();
        View screen = openRedPacketSend(chat, "BTC");
        pickNormalType(screen);

        // 0.0003 a share, with no count: nothing to pay yet; two shares: 0.0006.
        ((EditText) screen.findViewById(R.id.redMoneyField)).setText("0.0003");
        pressSend(screen);
        assertFalse(ShadowDialog.getLatestDialog() instanceof WalletSheetDialog);
        ((EditText) screen.findViewById(R.id.redCountField)).setText("2");
        pressSend(screen);
        typePassword("123456");
        waitFor(() -> top(chat.getParentLayout()) == chat);
        // Two shares of 0.0003 make 0.0006: 0.5 − 0.0006 = 0.4994.
        assertEquals(0, new BigDecimal("0.4994").compareTo(wallet.balanceOf(alice.id, "BTC")));
    }

    @Test
    public void aNormalPacketWhoseSharesTogetherPassTheDayLimitIsNotSent() throws Exception {
        group = true;
        ChatActivity chat = aliceOpensHerChat();
        // A day's packets may come to 1000 USD, below the 2000 of one packet.
        RedpacketHandlers.of(server).dayMax = "1000";
        View screen = openRedPacketSend(chat, "BTC");
        pickNormalType(screen);

        // 0.001 BTC (43 USD) a share, then 30 shares: 1290 USD.
        ((EditText) screen.findViewById(R.id.redMoneyField)).setText("0.001");
        ((EditText) screen.findViewById(R.id.redCountField)).setText("30");
        // The prompt warns of the day limit as soon as amount and count are entered, before send
        // is pressed.
        assertEquals("Prompt day max", ((TextView) screen.findViewById(R.id.rpmPrompt)).getText().toString());
        pressSend(screen);
        assertFalse(ShadowDialog.getLatestDialog() instanceof WalletSheetDialog);
        // The blocked packet took nothing from Alice.
        assertEquals(0, new BigDecimal("0.5").compareTo(wallet.balanceOf(alice.id, "BTC")));
    }

    @Test
    public void bobPaysTheDealFromTheChatAfterAWrongPasswordAndTooSmallABalance() throws Exception {
        ChatActivity chat = aliceOpensHerChat();
        aliceOffersADeal(chat);
        // Bob gets 0.1 BTC, less than the 0.12 asked, and a password different from Alice's.
        wallet.deposit(bob.id, "BTC", "0.1");
        wallet.setPassword(bob.id, "654321");
        ChatActivity bobChat = bobOpensTheChat("Guaranteed transactions");
        pressWhereDrawn(card(bobChat, "Guaranteed transactions"));
        waitFor(() -> top(bobChat.getParentLayout()) instanceof ReceiverPayActivity);
        View pay = top(bobChat.getParentLayout()).getFragmentView();
        // The pay page is ready when the receive amount line ends with the 0.12 asked.
        waitFor(() -> ((TextView) pay.findViewById(R.id.tv_receive_amount)).getText().toString().endsWith("pay 0.12 BTC"));

        press(pay.findViewById(R.id.btnConfirm));
        typePassword("111111");
        AlertDialog2 wrong = alertAfter(ShadowDialog.getLatestDialog());
        // A wrong password brings an alert whose positive button offers ForgotPassword; the
        // negative one dismisses it.
        assertEquals(LocaleController.getString("ForgotPassword", R.string.ForgotPassword),
                ((TextView) wrong.getButton(DialogInterface.BUTTON_POSITIVE)).getText().toString());
        press(wrong.getButton(DialogInterface.BUTTON_NEGATIVE));
        waitFor(() -> !wrong.isShowing());

        // The right password: 0.1 BTC is less than the 0.12 asked, a top-up is offered.
        press(pay.findViewById(R.id.btnConfirm));
        typePassword("654321");
        AlertDialog2 low = alertAfter(ShadowDialog.getLatestDialog());
        assertEquals(LocaleController.getString("Topup", R.string.Topup),
                ((TextView) low.getButton(DialogInterface.BUTTON_POSITIVE)).getText().toString());
        assertTrue(top(bobChat.getParentLayout()) instanceof ReceiverPayActivity);
        // The failed payments moved nothing: Bob keeps 0.1 and Alice's 0.1 stays held.
        assertEquals(0, new BigDecimal("0.1").compareTo(wallet.balanceOf(bob.id, "BTC")));
        assertEquals(0, new BigDecimal("0.4").compareTo(wallet.balanceOf(alice.id, "BTC")));

        // Topped up (on his other device) to 0.3: Bob pays the 0.12 asked and gets the 0.1 held; Alice gets the 0.12.
        press(low.getButton(DialogInterface.BUTTON_NEGATIVE));
        waitFor(() -> !low.isShowing());
        // 0.1 + 0.2 = 0.3, enough for the 0.12.
        wallet.deposit(bob.id, "BTC", "0.2");
        shot(pay.getRootView(), "bob-deal-pay");
        press(pay.findViewById(R.id.btnConfirm));
        typePassword("654321");
        waitFor(() -> top(bobChat.getParentLayout()) instanceof TransactionSuccessFragment);
        // Bob: 0.3 − 0.12 + 0.1 received = 0.28.
        assertEquals(0, new BigDecimal("0.28").compareTo(wallet.balanceOf(bob.id, "BTC")));
        // Alice: 0.4 + 0.12 = 0.52.
        assertEquals(0, new BigDecimal("0.52").compareTo(wallet.balanceOf(alice.id, "BTC")));
    }
}
