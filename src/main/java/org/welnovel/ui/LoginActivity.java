package org.welnovel.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.BuildVars2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.AlertUtils;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.LoginBaseView;
import org.welnovel.ui.myviews.AccountLoginView;
import org.welnovel.ui.myviews.EmailPushVerificationView;
import org.welnovel.ui.myviews.LoginMethodView;
import org.welnovel.ui.myviews.LoginWelcomeView;
import org.welnovel.ui.myviews.RetrievePasswordView;
import org.welnovel.ui.myviews.SetPasswordView;
import org.welnovel.ui.myviews.SmsVerificationView;
import org.welnovel.ui.registeverify.RegisterVerifyApi;

import java.util.ArrayList;

/**
 * The login flow: one page (a LoginBaseView) at a time under the action bar, each page handing on
 * to the next through its listener. Arguments: "email" logs in (or, with "signin" 0, signs up) by a
 * code sent to that address; "retrieve_type" (1 e-mail, 2 phone) retrieves a forgotten password
 * (the code, then the new password); none shows the login methods ("isMultipleAccounts": opened to
 * add an account). An authorization from any page shows the welcome page, whose Start activates the
 * account, and the main screen takes the place of this one.
 */
public class LoginActivity extends RegistrationFragment implements LoginBaseView.Host, RegisterVerifyApi.Callback,
        EmailPushVerificationView.VerificationListener, SetPasswordView.SetPasswordCallback,
        RetrievePasswordView.RetrieveCallback, SmsVerificationView.SmsVerifyListener {

    private FrameLayout container;
    private final ArrayList<LoginBaseView> pages = new ArrayList<>();
    /** The values of the e-mail code page (a new code's hash replaces the old one in them). */
    private Bundle emailParams;

    public LoginActivity(Bundle args) {
        super(args);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(hppz.izmzo.tezssysh.R.drawable.ic_ab_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1 && onBackPressed()) {
                    finishFragment();
                }
            }
        });
        container = new FrameLayout(context);
        container.setBackgroundColor(Theme2.getColor("key_dayffffff_night1C1C1E"));
        fragmentView = container;

        Bundle args = arguments != null ? arguments : new Bundle();
        if (args.containsKey("email")) {
            sendEmailCode(args.getString("email"), args.getInt("signin", 1) != 0);
        } else if (args.containsKey("retrieve_type")) {
            showRetrieve(args.getInt("retrieve_type"), true);
        } else {
            setPage(new LoginMethodView(currentAccount, context, args.getBoolean("isMultipleAccounts"), this::onMethodChosen), new Bundle(), true);
        }
        return fragmentView;
    }

    /** Shows the page with its values; a new flow (clear) forgets the pages before it. */
    private void setPage(LoginBaseView page, Bundle params, boolean clear) {
        if (clear) {
            pages.clear();
        }
        container.removeAllViews();
        page.setHost(this);
        pages.add(page);
        container.addView(page, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        page.setParams(params, false);
        page.onShow();
        actionBar.setTitle(page.getTitle());
    }

    public LoginBaseView getCurrentPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    @Override
    public boolean onBackPressed() {
        LoginBaseView page = getCurrentPage();
        if (page == null || pages.size() < 2) {
            return true;
        }
        page.onBackPressed();
        setPage(pages.size() - 2, true, null, true);
        return false;
    }

    /** Back to the page at that index: the pages after it are dropped; params, when given, are its new values. */
    @Override
    public void setPage(int page, boolean animated, Bundle params, boolean back) {
        LoginBaseView shown = pages.get(page);
        pages.subList(page + 1, pages.size()).clear();
        container.removeAllViews();
        container.addView(shown, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        if (params != null) {
            shown.setParams(params, false);
        }
        shown.onShow();
        actionBar.setTitle(shown.getTitle());
    }

    /** The phone's code was sent: its page (the code the user texts back) signs in with the code's hash. */
    @Override
    public void onCodeSent(Bundle params, TLRPC.TL_auth_sentCode sentCode) {
        params.putString("phoneHash", sentCode.phone_code_hash);
        params.putInt("timeout", sentCode.timeout);
        SmsVerificationView page = new SmsVerificationView(currentAccount, getParentActivity());
        page.setListener(this);
        setPage(page, params, false);
    }

    @Override
    public void onSignedIn(TLRPC.TL_auth_authorization auth) {
        onAuthorized(auth);
    }

    @Override
    public void onCodeError(TLRPC.RpcError error, Bundle params) {
        onRequestError(error, params);
    }

    /**
     * The login methods: signing up and logging in by phone are the sign-up screen's phone binding; "Use account"
     * is the username and password page.
     */
    private void onMethodChosen(Object... args) {
        int action = args.length > 0 && args[0] instanceof Integer ? (Integer) args[0] : LoginMethodView.ACTION_NONE;
        if (action == LoginMethodView.ACTION_SIGN_UP || action == LoginMethodView.ACTION_MOBILE) {
            presentFragment(new AccountInfoActivity(AccountInfoActivity.TYPE_BIND_PHONE));
        } else if (action == LoginMethodView.ACTION_USERNAME) {
            setPage(new AccountLoginView(currentAccount, getParentActivity(), this), new Bundle(), false);
        }
    }

    public void showInfo(String message) {
        showAlert(message);
    }

    // region e-mail code

    private void sendEmailCode(String email, boolean signIn) {
        TLRPC2.SendEmailCodeRequest req = new TLRPC2.SendEmailCodeRequest();
        req.api_hash = BuildVars2.API_HASH;
        req.api_id = BuildVars2.API_ID;
        req.email = email;
        req.for_sign_in = signIn;
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                AlertUtils.showError(currentAccount, error, this);
                return;
            }
            TLRPC.TL_auth_sentCode sent = (TLRPC.TL_auth_sentCode) response;
            LoginBaseView current = getCurrentPage();
            if (current instanceof EmailPushVerificationView && emailParams != null) {
                onResendSuccess(sent);
                return;
            }
            Bundle params = emailParams = new Bundle();
            params.putString("email", email);
            params.putString("phoneHash", sent.phone_code_hash);
            params.putInt("length", sent.type);
            params.putBoolean("signin", signIn);
            params.putBoolean("isOpenEmailLogin", signIn);
            EmailPushVerificationView page = new EmailPushVerificationView(currentAccount, getParentActivity(), this);
            page.setVerificationListener(this);
            setPage(page, params, false);
        }), ConnectionsManager.RequestFlagWithoutLogin);
    }

    @Override
    public void resendCode(LoginBaseView page) {
        if (page instanceof EmailPushVerificationView && arguments != null) {
            sendEmailCode(arguments.getString("email"), arguments.getInt("signin", 1) != 0);
        }
    }

    @Override
    public void onResendSuccess(TLObject response) {
        if (response instanceof TLRPC.TL_auth_sentCode && emailParams != null) {
            // The page reads its values from this Bundle: the new code's hash goes into it.
            emailParams.putString("phoneHash", ((TLRPC.TL_auth_sentCode) response).phone_code_hash);
        }
    }

    @Override
    public void onVerified(Bundle args) {
        Bundle params = new Bundle(args);
        params.putBoolean("resetPwd", true);
        SetPasswordView page = new SetPasswordView(currentAccount, getParentActivity(), this);
        page.setCallback(this);
        setPage(page, params, false);
    }

    @Override
    public void onUserAuthorized(TLRPC.TL_auth_authorization auth) {
        onAuthorized(auth);
    }

    /** A sign-up's code was right but the account needs its password: the password page registers it. */
    @Override
    public void onRequestError(TLRPC.RpcError error, Bundle args) {
        if ("FIRSTNAME_LASTNAME_EMPTY".equals(error.text)) {
            SetPasswordView page = new SetPasswordView(currentAccount, getParentActivity(), this);
            page.setCallback(this);
            setPage(page, new Bundle(args), false);
            return;
        }
        AlertUtils.showError(currentAccount, error, this);
    }

    @Override
    public void onRetrieveResult(String account, Object result, int resetType) {
        LoginBaseView page = getCurrentPage();
        if (result instanceof TLRPC2.RetrievePasswordResult && page instanceof EmailPushVerificationView) {
            // The page keeps the same values: the new hash goes into them.
            page.setParams(retrieveParams(account, (TLRPC2.RetrievePasswordResult) result, resetType), false);
        }
    }

    @Override
    public void updateNextButton(boolean isValid, TextView view) {
        setNextEnabled(isValid, view);
    }

    // endregion

    // region retrieve and set the password

    public void showRetrieve(int type, boolean clear) {
        RetrievePasswordView page = new RetrievePasswordView(currentAccount, getParentActivity(), this);
        page.setCallback(this);
        Bundle params = new Bundle();
        params.putInt("retrieve_type", type);
        setPage(page, params, clear);
    }

    private static Bundle retrieveParams(String account, TLRPC2.RetrievePasswordResult result, int type) {
        Bundle params = new Bundle();
        boolean email = type == 1 || type == 4;
        params.putBoolean("retrievePassword", true);
        params.putBoolean("fromEmailCode", email);
        params.putString("email", account);
        params.putString("account", account);
        params.putString("phoneHash", result.phone_code_hash);
        params.putInt("length", result.length);
        params.putInt("retrieve_type", email ? 1 : 2);
        return params;
    }

    @Override
    public void setNextEnabled(boolean enabled, TextView button) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1.0f : 0.5f);
    }

    @Override
    public void onSwitchPrompt(String prompt) {
        showInfo(prompt);
    }

    @Override
    public void onRetrieveTypeChanged(int type) {
        LoginBaseView page = getCurrentPage();
        Bundle params = new Bundle();
        params.putInt("retrieve_type", type == 2 ? 1 : 2);
        page.setParams(params, false);
        page.onShow();
    }

    @Override
    public void onRequestSent(String account, Object result, int type) {
        EmailPushVerificationView page = new EmailPushVerificationView(currentAccount, getParentActivity(), this);
        page.setVerificationListener(this);
        setPage(page, retrieveParams(account, (TLRPC2.RetrievePasswordResult) result, type), false);
    }

    @Override
    public void onPasswordChanged() {
        showRetrieve(3, true);
    }

    @Override
    public void onNext() {
        setPage(new LoginMethodView(currentAccount, getParentActivity(), arguments != null && arguments.getBoolean("isMultipleAccounts"),
                this::onMethodChosen), new Bundle(), true);
    }

    // endregion

    // region signed in

    /**
     * The account is signed in as the authorization's user: the welcome page (greeting a user the password page
     * just registered by name), whose Start activates the account; the main screen follows.
     */
    @Override
    public void onAuthorized(TLRPC.TL_auth_authorization authorization) {
        if (authorization == null || authorization.user == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putBoolean("isRegister", getCurrentPage() instanceof SetPasswordView);
        params.putSerializable("authorization", authorization);
        setPage(new LoginWelcomeView(getParentActivity(), args -> activate((TLRPC.TL_auth_authorization) args[0])), params, true);
    }

    private void activate(TLRPC.TL_auth_authorization authorization) {
        if (authorization == null || authorization.user == null) {
            return;
        }
        getUserConfig().setCurrentUser(authorization.user);
        getUserConfig().setClientActivated(true);
        getMessagesController().putUser(authorization.user, false);
        getNotificationCenter().postNotificationName(NotificationCenter.mainUserInfoChanged);
        getNotificationCenter().postNotificationName(NotificationCenter.userLoggedIn);
        // An added account (the add-account rows) becomes the one in use: its main screen replaces the flow.
        if (currentAccount != UserConfig.selectedAccount && getParentActivity() instanceof LaunchActivity) {
            ((LaunchActivity) getParentActivity()).switchAccount(currentAccount);
        }
    }

    // endregion
}
