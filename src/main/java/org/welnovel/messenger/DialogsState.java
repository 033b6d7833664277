package org.welnovel.messenger;

/**
 * Tells the dialog lists of an account that one dialog changed: its row (refreshDialog) or its
 * state, such as muted or pinned (refreshDialogState).
 */
public class DialogsState extends BaseController {

    private static final DialogsState[] Instance = new DialogsState[UserConfig.MAX_ACCOUNT_COUNT];

    public static DialogsState getInstance(int num) {
        DialogsState localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (DialogsState.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new DialogsState(num);
                }
            }
        }
        return localInstance;
    }

    public DialogsState(int num) {
        super(num);
    }

    public void refreshDialog(long dialogId) {
        getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, MessagesController2.UPDATE_MASK_SELECT_DIALOG);
    }

    public void refreshDialogState(long dialogId) {
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
    }
}
