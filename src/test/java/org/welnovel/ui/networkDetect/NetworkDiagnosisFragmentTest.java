package org.welnovel.ui.networkDetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.LaunchActivity;

import hppz.izmzo.tezssysh.R;
import org.welnovel.ui.UiTestSupport;

@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnosisFragmentTest extends UiTestSupport {

    private LaunchActivity activity;

    /** The diagnosis opened over the main screen and started; with a refusing server every request is refused. */
    private NetworkDiagnosisFragment diagnose(boolean refusing) throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550501", "Alice", "");
        signIn(state, alice);

        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        NetworkDiagnosisFragment diagnosis = new NetworkDiagnosisFragment();
        assertTrue(activity.getActionBarLayout().getLastFragment().presentFragment(diagnosis));
        TextView check = diagnosis.getFragmentView().findViewById(R.id.tvCheck);
        assertEquals(activity.getString(R.string.networkDiagnosisStart), check.getText().toString());
        if (refusing) {
            ConnectionsManager.setServer((account, request) -> {
                TLRPC.RpcError error = new TLRPC.RpcError();
                error.code = 500;
                error.text = "INTERNAL";
                return error;
            });
        }
        press(check);
        return diagnosis;
    }

    @Test
    public void aDiagnosisAgainstTheServerEndsDone() throws InterruptedException {
        NetworkDiagnosisFragment diagnosis = diagnose(false);
        String done = activity.getString(R.string.networkDiagnosisDone);
        waitFor(() -> done.equals(diagnosis.tvStatus.getText().toString()));
        assertEquals("100%", diagnosis.tvProgress.getText().toString());
        assertEquals(activity.getString(R.string.networkDiagnosisAgain), ((TextView) diagnosis.getFragmentView().findViewById(R.id.tvCheck)).getText().toString());
    }

    @Test
    public void aServerThatRefusesEveryRequestEndsInFailure() throws InterruptedException {
        NetworkDiagnosisFragment diagnosis = diagnose(true);
        String failure = activity.getString(R.string.networkConnectFailure);
        waitFor(() -> failure.equals(diagnosis.tvStatus.getText().toString()));
        assertEquals("100%", diagnosis.tvProgress.getText().toString());
    }
}
