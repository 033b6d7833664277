package org.welnovel.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.shadow.core.runtime.ShadowActivity;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.DeepLinkRouter;
import org.welnovel.messenger.InviteLinkRouter;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.DrawerLayoutContainer;
import org.welnovel.ui.ptactivities.MainActivity_V2;

import java.util.ArrayList;

/**
 * The launcher activity: hosts the app's stack of screens (an ActionBarLayout inside a DrawerLayoutContainer)
 * and opens the first screen.
 */
public class LaunchActivity extends ShadowActivity {

    private final ArrayList<BaseFragment> mainFragmentsStack = new ArrayList<>();

    private DrawerLayoutContainer drawerLayoutContainer;
    private ActionBarLayout actionBarLayout;
    private boolean initDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawerLayoutContainer = new DrawerLayoutContainer(this);
        setContentView(drawerLayoutContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        actionBarLayout = new ActionBarLayout(this);
        actionBarLayout.init(mainFragmentsStack);
        drawerLayoutContainer.addView(actionBarLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        drawerLayoutContainer.setParentActionBarLayout(actionBarLayout);

        if (mainFragmentsStack.isEmpty()) {
            BaseFragment first = createFirstFragment();
            if (first != null) {
                actionBarLayout.addFragmentToStack(first);
            }
        } else {
            actionBarLayout.rebuildAllFragmentViews(false, false);
        }
        actionBarLayout.showLastFragment();
        initDone = true;
        handleIntent(getIntent(), false);
        observeAccount(UserConfig.selectedAccount);
        NotificationCenter.getGlobalInstance().addObserver(toasts, NotificationCenter.showToast);
    }

    /** The account whose notifications (sign-in, sign-out, toasts, alerts) the activity observes; -1: none. */
    private int observedAccount = -1;

    /** Moves the observers of the account's notifications to the account (the one in use; -1: none). */
    private void observeAccount(int account) {
        if (observedAccount >= 0) {
            NotificationCenter center = NotificationCenter.getInstance(observedAccount);
            center.removeObserver(signedIn, NotificationCenter.userLoggedIn);
            center.removeObserver(signedOut, NotificationCenter.currentUserChanged);
            center.removeObserver(toasts, NotificationCenter.showToast);
            center.removeObserver(alerts, NotificationCenter.alertNotification);
        }
        observedAccount = account;
        if (account >= 0) {
            NotificationCenter center = NotificationCenter.getInstance(account);
            center.addObserver(signedIn, NotificationCenter.userLoggedIn);
            center.addObserver(signedOut, NotificationCenter.currentUserChanged);
            center.addObserver(toasts, NotificationCenter.showToast);
            center.addObserver(alerts, NotificationCenter.alertNotification);
        }
    }

    /** A screen's refusal (alertNotification: an account or -1, then the text) shows as an alert over the top screen. */
    private final NotificationCenter.NotificationCenterDelegate alerts = (id, account, args) -> {
        if (args.length > 1 && args[1] instanceof String) {
            org.welnovel.ui.components.AlertUtils.showAlert(this, actionBarLayout.getLastFragment(), (String) args[1]);
        }
    };

    /** The screens' short messages (showToast: an account or -1, then the text) show as a toast. */
    private final NotificationCenter.NotificationCenterDelegate toasts = (id, account, args) -> {
        if (args.length > 1 && args[1] instanceof String) {
            AndroidUtilities.showToast((String) args[1]);
        }
    };

    /** Once sign-up has activated the account, the first screen of an activated account takes its place. */
    private final NotificationCenter.NotificationCenterDelegate signedIn = (id, account, args) ->
            presentFragment(createFirstFragment(), true, true);

    /** Once the account is logged out (or deleted), its screens close and the first screen of a signed-out account opens. */
    private final NotificationCenter.NotificationCenterDelegate signedOut = (id, account, args) -> {
        if (!UserConfig.getInstance(UserConfig.selectedAccount).isClientActivated()) {
            actionBarLayout.removeAllFragments();
            actionBarLayout.addFragmentToStack(createFirstFragment());
            actionBarLayout.showLastFragment();
        }
    };

    /**
     * The screen the app opens with: the main screen when the selected account is activated, otherwise the
     * phone binding that activates it.
     */
    protected BaseFragment createFirstFragment() {
        if (!UserConfig.getInstance(UserConfig.selectedAccount).isClientActivated()) {
            return new AccountInfoActivity(AccountInfoActivity.TYPE_BIND_PHONE);
        }
        MainActivity_V2 main = new MainActivity_V2();
        // The main screen reads its arguments in createView ("newAccount", true when absent).
        main.setArguments(new Bundle());
        return main;
    }

    // region members the screens call

    public ActionBarLayout getActionBarLayout() {
        return actionBarLayout;
    }

    /** The stack of screens (its getCurrentFragment is the screen on top). */
    public ActionBarLayout getMainLayout() {
        return actionBarLayout;
    }

    public DrawerLayoutContainer getDrawerLayoutContainer() {
        return drawerLayoutContainer;
    }

    public boolean isInitDone() {
        return initDone;
    }

    public boolean presentFragment(BaseFragment fragment) {
        return actionBarLayout.presentFragment(fragment);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast, boolean forceWithoutAnimation) {
        return actionBarLayout.presentFragment(fragment, removeLast, forceWithoutAnimation);
    }

    /**
     * Makes the account the selected one: the screens of the account in use close and the first screen opens
     * again for the new one.
     */
    public void switchAccount(int account) {
        if (account == UserConfig.selectedAccount || !UserConfig.getInstance(account).isClientActivated()) {
            return;
        }
        UserConfig.selectedAccount = account;
        UserConfig.saveGlobalConfig();
        observeAccount(account);
        actionBarLayout.removeAllFragments();
        BaseFragment first = createFirstFragment();
        if (first != null) {
            actionBarLayout.addFragmentToStack(first);
        }
        actionBarLayout.showLastFragment();
        actionBarLayout.onResume();
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.mainUserInfoChanged);
    }

