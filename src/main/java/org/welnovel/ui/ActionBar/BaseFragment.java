package org.welnovel.ui.ActionBar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.shadow.core.runtime.ShadowActivity;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AccountInstance;
import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.FileLoader;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.MomentsProtoController;
import org.welnovel.messenger.MessagesStorage;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.SendMessagesHelper;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.config.AccountConfig;
import org.welnovel.messenger.query.MediaDataController2;
import org.welnovel.tgnet.ConnectionsManager;

/**
 * A screen of the app. LaunchActivity hosts an ActionBarLayout, the stack of these: the layout creates the top
 * screen's view through createView(Context) and shows it under the screen's ActionBar; presentFragment pushes
 * a screen, finishFragment pops this one. A screen belongs to one account (currentAccount), whose controllers
 * the getters hand out.
 */
public class BaseFragment implements kotlinx.coroutines.CoroutineScope {

    private static int lastClassGuid = 0;

    protected boolean isFinished;
    protected boolean finishing;
    protected Dialog visibleDialog;
    public int currentAccount = UserConfig.selectedAccount;

    protected View fragmentView;
    protected ActionBarLayout parentLayout;
    /** The activity hosting the stack while the screen is in one (what getParentActivity gives). */
    public ShadowActivity parentActivity;
    protected ActionBar actionBar;
    protected boolean inPreviewMode;
    protected int classGuid;
    protected Bundle arguments;
    protected boolean hasOwnBackground = false;
    protected boolean isPaused = true;
    /** Set false by the message size preview; nothing in this build reads it. */
    protected boolean keepOpen = true;
    protected boolean swipeBackEnabled = true;
    protected boolean fragmentBeginToShow;

    /** The screen's whole content, when the screen sets it (what a swipe back slides). */
    public View backgroundView;
    /** Work the screen starts off the UI thread; cancelled when the screen leaves the stack. */
    private kotlin.coroutines.CoroutineContext coroutineContext;

    public BaseFragment() {
        classGuid = ++lastClassGuid;
    }

    public BaseFragment(Bundle args) {
        arguments = args;
        classGuid = ++lastClassGuid;
    }

    /** A screen of the given account (not the selected one). */
    public BaseFragment(int account) {
        currentAccount = account;
        classGuid = ++lastClassGuid;
    }

    public BaseFragment(int account, Bundle args) {
        currentAccount = account;
        arguments = args;
        classGuid = ++lastClassGuid;
    }

    // region lifecycle

    /** Called when the screen is pushed, before its view exists; false refuses the push. */
    public boolean onFragmentCreate() {
        return true;
    }

    /** Called when the screen leaves the stack for good. */
    public void onFragmentDestroy() {
        isFinished = true;
        if (coroutineContext != null) {
            kotlinx.coroutines.JobKt.cancel(coroutineContext, null);
        }
        if (actionBar != null) {
            actionBar.setEnabled(false);
        }
    }

    /** Creates the screen's content; by default the view onCreateView makes. */
    public View createView(Context context) {
        fragmentView = onCreateView(context);
        return fragmentView;
    }

    /** The content of a screen that builds it here instead of in createView. */
    public View onCreateView(Context context) {
        return null;
    }

    public void onResume() {
        isPaused = false;
        checkFirstLaunchAds();
        onFragmentResume();
        onResumeFragment();
        onResumeView();
    }

    /** Run by onResume when the screen comes back to the front: first for its state, then for its views. */
    public void onResumeFragment() {
    }

    public void onResumeView() {
    }

    public void onPause() {
        if (actionBar != null) {
            actionBar.onPause();
        }
        isPaused = true;
        // A guide shown over the screen goes with it: it would cover the next screen and take its taps.
        org.welnovel.ui.userguidance.GuidanceHelper.reset();
        try {
            if (visibleDialog != null && visibleDialog.isShowing() && dismissDialogOnPause(visibleDialog)) {
                visibleDialog.dismiss();
                visibleDialog = null;
            }
        } catch (Exception ignore) {
            // the dialog's window is gone already
        }
        onFragmentPause();
    }

    /** Called when the screen is paused (after onPause's own work), for screens that hook it under this name. */
    public void onFragmentPause() {
    }

