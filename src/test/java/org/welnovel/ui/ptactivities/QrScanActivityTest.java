/*
 * Tests the QR scanner reached from the discovery page's Scan, fed with a picture placed in the
 * gallery instead of the camera. Each test sets a LocalServer as ConnectionsManager's server and
 * calls scannerOnMainScreen, which signs Alice in, places the code's picture and opens the
 * scanner. The test then picks from the gallery and checks where the scanner leads: a user link
 * opens that user's profile, a picture without a code or an unknown username brings an alert while
 * the scanner stays on top, and a fans short link opens the fans page. Native graphics and a fixed
 * screen size are set for the whole class.
 */
package org.welnovel.ui.ptactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.QrCodeHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.PcLoginFragmentTest;
import org.welnovel.ui.PhotoAlbumPickerFragment;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.fans.FansFragment;
import org.welnovel.ui.fans.FansUrlHelper;

import hppz.izmzo.tezssysh.R;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class QrScanActivityTest extends UiTestSupport {

    /**
     * Set by scannerOnMainScreen, so last() works only after that call.
     */
    private LaunchActivity activity;

    /**
     * The top fragment of the activity's stack, read again on each call because the stack changes
     * while waiting.
     */
    private BaseFragment last() {
        return activity.getActionBarLayout().getLastFragment();
    }

    /** Alice signed in, the code's picture in the gallery: the scanner from the discovery page's Scan. */
    private QrScanActivity scannerOnMainScreen(ServerState state, String code) throws Exception {
        ServerState.UserRecord alice = state.addUser("15550301", "Alice", "");
        signIn(state, alice);
        // The picture must be in the gallery before the activity starts and the scanner opens.
        PcLoginFragmentTest.codeInGallery(code);
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        return PcLoginFragmentTest.openScanner(activity);
    }

    private static String userCode(String name) {
        // A user link is USER_LINK followed by the Base64 of the UTF-8 bytes of the name plus
        // "-1"; for "bobby" the encoded text is "bobby-1".
        return QrCodeHandlers.USER_LINK + Base64.getEncoder().encodeToString((name + "-1").getBytes(StandardCharsets.UTF_8));
    }

    /** The scanner's alert, once it shows; its message. */
    private static String alert(QrScanActivity scan) throws InterruptedException {
        // Polls until the scanner's visible dialog is an AlertDialog2, which the cast below relies
        // on.
        waitFor(100, 100, 20, () -> scan.getVisibleDialog() instanceof AlertDialog2);
        return ((AlertDialog2) scan.getVisibleDialog()).getMessage().toString();
    }

    @Test
    public void aUsersCodeFromTheAlbumOpensThatUsersProfile() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord bob = state.addUser("15550302", "Bob", "");
        // The code carries a username, so Bob needs one to be found by it.
        bob.username = "bobby";
        QrScanActivity scan = scannerOnMainScreen(state, userCode("bobby"));

        PcLoginFragmentTest.pickFromGallery(activity, scan);
        // The wait passes the scanner and the album picker and needs arguments, so the user_id
        // read below cannot hit null.
        waitFor(100, 100, 20, () -> last() != scan && !(last() instanceof PhotoAlbumPickerFragment) && last().getArguments() != null);
        assertEquals(bob.id, last().getArguments().getInt("user_id"));
    }

    @Test
    public void aPictureWithoutCodeOrAnUnknownUserShowsAnAlertAndStays() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        // With a null code the gallery's picture holds no code, which the noQrCode alert below
        // confirms.
        QrScanActivity scan = scannerOnMainScreen(server.state(), null);

        PcLoginFragmentTest.pickFromGallery(activity, scan);
        assertEquals(activity.getString(R.string.noQrCode), alert(scan));
        // The alert is closed with OK and the wait sees it gone before the second pick, so alert()
        // below finds the new one.
        press(text(scan.getVisibleDialog().getWindow().getDecorView(), "OK"));
        waitFor(() -> scan.getVisibleDialog() == null);

        // No user on this server has the username "nobody".
        PcLoginFragmentTest.codeInGallery(userCode("nobody"));
        PcLoginFragmentTest.pickFromGallery(activity, scan);
        assertEquals(activity.getString(R.string.NoResultOfPersion), alert(scan));
        // Identity check: the scanner itself is still on top, and no profile was opened.
        assertTrue(last() == scan);
    }

    @Test
    public void aFansShortLinkWithoutItsSpacePartOpensTheFansPage() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        // The id comes straight after the short link, with no space part between them.
        QrScanActivity scan = scannerOnMainScreen(server.state(), FansUrlHelper.INSTANCE.getShortLinkUrl() + "fan42");

        PcLoginFragmentTest.pickFromGallery(activity, scan);
        waitFor(100, 100, 20, () -> last() instanceof FansFragment);
        // The fans page receives the full link that buildLink makes from "user" and the id.
        assertEquals(FansUrlHelper.INSTANCE.buildLink("user", "fan42"), last().getArguments().getString("link"));
    }
}
