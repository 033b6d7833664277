package org.welnovel.ui.main;

import android.widget.FrameLayout;

import org.welnovel.messenger.NotificationCenter;
import org.welnovel.ui.ptactivities.MainActivity_V2;

/**
 * A page of the main screen's pager (contacts, chats, discovery, game center, wallet). The main
 * screen creates every page, calls onCreate once (observers are registered), tells each page when
 * it becomes or stops being the current one, passes resume, pause and back presses on, and calls
 * onDestroy when it goes away (observers are removed).
 */
public class MainPage extends FrameLayout implements NotificationCenter.NotificationCenterDelegate {

    protected MainActivity_V2 parentActivity;

    /** Whether this page is the one the pager shows. */
    protected boolean current;

    /** Whether the page is hidden by its host (see onHiddenChanged). */
    protected boolean hidden;

    /** Whether the page shows in wallet mode (the wallet page shows while it is current). */
    protected boolean walletMode;

    private boolean created;

    public MainPage(MainActivity_V2 activity) {
        super(activity.getParentActivity());
        parentActivity = activity;
    }

    public MainActivity_V2 getMainActivity() {
        return parentActivity;
    }

    /** Called once after the main screen built its pages: the page starts listening. */
    public void onCreate() {
        if (created) {
            return;
        }
        created = true;
        registerObservers();
    }

    /** The main screen goes away (or rebuilds its pages): the page stops listening. */
    public void onDestroy() {
        if (!created) {
            return;
        }
        created = false;
        unregisterObservers();
    }

    public void registerObservers() {
    }

    public void unregisterObservers() {
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
    }

    /** The main screen resumed: the app is active again for this page. */
    public void onResume() {
        onAppActive();
    }

    public void onPause() {
    }

    /** The app (or this page's host) became active again. */
    public void onAppActive() {
    }

    /**
     * The pager made this page the current one, or another page current. The page is told it is
     * visible to the user (or not) and, for the wallet page, whether it shows in wallet mode.
     */
    public void setCurrent(boolean current) {
        this.current = current;
        setUserVisible(current);
        setWalletMode(current);
    }

    public void setUserVisible(boolean visible) {
    }

    public void setWalletMode(boolean isShow) {
        walletMode = isShow;
    }

    public void onHiddenChanged(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * A back press while this page is current. True lets the main screen go on with it (the
     * screen may close), false means the page handled it.
     */
    public boolean onBackPressed() {
        return true;
    }
}
