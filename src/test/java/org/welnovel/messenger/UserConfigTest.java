/*
 * Checks that UserConfig persists per-account state and the global passcode across instances. The
 * first test saves a user and two flags for account 1, then builds a fresh UserConfig for the same
 * account and reads them back, while account 2 stays unactivated. The second sets a passcode hash,
 * saves it, and checks both answers of checkPasscode along with the bad-try counter.
 */
package org.welnovel.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.tgnet.TLRPC;

@RunWith(RobolectricTestRunner.class)
public class UserConfigTest {

    @Test
    public void theAccountIsSavedAndReadBack() {
        UserConfig config = new UserConfig(1);
        TLRPC.User user = new TLRPC.User();
        user.id = 31337;
        user.first_name = "Ann";
        user.phone = "8613800000000";
        config.setCurrentUser(user);
        config.hasPayEmail = true;
        config.expireTime = 1234;
        // The fresh instance built below has to get these values from what this call stored.
        config.saveConfig(false);

        UserConfig reloaded = new UserConfig(1);
        assertTrue(reloaded.isClientActivated());
        assertEquals(31337, reloaded.getClientUserId());
        assertEquals("Ann", reloaded.getCurrentUser().first_name);
        assertTrue(reloaded.isPhoneBound());
        assertTrue(reloaded.hasPayEmail);
        assertEquals(1234, reloaded.expireTime);
        // Another account number reads its own state, so account 1's save does not activate it.
        assertFalse(new UserConfig(2).isClientActivated());
    }

    @Test
    public void thePasscodeIsCheckedAgainstItsSavedHash() {
        UserConfig.loadGlobalConfig();
        UserConfig.passcodeHash = UserConfig.hashPasscode("2580");
        UserConfig.saveGlobalConfig();

        assertTrue(UserConfig.hasPasscode());
        assertFalse(UserConfig.checkPasscode("0000"));
        // A wrong passcode leaves badPasscodeTries at 1; the right one then resets it to 0.
        assertEquals(1, UserConfig.badPasscodeTries);
        assertTrue(UserConfig.checkPasscode("2580"));
        assertEquals(0, UserConfig.badPasscodeTries);
        // The hash is stored under the key passcodeHash1 in the userconfing_global preferences.
        assertEquals(UserConfig.passcodeHash, ApplicationLoader.applicationContext
                .getSharedPreferences("userconfing_global", 0).getString("passcodeHash1", null));
    }
}
