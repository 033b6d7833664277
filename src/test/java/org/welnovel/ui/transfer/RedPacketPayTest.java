/*
 * Runs a red packet end to end against an in-process LocalServer that two accounts share, each
 * bound to its own server user. The sender's wallet is funded and given a payment password first.
 * Then the wallet query, the pay view, the send and the receiver's open run in that order. Each
 * async call is awaited by polling an AtomicReference that its callback fills with its first
 * argument. Balances are read back from the server after the send and after the open.
 */
package org.welnovel.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.localserver.ServerState;
import org.welnovel.localserver.WalletHandlers;
import org.welnovel.messenger.RedpacketManager;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.redpacket.jsondata.ReceiveRpmJsonData;
import org.welnovel.ui.redpacket.jsondata.RpmInfoJsonData;
import org.welnovel.ui.redpacket.jsondata.SendRpmJsonData;
import org.welnovel.ui.redpacket.jsondata.SendRpmResultJsonData;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;

/** A red packet: the pay view shows the sender's balance, the packet is paid, the peer opens it. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketPayTest extends UiTestSupport {

    @Test
    public void sendsAPacketFromTheWalletAndThePeerReceivesIt() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        int aliceAccount = UserConfig.selectedAccount;
        // Picks whichever of accounts 1 and 2 is not selected, so the two sessions never share an
        // account: selected 1 gives 2, anything else gives 1.
        int bobAccount = aliceAccount == 1 ? 2 : 1;
        ServerState.UserRecord alice = state.addUser("15550111", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550112", "Bob", "");
        state.session(aliceAccount).userId = alice.id;
        state.session(bobAccount).userId = bob.id;
        WalletHandlers wallet = WalletHandlers.of(server);
        wallet.deposit(alice.id, "BTC", "0.5");
        wallet.setPassword(alice.id, "123456");

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        BaseFragment fragment = new BaseFragment(aliceAccount);
        AtomicReference<Object> info = new AtomicReference<>();
        // Null in the reference means the callback has not answered yet; the balance view checked
        // next expects the 0.5 BTC deposited above.
        fragment.getRedpacketController().queryWalletInfo(args -> info.set(args[0]));
        waitFor(() -> info.get() != null);

        SendRpmJsonData packet = new SendRpmJsonData("", "Happy", bob.id, 1, "0.1", 1, 1, "BTC", "Alice", "default", 0);
        PayView payView = new PayView(activity, fragment);
        payView.setRedPacketInfo(packet, null);
        // The deposit of 0.5 is shown with eight decimals after the label.
        assertTrue(payView.getBalanceView().getText().toString().endsWith(": 0.50000000 BTC"));

        // The password is set only after the view check and must match the one the server holds
        // for Alice, or the send is refused.
        packet.setPassword("123456");
        TLRPC.TL_inputPeerUser toBob = new TLRPC.TL_inputPeerUser();
        toBob.user_id = bob.id;
        AtomicReference<Object> sent = new AtomicReference<>();
        fragment.getRedpacketController().sendRpm(toBob, packet, args -> sent.set(args[0]));
        waitFor(() -> sent.get() != null);
        SendRpmResultJsonData result = (SendRpmResultJsonData) sent.get();
        assertEquals(0, result.getResultCode());
        // compareTo ignores scale where BigDecimal.equals does not, so 0.4 and 0.40000000 both
        // pass; 0.5 minus the 0.1 packet leaves 0.4.
        assertEquals(0, new BigDecimal("0.4").compareTo(wallet.balanceOf(alice.id, "BTC")));

        ReceiveRpmJsonData open = new ReceiveRpmJsonData();
        open.setRpmId(result.getRPMId());
        open.setReceiverName("Bob");
        TLRPC.TL_inputPeerUser toAlice = new TLRPC.TL_inputPeerUser();
        toAlice.user_id = alice.id;
        AtomicReference<Object> received = new AtomicReference<>();
        // The open goes through Bob's own account manager, with Alice, the sender, as the peer.
        RedpacketManager.getInstance(bobAccount).receiveRpm(toAlice, 1, open, args -> received.set(args[0]));
        waitFor(() -> received.get() != null);
        RpmInfoJsonData opened = (RpmInfoJsonData) received.get();
        assertTrue(opened.isBitOneSet() && opened.isAllReceived());
        // The amount arrives as a string and is parsed so the comparison is by value, not by text.
        assertEquals(0, new BigDecimal("0.1").compareTo(new BigDecimal(opened.getAmount())));
        assertEquals(0, new BigDecimal("0.1").compareTo(wallet.balanceOf(bob.id, "BTC")));
    }
}
