package org.welnovel.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.text.InputType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.PayPasswordHandlers;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC3;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.VirtualCurrencyActivity;
import org.welnovel.ui.ptactivities.MainActivity_V2;
import org.welnovel.ui.walletactivities.PayEmailActivity;
import org.welnovel.ui.walletactivities.PaySettingsFragment;

import java.io.File;
import java.math.BigDecimal;

import hppz.izmzo.tezssysh.R;

/** The wallet page's charge, withdraw, buy and password settings, as a user reaches them from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WalletJobsTest extends UiTestSupport {

    private ActionBarLayout layout;
    private LaunchActivity activity;
    private LocalServer server;
    private ServerState.UserRecord alice;
    /** The pay e-mail Alice has bound, if any. */
    private String payEmail;

    /** Alice holds 0.1 BTC and presses the wallet page's button with this text. */
    private BaseFragment openFromWalletPage(String button) throws InterruptedException {
        press(text(openWalletPage(), button));
        return top(layout);
    }

    /** Alice (0.1 BTC, payment password 123456) on the wallet page, once it has read her wallet. */
    private View openWalletPage() throws InterruptedException {
        server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        alice = state.addUser("15550311", "Alice", "");
        signIn(state, alice);
        WalletHandlers.of(server).deposit(alice.id, "BTC", "0.1");
        WalletHandlers.of(server).setPassword(alice.id, "123456");
        if (payEmail != null) {
            emailCall("{\"action\":\"getcode\",\"email\":\"" + payEmail + "\"}");
            emailCall("{\"action\":\"setemail\",\"email\":\"" + payEmail + "\",\"code\":\""
                    + state.codes.get(PayPasswordHandlers.codeKey(alice.id, payEmail)).code + "\"}");
        }
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        layout = activity.getActionBarLayout();
        MainActivity_V2 main = (MainActivity_V2) layout.getLastFragment();
        press(main.getBottomBar().getWalletTab());
        View root = main.getFragmentView();
        waitFor(() -> text(root, "0.1 BTC") != null);
        return root;
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void aCoinToBuyOnTheWalletPagePlacesAnOrderWhosePaymentCreditsTheCoins() throws Exception {
        View root = openWalletPage();
        // The page's buttons break their words only between words at 320 dp ("Collection code").
        android.text.Layout words = text(root, "Collection code").getLayout();
        for (int i = 0; i < words.getLineCount() - 1; i++) {
            assertEquals(' ', words.getText().charAt(words.getLineEnd(i) - 1));
        }
        View coins = root.findViewById(R.id.buyCoinListView);
        waitFor(() -> text(coins, "0 ETH") != null);
        press(text(coins, "0 ETH"));
        waitFor(() -> top(layout) instanceof BuyCoinFragment);
        View buy = top(layout).getFragmentView();
        waitFor(() -> text(buy, "100") != null && text(buy, "Place order") != null);
        // On a 320 dp screen the "Purchase amount" pill holds its text clear of its round ends (10 dp corners), and each
        // line of the questions ends inside their box (drawn lines run a few pixels past the width they were broken for).
        TextView pill = find(buy, TextView.class, v -> v.isShown() && "Purchase amount".contentEquals(v.getText()) && v.getBackground() != null);
        int corner = org.welnovel.messenger.AndroidUtilities.dp(10);
        assertTrue(showsWhole(pill) && pill.getPaddingLeft() >= corner && pill.getPaddingRight() >= corner);
        // Beside it, what one order may pay, in the currency it is paid in.
        assertNotNull(text(buy, "10 - 50000 CNY"));
        TextView questions = find(buy, TextView.class, v -> v.isShown() && v.getText().toString().startsWith("Buy coin question text 1"));
        questions.requestRectangleOnScreen(new android.graphics.Rect(0, 0, questions.getWidth(), questions.getHeight()), true);
        android.graphics.Rect seen = new android.graphics.Rect();
        waitFor(() -> questions.getGlobalVisibleRect(seen) && seen.width() == questions.getWidth() && seen.height() == questions.getHeight());
        android.text.Layout lines = questions.getLayout();
        for (int i = 0; i < lines.getLineCount(); i++) {
            assertTrue(questions.getCompoundPaddingLeft() + lines.getLineWidth(i) <= questions.getWidth());
        }
        assertTrue(questions.getPaddingRight() > 0 && lines.getHeight() <= questions.getHeight() - questions.getExtendedPaddingTop() - questions.getExtendedPaddingBottom());
        find(buy, androidx.core.widget.NestedScrollView.class).scrollTo(0, 0);
        press(text(buy, "100"));
        // The button shows what will be paid: the amount picked.
        waitFor(() -> find(buy, TextView.class, v -> v.isShown() && v.getText().toString().startsWith("Estimated payment: 100")) != null);
        press(find(buy, TextView.class, v -> v.isShown() && v.getText().toString().startsWith("Estimated payment: 100")));
        waitFor(() -> top(layout) instanceof ConfirmPaymentFragment);
        View confirm = top(layout).getFragmentView();
        // The live order: 100 yuan at 16560 yuan an ETH, and where to pay it.
        waitFor(() -> shows(confirm, "0.006038 ETH") && shows(confirm, "Coin desk"));
        // Both buttons' words show whole at 320 dp.
        assertTrue(showsWhole(text(confirm, "Payment completed")) && showsWhole(text(confirm, "Cancel order")));
        assertFalse(shows(confirm, "Order cancelled"));
        // The buttons end the page: scrolled to, as a user does, then pressed.
        pressWhereDrawn(text(confirm, "Payment completed"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Transferred") != null);
        press(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Transferred"));
        waitFor(() -> new BigDecimal("0.006038").compareTo(WalletHandlers.of(server).balanceOf(alice.id, "ETH")) == 0);
        // The paid order's page opens: the server's page of Alice's orders, the order on it paid.
        waitFor(() -> top(layout) instanceof VirtualCurrencyActivity);
        String orders = loadedPage(top(layout));
        assertTrue(orders, orders.contains("0.006038 ETH") && orders.contains("100.00 CNY") && orders.contains("Paid"));

        // Back on the buy page, its "Purchase amount" opens the buy form, whose "Order" opens the same page.
        BaseFragment fast = layout.fragmentsStack.get(layout.fragmentsStack.size() - 3);
        assertTrue(fast instanceof BuyCoinFragment);
        activity.onBackPressed();
        waitFor(() -> top(layout) instanceof ConfirmPaymentFragment);
        activity.onBackPressed();
        waitFor(() -> top(layout) == fast);
        pressWhereDrawn(pill);
        waitFor(() -> top(layout) instanceof BuyCoinFragment2);
        press(text(top(layout).getActionBar(), "Order"));
        waitFor(() -> top(layout) instanceof VirtualCurrencyActivity);
        assertEquals(orders, loadedPage(top(layout)));

        // The order page's script is told Alice's phone; a page of another site that it opens (openURL) is not.
        BaseFragment ordersPage = top(layout);
        org.robolectric.shadows.ShadowWebView web = org.robolectric.Shadows.shadowOf(find(ordersPage.getFragmentView(), android.webkit.WebView.class));
        ((VirtualCurrencyActivity.JsBridge) web.getJavascriptInterface("invokeHandler")).postMessage("getUserPhoneNumber", "", "1", 0);
        waitFor(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains("15550311"));
        ((VirtualCurrencyActivity.JsBridge) web.getJavascriptInterface("invokeHandler"))
                .postMessage("openURL", "{\"href\":\"https://elsewhere.example/\"}", "2", 0);
        waitFor(() -> top(layout) != ordersPage && top(layout) instanceof VirtualCurrencyActivity);
        org.robolectric.shadows.ShadowWebView other = org.robolectric.Shadows.shadowOf(find(top(layout).getFragmentView(), android.webkit.WebView.class));
        ((VirtualCurrencyActivity.JsBridge) other.getJavascriptInterface("invokeHandler")).postMessage("getUserPhoneNumber", "", "3", 0);
        ShadowLooper.idleMainLooper();
        assertFalse(String.valueOf(other.getLastEvaluatedJavascript()).contains("15550311"));
    }

    /** The page that the web view of [page] loaded, as the server sends it. */
    private static String loadedPage(BaseFragment page) throws java.io.IOException {
        String url = org.robolectric.Shadows.shadowOf(find(page.getFragmentView(), android.webkit.WebView.class)).getLastLoadedUrl();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theBuyFormsAmountDropsALeadingZeroAndKeepsTheDigitsTypedAfterIt() throws InterruptedException {
        View root = openWalletPage();
        View coins = root.findViewById(R.id.buyCoinListView);
        waitFor(() -> text(coins, "0 ETH") != null);
        press(text(coins, "0 ETH"));
        waitFor(() -> top(layout) instanceof BuyCoinFragment);
        View buy = top(layout).getFragmentView();
        waitFor(() -> text(buy, "Place order") != null);
        pressWhereDrawn(find(buy, TextView.class, v -> v.isShown() && "Purchase amount".contentEquals(v.getText()) && v.getBackground() != null));
        waitFor(() -> top(layout) instanceof BuyCoinFragment2);
        org.welnovel.messenger.databinding.BuyCoinBinding fields = androidx.databinding.DataBindingUtil.getBinding(top(layout).getFragmentView());
        EditText amount = fields.amountInput;
        // The payer's name, which an order needs.
        press(fields.nameInput);
        fields.nameInput.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("Alice", 1);
        // Typed as the keyboard does, key by key: 0, 5, 0 is fifty.
        press(amount);
        android.view.inputmethod.InputConnection keys = amount.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        for (String key : new String[]{"0", "5", "0"}) {
            keys.commitText(key, 1);
        }
        assertEquals("50", amount.getText().toString());
        // Then ".", "5": fifty and a half, which the button shows as the payment and lets be ordered.
        keys.commitText(".", 1);
        keys.commitText("5", 1);
        assertEquals("50.5", amount.getText().toString());
        View form = top(layout).getFragmentView();
        waitFor(() -> find(form, Button.class, v -> v.isShown() && "Estimated payment: 50.5".contentEquals(v.getText()) && v.isEnabled()) != null);
        // Backspace on the "5", then on "0" and "5" before the point, leaves a lone "." that cannot be ordered.
        keys.deleteSurroundingText(1, 0);
        keys.setSelection(2, 2);
        keys.deleteSurroundingText(1, 0);
        keys.deleteSurroundingText(1, 0);
        assertEquals(".", amount.getText().toString());
        waitFor(() -> !find(form, Button.class, v -> v.isShown() && v.getText().toString().startsWith("Estimated payment: ")).isEnabled());
    }

    @Test
    public void chargeLetsTheUserPickTheCoin() throws Exception {
        BaseFragment charge = openFromWalletPage("Recharge");
        assertTrue(charge instanceof ChargeActivity);
        waitFor(() -> text(charge.getFragmentView(), "BTC") != null);
        press(text(charge.getFragmentView(), "BTC"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        waitFor(() -> text(picker.getWindow().getDecorView(), "ETH") != null);
        press(text(picker.getWindow().getDecorView(), "ETH"));
        waitFor(() -> text(charge.getFragmentView(), "ETH") != null);

        // Save, with storage allowed but a file where the gallery folder (Pictures/Potato) would go: the QR code
        // is not saved, and the screen says so rather than that it was.
        org.robolectric.Shadows.shadowOf(activity.getApplication()).grantPermissions(AndroidUtilities.getStoragePermissions(activity));
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        assertTrue((pictures.isDirectory() || pictures.mkdirs()) && new File(pictures, "Potato").createNewFile());
        // The snack's message is read whether or not it is still shown (a text-only snack hides when its time bar ends).
        pressWhereDrawn(text(charge.getFragmentView(), "Save"));
        waitFor(() -> withText(charge.getFragmentView(), "Save failt") != null);
        assertNull(withText(charge.getFragmentView(), "Save qrcode sucessed"));
    }

    @Test
    public void withdrawIsOffWhileTheBalanceIsLow() throws InterruptedException {
        BaseFragment withdraw = openFromWalletPage("Wallet withdraw");
        assertTrue(withdraw instanceof WithdrawActivity);
        View root = withdraw.getFragmentView();
        EditText amount = find(root, EditText.class, e -> (e.getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0);
        assertNotNull(amount);
        amount.setText("5");
        ShadowLooper.idleMainLooper();
        waitFor(() -> text(root, "Balance low") != null);
        Button confirm = find(root, Button.class);
        assertFalse(confirm.isEnabled());
    }

    /** Asks the server replacement, as Alice's wallet does, for its pay e-mail step [json]. */
    private void emailCall(String json) {
        TLRPC3.WalletRequest req = new TLRPC3.WalletRequest();
        req.id = PayPasswordHandlers.EMAIL_CALL;
        req.data = new TLRPC.CaptchaParams();
        req.data.data = json;
        server.invoke(UserConfig.selectedAccount, req);
    }

    @Test
    public void theWalletSettingsReachThePayEmail() throws InterruptedException {
        payEmail = "alice@example.com";
        openWalletPage();
        // The bar's settings icon over the wallet page.
        press(find(top(layout).getActionBar(), ActionBarMenuItem.class, item -> item.isShown() && find(item, android.widget.ImageView.class,
                i -> i.getDrawable() != null && org.robolectric.Shadows.shadowOf(i.getDrawable()).getCreatedFromResId() == R.drawable.icon_nav_setting) != null));
        waitFor(() -> top(layout) instanceof WalletSettingActivity);
        press(text(top(layout).getFragmentView(), "Wallet pay setting"));
        waitFor(() -> top(layout) instanceof PaySettingsFragment && text(top(layout).getFragmentView(), "Set pwd") != null);
        press(text(top(layout).getFragmentView(), "Set pwd"));
        waitFor(() -> top(layout) instanceof WalletPasswordSettingActivity);
        View rows = top(layout).getFragmentView();
        assertNotNull(text(rows, "Change pwd"));
        assertNotNull(text(rows, "Forgot pwd"));
        assertNotNull(text(rows, "Pay without password"));
        press(text(rows, "Pay email setting"));
        waitFor(() -> top(layout) instanceof PayEmailActivity);
        waitFor(() -> shows(top(layout).getFragmentView(), "alice@example.com"));
    }
}
