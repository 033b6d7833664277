package org.welnovel.messenger;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;

/**
 * The base of the per-account controllers: the account they serve and its other controllers, under both the
 * getter names and the short names the files use. A controller that shows a floating window (a view over
 * other apps, such as the floating avatar of a chat or user) builds it in createView and places it with the
 * window helpers.
 */
public class BaseController {

    protected final int currentAccount;
    private final AccountInstance parentAccountInstance;

    public BaseController(int num) {
        currentAccount = num;
        parentAccountInstance = AccountInstance.getInstance(num);
    }

    public BaseController() {
        this(UserConfig.selectedAccount);
    }

    public int getCurrentAccount() {
        return currentAccount;
    }

    public final AccountInstance getAccountInstance() {
        return parentAccountInstance;
    }

    public final MessagesController2 getMessagesController() {
        return parentAccountInstance.getMessagesController();
    }

    public final ConnectionsManager getConnectionsManager() {
        return parentAccountInstance.getConnectionsManager();
    }

    public final NotificationCenter getNotificationCenter() {
        return parentAccountInstance.getNotificationCenter();
    }

    public final NotificationCenter getGlobalNotificationCenter() {
        return NotificationCenter.getGlobalInstance();
    }

    public final UserConfig getUserConfig() {
        return parentAccountInstance.getUserConfig();
    }

    public final MessagesController2 messagesController() {
        return getMessagesController();
    }

    public final ConnectionsManager connectionsManager() {
        return getConnectionsManager();
    }

    public final NotificationCenter notificationCenter() {
        return getNotificationCenter();
    }

    public final UserConfig userConfig() {
        return getUserConfig();
    }

    public final SecretChatManager getSecretChatManager() {
        return SecretChatManager.getInstance(currentAccount);
    }

    public final NotifyController getNotifyController() {
        return NotifyController.getInstance(currentAccount);
    }

    public final DialogSettings getDialogSettings() {
        return DialogSettings.getInstance(currentAccount);
    }

    public final DialogsState getDialogsState() {
        return DialogsState.getInstance(currentAccount);
    }

    public final SecretChatManager secretChatManager() {
        return getSecretChatManager();
    }

    public final NotifyController notifyController() {
        return getNotifyController();
    }

    public final DialogSettings dialogSettings() {
        return getDialogSettings();
    }

    public final DialogsState dialogsState() {
        return getDialogsState();
    }

    // ---- floating windows ----

    private TLRPC.Chat chat;
    private TLRPC.User user;

    /** The chat a floating window stands for (a chat is shown before a user). */
    public TLRPC.Chat getChat() {
        return chat;
    }

    public void setChat(TLRPC.Chat chat) {
        this.chat = chat;
    }

    /** The user a floating window stands for. */
    public TLRPC.User getUser() {
        return user;
    }

    public void setUser(TLRPC.User user) {
        this.user = user;
    }

    /** The view of the controller's floating window; a controller that shows none returns null. */
    public View createView() {
        return null;
    }

    private static WindowManager windowManager() {
        return (WindowManager) ApplicationLoader.applicationContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /** Window parameters for a floating view over other apps: wrap-content, not focusable, translucent. */
    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP | Gravity.START;
        return params;
    }

    /** Parameters of the floating avatar: at the right edge, a third down the screen. */
    public WindowManager.LayoutParams createAvatarParams() {
        WindowManager.LayoutParams params = createLayoutParams();
        params.x = AndroidUtilities.displaySize.x - AndroidUtilities.dp(72);
        params.y = AndroidUtilities.displaySize.y / 3;
        return params;
    }

    /** Shows view as a floating window with params (nothing happens when the app may not draw over others). */
    public void addFloatingView(View view, WindowManager.LayoutParams params) {
        if (view == null || params == null || !AndroidUtilities.canDrawOverlays(ApplicationLoader.applicationContext)) {
            return;
        }
        try {
            windowManager().addView(view, params);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    public void updateWindowParams(View view, WindowManager.LayoutParams params) {
        if (view == null || params == null || view.getParent() == null) {
            return;
        }
        try {
            windowManager().updateViewLayout(view, params);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    public final CurrencyCache getCurrencyCache() {
        return new CurrencyCache(currentAccount);
    }
}
