package org.welnovel.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.Utilities;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.LaunchActivity;

import ic.PayOrderInfo;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectQrCodeActivityTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static ImageView findImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsACodeThatTheScannerReadsAsPaymentToTheUser() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        state.session(UserConfig.selectedAccount).userId = alice.id;
        UserConfig.getInstance(UserConfig.selectedAccount).setCurrentUser(state.toUser(alice, alice.id));

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        CollectQrCodeActivity screen = new CollectQrCodeActivity();
        assertTrue(activity.getActionBarLayout().presentFragment(screen));

        ImageView codeView = findImage(screen.getFragmentView());
        assertNotNull(codeView);
        Bitmap code = ((BitmapDrawable) codeView.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();

        // read back the way the scanner does (WalletUtilsKt.handlePayQrResult)
        assertTrue(text.startsWith("PotatoPay:"));
        byte[] sealed = Base64.decode(text.substring("PotatoPay:".length()), Base64.NO_WRAP);
        String json = new String(Utilities.aesCbcNoPaddingDecrypt(sealed, "AES_KEY_16_CHARS", "AES_KEY_16_CHARS"));
        PayOrderInfo order = new Gson().fromJson(json, PayOrderInfo.class);
        assertEquals(alice.id, order.getUserId());
    }
}
