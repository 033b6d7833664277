package org.welnovel.messenger;

import android.content.Context;
import android.content.SharedPreferences;

import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;

/** One signed-in account: its controllers, its settings files and its statistics id. */
public class AccountInstance {

    private static final AccountInstance[] Instance = new AccountInstance[UserConfig.MAX_ACCOUNT_COUNT];

    private final int currentAccount;

    public static AccountInstance getInstance(int num) {
        if (num < 0 || num >= Instance.length) {
            num = 0;
        }
        AccountInstance localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (AccountInstance.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new AccountInstance(num);
                }
            }
        }
        return localInstance;
    }

    public AccountInstance(int instance) {
        currentAccount = instance;
    }

    public int getCurrentAccount() {
        return currentAccount;
    }

    public MessagesController2 getMessagesController() {
        return MessagesController2.getInstance(currentAccount);
    }

    public ConnectionsManager getConnectionsManager() {
        return ConnectionsManager.getInstance(currentAccount);
    }

    /** The account's connection state (ConnectionsManager.ConnectionState*; 3 is connected). */
    public int getConnectionState() {
        return getConnectionsManager().getConnectionState();
    }

    public NotificationCenter getNotificationCenter() {
        return NotificationCenter.getInstance(currentAccount);
    }

    public UserConfig getUserConfig() {
        return UserConfig.getInstance(currentAccount);
    }

    public MomentsProtoController getMomentsController() {
        return MomentsProtoController.getInstance(currentAccount);
    }

    /** The queue the account's storage work runs on. */
    public Utilities.DispatchQueue getStorage() {
        return MessagesStorage.getInstance(currentAccount).getStorageQueue();
    }

    /** The account's contacts with their users (a contact whose user is not known here maps to null). */
    public java.util.HashMap<TLRPC.Contact, TLRPC.User> getContactUserMap() {
        java.util.HashMap<TLRPC.Contact, TLRPC.User> map = new java.util.HashMap<>();
        java.util.ArrayList<TLRPC.Contact> contacts = new java.util.ArrayList<>(ContactsController.getInstance(currentAccount).contacts);
        for (TLRPC.Contact contact : contacts) {
            map.put(contact, getMessagesController().getUser(contact.user_id));
        }
        return map;
    }

    /** The account's general settings ("mainconfig" for account 0, "mainconfig<N>" for the others). */
    public SharedPreferences getMainSettings() {
        Context context = ApplicationLoader.applicationContext;
        return context.getSharedPreferences(currentAccount == 0 ? "mainconfig" : "mainconfig" + currentAccount, Context.MODE_PRIVATE);
    }

    /** The account's own settings file, the one UserConfig saves into. */
    public SharedPreferences getPreferences() {
        return getUserConfig().getPreferences();
    }

    /** The account's own settings file (see {@link #getPreferences}), where its own user's details are kept. */
    public SharedPreferences getSharedPreferences() {
        return getPreferences();
    }

    /** The id statistics events of this account carry: the start time of its connection session. */
    /** The name of the notification sound picked in the settings ("NoSound" for none). */
    public String getSoundName() {
        return org.welnovel.messenger.config.AppConfig2.getInstance(currentAccount).getNotificationPreferences()
                .getString("GlobalSound", LocaleController.getString("SoundDefault", hppz.izmzo.tezssysh.R.string.SoundDefault));
    }

    /** Whether the dialog's notifications are on (it is not muted). */
    public boolean getNotifySettings(long dialogId) {
        return !getMessagesController().isDialogMuted(dialogId);
    }

    public int getStatisticId() {
        return getConnectionsManager().getSessionTime();
    }
}