    public boolean isPaused() {
        return isPaused;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public boolean dismissDialogOnPause(Dialog dialog) {
        return true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** Back was pressed while this screen is on top: true lets the layout close it. */
    public boolean onBackPressed() {
        return handleBack();
    }

    /** Back as the screens that override it under this name see it: true lets the layout close the screen. */
    public boolean handleBack() {
        return true;
    }

    /** A result from an activity this screen started; by default handed to onActivityResult. */
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    /** The screen's hook for activity results under the activity's name for it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The answer to a permission request; by default handed to onRequestPermissionsResult. */
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** The screen's hook for permission answers under the activity's name for it. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    protected void onTransitionAnimationStart(boolean isOpen, boolean backward) {
    }

    protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
    }

    public void onBeginSlide() {
    }

    public void saveSelfArgs(Bundle args) {
    }

    public void restoreSelfArgs(Bundle args) {
    }

    /** Drops the views (the layout rebuilds them on the next show). */
    protected void clearViews() {
        if (fragmentView != null) {
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                try {
                    onRemoveFromParent();
                    parent.removeView(fragmentView);
                } catch (Exception ignore) {
                    // already detached
                }
            }
            fragmentView = null;
        }
        if (actionBar != null) {
            ViewGroup parent = (ViewGroup) actionBar.getParent();
            if (parent != null) {
                try {
                    parent.removeView(actionBar);
                } catch (Exception ignore) {
                    // already detached
                }
            }
            actionBar = null;
        }
        parentLayout = null;
        parentActivity = null;
    }

    protected void onRemoveFromParent() {
    }

    // endregion

    // region stack

    public ActionBarLayout getParentLayout() {
        return parentLayout;
    }

    protected void setParentLayout(ActionBarLayout layout) {
        if (parentLayout != layout) {
            parentLayout = layout;
            parentActivity = layout != null ? layout.parentActivity : null;
            if (fragmentView != null) {
                ViewGroup parent = (ViewGroup) fragmentView.getParent();
                if (parent != null) {
                    try {
                        onRemoveFromParent();
                        parent.removeView(fragmentView);
                    } catch (Exception ignore) {
                        // already detached
                    }
                }
                if (parentLayout != null && parentLayout.getContext() != fragmentView.getContext()) {
                    fragmentView = null;
                }
            }
            if (actionBar != null) {
                boolean differentParent = parentLayout != null && parentLayout.getContext() != actionBar.getContext();
                if (actionBar.getAddToContainer() || differentParent) {
                    ViewGroup parent = (ViewGroup) actionBar.getParent();
                    if (parent != null) {
                        try {
                            parent.removeView(actionBar);
                        } catch (Exception ignore) {
                            // already detached
                        }
                    }
                }
                if (differentParent) {
                    actionBar = null;
                }
            }
            if (parentLayout != null && actionBar == null) {
                actionBar = createActionBar(parentLayout.getContext());
                actionBar.parentFragment = this;
            }
        }
    }

    /**
     * Makes this screen's bar (if the layout has not made it yet), tagged with the screen's name,
     * for a screen that places the bar in its own view (over its content) instead of the layout.
     */
    protected void initActionBar(Context context, String tag) {
        if (actionBar == null) {
            actionBar = createActionBar(context);
            actionBar.parentFragment = this;
        }
        actionBar.setTag(tag);
        actionBar.setAddToContainer(false);
    }

    /** The bar the layout shows above this screen's view. */
    protected ActionBar createActionBar(Context context) {
        ActionBar actionBar = new ActionBar(context);
        actionBar.setBackgroundColor(Theme2.getColor("actionBarDefault"));
        actionBar.setItemsColor(Theme2.getColor("actionBarDefaultIcon"), false);
        actionBar.setTitleColor(Theme2.getColor("actionBarDefaultTitle"));
        return actionBar;
    }

    public boolean presentFragment(BaseFragment fragment) {
        return parentLayout != null && parentLayout.presentFragment(fragment);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast) {
        return parentLayout != null && parentLayout.presentFragment(fragment, removeLast);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast, boolean forceWithoutAnimation) {
        return parentLayout != null && parentLayout.presentFragment(fragment, removeLast, forceWithoutAnimation, true, false);
    }

