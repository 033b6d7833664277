package org.welnovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.LoginCaptcha;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.R;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.Utilities;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.myviews.EmailPushVerificationView;
import org.welnovel.ui.myviews.SetPasswordView;
import org.welnovel.ui.ptactivities.MainActivity_V2;

import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends UiTestSupport {

    private LocalServer server;
    private LaunchActivity activity;

    private ServerState.UserRecord start(String email) {
        server = new LocalServer();
        ConnectionsManager.setServer(server);
        UserConfig.getInstance(UserConfig.selectedAccount).setClientActivated(false);
        ServerState.UserRecord user;
        synchronized (server.state()) {
            user = server.state().addUser("15550170", "Ann", "Lee");
            user.email = email;
            user.username = "annlee";
            user.password = "secret12";
        }
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        return user;
    }

    private LoginActivity open(Bundle args) throws InterruptedException {
        LoginActivity login = new LoginActivity(args);
        activity.presentFragment(login);
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == login);
        return login;
    }

    private static String sha256(String text) throws Exception {
        return Utilities.bytesToHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void logInByAnEmailCodeAWrongCodeRefused() throws Exception {
        ServerState.UserRecord user = start("ann@example.com");
        Bundle args = new Bundle();
        args.putString("email", "ann@example.com");
        LoginActivity login = open(args);
        waitFor(() -> login.getCurrentPage() instanceof EmailPushVerificationView
                && !AccountInfoActivityTest.smsCode("ann@example.com").isEmpty());
        EditText code = login.getCurrentPage().findViewById(R.id.edit_email_code);
        String sent = AccountInfoActivityTest.smsCode("ann@example.com");

        code.setText(sent.equals("00000") ? "11111" : "00000");
        waitFor(() -> login.getVisibleDialog() != null);
        assertTrue(!UserConfig.getInstance(UserConfig.selectedAccount).isClientActivated());
        login.dismissCurrentDialog();

        code.setText(sent);
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof MainActivity_V2);
        assertTrue(UserConfig.getInstance(UserConfig.selectedAccount).isClientActivated());
        assertEquals(user.id, UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId());
    }

    @Test
    public void retrieveThePasswordByEmailAndSetANewOne() throws Exception {
        ServerState.UserRecord user = start("bo@example.com");
        Bundle args = new Bundle();
        args.putInt("retrieve_type", 1);
        LoginActivity login = open(args);
        View page = login.getCurrentPage();
        ((EditText) page.findViewById(R.id.edit_email)).setText("bo@example.com");
        page.findViewById(R.id.tv_next).performClick();
        waitFor(() -> login.getCurrentPage() instanceof EmailPushVerificationView
                && !AccountInfoActivityTest.smsCode("bo@example.com").isEmpty());
        // Back shows the address page again (the flow's page 0); Next asks for a new code.
        login.onBackPressed();
        assertTrue(login.getCurrentPage() == page);
        ((EditText) page.findViewById(R.id.edit_email)).setText("bo@example.com");
        page.findViewById(R.id.tv_next).performClick();
        waitFor(() -> login.getCurrentPage() instanceof EmailPushVerificationView);
        ((EditText) login.getCurrentPage().findViewById(R.id.edit_email_code)).setText(AccountInfoActivityTest.smsCode("bo@example.com"));
        waitFor(() -> login.getCurrentPage() instanceof SetPasswordView);

        View setPage = login.getCurrentPage();
        ((EditText) setPage.findViewById(R.id.etOldPwd)).setText("newpass99");
        ((EditText) setPage.findViewById(R.id.etConfirm)).setText("newpass99");
        setPage.findViewById(R.id.tv_next).performClick();
        waitFor(() -> login.getCurrentPage() != setPage);
        TextView title = login.getCurrentPage().findViewById(R.id.tv_tip_text);
        assertEquals("Password reset successful", title.getText().toString());
        synchronized (server.state()) {
            assertEquals(sha256("newpass99"), user.loginPasswordHash.toUpperCase());
        }
    }

    @Test
    public void signUpByAnEmailCodeWithAPasswordMismatchRefused() throws Exception {
        start("dee@example.com");
        Bundle args = new Bundle();
        args.putString("email", "eve@example.com");
        args.putInt("signin", 0);
        LoginActivity login = open(args);
        waitFor(() -> login.getCurrentPage() instanceof EmailPushVerificationView
                && !AccountInfoActivityTest.smsCode("eve@example.com").isEmpty());
        ((EditText) login.getCurrentPage().findViewById(R.id.edit_email_code)).setText(AccountInfoActivityTest.smsCode("eve@example.com"));
        waitFor(() -> login.getCurrentPage() instanceof SetPasswordView);

        View setPage = login.getCurrentPage();
        ((EditText) setPage.findViewById(R.id.etOldPwd)).setText("first123");
        ((EditText) setPage.findViewById(R.id.etConfirm)).setText("other123");
        setPage.findViewById(R.id.tv_next).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(login.getCurrentPage() == setPage);

        ((EditText) setPage.findViewById(R.id.etConfirm)).setText("first123");
        setPage.findViewById(R.id.tv_next).performClick();
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof MainActivity_V2);
        synchronized (server.state()) {
            ServerState.UserRecord user = server.state().users.get(UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId());
            assertEquals("eve@example.com", user.email);
            assertEquals(sha256("first123"), user.loginPasswordHash.toUpperCase());
        }
    }

    @Test
    public void aPasswordLoginPastTheLimitNeedsTheImageCode() throws Exception {
        start("cy@example.com");
        LoginActivity login = open(new Bundle());
        AtomicReference<Object> reply = new AtomicReference<>();
        for (int i = 0; i < 4; i++) {
            reply.set(null);
            ConnectionsManager.getInstance(UserConfig.selectedAccount).loginWithCaptcha("annlee", 0, "wrong", null, null, r -> reply.set(r[0]));
            waitFor(() -> reply.get() != null);
        }
        TLRPC2.CaptchaResponse captcha = (TLRPC2.CaptchaResponse) reply.get();
        Bundle args = new Bundle();
        args.putString("captcha_token", captcha.captcha_token);
        args.putString("data", captcha.captcha_para.data);
        args.putString("account", "annlee");
        args.putInt("login_type", 0);
        args.putString("login_pwd", "secret12");
        ImageVerifyActivity check = new ImageVerifyActivity(args);
        check.setVerifyListener(login);
        activity.presentFragment(check);
        waitFor(() -> find(check.getFragmentView(), ImageView.class) != null
                && find(check.getFragmentView(), ImageView.class).getDrawable() != null);

        LoginCaptcha.ImageCheck first = LoginCaptcha.lastImageCheck(server);
        EditText input = find(check.getFragmentView(), EditText.class);
        input.setText(first.code.equals("0000") ? "1111" : "0000");
        find(check.getFragmentView(), Button.class).performClick();
        // Refused: the screen stays and shows the new picture the server sent.
        waitFor(() -> !check.getCaptchaData().equals(captcha.captcha_para.data));
        assertTrue(activity.getActionBarLayout().getLastFragment() == check);

        input.setText(LoginCaptcha.lastImageCheck(server).code);
        find(check.getFragmentView(), Button.class).performClick();
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof MainActivity_V2);
        assertNotNull(UserConfig.getInstance(UserConfig.selectedAccount).getCurrentUser());
    }
}
