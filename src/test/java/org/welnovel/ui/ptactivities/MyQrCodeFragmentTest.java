/*
 * Signs a user into an in-process LocalServer, opens the QR scanner from the launch activity and
 * follows its "Self QR code" entry to MyQrCodeFragment. The test waits for the code image to be
 * drawn and checks that the name, code and hint are stacked top to bottom. It then saves a
 * screenshot of the window, decodes the drawn bitmap as a QR code and checks that the decoded text
 * leads back to the username.
 */
package org.welnovel.ui.ptactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.LaunchActivity;

import hppz.izmzo.tezssysh.R;
import qrcode.QRCodeDecoder;
import org.welnovel.ui.UiTestSupport;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A small mdpi screen: the code is drawn a few hundred pixels wide, and the photo over its centre must leave it readable.
@Config(qualifiers = "w320dp-h640dp-mdpi")
public class MyQrCodeFragmentTest extends UiTestSupport {

    @Test
    public void showsTheUsersCodeThatTheScannerReadsBackAsTheUsername() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        alice.username = "alice";
        alice.role = 3;
        signIn(state, alice);
        // Camera permission is granted before the activity is built, so the scanner has it from
        // the moment it opens.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);

        // Discovery -> Scan -> the scanner's "Self QR code".
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        QrScanActivity scanner = org.welnovel.ui.PcLoginFragmentTest.openScanner(activity);
        waitFor(() -> text(scanner.getFragmentView(), "Self QR code") != null);
        clickText(scanner.getFragmentView(), "Self QR code");
        waitFor(() -> top(activity.getActionBarLayout()) instanceof MyQrCodeFragment);
        MyQrCodeFragment screen = (MyQrCodeFragment) top(activity.getActionBarLayout());

        ImageView codeView = screen.getFragmentView().findViewById(R.id.ivQrCodeForDraw);
        // The code image can still be missing after the fragment is on top. Each pass runs pending
        // main-looper tasks and sleeps 50 ms, up to 100 passes (about 5 s), and assertNotNull then
        // reports a timeout.
        for (int i = 0; i < 100 && codeView.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(codeView.getDrawable());
        // The card: the name beside the photo, the code under them, the hint under the code.
        TextView name = screen.getFragmentView().findViewById(R.id.tvName2);
        TextView hint = screen.getFragmentView().findViewById(R.id.tvHintForDraw);
        int[] nameAt = new int[2];
        int[] codeAt = new int[2];
        int[] hintAt = new int[2];
        name.getLocationInWindow(nameAt);
        codeView.getLocationInWindow(codeAt);
        hint.getLocationInWindow(hintAt);
        assertEquals("Alice", name.getText().toString());
        // These are window y coordinates. The code's top must be at or below the name's bottom
        // edge, the hint's top at or below the code's bottom edge, and a zero-height hint would
        // mean it took no space in the layout.
        assertTrue(codeAt[1] >= nameAt[1] + name.getHeight() && hintAt[1] >= codeAt[1] + codeView.getHeight() && hint.getHeight() > 0);
        org.welnovel.ui.LoginActivityTest.snap(activity.getWindow().getDecorView(), "my-qr-code");
        // The cast assumes the drawable is bitmap-backed and throws ClassCastException otherwise.
        Bitmap code = ((BitmapDrawable) codeView.getDrawable()).getBitmap();
        String text = QRCodeDecoder.decodeQRCode(code);

        // read back the way QrScanActivity.handleResult does
        assertTrue(text, text.contains("u.x.example"));
        String qrMessage = new String(Base64.decode(text.substring(19), Base64.DEFAULT), "UTF-8");
        // The username is the part of the decoded message before its first hyphen, so "alice-…"
        // yields "alice".
        assertEquals("alice", qrMessage.split("-")[0]);
    }
}
