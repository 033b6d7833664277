/*
 * Exercises behaviour shared across screens with a running LaunchActivity. It covers a bar button
 * closing its screen, saving the profile name, the chat list after a chat is read and answered,
 * and outside links. It also covers guides, and what the server's app config and release record
 * change on screen. prepareAlice installs a fresh LocalServer, creates two users with one message
 * between them, signs the first in and resets that account's dialogs, so each test loads from this
 * server. startAsAlice then builds the activity. Navigation helpers press bar items or rows, then
 * wait for the expected fragment on top of the action bar layout.
 */
package org.welnovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.messenger.UserConfig;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.Cells.TextSettingsCell;
import org.welnovel.ui.main.ChatsPage;
import org.welnovel.ui.main.GameCenterView;
import org.welnovel.ui.ptactivities.MainActivity_V2;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.settings.AboutSettingsFragment;
import org.welnovel.ui.settings.DownloadQrCodeActivity;

import java.util.concurrent.TimeUnit;

/** What the screens share: the bar's buttons, text sizes, colours, the chat list, links, guides, alerts, the app config. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CoreTest extends UiTestSupport {

    /**
     * Set by prepareAlice; every test calls it, directly or through startAsAlice, before reading
     * these fields.
     */
    private LocalServer server;
    private ServerState state;
    private ServerState.UserRecord alice;
    private ServerState.UserRecord bob;

    /** Alice, activated, with a message from Bob, on the server. */
    private void prepareAlice() {
        // Installed before signIn and before any activity is built, so every request the app makes
        // reaches this state.
        server = new LocalServer();
        ConnectionsManager.setServer(server);
        state = server.state();
        alice = state.addUser("15550201", "Alice", "");
        bob = state.addUser("15550202", "Bob", "");
        state.addMessage(bob.id, alice.id, 0, "Hi Alice", 0);
        // The index signIn returns selects the controller whose dialogs are reset, so none are
        // left from an earlier sign-in.
        int account = signIn(state, alice);
        MessagesController2.getInstance(account).resetDialogs(0);
        MessagesController2.getInstance(account).resetDialogs(1);
    }

    /** As prepareAlice(), the app started. */
    private LaunchActivity startAsAlice() {
        prepareAlice();
        // setup() runs create, start, resume and visible, so the main screen is on the stack when
        // this returns.
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    /** The main screen, then its bar's first item (the Me page); the Me page. */
    private static BaseFragment openMe(LaunchActivity activity) throws InterruptedException {
        // Casts the top fragment to the main screen, so a different screen left on top makes this
        // throw ClassCastException.
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        // The test relies on the shown menu item that find returns being the Me item.
        pressWhereDrawn(find(main.getActionBar(), v -> v instanceof ActionBarMenuItem && v.isShown()));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.ptactivities.SelfSettingsFragment);
        return activity.getActionBarLayout().getLastFragment();
    }

    /** From the Me page: the profile editor (its bio row), then its name row; the name page. */
    private static BaseFragment openMyName(LaunchActivity activity) throws InterruptedException {
        BaseFragment me = openMe(activity);
        waitFor(() -> text(me.getFragmentView(), "User bio") != null);
        clickText(me.getFragmentView(), "User bio");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof ProfileEditFragment);
        BaseFragment editor = activity.getActionBarLayout().getLastFragment();
        waitFor(() -> text(editor.getFragmentView(), "Name") != null);
        clickText(editor.getFragmentView(), "Name");
        // Only waits for the editor to leave the top; callers check which page arrived, as
        // aChangedNameIsSavedByTheBarsDoneText does.
        waitFor(() -> activity.getActionBarLayout().getLastFragment() != editor);
        return activity.getActionBarLayout().getLastFragment();
    }

    /** The profile editor's guide (10), if it shows. */
    private static View guide(LaunchActivity activity) {
        // Matched by simple class name and by the first step's localized text, so another guide
        // does not count; callers treat null as no guide on screen.
        return find(activity.getWindow().getDecorView(), v -> v.getClass().getSimpleName().equals("GuideOverlay")
                && shows(v, org.welnovel.messenger.LocaleController.getString("UserGuidanceEditProfileStep1", org.welnovel.messenger.R.string.UserGuidanceEditProfileStep1)));
    }

    @Test
    public void aScreenAnsweringItsBarInOnMenuItemClickClosesOnBack() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        BaseFragment about = openAbout(activity);
        assertTrue(about instanceof AboutSettingsFragment);
        pressWhereDrawn(about.getActionBar().getBackButton());
        waitFor(() -> activity.getActionBarLayout().getLastFragment() != about);
    }

    @Test
    public void aChangedNameIsSavedByTheBarsDoneText() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        BaseFragment name = openMyName(activity);
        assertTrue(name instanceof FirstNameLastNameFragment);
        EditText first = find(name.getFragmentView(), EditText.class);
        first.setText("Alicia");
        // The bar's action is found by its label, and the save is checked on the server's user
        // record rather than on screen.
        clickText(name.getActionBar(), "Completed");
        waitFor(() -> "Alicia".equals(state.users.get(alice.id).firstName));
    }

    @Test
    public void theChatListFollowsAReadAndAnsweredChat() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        ChatsPage chats = find(main.getFragmentView(), ChatsPage.class);
        // One dialog with one unread message, from the single message prepareAlice adds.
        waitFor(() -> chats.getDialogs().size() == 1 && main.getBottomBar().getUnreadCount() == 1);
        waitFor(() -> find(chats, org.welnovel.ui.Cells.DialogCell.class, c -> c.getDialogId() == bob.id) != null);
        pressWhereDrawn(find(chats, org.welnovel.ui.Cells.DialogCell.class, c -> c.getDialogId() == bob.id));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof ChatActivity);
        ChatActivity chat = (ChatActivity) activity.getActionBarLayout().getLastFragment();
        chat.getChatActivityEnterView().getEditField().setText("Hello Bob");
        waitFor(() -> text(chat.getFragmentView(), "Send") != null);
        clickText(chat.getFragmentView(), "Send");
        // The last message on the server must be the sent text, so a send that never reached the
        // server fails here.
        waitFor(() -> "Hello Bob".equals(state.messages.get(state.messages.size() - 1).text));

        activity.onBackPressed();
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == main);
        // After going back, the dialog's own counter and the bottom bar's total must both drop to
        // zero.
        waitFor(() -> chats.getDialogs().get(0).unread_count == 0 && main.getBottomBar().getUnreadCount() == 0);
        // dialogMessage is keyed by dialog id; the entry for the single dialog must now hold the
        // reply.
        waitFor(() -> "Hello Bob".contentEquals(main.getMessagesController().dialogMessage.get(chats.getDialogs().get(0).id).messageText));
    }

    @Test
    public void aLinkFromOutsideInItsShortFormOpensTheUsersProfile() throws InterruptedException {
        prepareAlice();
        bob.username = "bob";
        ActivityController<LaunchActivity> app = Robolectric.buildActivity(LaunchActivity.class).setup();
        // The short form, without slashes after the scheme; the checks below require the manifest
        // to still route it to LaunchActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pt:resolve?domain=bob")).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.get().getPackageManager().resolveActivity(link, 0);
        assertNotNull(target);
        assertEquals(LaunchActivity.class.getName(), target.activityInfo.name);
        // Because of singleTask, the link is delivered to the running activity through newIntent
        // rather than by starting another one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, target.activityInfo.launchMode);
        // Android hands the link to the running activity.
        app.newIntent(link);
        waitFor(() -> !(app.get().getActionBarLayout().getLastFragment() instanceof MainActivity_V2)
                && shows(app.get().getActionBarLayout().getLastFragment().getFragmentView(), "Bob"));
    }

    @Test
    public void aGuideDoesNotStayOverTheNextScreens() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        // Guidance is started for the selected account before the profile screens open.
        org.welnovel.ui.userguidance.GuidanceHelper.init(UserConfig.selectedAccount);
        BaseFragment name = openMyName(activity);
        // A second of looper time lets a delayed guide appear before the check.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(name.getFragmentView().isShown());
        assertNull(guide(activity));

        // Backing out through the editor to the Me page must not bring the guide back either.
        activity.onBackPressed();
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof ProfileEditFragment);
        activity.onBackPressed();
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.ptactivities.SelfSettingsFragment);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertNull(guide(activity));
    }

    @Test
    public void theServersAppConfigShowsTheGameCenterTab() throws InterruptedException {
        LaunchActivity first = startAsAlice();
        // The config the server sent is applied; the next start lays out the game centre's page.
        waitFor(() -> !org.welnovel.ui.moment.UrlConfig.getInstance().gameCenterUrl.isEmpty());
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        MainActivity_V2 next = (MainActivity_V2) again.getActionBarLayout().getLastFragment();
        assertTrue(next.getBottomBar().getGameTab().isShown());
        pressWhereDrawn(next.getBottomBar().getGameTab());
        waitFor(() -> find(next.getFragmentView(), v -> v instanceof GameCenterView && v.isShown()) != null);
    }

    @Test
    public void theMePagesCustomerServiceOpensTheServersPage() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        // Proceeds only once the server's config has filled shareExtraUrl.
        waitFor(() -> !org.welnovel.ui.moment.UrlConfig.getInstance().shareExtraUrl.isEmpty());
        BaseFragment me = openMe(activity);
        aboutRow(me);
        waitFor(() -> text(me.getFragmentView(), "Connect customer service") != null);
        clickText(me.getFragmentView(), "Connect customer service");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.ptactivities.InnerBrowseActivity);
        BaseFragment browser = activity.getActionBarLayout().getLastFragment();
        android.webkit.WebView web = find(browser.getFragmentView(), android.webkit.WebView.class);
        // The server's app config names its customer service page (SitePagesHandlers); the app adds its theme.
        assertEquals(state.pages.get("support") + "?theme=light", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theNewVersionDotShowsOnlyForANewerVersion() throws InterruptedException {
        LaunchActivity activity = startAsAlice();
        BaseFragment about = openAbout(activity);
        waitFor(() -> text(about.getFragmentView(), "Check new version") != null);
        View row = find(about.getFragmentView(), TextSettingsCell.class, c -> text(c, "Check new version") != null);
        // The dot is a plain View, matched by exact class rather than a subclass; none may be
        // shown while no newer release exists.
        assertNull(find(row, v -> v.getClass() == View.class && v.isShown()));

        // A release record appears only now, after About has loaded without one.
        state.appRelease = new TLRPC.TL_appUpdate();
        state.appRelease.version = "2.48.1";
        state.appRelease.text = "Fixes";
        state.appRelease.url = "http://127.0.0.1/app.apk";
        // Check new version asks the server; the dot is then expected when About is reopened from
        // the Me page.
        clickText(about.getFragmentView(), "Check new version");
        activity.onBackPressed();
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof org.welnovel.ui.ptactivities.SelfSettingsFragment);
        BaseFragment me = activity.getActionBarLayout().getLastFragment();
        pressWhereDrawn(aboutRow(me));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof AboutSettingsFragment);
        BaseFragment again = activity.getActionBarLayout().getLastFragment();
        waitFor(() -> {
            View cell = find(again.getFragmentView(), TextSettingsCell.class, c -> text(c, "Check new version") != null);
            return cell != null && find(cell, v -> v.getClass() == View.class && v.isShown()) != null;
        });
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theDownloadPageDrawsTheCodeOfTheServersDownloadPage() throws Exception {
        // Native graphics mode makes views draw real pixels, which the QR decode below needs.
        LaunchActivity activity = startAsAlice();
        BaseFragment about = openAbout(activity);
        waitFor(() -> text(about.getFragmentView(), "Web share friend") != null);
        clickText(about.getFragmentView(), "Web share friend");
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof DownloadQrCodeActivity);
        View page = activity.getActionBarLayout().getLastFragment().getFragmentView();
        android.widget.ImageView code = page.findViewById(org.welnovel.messenger.R.id.ivQrCode);
        waitFor(() -> code.getDrawable() instanceof android.graphics.drawable.BitmapDrawable && code.isShown()
                && ((android.graphics.drawable.BitmapDrawable) code.getDrawable()).getBitmap() != null);
        LoginActivityTest.snap(activity.getWindow().getDecorView(), "download-qr");
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) code.getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row, the layout that RGBLuminanceSource expects.
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        // PURE_BARCODE tells the reader the image holds nothing but the code; decode throws
        // NotFoundException if no code is read.
        String read = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The decoded text must equal the server's download page exactly.
        assertEquals(state.pages.get("download"), read);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theArchiveRowDrawsItsNameAndText() throws Exception {
        LaunchActivity activity = startAsAlice();
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().getLastFragment();
        ChatsPage chats = find(main.getFragmentView(), ChatsPage.class, p -> true);
        waitFor(() -> chats.getDialogs().size() == 1);
        // Archived from its long-press menu, Bob's chat leaves the list for the archive row.
        waitFor(() -> find(chats, org.welnovel.ui.Cells.DialogCell.class, c -> c.getDialogId() == bob.id) != null);
        View cell = find(chats, org.welnovel.ui.Cells.DialogCell.class, c -> c.getDialogId() == bob.id);
        settleBeforePress();
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        // The down time is reused for the up event, so both events belong to one gesture.
        long down = android.os.SystemClock.uptimeMillis();
        cell.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, at[0] + cell.getWidth() / 2f, at[1] + cell.getHeight() / 2f, 0));
        // Holds the press for 800 ms of looper time, so a long-press timeout can fire before the
        // up event.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        cell.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, at[0] + cell.getWidth() / 2f, at[1] + cell.getHeight() / 2f, 0));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Archive");
        // Archiving the only chat leaves an empty item first in the list, drawn as the archive
        // row.
        waitFor(() -> chats.getDialogs().get(0) instanceof TLRPC.TLEmptyItem);
        View row = find(chats, v -> v instanceof org.welnovel.ui.Cells.DialogCell
                && ((org.welnovel.ui.Cells.DialogCell) v).getDialog() instanceof TLRPC.TLEmptyItem && v.getHeight() > 0);
        // Draws the row into an offscreen bitmap of its own size, then saves it under target/.
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(row.getWidth(), row.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        row.draw(new android.graphics.Canvas(shot));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/core-archive-row.png")) {
            shot.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The name's dark pixels stand out from the row's light band.
        int dark = 0;
        // Scans the second quarter of the width over the top half of the row. For a 1080 by 200
        // row, that is x from 270 to 539 and y from 0 to 99, about 27,000 pixels. More than 50 of
        // them must be nearly opaque (alpha above 200) with red below 100.
        for (int x = row.getWidth() / 4; x < row.getWidth() / 2; x++) {
            for (int y = 0; y < row.getHeight() / 2; y++) {
                int c = shot.getPixel(x, y);
                if (android.graphics.Color.alpha(c) > 200 && android.graphics.Color.red(c) < 100) {
                    dark++;
                }
            }
        }
        assertTrue("dark pixels: " + dark, dark > 50);
    }
}
