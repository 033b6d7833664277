/*
 * Checks the collection code end to end, including reading the drawn QR back. codeText() decodes
 * the bitmap on the screen with ZXing, and readCode() strips the prefix, base64-decodes and
 * AES-decrypts the payload into a PayOrderInfo, as the scanner does. As Alice, the test opens the
 * screen from the chats tab's add menu and sets an amount and remark on the settings page. It then
 * switches the global selected account to a second slot for Bob, who scans both codes from his
 * gallery. tearDown restores the selected account and detaches the server, because later tests
 * share both.
 */
package org.welnovel.ui.ptactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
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
import org.welnovel.localserver.PayPasswordHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.Utilities;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.PcLoginFragmentTest;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.wallet.CollectQrCodeActivity;
import org.welnovel.ui.walletactivities.PayMoneySettingActivity;
import org.welnovel.ui.walletactivities.ReceiveMoneySettingFragment;
import org.welnovel.ui.walletactivities.WalletFragmentTest;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import hppz.izmzo.tezssysh.R;
import org.welnovel.messenger.wallet.PayOrderInfo;

/**
 * The collection code, from the main screen's menu: a code that the scanner reads as a payment to
 * the user, and with its amount setting (within the server's limits) a payment of that amount and remark, as another
 * user's scanner opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectQrCodeActivityTest extends UiTestSupport {

    /**
     * Captured when the test instance is created, before the test switches accounts, so tearDown
     * can put it back.
     */
    private int aliceAccount = UserConfig.selectedAccount;

    @After
    public void tearDown() {
        // Detaching the server keeps the next test from talking to this one's state.
        ConnectionsManager.setServer(null);
        UserConfig.selectedAccount = aliceAccount;
    }

    /** Waits up to 10 s: the screens here follow the server's answers. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        UiTestSupport.waitFor(500, 0, 20, condition);
    }

    /** The drawn code's text. */
    private static String codeText(CollectQrCodeActivity screen) throws Exception {
        // The code image must be a BitmapDrawable; its pixels are copied row by row (stride equal
        // to width) into an int array that ZXing reads as luminance.
        ImageView codeView = screen.getFragmentView().findViewById(R.id.qrCode);
        Bitmap code = ((BitmapDrawable) codeView.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // PURE_BARCODE tells the reader the image holds nothing but the code, so it skips
        // searching a wider scene.
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))), hints).getText();
    }

    /** The drawn code read back the way the scanner does (WalletUtilsKt.handlePayQrResult). */
    private static PayOrderInfo readCode(CollectQrCodeActivity screen) throws Exception {
        String text = codeText(screen);
        // The text must begin with the scheme prefix; the rest is base64 without line wraps.
        assertTrue(text.startsWith("PotatoPay:"));
        byte[] sealed = Base64.decode(text.substring("PotatoPay:".length()), Base64.NO_WRAP);
        // The same string serves as both key and IV for the decryption.
        String json = new String(Utilities.aesCbcNoPaddingDecrypt(sealed, "AES_KEY_16_CHARS", "AES_KEY_16_CHARS"));
        return new Gson().fromJson(json, PayOrderInfo.class);
    }

    /** The code's picture in the gallery, read with the scanner's Gallery (the discovery page's Scan): the pay screen. */
    private static PayMoneySettingActivity scanFromGallery(LaunchActivity activity, String code) throws Exception {
        // Puts the code's picture in the gallery, opens the scanner from this activity and picks
        // that picture.
        PcLoginFragmentTest.codeInGallery(code);
        PcLoginFragmentTest.pickFromGallery(activity, PcLoginFragmentTest.openScanner(activity));
        // The pay screen is polled with settings of its own, not this class's waitFor.
        UiTestSupport.waitFor(100, 100, 20, () -> top(activity.getActionBarLayout()) instanceof PayMoneySettingActivity);
        return (PayMoneySettingActivity) top(activity.getActionBarLayout());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void theMenusCollectionCodeReadsAsAPaymentOfTheAmountSet() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        // Alice is signed in before the activity starts, so it opens on the main screen.
        signIn(state, alice);

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ActionBarLayout layout = activity.getActionBarLayout();
        MainActivity_V2 main = (MainActivity_V2) layout.getLastFragment();
        // The discovery page shown first (it reads the discovery's switches again): the item stays, the server's
        // app config switches it on.
        pressWhereDrawn(main.getBottomBar().getDiscoveryTab());
        // Waits for the discovery page to fill in before returning to the chats tab, whose add
        // menu holds the entry.
        waitFor(() -> text(main.getFragmentView(), "Moments") != null);
        pressWhereDrawn(main.getBottomBar().getChatsTab());
        ActionBarMenuItem add = main.actionBarBuilder.getAddButton();
        press(add);
        // The popup is created on demand, so it is awaited before its content is searched.
        waitFor(() -> add.getPopupWindow() != null && add.getPopupWindow().isShowing());
        int collectId = main.actionBarBuilder.getSearchMenuId();
        // The entry is found by a view tag equal to the id getSearchMenuId returns, and pressed
        // where drawn.
        pressWhereDrawn(find(add.getPopupWindow().getContentView(), v -> Integer.valueOf(collectId).equals(v.getTag())));
        waitFor(() -> layout.getLastFragment() instanceof CollectQrCodeActivity);
        CollectQrCodeActivity screen = (CollectQrCodeActivity) layout.getLastFragment();
        // With no amount set, the code still names Alice as payee; its text is kept for Bob's
        // second scan at the end.
        assertEquals(alice.id, readCode(screen).getUserId());
        String noAmount = codeText(screen);

        // The amount setting: refused outside the server's limits (1.00 to 50000.00), then 20 is set.
        pressWhereDrawn(screen.getFragmentView().findViewById(R.id.tvAmountSetting));
        // Pressing the amount setting pushes the settings page.
        waitFor(() -> layout.getLastFragment() instanceof ReceiveMoneySettingFragment);
        View page = layout.getLastFragment().getFragmentView();
        EditText amount = page.findViewById(R.id.etAmount);
        TextView confirm = page.findViewById(R.id.tvConfirm);
        TextView error = page.findViewById(R.id.tvError);
        // Retypes 20 on each pass until Confirm turns on, so the checks below run only once the
        // page accepts a valid amount.
        waitFor(() -> {
            amount.setText("20");
            return confirm.isEnabled();
        });
        // 60000 exceeds the upper limit, and the shown error names 50000.00.
        amount.setText("60000");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(error.getText().toString().contains("50000.00"));
        // 0.5 is below the lower limit: Confirm turns off and the error names 1.0.
        amount.setText("0.5");
        assertTrue(!confirm.isEnabled() && error.getText().toString().contains("1.0"));
        amount.setText("20");
        // The reason row is pressed before its text field is filled with the remark.
        pressWhereDrawn(page.findViewById(R.id.layoutAddReason));
        ((EditText) page.findViewById(R.id.etReason)).setText("Lunch");
        pressWhereDrawn(confirm);
        // Confirm returns to the code screen, which shows the amount with two decimals.
        waitFor(() -> layout.getLastFragment() == screen);
        assertEquals("20.00", ((TextView) screen.getFragmentView().findViewById(R.id.tvMoney)).getText().toString());
        PayOrderInfo order = readCode(screen);
        assertEquals(alice.id, order.getUserId());
        // The amount is a float in the payload, so it is compared within a small tolerance.
        assertEquals(20f, order.amount, 0.001f);

        // Bob (payment password and pay e-mail set), on his own device, scans it from his gallery: the remark is the payment's.
        UserConfig.selectedAccount = aliceAccount == 1 ? 2 : 1;
        // The selected account has just been switched to the other slot (2 when Alice is on 1,
        // otherwise 1); tearDown switches it back.
        ServerState.UserRecord bob = state.addUser("15550112", "Bob", "");
        signIn(state, bob);
        WalletHandlers.of(server).setPassword(bob.id, "123456");
        // Bob gets a pay e-mail: getcode makes the server store a code under codeKey, and that
        // code is read from its state to finish setemail.
        WalletFragmentTest.call(server, PayPasswordHandlers.EMAIL_CALL, "{\"action\":\"getcode\",\"email\":\"bob@example.com\"}");
        WalletFragmentTest.call(server, PayPasswordHandlers.EMAIL_CALL, "{\"action\":\"setemail\",\"email\":\"bob@example.com\",\"code\":\""
                + state.codes.get(PayPasswordHandlers.codeKey(bob.id, "bob@example.com")).code + "\"}");
        // A second activity started under Bob's account, acting as his device.
        LaunchActivity bobs = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Reads the code screen's current image, which carries the amount and the remark.
        PayMoneySettingActivity pay = scanFromGallery(bobs, codeText(screen));
        assertEquals("Lunch", ((EditText) pay.getFragmentView().findViewById(R.id.etReason)).getText().toString());
        // Her code without an amount: Confirm with no amount typed leaves the pay screen as it is.
        bobs.onBackPressed();
        // Back on the main screen before the second scan.
        waitFor(() -> top(bobs.getActionBarLayout()) instanceof MainActivity_V2);
        PayMoneySettingActivity open = scanFromGallery(bobs, noAmount);
        // The code with no amount leaves the pay screen's amount field empty.
        assertEquals("", ((EditText) open.getFragmentView().findViewById(R.id.etAmount)).getText().toString());
        pressWhereDrawn(open.getFragmentView().findViewById(R.id.tvConfirm));
        // Confirm with no amount does not move off the pay screen.
        assertTrue(top(bobs.getActionBarLayout()) == open);
    }
}
