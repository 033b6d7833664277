package org.welnovel.ui.components;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * One page of the login flow (method choice, code entry, password, e-mail code ...), shown by its
 * host screen one at a time. The pages name the same steps differently; each step's names call on
 * to the next, so a page answers the host under whichever name it overrides. A page inflates its
 * layout into itself and binds it with itself as the layout's root, so it is a vertical LinearLayout.
 */
public class LoginBaseView extends LinearLayout {

    /** The screen that shows the pages: it sends a page's code again when the page asks. */
    public interface Host {
        void resendCode(LoginBaseView page);
    }

    private Host host;

    public LoginBaseView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** The page's title for the host's action bar. */
    public String getTitle() {
        return "";
    }

    /** Whether the host shows a back button over this page. */
    public boolean allowsBackNavigation() {
        return isBackAllowed();
    }

    public boolean isBackAllowed() {
        return canGoBack();
    }

    public boolean canGoBack() {
        return canShow();
    }

    public boolean canShow() {
        return false;
    }

    /** Whether the page offers more than its main choice (the host then lets back collapse it). */
    public boolean hasExtraOptions() {
        return false;
    }

    /** The values the page works on (a phone number, a code hash ...); restore when they come back. */
    public void setParams(Bundle params, boolean restore) {
        applyArguments(params, restore);
    }

    public void applyArguments(Bundle args, boolean restore) {
        restoreArguments(args, restore);
    }

    public void restoreArguments(Bundle args, boolean restore) {
    }

    /** The host's Next: the page sends what it holds. */
    public void onNextPressed() {
        submit();
    }

    public void submit() {
    }

    /** The page comes to the front: it clears what an earlier showing left. */
    public void onShow() {
        resetSendState();
    }

    public void resetSendState() {
        resetAndRefresh();
    }

    public void resetAndRefresh() {
        refreshState();
    }

    public void refreshState() {
    }

    public void setHost(Host host) {
        this.host = host;
    }

    /** The user asks for a new code: the host requests it and hands the page its new values. */
    public void onReacquire() {
        if (host != null) {
            host.resendCode(this);
        }
    }

    /** Back on this page; true lets the host leave it. */
    public boolean onBackPressed() {
        return true;
    }
}