    /** Lays the screens out again (the main screen asks after each page change); their views stay. */
    public void refreshLayout() {
        actionBarLayout.requestLayout();
    }

    public boolean handleIntent(Intent intent) {
        return handleIntent(intent, false);
    }

    /** A link from outside the app (another app, a web page): handled as an intent the activity received. */
    public boolean handleExternalIntent(Intent intent) {
        return handleIntent(intent, true);
    }

    /** A link goes to the main screen: invite links (.../joinchat/...) through InviteLinkRouter, others through DeepLinkRouter. */
    protected boolean handleIntent(Intent intent, boolean external) {
        if (intent == null || intent.getData() == null) {
            return false;
        }
        Uri link = intent.getData();
        (link.toString().contains("/joinchat/") ? InviteLinkRouter.getInstance() : DeepLinkRouter.getInstance()).route(link);
        return true;
    }

    // endregion

    // region activity callbacks

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        actionBarLayout.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        actionBarLayout.onPause();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayoutContainer.isDrawerOpened()) {
            drawerLayoutContainer.closeDrawer(false);
        } else {
            actionBarLayout.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        actionBarLayout.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        actionBarLayout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        actionBarLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        observeAccount(-1);
        NotificationCenter.getGlobalInstance().removeObserver(toasts, NotificationCenter.showToast);
        if (isFinishing()) {
            actionBarLayout.removeAllFragments();
        }
    }

    // endregion

    /** Whether something is laid over the screens (the drawer is open). */
    public boolean isOverlayShowing() {
        return drawerLayoutContainer != null && drawerLayoutContainer.isDrawerOpened();
    }

    @Override
    protected void onStop() {
        super.onStop();
        actionBarLayout.onStop();
    }
}
