package org.welnovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.messenger.R;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.BaseFragment;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aNewAccountSignsUpWithTheCodeSentToItsPhone() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        int account = UserConfig.selectedAccount;
        UserConfig.getInstance(account).setClientActivated(false);

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        BaseFragment first = activity.getActionBarLayout().getLastFragment();
        assertTrue(first instanceof AccountInfoActivity);
        View root = first.getFragmentView();
        EditText countryCode = root.findViewById(R.id.etCountryCode);
        EditText number = root.findViewById(R.id.etAccount);
        EditText code = root.findViewById(R.id.etVerifyCode);
        waitFor(() -> countryCode.length() > 0);

        countryCode.setText("1");
        number.setText("5550123");
        root.findViewById(R.id.tvVerifyTimer).performClick();
        waitFor(() -> !server.smsInbox("15550123").isEmpty());
        code.setText(server.smsInbox("15550123"));
        waitFor(() -> root.findViewById(R.id.btnNext).isEnabled());
        root.findViewById(R.id.btnNext).performClick();
        waitFor(() -> UserConfig.getInstance(account).isClientActivated());

        Integer userId = server.state().usersByPhone.get("15550123");
        assertNotNull(userId);
        assertEquals(userId.intValue(), server.state().session(account).userId);
        assertEquals(userId.intValue(), UserConfig.getInstance(account).getClientUserId());
    }
}
