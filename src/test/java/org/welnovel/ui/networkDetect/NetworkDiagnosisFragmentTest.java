package org.welnovel.ui.networkDetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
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

    /**
     * The app started while the server cannot be reached (the setting names none): the chats' "Network disable" banner
     * opens the diagnosis. The server is back (a refusing one refuses every request) and the check is started.
     */
    private NetworkDiagnosisFragment diagnose(boolean refusing) throws InterruptedException {
        LocalServer server = new LocalServer();
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550501", "Alice", "");
        signIn(state, alice);
        System.setProperty(ConnectionsManager.SERVER_PROPERTY, "none");
        try {
            ConnectionsManager.setServer(null);
            activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            View root = activity.getActionBarLayout().getLastFragment().getFragmentView();
            waitFor(() -> text(root, "Network disable") != null);
            press(text(root, "Network disable"));
        } finally {
            System.clearProperty(ConnectionsManager.SERVER_PROPERTY);
        }
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof NetworkDiagnosisFragment);
        NetworkDiagnosisFragment diagnosis = (NetworkDiagnosisFragment) activity.getActionBarLayout().getLastFragment();
        TextView check = diagnosis.getFragmentView().findViewById(R.id.tvCheck);
        assertEquals(activity.getString(R.string.networkDiagnosisStart), check.getText().toString());
        if (refusing) {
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