    /** Closes this screen (as finishFragment). */
    public void closeFragment(boolean animated) {
        finishFragment(animated);
    }

    public void finishFragment() {
        finishFragment(true);
    }

    /** Closes this screen: the one below shows again. */
    public void finishFragment(boolean animated) {
        if (isFinished || parentLayout == null) {
            return;
        }
        finishing = true;
        if (parentLayout.getLastFragment() == this) {
            parentLayout.closeLastFragment(animated);
        } else {
            parentLayout.removeFragmentFromStack(this);
        }
    }

    /** Takes this screen out of the stack without showing it closing (it need not be on top). */
    public void removeSelfFromStack() {
        if (isFinished || parentLayout == null) {
            return;
        }
        parentLayout.removeFragmentFromStack(this);
    }

    /** Takes this screen and the {@code count} - 1 screens below it out of the stack (the one under them shows). */
    public void removeSelfFromStack(int count) {
        if (isFinished || parentLayout == null || parentLayout.fragmentsStack == null) {
            return;
        }
        int index = parentLayout.fragmentsStack.indexOf(this);
        if (index < 0) {
            return;
        }
        java.util.ArrayList<BaseFragment> remove = new java.util.ArrayList<>();
        for (int a = index; a > index - count && a >= 0; a--) {
            remove.add(parentLayout.fragmentsStack.get(a));
        }
        ActionBarLayout layout = parentLayout;
        for (BaseFragment fragment : remove) {
            layout.removeFragmentFromStack(fragment);
        }
    }

    /** Closes this screen and the {@code count} - 1 screens below it. */
    public void closeFragments(int count) {
        removeSelfFromStack(count);
    }

    /** Closes the screens above stack index {@code index}, so that the one there shows. */
    public void popToIndex(int index) {
        if (parentLayout != null) {
            parentLayout.closeFragmentsToLayer(index);
        }
    }

    /** Opens the screen above this one; with removeLast this one leaves the stack. */
    public boolean openFragment(BaseFragment fragment, boolean removeLast) {
        return presentFragment(fragment, removeLast);
    }

    /** Whether the screen is in a stack and not closed: callbacks that arrive later check it before touching views. */
    public boolean isFragmentActive() {
        return !isFinished && parentLayout != null && getParentActivity() != null;
    }

