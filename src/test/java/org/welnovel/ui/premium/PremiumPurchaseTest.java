/*
 * Buys premium at the protocol level, without screens. The user is signed up with raw auth
 * requests, her wallet is funded on the local server, and the monthly tier is bought through
 * WalletRequestManager. buy() performs a two-step exchange: first the client's public key is sent
 * and the server's answer awaited, then the currency amount and an encrypted transfer order go
 * out, and the outcome is read from the premiumBuyResult notification. send() issues one request
 * and blocks for its answer, while await() turns the main looper so callbacks posted there can
 * run.
 */
package org.welnovel.ui.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.messenger.ExchangeResultData;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.Utilities;
import org.welnovel.messenger.wallet.WalletRequestManager;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.wallet.model.BuyResponse;
import org.welnovel.ui.wallet.model.PayOrder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.welnovel.ui.UiTestSupport;

/** Buying premium with the wallet payment the premium screens send (code 0x39). */
@RunWith(RobolectricTestRunner.class)
public class PremiumPurchaseTest extends UiTestSupport {

    /**
     * A new server per test, created in setUp() before any request is sent.
     */
    private LocalServer server;

    @Before
    public void setUp() {
        server = new LocalServer();
        // Installed before the test body runs, so every request made through ConnectionsManager
        // reaches this server.
        ConnectionsManager.setServer(server);
    }

    /**
     * Sends one request on the selected account and returns whichever of error or response the
     * callback hands over. Callers cast the result to the reply type they expect, so an error
     * reply fails that cast instead of passing silently.
     */
    private TLObject send(TLObject request) throws InterruptedException {
        AtomicReference<TLObject> reply = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(request, (response, error) -> {
            reply.set(error != null ? error : response);
            done.countDown();
        });
        // Fails instead of hanging if no answer arrives within 10 s.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return reply.get();
    }

    /**
     * Alternates idling the main looper with 50 ms waits, for up to 200 rounds (about 10 s), so
     * callbacks and notifications posted to the main looper get to run. It stops as soon as the
     * latch opens, and the assertion fails the test if it never did.
     */
    private static void await(CountDownLatch latch) throws InterruptedException {
        for (int i = 0; i < 200 && latch.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            latch.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, latch.getCount());
    }

    private BuyResponse buy(WalletRequestManager manager, java.security.KeyPair keys, String password) throws InterruptedException {
        // The public key is sent as hex of its compressed EC point (getEncoded(true)), which needs
        // the key as the spongycastle EC key class.
        String publicKey = Utilities.bytesToHex(((org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey) keys.getPublic()).getQ().getEncoded(true));
        AtomicReference<ExchangeResultData> exchange = new AtomicReference<>();
        CountDownLatch exchanged = new CountDownLatch(1);
        // First step: the server's answer carries its own public key and a key id, both of which
        // the order below needs.
        manager.sendPublicKey(publicKey, args -> {
            exchange.set((ExchangeResultData) args[0]);
            exchanged.countDown();
        });
        await(exchanged);
        AtomicReference<Object> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // Takes the notification's first argument as the outcome; it is registered before the
        // requests go out, so a fast answer is not missed.
        NotificationCenter.NotificationCenterDelegate observer = (id, acc, args) -> {
            result.set(args[0]);
            done.countDown();
        };
        NotificationCenter center = NotificationCenter.getInstance(UserConfig.selectedAccount);
        center.addObserver(observer, NotificationCenter.premiumBuyResult);
        // The amount request goes before the transfer. The order carries the password run through
        // getAesPwdKey with the server's public key and this key pair, together with the server's
        // key id.
        manager.sendCurrencyAmount(false, "USDT-TRC20", "10");
        manager.sendTransferData(new PayOrder(Utilities.getAesPwdKey(password, exchange.get().getPublicKey(), keys),
                exchange.get().getData().getPubkeyid(), "10", "1"));
        await(done);
        // Removed so that a later buy() does not also feed this observer.
        center.removeObserver(observer, NotificationCenter.premiumBuyResult);
        return (BuyResponse) result.get();
    }

    @Test
    public void tooSmallABalanceIsRefusedAndEnoughMakesThePremium() throws InterruptedException {
        // Sign-up from scratch: sendCode, then signIn with the code the server put in its SMS
        // inbox, then signUp with the same hash. Only the signUp authorization's user id is kept.
        TLRPC.TL_auth_sendCode sendCode = new TLRPC.TL_auth_sendCode();
        sendCode.phone_number = "+1 555 0177";
        TLRPC.TL_auth_sentCode sent = (TLRPC.TL_auth_sentCode) send(sendCode);
        TLRPC.TL_auth_signIn signIn = new TLRPC.TL_auth_signIn();
        signIn.phone_number = sendCode.phone_number;
        signIn.phone_code_hash = sent.phone_code_hash;
        signIn.phone_code = server.smsInbox(sendCode.phone_number);
        send(signIn);
        TLRPC.TL_auth_signUp signUp = new TLRPC.TL_auth_signUp();
        signUp.phone_number = sendCode.phone_number;
        signUp.phone_code_hash = sent.phone_code_hash;
        signUp.first_name = "Alice";
        int alice = ((TLRPC.TL_auth_authorization) send(signUp)).user.id;
        WalletHandlers wallet = WalletHandlers.of(server);
        // Password set and 5 deposited: half of the monthly price asserted below, so the first buy
        // must be refused.
        wallet.setPassword(alice, "135790");
        wallet.deposit(alice, "USDT-TRC20", "5");
        WalletRequestManager manager = WalletRequestManager.Companion.getInstance(UserConfig.selectedAccount);
        java.security.KeyPair keys = Utilities.generateKeyPair();
        // The tiers' prices come with the app config.
        org.welnovel.messenger.MessagesController2.getInstance(UserConfig.selectedAccount).loadAppConfig();
        // Polls for up to about 5 s until the app config has set the monthly price to 10; the
        // balance figures below assume that price.
        for (int i = 0; i < 100 && !"10".equals(org.welnovel.messenger.PremiumConfig.getInstance(UserConfig.selectedAccount).monthPrice); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("10", org.welnovel.messenger.PremiumConfig.getInstance(UserConfig.selectedAccount).monthPrice);

        // Same key pair and password for both attempts; only the balance differs.
        BuyResponse refused = buy(manager, keys, "135790");
        // The refusal is reported in the response's e field, and premium stays off on the server.
        assertEquals(5, refused.e);
        assertFalse(((TLRPC.TL_help_premiumStatus) send(new TLRPC.TL_help_getPremiumStatus())).premium);

        // The balance goes from 5 to 15; the buy takes 10 and should leave 5.
        wallet.deposit(alice, "USDT-TRC20", "10");
        BuyResponse bought = buy(manager, keys, "135790");
        assertEquals(0, bought.e);
        assertEquals("viptransfer", bought.getResult().getType());
        assertEquals(1, bought.getResult().getStatus());
        // compareTo ignores scale, so 5 and 5.00 count as equal.
        assertEquals(0, new java.math.BigDecimal("5").compareTo(wallet.balanceOf(alice, "USDT-TRC20")));
        assertTrue(((TLRPC.TL_help_premiumStatus) send(new TLRPC.TL_help_getPremiumStatus())).premium);
    }
}
