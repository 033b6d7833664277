package org.welnovel.ui.networkDetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.LaunchActivity;

import hppz.izmzo.tezssysh.R;
import org.welnovel.ui.UiTestSupport;

@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnosisFragmentTest extends UiTestSupport {

    @Test
    public void aDiagnosisAgainstTheServerEndsDone() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550501", "Alice", "");
        signIn(state, alice);

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        NetworkDiagnosisFragment diagnosis = new NetworkDiagnosisFragment();
        assertTrue(activity.getActionBarLayout().getLastFragment().presentFragment(diagnosis));
        TextView check = diagnosis.getFragmentView().findViewById(R.id.tvCheck);
        assertEquals(activity.getString(R.string.networkDiagnosisStart), check.getText().toString());

        check.performClick();
        String done = activity.getString(R.string.networkDiagnosisDone);
        for (int i = 0; i < 200 && !done.equals(diagnosis.tvStatus.getText().toString()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(done, diagnosis.tvStatus.getText().toString());
        assertEquals("100%", diagnosis.tvProgress.getText().toString());
        assertEquals(activity.getString(R.string.networkDiagnosisAgain), check.getText().toString());
    }
}
