package org.welnovel.messenger;

import android.content.SharedPreferences;

import org.welnovel.tgnet.TLRPC;

/**
 * The account's logged-in devices as the security screen shows them: how many sessions it has
 * (from the server's authorization list), and whether it may be logged in on several devices at
 * once. That switch is sent to the server; while it is being sent it cannot be flipped again.
 */
public class SessionController extends BaseController {

    private static final SessionController[] Instance = new SessionController[UserConfig.MAX_ACCOUNT_COUNT];

    private int sessionCount = -1;
    private boolean multiDeviceLoginAllowed = true;
    private int settingsRequestToken;
    private boolean loadingSessions;

    public static SessionController getInstance(int num) {
        SessionController localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (SessionController.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new SessionController(num);
                }
            }
        }
        return localInstance;
    }

    private SessionController(int num) {
        super(num);
    }

    private SharedPreferences settings() {
        return getMessagesController().getMainSettings();
    }

    /** Reads the kept multi-device switch and tells the screens. */
    public void loadSettings() {
        multiDeviceLoginAllowed = settings().getBoolean("multiDeviceLogin", true);
        getNotificationCenter().postNotificationName(NotificationCenter.multiDeviceLoginChanged);
    }

    public boolean isMultiDeviceLoginAllowed() {
        return multiDeviceLoginAllowed;
    }

    /** Whether a change of the multi-device switch is still on its way to the server. */
    public boolean isUpdatingSettings() {
        return settingsRequestToken != 0;
    }

    /** Stops the change on its way; the switch keeps the value last confirmed. */
    public void cancelSettingsUpdate() {
        if (settingsRequestToken != 0) {
            getConnectionsManager().cancelRequest(settingsRequestToken, true);
            settingsRequestToken = 0;
            multiDeviceLoginAllowed = settings().getBoolean("multiDeviceLogin", true);
            getNotificationCenter().postNotificationName(NotificationCenter.multiDeviceLoginChanged);
        }
    }

    /** Sends the switch to the server; it is kept once the server accepts it, else it goes back. */
    public void setMultiDeviceLoginAllowed(boolean allowed) {
        if (settingsRequestToken != 0) {
            getConnectionsManager().cancelRequest(settingsRequestToken, true);
        }
        multiDeviceLoginAllowed = allowed;
        settingsRequestToken = getMessagesController().setMultiDeviceLogin(allowed, args -> {
            settingsRequestToken = 0;
            if (args[0] instanceof TLRPC.RpcError) {
                multiDeviceLoginAllowed = settings().getBoolean("multiDeviceLogin", true);
            } else {
                settings().edit().putBoolean("multiDeviceLogin", allowed).apply();
            }
            getNotificationCenter().postNotificationName(NotificationCenter.multiDeviceLoginChanged);
        });
        getNotificationCenter().postNotificationName(NotificationCenter.multiDeviceLoginChanged);
    }

    /** How many devices the account is logged in on, -1 until the list has been loaded. */
    public int getSessionCount() {
        return sessionCount;
    }

    /** Asks the server for the account's authorizations and counts them (sessionsUpdated when done). */
    public void loadSessions() {
        if (loadingSessions) {
            return;
        }
        loadingSessions = true;
        getConnectionsManager().sendRequest(new TLRPC.GetAuthorizations(), (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            loadingSessions = false;
            if (error == null && response instanceof TLRPC.Authorizations) {
                sessionCount = ((TLRPC.Authorizations) response).authorizations.size();
                getNotificationCenter().postNotificationName(NotificationCenter.sessionsUpdated);
            }
        }));
    }
}