    public boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }

    public boolean needDelayOpenAnimation() {
        return false;
    }

    public boolean isInPreviewMode() {
        return inPreviewMode;
    }

    // endregion

    // region views and host

    public View getFragmentView() {
        return fragmentView;
    }

    public ActionBar getActionBar() {
        return actionBar;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public int getClassGuid() {
        return classGuid;
    }

    /** The activity that hosts the stack (LaunchActivity), or null while the screen is not in one. */
    public ShadowActivity getParentActivity() {
        return parentActivity;
    }

    private org.welnovel.ui.Stories.StoryViewer storyViewer;

    /** What opens dialogs' stories over this screen. */
    public org.welnovel.ui.Stories.StoryViewer getStoryViewer() {
        if (storyViewer == null) {
            storyViewer = new org.welnovel.ui.Stories.StoryViewer(this);
        }
        return storyViewer;
    }

    /** The context the screen's views are made in. */
    public Context getContext() {
        return getParentActivity();
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (parentLayout != null && parentLayout.parentActivity != null) {
            parentLayout.parentActivity.startActivityForResult(intent, requestCode);
        }
    }

    /** Starts an activity for a result that comes back to this screen's onActivityResultFragment. */
    public void presentFragmentIntent(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    // endregion

    // region dialogs

    public Dialog showDialog(Dialog dialog) {
        return showDialog(dialog, false, null);
    }

    public Dialog showDialog(Dialog dialog, DialogInterface.OnDismissListener onDismissListener) {
        return showDialog(dialog, false, onDismissListener);
    }

    /** Shows the dialog as this screen's one dialog (closing the one shown before); null if it cannot show now. */
    public Dialog showDialog(Dialog dialog, boolean allowInTransition, final DialogInterface.OnDismissListener onDismissListener) {
        if (dialog == null || parentLayout == null || (!allowInTransition && parentLayout.checkTransitionAnimation())) {
            return null;
        }
        try {
            if (visibleDialog != null) {
                visibleDialog.dismiss();
                visibleDialog = null;
            }
        } catch (Exception ignore) {
            // the dialog's window is gone already
        }
        try {
            visibleDialog = dialog;
            visibleDialog.setCanceledOnTouchOutside(true);
            visibleDialog.setOnDismissListener(d -> {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(d);
                }
                onDialogDismiss((Dialog) d);
                if (d == visibleDialog) {
                    visibleDialog = null;
                }
            });
            visibleDialog.show();
            return visibleDialog;
        } catch (Exception e) {
            visibleDialog = null;
        }
        return null;
    }

    /** Shows the dialog; cancelable says whether the user may close it (back, a tap outside). */
    public Dialog showDialog(Dialog dialog, boolean allowInTransition, boolean cancelable, DialogInterface.OnDismissListener onDismissListener) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        Dialog shown = showDialog(dialog, allowInTransition, onDismissListener);
        if (shown != null) {
            shown.setCanceledOnTouchOutside(cancelable);
        }
        return shown;
    }

    /** Makes the dialog this screen's one dialog without showing it (null: the screen shows none). */
    public void clearCallback(Dialog dialog) {
        visibleDialog = dialog;
    }

    protected void onDialogDismiss(Dialog dialog) {
    }

    public Dialog getVisibleDialog() {
        return visibleDialog;
    }

    public void setVisibleDialog(Dialog dialog) {
        visibleDialog = dialog;
    }

    public void dismissCurrentDialog() {
        if (visibleDialog == null) {
            return;
        }
        try {
            visibleDialog.dismiss();
            visibleDialog = null;
        } catch (Exception ignore) {
            // the dialog's window is gone already
        }
    }

    // endregion

    // region alerts

    /** An alert with the app's name as title, the message and one button; onDismiss runs when it closes. */
    private Dialog showOneButtonAlert(String message, String buttonText, DialogInterface.OnDismissListener onDismiss) {
        if (getParentActivity() == null) {
            return null;
        }
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
        builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
        builder.setMessage(message);
        builder.setPositiveButton(buttonText != null ? buttonText : LocaleController.getString("OK", R.string.OK), null);
        return showDialog(builder.create(), onDismiss);
    }

    /** An alert with two buttons, each with its listener. */
    private Dialog showChoice(String message, String positiveText, DialogInterface.OnClickListener positive,
                              String negativeText, DialogInterface.OnClickListener negative) {
        if (getParentActivity() == null) {
            return null;
        }
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
        builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positive);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negative);
        }
        return showDialog(builder.create());
    }

    /** An alert with the message and an OK button. */
    public Dialog showMessage(String message) {
        return showOneButtonAlert(message, null, null);
    }

    /**
     * An alert with the message and an OK button (the form the wallet pages call). It takes a CharSequence so that
     * screens with their own showAlert(String) keep it as theirs.
     */
    public Dialog showAlert(CharSequence message) {
        return showAlert(message != null ? message.toString() : null, (DialogInterface.OnDismissListener) null);
    }

    public Dialog showAlert(String message, DialogInterface.OnDismissListener onDismiss) {
        return showOneButtonAlert(message, null, onDismiss);
    }

    public Dialog showAlert(CharSequence message, CharSequence positiveText, DialogInterface.OnClickListener positive,
                            CharSequence negativeText, DialogInterface.OnClickListener negative) {
        return showChoice(message != null ? message.toString() : null, positiveText != null ? positiveText.toString() : null, positive,
                negativeText != null ? negativeText.toString() : null, negative);
    }

    /** Shows a dialog built elsewhere. */
    public Dialog showAlertDialog(Dialog dialog) {
        return showDialog(dialog);
    }

    public Dialog showAlertDialog(String message, DialogInterface.OnDismissListener onDismiss) {
        return showOneButtonAlert(message, null, onDismiss);
    }

    public Dialog showAlertDialog(String message, String buttonText, DialogInterface.OnDismissListener onDismiss) {
        return showOneButtonAlert(message, buttonText, onDismiss);
    }

    public Dialog showAlertDialog(String message, String positiveText, DialogInterface.OnClickListener positive,
                                  String negativeText, DialogInterface.OnClickListener negative) {
        return showChoice(message, positiveText, positive, negativeText, negative);
    }

    public Dialog showAlertWithButton(String message, String buttonText, DialogInterface.OnDismissListener onDismiss) {
        return showOneButtonAlert(message, buttonText, onDismiss);
    }

    public Dialog showMessageAlert(String message, String buttonText, DialogInterface.OnDismissListener onDismiss) {
        return showOneButtonAlert(message, buttonText, onDismiss);
    }

    public Dialog showErrorAlert(String message, DialogInterface.OnDismissListener onDismiss) {
        return showOneButtonAlert(message, null, onDismiss);
    }

    public Dialog showErrorAlert(CharSequence message) {
        return showOneButtonAlert(String.valueOf(message), null, null);
    }

    public Dialog showErrorDialog(String message, DialogInterface.OnDismissListener onDismiss) {
        return showOneButtonAlert(message, null, onDismiss);
    }

    public Dialog showChoiceAlert(String message, String positiveText, DialogInterface.OnClickListener positive,
                                  String negativeText, DialogInterface.OnClickListener negative) {
        return showChoice(message, positiveText, positive, negativeText, negative);
    }

    public Dialog showConfirmDialog(String message, String positiveText, DialogInterface.OnClickListener positive,
                                    String negativeText, DialogInterface.OnClickListener negative) {
        return showChoice(message, positiveText, positive, negativeText, negative);
    }

    public void showToast(String text) {
        if (getParentActivity() != null && text != null) {
            Toast.makeText(getParentActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    // endregion

    // region theme

    public ThemeDescription[] getThemeDescriptions() {
        return new ThemeDescription[0];
    }

    // endregion

    // region account

    public int getCurrentAccount() {
        return currentAccount;
    }

    public void setCurrentAccount(int account) {
        if (fragmentView != null) {
            throw new IllegalStateException("trying to set current account when fragment UI already created");
        }
        currentAccount = account;
    }

    // endregion

    // region per-account controllers

    public AccountInstance getAccountInstance() {
        return AccountInstance.getInstance(currentAccount);
    }

    public AccountInstance getAccount() {
        return getAccountInstance();
    }

    public org.welnovel.messenger.LoginController getLoginController() {
        return org.welnovel.messenger.LoginController.getInstance(currentAccount);
    }

    @Override
    public kotlin.coroutines.CoroutineContext getCoroutineContext() {
        if (coroutineContext == null) {
            coroutineContext = kotlinx.coroutines.SupervisorKt.SupervisorJob(null).plus(kotlinx.coroutines.Dispatchers.getIO());
        }
        return coroutineContext;
    }

    public MessagesController2 getMessagesController() {
        return MessagesController2.getInstance(currentAccount);
    }

    public ConnectionsManager getConnectionsManager() {
        return ConnectionsManager.getInstance(currentAccount);
    }

    public ContactsController getContactsController() {
        return ContactsController.getInstance(currentAccount);
    }

    public MomentsProtoController getMomentsController() {
        return MomentsProtoController.getInstance(currentAccount);
    }

    public MomentsProtoController getMomentsProtoController() {
        return getMomentsController();
    }

    /** The moment messages (comments and votes on this account's moments) of this account. */
    public org.welnovel.messenger.MomentMessagesManager getMessagesManager() {
        return org.welnovel.messenger.MomentMessagesManager.getInstance(currentAccount);
    }

    /** The moments calls of this account, under the name the album and detail screens use. */
    public MomentsProtoController getMomentController() {
        return getMomentsController();
    }

    /** The wallet-pay calls of this account. */
    public org.welnovel.messenger.wallet.WalletRequestManager getWalletRequestManager() {
        return org.welnovel.messenger.wallet.WalletRequestManager.Companion.getInstance(currentAccount);
    }

    public FileLoader getFileLoader() {
        return FileLoader.getInstance(currentAccount);
    }

    public MediaDataController2 getMediaDataController() {
        return MediaDataController2.getInstance(currentAccount);
    }

    public SendMessagesHelper getSendMessagesHelper() {
        return SendMessagesHelper.getInstance(currentAccount);
    }

    /** The sender of messages (SendMessagesHelper, under the name some screens call it). */
    public SendMessagesHelper getMessageSender() {
        return getSendMessagesHelper();
    }

    public MessagesStorage getMessagesStorage() {
        return MessagesStorage.getInstance(currentAccount);
    }

    /** The drafts this account keeps (the moment being written). */
    public org.welnovel.messenger.DraftStorage getDraftStorage() {
        return org.welnovel.messenger.DraftStorage.getInstance(currentAccount);
    }

    public UserConfig getUserConfig() {
        return UserConfig.getInstance(currentAccount);
    }

    public NotificationCenter getNotificationCenter() {
        return NotificationCenter.getInstance(currentAccount);
    }

    public UserConfig userConfig() {
        return getUserConfig();
    }

    public NotificationCenter notificationCenter() {
        return getNotificationCenter();
    }

    public MessagesController2 messagesController() {
        return getMessagesController();
    }

    /** The settings this account keeps (banned-rights and the like). */
    public AccountConfig getAccountConfig() {
        return AccountConfig.getInstance(currentAccount);
    }

    /** The notification centre shared by all accounts. */
    public NotificationCenter getGlobalNotificationCenter() {
        return NotificationCenter.getGlobalInstance();
    }

    /** The dialog list actions of this account (delete, mute, pin, archive, read), run for this screen. */
    public org.welnovel.messenger.DialogActionsHelper getDialogHandler() {
        org.welnovel.messenger.DialogActionsHelper handler = org.welnovel.messenger.DialogActionsHelper.Companion.getInstance(currentAccount);
        handler.setBaseFragment(this);
        return handler;
    }

    /** The full info of the chat this screen shows; null for a screen that shows none. */
    public org.welnovel.tgnet.TLRPC.ChatFull getChatInfo() {
        return null;
    }

    // endregion

    // region screen timing and refresh state

    /** When the screen was opened and closed (ms), for the stay-time statistics. */
    protected long startTime;
    protected long endTime;
    protected long pauseTime;

    /** Loads what the screen lists (again); screens that list something from the server override it. */
    public void loadData() {
    }

    /** Whether the screen may refresh now; screens turn it off while a search or a touch is going on. */
    protected boolean refreshEnabled = true;

    // endregion

    /** The settings file of this account (AppConfig2). */
    public org.welnovel.messenger.config.AppConfig2 getSettings() {
        return org.welnovel.messenger.config.AppConfig2.getInstance(currentAccount);
    }

    /**
     * Closes this screen and tells the screen below it resultCode (its onActivityResultFragment, with
     * request code 0 and no data).
     */
    public void finishWithResult(int resultCode) {
        if (parentLayout != null && parentLayout.fragmentsStack != null) {
            int index = parentLayout.fragmentsStack.indexOf(this);
            if (index > 0) {
                parentLayout.fragmentsStack.get(index - 1).onActivityResultFragment(0, resultCode, null);
            }
        }
        finishFragment();
    }

    /** The red packet calls of this account (RedpacketManager). */
    public org.welnovel.messenger.RedpacketManager getRedpacketController() {
        return org.welnovel.messenger.RedpacketManager.getInstance(currentAccount);
    }

    /** The password red packets of this account. */
    public org.welnovel.messenger.pwdRp.PwdRpController getPwdRpController() {
        return org.welnovel.messenger.pwdRp.PwdRpController.getInstance(currentAccount);
    }

    // region members the main screen calls

    /** The undo bar of the screen's layout, for screens that have one. */
    protected org.welnovel.ui.components.SnackView undoView;
    /** Set by a screen that makes its fragmentView itself in createView. */
    protected boolean hasOwnFragmentView;

    /** This account's anti-fraud reminder state. */
    public org.welnovel.messenger.config.ReminderPrefs getReminderPrefs() {
        return new org.welnovel.messenger.config.ReminderPrefs(currentAccount);
    }

    /** The activity hosting the app's screens, or null when the screen is not in it. */
    public org.welnovel.ui.LaunchActivity getMainHost() {
        return getParentActivity() instanceof org.welnovel.ui.LaunchActivity ? (org.welnovel.ui.LaunchActivity) getParentActivity() : null;
    }

    // endregion

    /** Called when the next screen has fully covered this one (its opening transition has ended). */
    protected void onBecomeFullyHidden() {
    }

    /** This account's ad manager (the wallet page's banner ads). */
    public org.welnovel.messenger.ad.AdManager getAdManager() {
        return org.welnovel.messenger.ad.AdManager.getInstance(currentAccount);
    }

    /** This account's nearby people and groups (NearbyController). */
    public org.welnovel.ui.nearby.NearbyController getNearbyController() {
        return org.welnovel.ui.nearby.NearbyController.Companion.getInstance(currentAccount);
    }

    // region members the "me" tab calls

    public ConnectionsManager connectionsManager() {
        return getConnectionsManager();
    }

    public SendMessagesHelper sendMessagesHelper() {
        return getSendMessagesHelper();
    }

    /** Opens [fragment] over this one (as {@link #presentFragment}). */
    public boolean startFragment(BaseFragment fragment) {
        return presentFragment(fragment);
    }

    public Dialog presentDialog(Dialog dialog) {
        return showDialog(dialog);
    }

    /** The sender of this account's requests (as {@link #getRequestManager}). */
    public ConnectionsManager requestManager() {
        return getConnectionsManager();
    }

    /** This account's files kept on the device (the file loader's cache). */
    public FileLoader fileCache() {
        return getFileLoader();
    }

    // endregion

    /** Called when the activity showing this screen stops. */
    public void onStopFragment() {
    }

    // region members the captcha screens call

    /** Whether the screen may be closed by the back swipe. */
    public void setBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
    }

    private Dialog progressDialog;

    /** Shows a loading dialog over the screen (show), or closes the one shown. */
    public void showProgress(boolean show) {
        if (show) {
            if ((progressDialog == null || !progressDialog.isShowing()) && getParentActivity() != null) {
                progressDialog = showDialog(new org.welnovel.ui.components.dialog.LoadingDialog(getParentActivity()));
            }
        } else if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // endregion

    // region members the settings screens and the "me" tab call

    /** This account's find-and-add privacy switches. */
    public org.welnovel.messenger.PrivacyPreferences getPrivacyPreferences() {
        return org.welnovel.messenger.PrivacyPreferences.getInstance(currentAccount);
    }

    /** Where this account's privacy settings are cached (the moments controller keeps them). */
    public MomentsProtoController getSettingsCache() {
        return getMomentsController();
    }

    /** The decoded images kept in memory (SyncManager keeps them for the whole app). */
    public org.welnovel.messenger.SyncManager imageCache() {
        return org.welnovel.messenger.SyncManager.getInstance();
    }

    /** Run by onResume each time the screen comes back to the front (the counterpart of onFragmentPause). */
    public void onFragmentResume() {
    }

    /** Run by onResume: a screen that shows ads checks there whether its ads should show now. */
    protected void checkFirstLaunchAds() {
    }

    /**
     * Paints the screen's themed parts (its theme descriptions) in the current theme's colours; the screens open under
     * it are made again when the theme in use changed (ActionBarLayout.applyTheme).
     */
    public void refreshTheme() {
        if (parentLayout != null) {
            parentLayout.applyTheme();
        }
        ThemeDescription[] descriptions = getThemeDescriptions();
        if (descriptions == null) {
            return;
        }
        for (ThemeDescription description : descriptions) {
            if (description != null) {
                description.setColor();
            }
        }
    }

    /** Names the screen for the page statistics (the moments screens' name for initPageStat). */
    public void setPageName(Context context, String name) {
        initPageStat(context, name);
    }

    /** The ads of this account (which were shown, clicked or closed). */
    public org.welnovel.messenger.ad.AdManager getAdController() {
        return org.welnovel.messenger.ad.AdManager.getInstance(currentAccount);
    }

    /** Whether the moments feed has new moments this account has not looked at. */
    public org.welnovel.messenger.MomentsNoticeConfig getMomentsNoticeConfig() {
        return org.welnovel.messenger.MomentsNoticeConfig.getInstance(currentAccount);
    }

    /** The moments cache of this account (the moments controller holds the feed and the privacy settings). */
    public MomentsProtoController getMomentsCache() {
        return getMomentsController();
    }

    /** Which media this account downloads on its own (the auto-download settings). */
    public org.welnovel.messenger.DownloadController getDownloadController() {
        return org.welnovel.messenger.DownloadController.getInstance(currentAccount);
    }

    // endregion

    // region members the transfer screen calls

    /** Set by a screen that fixes the window's orientation itself while it is shown. */
    protected boolean orientationLocked;

    /** Called once the screen's opening (or the closing of the one above it) has finished. */
    public void onBecomeFullyVisible() {
        onHeaderStateChanged();
    }

    /**
     * Called when the screen is shown again (from onBecomeFullyVisible), for screens whose header
     * state listeners hear of (the album tells them whether its header is in view).
     */
    protected void onHeaderStateChanged() {
    }

    /** The wallet calls of this account, under the short name the pay screens use. */
    public org.welnovel.messenger.wallet.WalletRequestManager walletRequestManager() {
        return getWalletRequestManager();
    }

    /** The wallet calls of the deals (the wallet request manager). */
    public org.welnovel.messenger.wallet.WalletRequestManager getWalletController() {
        return getWalletRequestManager();
    }

    // endregion

    /** When the screen was entered and left (ms), for the page-stay statistics (StatLogger.logPageStay). */
    public long enterTime;
    public long leaveTime;

    /** The screen's name in the page statistics. */
    protected String pageStatName;

    /** Names the screen for the page statistics; a screen calls it while it builds its view. */
    public void initPageStat(Context context, String pageName) {
        pageStatName = pageName;
    }

    // region members the settings screens call

    /** Set by a screen once its onFragmentCreate has run. */
    protected boolean isFragmentCreated;
    /** The view the layout puts this screen's bar and view in (set before createView is called). */
    protected ViewGroup fragmentContainer;

    /** The bar at the bottom that tells the result of an action (with undo), for screens that show one. */
    protected org.welnovel.ui.components.SnackView snackView;
    /** The screen's own content view, for screens that build one besides fragmentView. */
    protected View contentView;
    /** Set by screens once their view is made (createView ran). */
    protected boolean isViewCreated;

    /** This account's controller of its own user (statuses, profile): the messages controller. */
    public MessagesController2 accountController() {
        return getMessagesController();
    }

    /** The controller of this account's own user data (profile details): the messages controller. */
    public MessagesController2 getUserController() {
        return getMessagesController();
    }

    /** The sender of this account's requests: the connections manager. */
    public ConnectionsManager getRequestManager() {
        return getConnectionsManager();
    }

    /** The controller that keeps this account's users and their saved state: the messages controller. */
    public MessagesController2 getBaseController() {
        return getMessagesController();
    }

    public MessagesController2 baseController() {
        return getBaseController();
    }

    /** The settings this account keeps in its main settings file (status notify and the like): the messages controller. */
    public MessagesController2 getGlobalSettings() {
        return getMessagesController();
    }

    /** What premium gives and costs for this account (the preview's limits and tier prices). */
    public org.welnovel.messenger.PremiumConfig getPremiumConfig() {
        return org.welnovel.messenger.PremiumConfig.getInstance(currentAccount);
    }

    /** This account's controller of its own user (binding, logout), as the security screen names it. */
    public MessagesController2 getAccountController() {
        return getMessagesController();
    }

    /** This account's logged-in devices (count, multi-device switch). */
    public org.welnovel.messenger.SessionController getSessionController() {
        return org.welnovel.messenger.SessionController.getInstance(currentAccount);
    }

    /** This account's notification settings per dialog: the messages controller. */
    public MessagesController2 getNotificationsController() {
        return getMessagesController();
    }

    /** This account's dialogs (pinned and the like): the messages controller. */
    public MessagesController2 getDialogsController() {
        return getMessagesController();
    }

    /** This account's messages controller (as getMessagesController). */
    public MessagesController2 getMessagesController2() {
        return getMessagesController();
    }

    /** This account's connection (as getConnectionsManager). */
    public ConnectionsManager getConnectionManager() {
        return getConnectionsManager();
    }

    /** This account's sign-in state and calls (the messages controller), as the web pages name it. */
    public MessagesController2 getAccountManager() {
        return getMessagesController();
    }

    /** The tabs of the screen this one was opened over (the main screen's pages). */
    public ParentTabs getParentTabs() {
        return new ParentTabs(parentLayout);
    }

    // endregion
}
