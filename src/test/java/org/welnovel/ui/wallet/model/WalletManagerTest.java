/*
 * Tests the wallet manager and the wallet request manager against a fresh in-process LocalServer
 * installed through ConnectionsManager. Each test signs a user up with the server's auth requests,
 * seeds that user's wallet directly through WalletHandlers, then drives the manager and waits on a
 * latch. The set-up and tear-down pair gives every test its own server state and detaches it
 * afterwards.
 */
package org.welnovel.ui.wallet.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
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

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs under Robolectric so that the manager's main-looper callbacks can be pumped by hand in
 * await.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletManagerTest {

    /**
     * Replaced before each test, so users, balances and SMS codes never carry over between tests.
     */
    private LocalServer server;

    @Before
    public void setUp() {
        server = new LocalServer();
        // From here on, requests sent through ConnectionsManager.getInstance reach this server's
        // state.
        ConnectionsManager.setServer(server);
    }

    @After
    public void tearDown() {
        // Detaches the server so that nothing run later still reaches this test's state.
        ConnectionsManager.setServer(null);
    }

    /**
     * Blocks until the callback fires and returns the error object when there is one, otherwise
     * the response; the test fails if no reply comes within 10 seconds.
     */
    private TLObject send(TLObject request) throws InterruptedException {
        AtomicReference<TLObject> reply = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(request, (response, error) -> {
            reply.set(error != null ? error : response);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return reply.get();
    }

    /**
     * Takes the code hash from sendCode and the code from the server's SMS inbox, then sends
     * sign-in before sign-up. The sign-in reply is discarded; an error from sign-up would fail the
     * cast and throw ClassCastException instead of returning an id.
     */
    private int signUp(String phone) throws InterruptedException {
        TLRPC.TL_auth_sendCode sendCode = new TLRPC.TL_auth_sendCode();
        sendCode.phone_number = phone;
        TLRPC.TL_auth_sentCode sent = (TLRPC.TL_auth_sentCode) send(sendCode);
        TLRPC.TL_auth_signUp signUp = new TLRPC.TL_auth_signUp();
        signUp.phone_number = phone;
        signUp.phone_code_hash = sent.phone_code_hash;
        signUp.first_name = "Wallet";
        TLRPC.TL_auth_signIn signIn = new TLRPC.TL_auth_signIn();
        signIn.phone_number = phone;
        signIn.phone_code_hash = sent.phone_code_hash;
        signIn.phone_code = server.smsInbox(phone);
        send(signIn);
        return ((TLRPC.TL_auth_authorization) send(signUp)).user.id;
    }

    /** Runs the main looper until the latch opens (the manager answers on the UI thread). */
    private static void await(CountDownLatch latch) throws InterruptedException {
        // At most 200 rounds of idling plus a 50 ms wait, so roughly 10 seconds before giving up.
        for (int i = 0; i < 200 && latch.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            latch.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, latch.getCount());
    }

    @Test
    public void walletInfoComesFromTheServersState() throws InterruptedException {
        int userId = signUp("+1 555 0199");
        WalletHandlers.of(server).deposit(userId, "BTC", "0.5");

        CountDownLatch loaded = new CountDownLatch(1);
        // Only the success callback opens the latch; the other three return Unit and are ignored,
        // so an error here shows up as the await timing out.
        WalletManager.requestWalletMainInfo(UserConfig.selectedAccount, info -> {
            loaded.countDown();
            return kotlin.Unit.INSTANCE;
        }, e -> kotlin.Unit.INSTANCE, token -> kotlin.Unit.INSTANCE, () -> kotlin.Unit.INSTANCE);
        await(loaded);

        WalletMainInfo wallet = WalletManager.getMainInfo();
        // No payment password was set for this user, so the expected password state is 0.
        assertEquals(0, wallet.password_state);
        assertEquals("BTC", WalletManager.getCoinInfo("BTC").getSymbol());
        assertEquals("0.5", wallet.assets.balance.get(0).getAmount());
        // BTC shows 8 decimals, as the server's coin limits say.
        assertEquals("0.12345679", WalletManager.formatAmount("0.123456789", "BTC"));
    }

    @Test
    public void wrongPaymentPasswordIsRefused() throws InterruptedException {
        int userId = signUp("+1 555 0198");
        WalletHandlers.of(server).setPassword(userId, "246810");
        AtomicReference<String> error = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        WalletManager.PasswordResultCallback callback = new WalletManager.PasswordResultCallback() {
            @Override
            public void onSuccess(Object bean) {
                // The empty string marks success, so it can never equal the expected error code.
                error.set("");
            }

            @Override
            public void onError(String errorCode, String msg) {
                error.set(errorCode);
            }

            @Override
            public void onFinish() {
                // The latch opens on finish, after either success or error has been recorded.
                done.countDown();
            }
        };
        org.welnovel.ui.ActionBar.BaseFragment fragment = new org.welnovel.ui.ActionBar.BaseFragment();
        WalletManager.verifyPassword("111111", fragment, callback);
        await(done);
        assertEquals("PASSWORD_INVALID", error.get());
    }

    @Test
    public void transferMovesCoinsWithTheEncryptedPassword() throws InterruptedException {
        int alice = signUp("+1 555 0197");
        // Bob signs up on another account, so that he exists as a user of the server.
        int account = UserConfig.selectedAccount;
        // Bob's sign-up goes through account 1; restoring the index keeps every later request on
        // Alice's account.
        UserConfig.selectedAccount = 1;
        int bob = signUp("+1 555 0196");
        UserConfig.selectedAccount = account;
        WalletHandlers wallet = WalletHandlers.of(server);
        wallet.deposit(alice, "USDT-TRC20", "100");
        wallet.setPassword(alice, "135790");

        // The password goes out encrypted under a key exchanged with the server first.
        java.security.KeyPair keys = Utilities.generateKeyPair();
        // The public key is sent as the hex of its compressed EC point.
        String publicKey = Utilities.bytesToHex(((org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey) keys.getPublic()).getQ().getEncoded(true));
        AtomicReference<ExchangeResultData> exchange = new AtomicReference<>();
        CountDownLatch exchanged = new CountDownLatch(1);
        WalletRequestManager manager = WalletRequestManager.Companion.getInstance(account);
        // args[0] carries the exchange result; its pubkeyid and the server's public key are used
        // to build the payment request below.
        manager.sendPublicKey(publicKey, args -> {
            exchange.set((ExchangeResultData) args[0]);
            exchanged.countDown();
        });
        await(exchanged);

        PaymentRequest request = new PaymentRequest();
        request.setCoin_type("USDT-TRC20");
        request.setAmount("30");
        request.setTo(bob);
        request.setPubkeyid(exchange.get().getData().getPubkeyid());
        // The password is passed through getAesPwdKey with the server's public key and the local
        // key pair rather than sent as typed.
        request.setPassword(Utilities.getAesPwdKey("135790", exchange.get().getPublicKey(), keys));
        CountDownLatch sent = new CountDownLatch(1);
        NotificationCenter.NotificationCenterDelegate observer = (id, acc, args) -> sent.countDown();
        // The transfer is known to be done only through the walletTransferSuccess notification,
        // which opens the latch.
        NotificationCenter.getInstance(account).addObserver(observer, NotificationCenter.walletTransferSuccess);
        manager.sendPaymentData(request);
        await(sent);
        // Removed so the observer does not stay registered after this test.
        NotificationCenter.getInstance(account).removeObserver(observer, NotificationCenter.walletTransferSuccess);

        // Alice started with 100 and sent 30, leaving 70.
        assertEquals(0, new java.math.BigDecimal("70").compareTo(wallet.balanceOf(alice, "USDT-TRC20")));
        // Held by the transfer until Bob takes it from its card (ChatMoneyMessageTest).
        assertEquals(0, java.math.BigDecimal.ZERO.compareTo(wallet.balanceOf(bob, "USDT-TRC20")));
    }
}
