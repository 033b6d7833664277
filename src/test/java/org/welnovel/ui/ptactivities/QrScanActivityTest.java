package org.welnovel.ui.ptactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.welnovel.ui.UiTestSupport.signIn;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.QrCodeHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.PhotoAlbumPickerFragment;
import org.welnovel.ui.UiTestSupport;

import hppz.izmzo.tezssysh.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanActivityTest {

    private LaunchActivity activity;

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private BaseFragment last() {
        return activity.getActionBarLayout().getLastFragment();
    }

    /** The main screen's scan entry opens the scanner with no arguments; a picture from the album is read. */
    private QrScanActivity openScannerOnMainScreen(ServerState state) {
        ServerState.UserRecord alice = state.addUser("15550301", "Alice", "");
        signIn(state, alice);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(last() instanceof MainActivity_V2);
        QrScanActivity scan = new QrScanActivity();
        assertTrue(last().presentFragment(scan));
        assertEquals(scan, last());
        return scan;
    }

    private Uri picture(String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) {
                    if (m.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The scanner's Gallery, the album's system picker cell, and the picture picked there, as the system answers. */
    private void pickFromGallery(QrScanActivity scan, String text) throws Exception {
        UiTestSupport.clickText(scan.getActionBar(), activity.getString(R.string.Gallery));
        waitFor(() -> last() instanceof PhotoAlbumPickerFragment);
        UiTestSupport.clickRow(last(), 0);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture(text)));
    }

    private static String userCode(String name) {
        return QrCodeHandlers.USER_LINK + Base64.getEncoder().encodeToString((name + "-1").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aUsersCodeFromTheAlbumOpensThatUsersProfile() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        QrScanActivity scan = openScannerOnMainScreen(state);
        ServerState.UserRecord bob = state.addUser("15550302", "Bob", "");
        bob.username = "bobby";

        pickFromGallery(scan, userCode("bobby"));
        waitFor(() -> last() != scan && last().getArguments() != null);
        assertEquals(bob.id, last().getArguments().getInt("user_id"));
    }

    @Test
    public void aPictureWithoutCodeOrAnUnknownUserShowsAnAlertAndStays() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        QrScanActivity scan = openScannerOnMainScreen(server.state());

        pickFromGallery(scan, null);
        waitFor(() -> scan.getVisibleDialog() instanceof AlertDialog2);
        assertEquals(activity.getString(R.string.noQrCode), ((AlertDialog2) scan.getVisibleDialog()).getMessage().toString());
        scan.dismissCurrentDialog();

        pickFromGallery(scan, userCode("nobody"));
        waitFor(() -> scan.getVisibleDialog() instanceof AlertDialog2);
        assertEquals(activity.getString(R.string.NoResultOfPersion), ((AlertDialog2) scan.getVisibleDialog()).getMessage().toString());
        assertEquals(scan, last());
    }
}
