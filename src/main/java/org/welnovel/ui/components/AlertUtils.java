package org.welnovel.ui.components;

import android.content.Context;
import android.text.TextUtils;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;

import hppz.izmzo.tezssysh.R;

/**
 * Alerts for failed requests and limits. With a screen (a fragment) at hand an alert dialog shows
 * on it; without one the message shows as a toast.
 */
public class AlertUtils {

    /** The text that tells the user what went wrong in a server error. */
    public static String getErrorText(Object response) {
        TLRPC.RpcError error = response instanceof TLRPC.RpcError ? (TLRPC.RpcError) response : null;
        if (error == null) {
            return LocaleController.getString("ErrorOccurred", R.string.ErrorOccurred);
        }
        String key = error.text;
        if (key == null) {
            return LocaleController.getString("ErrorOccurred", R.string.ErrorOccurred);
        }
        if (key.startsWith("FLOOD_WAIT")) {
            return LocaleController.getString("FloodWait", R.string.FloodWait);
        }
        return isCode(key) ? LocaleController.getString("ErrorOccurred", R.string.ErrorOccurred) + "\n" + key : key;
    }

    /** An error code such as PHONE_CODE_INVALID, not a sentence for the user. */
    private static boolean isCode(String text) {
        return text.matches("[A-Z0-9_]+");
    }

    private static AlertDialog2.Builder simpleBuilder(Context context, String title, String message) {
        AlertDialog2.Builder builder = new AlertDialog2.Builder(context);
        builder.setTitle(title != null ? title : LocaleController.getString("AppName", R.string.AppName));
        builder.setMessage(message);
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
        return builder;
    }

    private static void show(Context context, BaseFragment fragment, String message) {
        if (fragment != null && fragment.getParentActivity() != null) {
            fragment.showDialog(simpleBuilder(fragment.getParentActivity(), null, message).create());
        } else if (context instanceof android.app.Activity && !((android.app.Activity) context).isFinishing()) {
            simpleBuilder(context, null, message).show();
        } else if (!TextUtils.isEmpty(message)) {
            AndroidUtilities.showToast(message);
        }
    }

    /** The list of the last five years (the current first) to pick a record's year from. */
    public static AlertDialog2.Builder createShareDialog(Context context, int year, android.content.DialogInterface.OnClickListener onPicked) {
        int now = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        CharSequence[] years = new CharSequence[5];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(now - i);
        }
        AlertDialog2.Builder builder = new AlertDialog2.Builder(context);
        builder.setItems(years, onPicked);
        return builder;
    }

    // ---------------------------------------------------------------- simple alerts

    public static void showSimpleAlert(Context context, Object fragment, String message) {
        show(context, fragment instanceof BaseFragment ? (BaseFragment) fragment : null, message);
    }

    public static void showAlert(Context context, Object fragment, String message) {
        show(context, fragment instanceof BaseFragment ? (BaseFragment) fragment : null, message);
    }

    public static void showAlertDialog(Context context, Object fragment, String message) {
        show(context, fragment instanceof BaseFragment ? (BaseFragment) fragment : null, message);
    }

    public static void showDialog(Context context, Object fragment, String message) {
        show(context, fragment instanceof BaseFragment ? (BaseFragment) fragment : null, message);
    }

    /** A dialog with a spinner and a text, for a request in progress. */
    public static AlertDialog2 createLoadingDialog(Context context, String text, boolean cancelable, boolean show) {
        AlertDialog2 dialog = new AlertDialog2(context, AlertDialog2.STYLE_SPINNER);
        dialog.setMessage(text);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        if (show) {
            try {
                dialog.show();
            } catch (Exception ignore) {
            }
        }
        return dialog;
    }

    /** The encryption key dialog of a secret chat. */
    public static AlertDialog2.Builder createEncryptedChatDialog(int account, Context context, TLRPC.EncryptedChat chat) {
        // the chat is shown by its id: no key material is kept on this side
        String message = chat == null ? "" : "#" + chat.id;
        return simpleBuilder(context, LocaleController.getString("EncryptionKey", R.string.EncryptionKey), message);
    }

    // ---------------------------------------------------------------- request errors

    public static void showError(Object error) {
        show(null, null, getErrorText(error));
    }

    public static void showError(int account, Object error, BaseFragment fragment) {
        show(null, fragment, getErrorText(error));
    }

    public static void showError(int account, BaseFragment fragment, String message) {
        show(null, fragment, message);
    }

    public static void showRpcError(Object error) {
        showError(error);
    }

    public static void showRpcError(int account, Object error, BaseFragment fragment, TLObject request) {
        show(null, fragment, getErrorText(error));
    }

    /** The error of a request, or the general one when the reply is no error. */
    public static void showRequestError(TLObject request, Object response) {
        showError(response);
    }

    public static void showErrorAlert(Object request, Object response) {
        showError(response);
    }

    /** An error of the screen with the given class id; the account (a phone or email) may name the user's input. */
    public static void showErrorAlert(int classGuid, BaseFragment fragment, String account, Object error) {
        show(null, fragment, getErrorText(error));
    }

    public static void processError(int account, Object error, BaseFragment fragment, TLObject request) {
        show(null, fragment, getErrorText(error));
    }

    public static void processError(int account, Object error, BaseFragment fragment, TLObject request, int type) {
        show(null, fragment, getErrorText(error));
    }

    public static void processError(Context context, Object error, BaseFragment fragment, TLObject request) {
        show(context, fragment, getErrorText(error));
    }

    /** An error about the rights in a chat (banned, restricted, not admin). */
    public static void showRestrictedAlert(int account, Object error, int chatId) {
        show(null, null, getErrorText(error));
    }

    public static void showRestrictedError(Context context, Object error, int chatId) {
        show(context, null, getErrorText(error));
    }

    // ---------------------------------------------------------------- limits

    public static void showLimitAlert(BaseFragment fragment, String message) {
        show(null, fragment, message);
    }

    public static void showFileLimitAlert(BaseFragment fragment, String message) {
        show(null, fragment, message);
    }

    public static void showPremiumLimitAlert(int account, BaseFragment fragment, String message) {
        show(null, fragment, message);
    }

    public static void showPremiumFileLimitAlert(int account, BaseFragment fragment, String message) {
        show(null, fragment, message);
    }

    // ---------------------------------------------------------------- dialogs built for a screen

    /**
     * The alert for a failed request (adding members ...): the error's text, with OK. It is built
     * on the application's context; the screen that shows it gives it its window.
     */
    public static AlertDialog2 createErrorDialog(Object results, Object error) {
        return simpleBuilder(org.welnovel.messenger.ApplicationLoader.applicationContext, null, getErrorText(error)).create();
    }
}
