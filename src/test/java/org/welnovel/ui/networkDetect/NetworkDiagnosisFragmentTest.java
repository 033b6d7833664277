/*
 * Exercises the network diagnosis and network health screens, starting the app with no server so
 * that the chats banner leads into the diagnosis. diagnose opens that screen, then swaps in either
 * the LocalServer or a handler that answers every request with an error, and presses the check
 * button. The tests then poll the status text. The activity field that diagnose sets is read by
 * snapshot and by the tests, so diagnose must run first. dot reads the drawn colour of the status
 * circle, and snapshot saves whole-window PNGs under target.
 */
package org.welnovel.ui.networkDetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.networkHealth.ui.NetworkHealthFragment;
import org.welnovel.networkHealth.ui.RecyclerContainerView;
import org.welnovel.ui.Cells.NetworkStatusView;
import org.welnovel.ui.LaunchActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import hppz.izmzo.tezssysh.R;
import org.welnovel.ui.UiTestSupport;

/**
 * Native graphics mode makes View.draw write real pixels, which dot and snapshot depend on. The
 * fixed qualifiers give every run the same window size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkDiagnosisFragmentTest extends UiTestSupport {

    private LaunchActivity activity;

    /**
     * The app started while the server cannot be reached (the setting names none): the chats' "Network disable" banner
     * opens the diagnosis. The server is back (a refusing one refuses every request) and the check is started.
     */
    private NetworkDiagnosisFragment diagnose(boolean refusing) throws InterruptedException {
        LocalServer server = new LocalServer();
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550501", "Alice", "");
        signIn(state, alice);
        // The property is set before the activity is built so the app starts with no server. The
        // finally block clears it even when a wait fails, so it does not leak into later tests.
        System.setProperty(ConnectionsManager.SERVER_PROPERTY, "none");
        try {
            // Clearing the server as well leaves nothing to connect to while the activity starts.
            ConnectionsManager.setServer(null);
            activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            View root = activity.getActionBarLayout().getLastFragment().getFragmentView();
            waitFor(() -> text(root, "Network disable") != null);
            press(text(root, "Network disable"));
            waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof NetworkDiagnosisFragment);
            // Under the connection rows, the network check's dot is red: the server cannot be reached.
            waitFor(() -> dot(activity) == DISCONNECTED);
            snapshot("network-diagnosis-offline");
            assertTrue(shows(activity.getActionBarLayout().getLastFragment().getFragmentView(), activity.getString(R.string.NetworkCheck)));
        } finally {
            System.clearProperty(ConnectionsManager.SERVER_PROPERTY);
        }
        // The server is swapped in only after the button is confirmed to show the start label, so
        // the diagnosis runs against the chosen server from its first request.
        NetworkDiagnosisFragment diagnosis = (NetworkDiagnosisFragment) activity.getActionBarLayout().getLastFragment();
        TextView check = diagnosis.getFragmentView().findViewById(R.id.tvCheck);
        assertEquals(activity.getString(R.string.networkDiagnosisStart), check.getText().toString());
        if (refusing) {
            // Whatever the account or request, this server answers with an RpcError of code 500.
            ConnectionsManager.setServer((account, request) -> {
                TLRPC.RpcError error = new TLRPC.RpcError();
                error.code = 500;
                error.text = "INTERNAL";
                return error;
            });
        } else {
            ConnectionsManager.setServer(server);
        }
        press(check);
        return diagnosis;
    }

    private static final int DISCONNECTED = 0xFFFF3B30;
    private static final int FAST = 0xFF06B464;

    /** The colour at the middle of the network check row's dot, as drawn (0 before it is laid out). */
    private static int dot(LaunchActivity activity) {
        View dot = activity.getActionBarLayout().getLastFragment().getFragmentView().findViewById(R.id.status_circle);
        // A dot that is not yet laid out returns 0, which matches neither colour constant, so
        // waitFor keeps polling.
        if (dot == null || dot.getWidth() == 0) {
            return 0;
        }
        Bitmap shot = Bitmap.createBitmap(dot.getWidth(), dot.getHeight(), Bitmap.Config.ARGB_8888);
        dot.draw(new Canvas(shot));
        // The centre is sampled because the bitmap's corners lie outside a round dot.
        return shot.getPixel(dot.getWidth() / 2, dot.getHeight() / 2);
    }

    private void snapshot(String name) {
        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // A failed write becomes an AssertionError, so the test fails rather than passing without
        // its image. PNG is lossless, so the quality of 100 is ignored.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** All the texts of the list, laid out tall enough to hold every row. */
    private static ArrayList<String> shown(RecyclerView list) {
        // Exact specs of 1080 by 3000 px let the RecyclerView bind rows down to 3000 px, not only
        // those inside the window, so those rows are collected too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        ArrayList<String> out = new ArrayList<>();
        texts(list, out);
        return out;
    }

    @Test
    public void aDiagnosisAgainstTheServerEndsDoneAndTheNetworkCheckListsItsTests() throws InterruptedException {
        NetworkDiagnosisFragment diagnosis = diagnose(false);
        String done = activity.getString(R.string.networkDiagnosisDone);
        // Completion is judged by the status text; the progress and the button's "again" label are
        // checked only after it.
        waitFor(() -> done.equals(diagnosis.tvStatus.getText().toString()));
        assertEquals("100%", diagnosis.tvProgress.getText().toString());
        assertEquals(activity.getString(R.string.networkDiagnosisAgain), ((TextView) diagnosis.getFragmentView().findViewById(R.id.tvCheck)).getText().toString());
        // The server is reached again: its address takes the connection at once, the dot turns green.
        waitFor(() -> dot(activity) == FAST);
        snapshot("network-diagnosis-check-row");

        // The row opens the network health check, which lists the network, the tests of the server's address and ends.
        pressWhereDrawn(find(diagnosis.getFragmentView(), NetworkStatusView.class));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof NetworkHealthFragment);
        RecyclerView list = ((RecyclerContainerView) activity.getActionBarLayout().getLastFragment().getFragmentView()).getRecyclerView();
        String complete = activity.getString(R.string.NetworkHealthTestComplete);
        waitFor(() -> texts(list).contains(complete));
        snapshot("network-health");
        ArrayList<String> texts = shown(list);
        // Either a Wi-Fi row or a mobile row may appear, depending on the network reported.
        // Passing the texts as the message prints every row on failure.
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.NetworkHealthWifiEnabled))
                || texts.contains(activity.getString(R.string.NetworkHealthMobileType)));
        // The expected rows are built from account 0's first current datacenter address and port,
        // so they follow whatever address the connection uses.
        ConnectionsManager.DatacenterInfo address = ConnectionsManager.native_getCurrentDatacenterAddress(0)[0];
        String connection = activity.getString(R.string.NetworkHealthMessageConnection);
        assertTrue(texts.toString(), texts.contains("Ping " + connection + " " + address.address));
        assertTrue(texts.toString(), texts.contains("connection test " + connection + " " + address.address + ":" + address.port));
        // The success row must appear and the failure row must not.
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.NetworkHealthTestSuccess))
                && !texts.contains(activity.getString(R.string.NetworkHealthTestFailed)));
    }

    @Test
    public void aServerThatRefusesEveryRequestEndsInFailure() throws InterruptedException {
        NetworkDiagnosisFragment diagnosis = diagnose(true);
        String failure = activity.getString(R.string.networkConnectFailure);
        waitFor(() -> failure.equals(diagnosis.tvStatus.getText().toString()));
        // A failed run still reports its progress as 100%.
        assertEquals("100%", diagnosis.tvProgress.getText().toString());
    }
}
