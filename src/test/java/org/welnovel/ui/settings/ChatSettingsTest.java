/*
 * UI tests for the chat, data and theme settings reached from the Me page, each run in Robolectric
 * against a LocalServer holding Alice, Bob and one message from Bob. openFromMe sets up the
 * server, signs Alice in, builds the LaunchActivity, scrolls the Me page's list to its end and
 * presses a row by its title. open and back then walk the fragment stack by row titles and the
 * Back key, waiting each time for the top fragment to change. The tests check the automatic night
 * theme, a built-in chat wallpaper, kept auto-download and auto-save switches, and the message
 * size preview, by pressing views and reading colours, check states and stored values.
 */
package org.welnovel.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.Cells.ChatMessageCell;
import org.welnovel.ui.Cells.MessageCell;
import org.welnovel.messenger.config.AppConfig;
import org.welnovel.ui.ptactivities.ChangeMessageSizeActivity;
import org.welnovel.ui.Cells.TextCheckCell;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.WallpaperSettingsFragment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest extends UiTestSupport {

    /**
     * state, alice and activity are set by openFromMe, so a test must call it before it uses these
     * fields.
     */
    private ServerState state;
    private ServerState.UserRecord alice;
    private LaunchActivity activity;

    /** Signed in as Alice: the Me page's row with this title, pressed; the screen it opens. */
    private BaseFragment openFromMe(String row) throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        state = server.state();
        alice = state.addUser("15550201", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550202", "Bob", "");
        // Bob's one message to Alice gives her a chat; the wallpaper test opens it after returning
        // to the main screen.
        state.addMessage(bob.id, alice.id, 0, "Hi", 0);
        // The value signIn returns selects which MessagesController2 instance has its dialog
        // caches cleared.
        MessagesController2.getInstance(signIn(state, alice)).clearDialogCaches(); // an earlier test's account may have loaded its own
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        BaseFragment me = openMeScreen(activity);
        RecyclerView list = (RecyclerView) find(me.getFragmentView(), v -> v instanceof RecyclerView);
        // Scrolling to the last item lays out the rows near the end, so the poll below can find
        // the requested row by its title.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(poll(100, 0, 20, () -> text(me.getFragmentView(), row) != null));
        press(text(me.getFragmentView(), row));
        // Any fragment other than the Me page on top counts as the opened screen; that fragment is
        // returned.
        waitFor(() -> activity.getActionBarLayout().getLastFragment() != me);
        return activity.getActionBarLayout().getLastFragment();
    }

    /**
     * Does the same as the last steps of openFromMe, but from any page. It polls for the row's
     * title, presses it, and returns the new top fragment of that page's own layout.
     */
    private static BaseFragment open(BaseFragment page, String row) throws InterruptedException {
        assertTrue(poll(100, 0, 20, () -> text(page.getFragmentView(), row) != null));
        press(text(page.getFragmentView(), row));
        waitFor(() -> page.getParentLayout().getLastFragment() != page);
        return page.getParentLayout().getLastFragment();
    }

    /** Back, from the page on top; waits for the page under it. */
    private static void back(BaseFragment page) throws InterruptedException {
        ActionBarLayout layout = page.getParentLayout();
        page.getParentActivity().onBackPressed();
        // The wait is for this page to leave the stack rather than for the top to change, so the
        // caller sees the state after the pop.
        waitFor(() -> !layout.fragmentsStack.contains(page));
    }

    /**
     * Reads the pixel at the bitmap's centre; for a 1080x1920 bitmap that is (540, 960). The
     * drawable must be a BitmapDrawable or the cast throws a ClassCastException.
     */
    private static int centre(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** With the system at night: the theme stays light until the automatic night theme follows the system. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-night")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theAutomaticNightThemeFollowsTheSystem() throws InterruptedException {
        // The theme page is two levels below the Me page: first the chat settings row, then its
        // "Auto open theme" row.
        BaseFragment theme = open(openFromMe("Setting chat setting"), "Auto open theme");
        // A precondition: despite the night qualifier, the theme is still light before "Follow
        // system" is chosen.
        assertTrue(!Theme2.isDarkTheme());
        press(text(theme.getFragmentView(), "Follow system"));
        // The action bar view tagged 1 is pressed as the page's confirm item.
        press(theme.getActionBar().findViewWithTag(1));
        // Waits until the isAutoTheme preference is stored as true; false is the default while the
        // key is missing.
        waitFor(() -> theme.getSettings().getPreferences().getBoolean("isAutoTheme", false));
        assertTrue(theme.getSettings().getPreferences().getBoolean("isAutoTheme", false));
        assertTrue(Theme2.isDarkTheme());
        // The screens already open follow: Back to the main screen, where no view is left white.
        ActionBarLayout layout = activity.getActionBarLayout();
        // The loop pops pages until only the root fragment, the main screen, is left.
        while (layout.fragmentsStack.size() > 1) {
            back(layout.getLastFragment());
        }
        View main = layout.getLastFragment().getFragmentView();
        waitFor(main::isShown);
        // Any shown view with a ColorDrawable background of exactly opaque white (0xFFFFFFFF)
        // fails; a null result from find means there is none.
        assertTrue(find(main, v -> v.isShown() && v.getBackground() instanceof android.graphics.drawable.ColorDrawable
                && ((android.graphics.drawable.ColorDrawable) v.getBackground()).getColor() == 0xFFFFFFFF) == null);

        // Turned off again from the Me page: Disable, Done, Back; the Me page and the main screen under it are light again.
        BaseFragment me = openMeScreen(activity);
        RecyclerView rows = (RecyclerView) find(me.getFragmentView(), v -> v instanceof RecyclerView);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        // The "Setting chat setting" row is reached by the earlier scroll of the same list to its
        // end.
        BaseFragment chatSettings = open(me, "Setting chat setting");
        BaseFragment off = open(chatSettings, "Auto open theme");
        press(text(off.getFragmentView(), "Disable"));
        press(off.getActionBar().findViewWithTag(1));
        // Confirming closes the theme page and leaves the chat settings on top; the dark flag must
        // already be off at that point.
        waitFor(() -> layout.getLastFragment() == chatSettings);
        assertTrue(!Theme2.isDarkTheme());
        back(chatSettings);
        // Only a capture of the window is taken here; no assertion reads it.
        org.welnovel.ui.LoginActivityTest.snap(activity.getWindow().getDecorView(), "theme-off-me");
        // darkBehind is applied over the Me page, so none of its shown views may sit on a dark
        // solid background after the theme is turned off.
        assertTrue(find(me.getFragmentView(), ChatSettingsTest::darkBehind) == null);
        back(me);
        org.welnovel.ui.LoginActivityTest.snap(activity.getWindow().getDecorView(), "theme-off-main");
        assertTrue(find(layout.getLastFragment().getFragmentView(), ChatSettingsTest::darkBehind) == null);
    }

    /** A shown view on a dark ground of its own. */
    private static boolean darkBehind(View v) {
        if (!v.isShown() || !(v.getBackground() instanceof android.graphics.drawable.ColorDrawable)) {
            return false;
        }
        int color = ((android.graphics.drawable.ColorDrawable) v.getBackground()).getColor();
        // Dark means fully opaque, with the alpha byte read by the unsigned shift >>> 24, and red,
        // green and blue each below 0x60. For example, 0xFF202020 is dark and 0xFF808080 is not,
        // because 0x80 is not below 0x60. 0x80202020 is not dark, because its alpha is 0x80.
        return color >>> 24 == 0xFF && (color >> 16 & 0xFF) < 0x60 && (color >> 8 & 0xFF) < 0x60 && (color & 0xFF) < 0x60;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBuiltInChatBackgroundIsKeptCheckedAndShownBehindTheChat() throws Exception {
        BaseFragment chatSettings = openFromMe("Setting chat setting");
        BaseFragment wallpapers = open(chatSettings, "Chat background");
        assertTrue(wallpapers instanceof WallpaperSettingsFragment);
        RecyclerView grid = (RecyclerView) find(wallpapers.getFragmentView(), v -> v instanceof RecyclerView);
        // The wallpaper grid's adapter holds 12 items.
        assertEquals(12, grid.getAdapter().getItemCount());
        // Adapter position 3 is pressed; the picture compared later is the asset
        // builtin-wallpaper-2.jpg.
        press(grid.getLayoutManager().findViewByPosition(3));
        back(wallpapers);

        // opened again, the third built-in picture is the checked one
        BaseFragment again = open(chatSettings, "Chat background");
        RecyclerView grid2 = (RecyclerView) find(again.getFragmentView(), v -> v instanceof RecyclerView);
        View checked = grid2.getLayoutManager().findViewByPosition(3);
        // The cell counts as checked when it holds a shown view whose class simple name is
        // "CheckBox".
        assertTrue(find(checked, v -> v.getClass().getSimpleName().equals("CheckBox") && v.isShown()) != null);

        // the chat's background is that picture: Back to the main screen, Bob's chat pressed in the chat list
        ActionBarLayout layout = again.getParentLayout();
        while (layout.fragmentsStack.size() > 1) {
            back(layout.getLastFragment());
        }
        openOnlyChat(activity);
        // The cast relies on openOnlyChat leaving the ChatActivity as the top fragment.
        ChatActivity chat = (ChatActivity) layout.getLastFragment();
        int expected;
        try (InputStream in = ApplicationLoader.applicationContext.getAssets().open("wall/day/builtin-wallpaper-2.jpg")) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            // The expected colour is the centre pixel of the decoded asset itself.
            expected = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        }
        int shown = centre(chat.getFragmentView().getBackground());
        // Blue (shift 0), green (8) and red (16) are compared separately and alpha is not
        // compared; each channel may differ by less than 8. For example, 0xFF3A5C7E against
        // 0xFF3C5A80 differs by 2 per channel, so it passes.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Math.abs((expected >> shift & 0xff) - (shown >> shift & 0xff)) < 8);
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theAutoDownloadAndAutoSaveSwitchesAreKeptAndShownAgain() throws Exception {
        // Here the Me page row opened is "Data settings", not the chat settings.
        BaseFragment data = openFromMe("Data settings");
        BaseFragment images = open(data, "Images");
        assertTrue(images instanceof AutoDownloadSettingsFragment);
        assertTrue(poll(100, 0, 20, () -> text(images.getFragmentView(), "Auto download channel") != null));
        TextCheckCell channels = (TextCheckCell) find(images.getFragmentView(), v -> v instanceof TextCheckCell && text(v, "Auto download channel") != null);
        // The first state is recorded, so the check below works whichever value the switch starts
        // with.
        boolean before = channels.isChecked();
        press(channels);
        back(images);
        BaseFragment imagesAgain = open(data, "Images");
        assertTrue(poll(100, 0, 20, () -> text(imagesAgain.getFragmentView(), "Auto download channel") != null));
        TextCheckCell channelsAgain = (TextCheckCell) find(imagesAgain.getFragmentView(), v -> v instanceof TextCheckCell && text(v, "Auto download channel") != null);
        // The reopened page shows the flipped value, so the change was kept after the page closed.
        assertEquals(!before, channelsAgain.isChecked());
        back(imagesAgain);

        BaseFragment photos = open(data, "Auto save photos");
        assertTrue(photos instanceof AutoSavePhotosFragment);
        assertTrue(poll(100, 0, 20, () -> text(photos.getFragmentView(), "Auto download group") != null));
        // Only the group switch is pressed on the auto-save page.
        press(find(photos.getFragmentView(), v -> v instanceof TextCheckCell && text(v, "Auto download group") != null));
        back(photos);
        BaseFragment photosAgain = open(data, "Auto save photos");
        assertTrue(poll(100, 0, 20, () -> text(photosAgain.getFragmentView(), "Auto download group") != null));
        assertTrue(((TextCheckCell) find(photosAgain.getFragmentView(), v -> v instanceof TextCheckCell && text(v, "Auto download group") != null)).isChecked());
        // The contact switch stays unchecked, so the press changed only its own switch.
        assertTrue(!((TextCheckCell) find(photosAgain.getFragmentView(), v -> v instanceof TextCheckCell && text(v, "Auto download contact") != null)).isChecked());
    }
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theMessageSizePreviewShowsItsDateRowAndDoneKeepsTheSize() throws Exception {
        BaseFragment chatSettings = openFromMe("Setting chat setting");
        BaseFragment preview = open(chatSettings, "Message size");
        assertTrue(preview instanceof ChangeMessageSizeActivity);
        RecyclerView list = (RecyclerView) find(preview.getFragmentView(), v -> v instanceof RecyclerView);
        // The preview list's adapter holds exactly four items.
        assertEquals(4, list.getAdapter().getItemCount());
        // Polls until a MessageCell bound to a date message (isDateObject) is in the list.
        assertTrue(poll(100, 0, 20, () -> find(list, v -> v instanceof MessageCell && ((MessageCell) v).getMessageObject() != null
                && ((MessageCell) v).getMessageObject().isDateObject) != null));
        // Its bubbles hold the preview's messages.
        assertTrue(find(list, v -> v instanceof ChatMessageCell && ((ChatMessageCell) v).getMessageObject() != null
                && "This is my current project.".equals(((ChatMessageCell) v).getMessageObject().messageOwner.message)) != null);

        // The first shown menu item of the preview's bar is pressed as Done, which must return to
        // the chat settings.
        press(find(preview.getActionBar(), v -> v instanceof ActionBarMenuItem && v.isShown()));
        waitFor(() -> chatSettings == chatSettings.getParentLayout().getLastFragment());
        // After Done, MessagesController2.fontSize must equal the message font size that AppConfig
        // returns for -1.
        assertEquals(MessagesController2.fontSize, AppConfig.instance.getMessageFontSize(-1));
    }
}
