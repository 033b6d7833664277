package org.welnovel.ui.main;

import android.widget.FrameLayout;

import org.welnovel.messenger.NotificationCenter;
import org.welnovel.ui.ptactivities.MainActivity_V2;

/**
 * One page of the main screen's pager (contacts, chats, discovery, game center, wallet), a
 * FrameLayout on the host activity. MainActivity_V2 drives it: onCreate once the pages are built,
 * setCurrent when the pager selection changes, onResume/onPause with the screen, onBackPressed
 * for the current page and onDestroy when the page is dropped. A page listens to the
 * notification center from onCreate to onDestroy.
 */
public class MainPage extends FrameLayout implements NotificationCenter.NotificationCenterDelegate {

    protected MainActivity_V2 parentActivity;
    protected boolean hidden = true;
    protected boolean walletMode;

    public MainPage(MainActivity_V2 activity) {
        super(activity.getParentActivity());
        parentActivity = activity;
    }

    public MainActivity_V2 getMainActivity() {
        return parentActivity;
    }

    public void onCreate() {
        registerObservers();
    }

    public void onDestroy() {
        unregisterObservers();
    }

    public void onResume() {
        onAppActive();
    }

    public void onPause() {
    }

    /**
     * The page that stops being current is told first; a current page is shown, user-visible and,
     * for the wallet, puts the action bar in wallet mode.
     */
    public void setCurrent(boolean current) {
        onHiddenChanged(!current);
        setUserVisible(current);
        setWalletMode(current);
    }

    public void onHiddenChanged(boolean hidden) {
        this.hidden = hidden;
    }

    public void setUserVisible(boolean onVisible) {
    }

    public void setWalletMode(boolean isShow) {
        walletMode = isShow;
    }

    public void onAppActive() {
    }

    /** Returns true when the page has nothing to close, so the back press may leave the screen. */
    public boolean onBackPressed() {
        return true;
    }

    public void registerObservers() {
    }

    public void unregisterObservers() {
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
    }
}
