package org.welnovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.PcLoginHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.qrcode.util.BitmapUtils;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.components.dialog.LoadingDialog;
import org.welnovel.ui.moment.MomentsFragmentTest;
import org.welnovel.ui.ptactivities.MainActivity_V2;
import org.welnovel.ui.ptactivities.QrScanActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PcLoginFragmentTest extends UiTestSupport {

    /** A picture of the code of the text (a blank one for null): the one picture of the device's gallery. */
    public static void codeInGallery(String text) throws Exception {
        // A null text gives a 300 by 300 all-white picture with no code in it.
        Bitmap code = text != null ? BitmapUtils.encodeQrBitmap(text, 300) : Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        if (text == null) {
            code.eraseColor(Color.WHITE);
        }
        // The nanoTime suffix gives each call its own file in the cache folder.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // picture is a static field, set by reflection with a null receiver, and points the
        // Gallery provider at the file just written.
        Field picture = MomentsFragmentTest.Gallery.class.getDeclaredField("picture");
        picture.setAccessible(true);
        picture.set(null, file.getPath());
        // Registers the Gallery provider under the authority media.
        Robolectric.buildContentProvider(MomentsFragmentTest.Gallery.class).create("media");
        // Grants camera and storage or media permissions so the scanner's and picker's permission
        // checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
    }

    /** The main screen's discovery page, then its Scan entry: the scanner. */
    public static QrScanActivity openScanner(LaunchActivity activity) throws InterruptedException {
        // Index 0 is the bottom of the stack; the cast fails if that is not MainActivity_V2.
        MainActivity_V2 main = (MainActivity_V2) activity.getActionBarLayout().fragmentsStack.get(0);
        press(main.getBottomBar().getDiscoveryTab());
        waitFor(() -> text(main.getFragmentView(), "Scan") != null);
        press(text(main.getFragmentView(), "Scan"));
        waitFor(() -> top(activity.getActionBarLayout()) instanceof QrScanActivity);
        return (QrScanActivity) top(activity.getActionBarLayout());
    }

    /** The scanner's Gallery, then the gallery's picture (read by the scanner a second later). */
    public static void pickFromGallery(LaunchActivity activity, QrScanActivity scan) throws InterruptedException {
        press(text(scan.getActionBar(), "Gallery"));
        waitFor(() -> top(activity.getActionBarLayout()) instanceof PhotoAlbumPickerFragment);
        RecyclerView grid = find(top(activity.getActionBarLayout()).getFragmentView(), RecyclerView.class);
        // Waits for exactly two items and a bound holder at position 1, then presses that item.
        waitFor(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(1) != null);
        press(grid.findViewHolderForAdapterPosition(1).itemView);
    }

    /** The code read through the scanner's Gallery: the PC login screen it opens. */
    private static PcLoginFragment scanFromGallery(LaunchActivity activity) throws InterruptedException {
        pickFromGallery(activity, openScanner(activity));
        // A longer wait, since the scanner reads the picked picture a second later.
        waitFor(100, 100, 20, () -> top(activity.getActionBarLayout()) instanceof PcLoginFragment);
        return (PcLoginFragment) top(activity.getActionBarLayout());
    }

    @Test
    public void aLoginCodeScannedFromTheGalleryLogsTheComputerIn() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550401", "Alice", "");
        signIn(state, alice);
        // The token is registered on the server, and the code carries it in its token query value.
        String token = PcLoginHandlers.newLoginToken(server);
        codeInGallery("pt://login?token=" + token);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        PcLoginFragment pc = scanFromGallery(activity);
        // Waits until the token is still valid and the Login label has been laid out with a
        // height.
        waitFor(() -> !pc.getTokenExpired() && text(pc.getFragmentView(), "Login") != null
                && text(pc.getFragmentView(), "Login").getHeight() > 0);
        // Its texts are sized once (sp), so the label fits its button.
        TextView login = text(pc.getFragmentView(), "Login");
        // One line of the label must fit inside its own height.
        assertTrue(login.getLineHeight() <= login.getHeight());
        for (String shown : new String[] {"PC login confirm", "PC login des", "Login", "Cancel login"}) {
            assertReadable(text(pc.getFragmentView(), shown));
        }
        press(login);
        // confirmedBy gives the id of the user who confirmed the token; Alice's press must record
        // hers.
        waitFor(() -> PcLoginHandlers.confirmedBy(server, token) == alice.id);

        // The code was used: scanned again, it is refused and the screen offers to scan anew.
        // The screen shows its success for half a second, then closes.
        waitFor(100, 100, 20, () -> top(activity.getActionBarLayout()) instanceof MainActivity_V2);
        // The gallery still holds the same picture, so this scan reads the used token.
        PcLoginFragment again = scanFromGallery(activity);
        waitFor(() -> text(again.getFragmentView(), "Re scan") != null);
        assertTrue(again.getTokenExpired());
        // The second scan must not change who confirmed the token.
        assertEquals(alice.id, PcLoginHandlers.confirmedBy(server, token));
    }

    @Test
    public void theLoadingSpinnerGoesOnceTheCodeIsChecked() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        signIn(server.state(), server.state().addUser("15550402", "Alice", ""));
        // The same setup as the first test, with only the token's code put in the gallery.
        codeInGallery("pt://login?token=" + PcLoginHandlers.newLoginToken(server));
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        PcLoginFragment pc = scanFromGallery(activity);
        // Once the token is checked, the test waits until no shown LoadingDialog is still showing.
        waitFor(() -> !pc.getTokenExpired());
        // No spinner stays over the screen's Login.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }
}
