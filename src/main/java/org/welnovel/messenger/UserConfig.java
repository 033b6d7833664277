package org.welnovel.messenger;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Per-account settings of the signed-in user, kept in the SharedPreferences file "userconfig" (account 0) or
 * "userconfig<N>", and the process-wide ones: the selected account and the passcode/app lock ("userconfing_global").
 */
public class UserConfig {

    public static final int MAX_ACCOUNT_COUNT = 5;

    public static int selectedAccount;

    // app lock
    public static int passcodeType;
    public static String passcodeHash = "";
    public static byte[] passcodeSalt = new byte[0];
    public static boolean appLocked;
    public static boolean passcodeLocked;
    public static boolean useFingerprint = true;
    public static int autoLockIn = 60 * 60;
    public static int lastPauseTime;
    public static int badPasscodeTries;
    private static boolean globalLoaded;

    private static final Object sync = new Object();
    private static final UserConfig[] Instance = new UserConfig[MAX_ACCOUNT_COUNT];

    private final int currentAccount;
    private boolean configLoaded;
    private int clientUserId;
    private boolean clientActivated;

    public static UserConfig getInstance(int num) {
        if (num < 0 || num >= MAX_ACCOUNT_COUNT) {
            num = 0;
        }
        UserConfig localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (UserConfig.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new UserConfig(num);
                }
            }
        }
        return localInstance;
    }

    public UserConfig(int instance) {
        currentAccount = instance;
    }

    private static Context context() {
        return ApplicationLoader.applicationContext;
    }

    public SharedPreferences getPreferences() {
        if (currentAccount == 0) {
            return context().getSharedPreferences("userconfig", Context.MODE_PRIVATE);
        }
        return context().getSharedPreferences("userconfig" + currentAccount, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getGlobalPreferences() {
        return context().getSharedPreferences("userconfing_global", Context.MODE_PRIVATE);
    }

    public static int getActivatedAccountsCount() {
        int count = 0;
        for (int a = 0; a < MAX_ACCOUNT_COUNT; a++) {
            if (getInstance(a).isClientActivated()) {
                count++;
            }
        }
        return count;
    }

    /** The indexes of the accounts signed in, in order. */
    public static ArrayList<Integer> getActivatedAccounts() {
        ArrayList<Integer> result = new ArrayList<>();
        for (int a = 0; a < MAX_ACCOUNT_COUNT; a++) {
            if (getInstance(a).isClientActivated()) {
                result.add(a);
            }
        }
        return result;
    }

    public static ArrayList<Integer> getAccountIds() {
        return getActivatedAccounts();
    }

    /** The first account index with nobody signed in, or -1 when every slot is in use. */
    public static int getFreeAccountIndex() {
        for (int a = 0; a < MAX_ACCOUNT_COUNT; a++) {
            if (!getInstance(a).isClientActivated()) {
                return a;
            }
        }
        return -1;
    }

    public static int getSelectedAccount() {
        return selectedAccount;
    }

    public int getCurrentAccount() {
        return currentAccount;
    }

    public void saveConfig(boolean withFile) {
        synchronized (sync) {
            SharedPreferences.Editor editor = getPreferences().edit();
            if (currentAccount == 0) {
                editor.putInt("selectedAccount", selectedAccount);
            }
            editor.putInt("clientUserId", clientUserId);
            editor.putBoolean("clientActivated", clientActivated);
            editor.apply();
        }
    }

    public void loadConfig() {
        synchronized (sync) {
            if (configLoaded) {
                return;
            }
            SharedPreferences preferences = getPreferences();
            if (currentAccount == 0) {
                selectedAccount = preferences.getInt("selectedAccount", 0);
            }
            clientUserId = preferences.getInt("clientUserId", 0);
            clientActivated = preferences.getBoolean("clientActivated", clientUserId != 0);
            configLoaded = true;
        }
    }

    public boolean isClientActivated() {
        synchronized (sync) {
            loadConfig();
            return clientActivated;
        }
    }

    public void setClientActivated(boolean value) {
        synchronized (sync) {
            loadConfig();
            clientActivated = value;
        }
    }

    public int getClientUserId() {
        synchronized (sync) {
            loadConfig();
            return clientUserId;
        }
    }

    public void setClientUserId(int id) {
        synchronized (sync) {
            loadConfig();
            clientUserId = id;
            clientActivated = id != 0;
        }
    }

    // ---- passcode and app lock ----

    public static void loadGlobalConfig() {
        synchronized (sync) {
            if (globalLoaded) {
                return;
            }
            SharedPreferences preferences = getGlobalPreferences();
            passcodeHash = preferences.getString("passcodeHash1", "");
            passcodeType = preferences.getInt("passcodeType", 0);
            appLocked = preferences.getBoolean("appLocked", false);
            useFingerprint = preferences.getBoolean("useFingerprint", true);
            autoLockIn = preferences.getInt("autoLockIn", 60 * 60);
            badPasscodeTries = preferences.getInt("badPasscodeTries", 0);
            globalLoaded = true;
        }
    }

    public static void saveGlobalConfig() {
        synchronized (sync) {
            getGlobalPreferences().edit()
                    .putString("passcodeHash1", passcodeHash)
                    .putInt("passcodeType", passcodeType)
                    .putBoolean("appLocked", appLocked)
                    .putBoolean("useFingerprint", useFingerprint)
                    .putInt("autoLockIn", autoLockIn)
                    .putInt("badPasscodeTries", badPasscodeTries)
                    .apply();
        }
    }

    public static boolean hasPasscode() {
        loadGlobalConfig();
        return passcodeHash != null && passcodeHash.length() > 0;
    }
}
