/*
 * Drives the login flow against a LocalServer installed with ConnectionsManager.setServer before
 * any activity is built. Each test seeds users into the server's state and reaches a
 * LoginActivity, either presented directly with an argument Bundle or through the Me page's Add
 * account row. It then types into the pages, presses their controls and waits for the current page
 * to change. Codes are read back from the server side (smsCode, lastImageCheck), so a test never
 * has to guess them. Results are checked against the server's user records and UserConfig, and a
 * test that adds an account leaves firstAccount set so the @After method can switch back.
 */
package org.welnovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.LoginCaptcha;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.R;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.Utilities;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.myviews.AccountLoginView;
import org.welnovel.ui.myviews.EmailPushVerificationView;
import org.welnovel.ui.myviews.LoginWelcomeView;
import org.welnovel.ui.myviews.SetPasswordView;
import org.welnovel.ui.ptactivities.MainActivity_V2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginActivityTest extends UiTestSupport {

    /**
     * A new server is made by ann() in each test. Every read or write of its state here is done
     * while holding the state object's monitor.
     */
    private LocalServer server;
    /**
     * Set by start() or addAccount(). The helpers find the page on top by reading this activity's
     * action bar layout stack.
     */
    private LaunchActivity activity;
    /** The account in use before a test added one (-1: none added). */
    private int firstAccount = -1;

    /** The server with Ann (her e-mail, username annlee, password secret12). */
    private ServerState.UserRecord ann(String email) {
        server = new LocalServer();
        // The server is installed before any LaunchActivity is built, so the activity starts with
        // it already set.
        ConnectionsManager.setServer(server);
        ServerState.UserRecord user;
        synchronized (server.state()) {
            user = server.state().addUser("15550170", "Ann", "Lee");
            // The e-mail is set per test; forgot-password and sign-up look users up by address, so
            // which address Ann holds decides which flow a test gets.
            user.email = email;
            user.username = "annlee";
            // This plain password is what the image-code test logs in with after its wrong tries.
            user.password = "secret12";
        }
        return user;
    }

    /**
     * Clears activation for the selected account before building the activity.
     * startFromTheWelcomePage later relies on the client staying not activated until its Start is
     * pressed.
     */
    private ServerState.UserRecord start(String email) {
        ServerState.UserRecord user = ann(email);
        UserConfig.getInstance(UserConfig.selectedAccount).setClientActivated(false);
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        return user;
    }

    /** Alice signed in: the Me page's Add account row, the login flow for another account. */
    private LoginActivity addAccount() throws InterruptedException {
        ServerState.UserRecord alice;
        synchronized (server.state()) {
            alice = server.state().addUser("15550171", "Alice", "");
        }
        // signIn gives back the account index that was in use. backToTheFirstAccount compares
        // against it after the test.
        firstAccount = signIn(server.state(), alice);
        // The activity is built after Alice's sign-in, so it starts signed in and its Me page can
        // be opened.
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        BaseFragment me = openMeScreen(activity);
        // The row appears only after the Me page has loaded, so the test polls for it before
        // pressing.
        waitFor(() -> text(me.getFragmentView(), "Add account") != null);
        press(text(me.getFragmentView(), "Add account"));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof LoginActivity);
        return (LoginActivity) activity.getActionBarLayout().getLastFragment();
    }

    /** The methods page's Other login methods, then Use account: the password page. */
    private static View useAccount(LoginActivity login) throws InterruptedException {
        View methods = login.getCurrentPage();
        press(text(methods, "Other login methods"));
        // Only a shown label counts here. The match is on the text's end, so any text ending in
        // Use account qualifies.
        waitFor(100, 50, 10, () -> find(methods, TextView.class, v -> v.isShown() && v.getText().toString().endsWith("Use account")) != null);
        press(find(methods, TextView.class, v -> v.getText().toString().endsWith("Use account")));
        // Pressing Use account must switch the page in place to AccountLoginView; a different page
        // fails here, before any field lookup.
        assertTrue(login.getCurrentPage() instanceof AccountLoginView);
        return login.getCurrentPage();
    }

    /**
     * The login flow opened with an e-mail address, as nothing in the app opens it: its only constructor call is
     * MultipleAccountsFragment's (an empty Bundle), so no screen passes "email".
     */
    private LoginActivity open(Bundle args) throws InterruptedException {
        LoginActivity login = new LoginActivity(args);
        // Presenting the fragment makes it the top of the stack. The wait below checks identity,
        // so an older LoginActivity on top does not satisfy it.
        activity.presentFragment(login);
        waitFor(() -> activity.getActionBarLayout().getLastFragment() == login);
        return login;
    }

    /**
     * The callers upper-case the server's stored hash before comparing. The check therefore holds
     * whatever hex case the server stores, as long as bytesToHex gives upper case.
     */
    private static String sha256(String text) throws Exception {
        return Utilities.bytesToHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Log-in by e-mail code: a wrong code shows an error dialog and leaves the client not
     * activated, then the real code leads to the welcome page and activates Ann.
     */
    @Test
    public void logInByAnEmailCodeAWrongCodeRefused() throws Exception {
        ServerState.UserRecord user = start("ann@example.com");
        Bundle args = new Bundle();
        // Unlike the sign-up test, no signin value is passed, and the code page is expected
        // straight away.
        args.putString("email", "ann@example.com");
        LoginActivity login = open(args);
        // Waits for both the page and a non-empty code from the server, so the code read on the
        // next lines is the one that was sent.
        waitFor(() -> login.getCurrentPage() instanceof EmailPushVerificationView
                && !AccountInfoActivityTest.smsCode("ann@example.com").isEmpty());
        EditText code = login.getCurrentPage().findViewById(R.id.edit_email_code);
        String sent = AccountInfoActivityTest.smsCode("ann@example.com");

        // Picks a code sure to differ from the real one: if the sent code is 00000 it types 11111,
        // otherwise 00000 (sent 48213 gives 00000). Typing alone submits it, since nothing is
        // pressed before the dialog is awaited.
        code.setText(sent.equals("00000") ? "11111" : "00000");
        waitFor(() -> login.getVisibleDialog() != null);
        assertTrue(!UserConfig.getInstance(UserConfig.selectedAccount).isClientActivated());
        // The error dialog is closed before the real code is typed into the same field.
        press(text(login.getVisibleDialog().getWindow().getDecorView(), "OK"));

        code.setText(sent);
        startFromTheWelcomePage(login, "Welcome back");
        assertTrue(UserConfig.getInstance(UserConfig.selectedAccount).isClientActivated());
        // The activated client must be Ann's record, not merely some account.
        assertEquals(user.id, UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId());
    }

    /**
     * Forgot password from a second account's flow: address, code, a password mismatch shown as an
     * alert, then a reset whose hash lands on Ann's record.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void forgotPasswordRetrievesItByEmailAMismatchShownAsAnAlert() throws Exception {
        // The reset is matched by this address, so the seeded user is the one whose password
        // changes.
        ServerState.UserRecord user = ann("bo@example.com");
        LoginActivity login = addAccount();
        press(text(useAccount(login), "Forgot password"));
        View page = login.getCurrentPage();
        ((EditText) page.findViewById(R.id.edit_email)).setText("bo@example.com");
        press(page.findViewById(R.id.tv_next));
        waitFor(() -> login.getCurrentPage() instanceof EmailPushVerificationView
                && !AccountInfoActivityTest.smsCode("bo@example.com").isEmpty());
        // Back shows the address page again; Next asks for a new code.
        login.onBackPressed();
        // Back must return the very same address page object, not a new one, which is why the
        // field is filled again before the second Next.
        assertTrue(login.getCurrentPage() == page);
        ((EditText) page.findViewById(R.id.edit_email)).setText("bo@example.com");
        press(page.findViewById(R.id.tv_next));
        waitFor(() -> login.getCurrentPage() instanceof EmailPushVerificationView);
        ((EditText) login.getCurrentPage().findViewById(R.id.edit_email_code)).setText(AccountInfoActivityTest.smsCode("bo@example.com"));
        waitFor(() -> login.getCurrentPage() instanceof SetPasswordView);

        // Two different passwords: the page's alertNotification shows as an alert over the screen.
        View setPage = login.getCurrentPage();
        // The alert is closed with OK and the page must stay the same object, so its fields can be
        // reused below.
        Dialog alert = mismatchedPasswordsAlert(setPage);
        press(text(alert.getWindow().getDecorView(), "OK"));
        assertTrue(login.getCurrentPage() == setPage);

        ((EditText) setPage.findViewById(R.id.etConfirm)).setText("newpass99");
        // etOldPwd still holds newpass99 from mismatchedPasswordsAlert, so setting etConfirm to
        // the same value above makes the pair match.
        snap(activity.getWindow().getDecorView(), "set-password");
        pressWhereDrawn(text(setPage, "Next"));
        waitFor(() -> login.getCurrentPage() != setPage);
        TextView title = login.getCurrentPage().findViewById(R.id.tv_tip_text);
        // A page with this title replaces the set-password page only after the server accepted the
        // new password.
        assertEquals("Password reset successful", title.getText().toString());
        synchronized (server.state()) {
            // The server keeps a hash, not the text; it must equal the SHA-256 of the new
            // password.
            assertEquals(sha256("newpass99"), user.loginPasswordHash.toUpperCase());
        }
    }

    /**
     * Sign-up by e-mail code: mismatched passwords keep the set-password page, and matching ones
     * create a user with this address and password hash.
     */
    @Test
    public void signUpByAnEmailCodeWithAPasswordMismatchRefused() throws Exception {
        start("dee@example.com");
        Bundle args = new Bundle();
        args.putString("email", "eve@example.com");
        // With signin set to 0, the verified code leads to SetPasswordView rather than the welcome
        // page, as the waits below expect.
        args.putInt("signin", 0);
        LoginActivity login = open(args);
        waitFor(() -> login.getCurrentPage() instanceof EmailPushVerificationView
                && !AccountInfoActivityTest.smsCode("eve@example.com").isEmpty());
        ((EditText) login.getCurrentPage().findViewById(R.id.edit_email_code)).setText(AccountInfoActivityTest.smsCode("eve@example.com"));
        waitFor(() -> login.getCurrentPage() instanceof SetPasswordView);

        View setPage = login.getCurrentPage();
        ((EditText) setPage.findViewById(R.id.etOldPwd)).setText("first123");
        ((EditText) setPage.findViewById(R.id.etConfirm)).setText("other123");
        press(text(setPage, "Next"));
        // A mismatch must not move the flow; identity shows it is the same page.
        assertTrue(login.getCurrentPage() == setPage);

        ((EditText) setPage.findViewById(R.id.etConfirm)).setText("first123");
        press(text(setPage, "Next"));
        startFromTheWelcomePage(login, "Welcome backs");
        synchronized (server.state()) {
            // The new user is found by the client user id the app saved after sign-up.
            ServerState.UserRecord user = server.state().users.get(UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId());
            assertEquals("eve@example.com", user.email);
            assertEquals(sha256("first123"), user.loginPasswordHash.toUpperCase());
        }
    }

    /** The welcome page that an authorization shows (with its greeting); its Start opens the main screen. */
    private void startFromTheWelcomePage(LoginActivity login, String greeting) throws InterruptedException {
        waitFor(() -> login.getCurrentPage() instanceof LoginWelcomeView);
        assertNotNull(text(login.getCurrentPage(), greeting));
        // The welcome page shows before activation: the flow's account must still be inactive
        // here, and Start is what finishes the login.
        assertTrue(!UserConfig.getInstance(login.getCurrentAccount()).isClientActivated());
        snap(activity.getWindow().getDecorView(), "login-welcome");
        press(login.getCurrentPage().findViewById(R.id.tv_start));
        // Start ends once MainActivity_V2 is the top fragment.
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof MainActivity_V2);
    }

    /** Saves the view as target/screens/NAME.png (to look at). */
    public static void snap(View root, String name) {
        // The bitmap takes the view's current size, so the view must already be laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The mkdirs result is ignored: an existing folder is fine, and any other failure shows up
        // when the file is opened.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Wraps I/O failure in an AssertionError so the test fails without each caller
            // declaring IOException.
            throw new AssertionError(e);
        }
    }

    /**
     * Account-and-password login from a second account: three refusals, then the image check, a
     * wrong image code that brings a new picture, then the right one. A third flow then checks
     * that a mismatch alert still shows.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void useAccountLogsInByPasswordPastTheLimitWithTheImageCode() throws Exception {
        ServerState.UserRecord ann = ann("cy@example.com");
        LoginActivity login = addAccount();
        snap(activity.getWindow().getDecorView(), "login-methods");
        View page = useAccount(login);
        ((EditText) page.findViewById(R.id.etPhone)).setText("annlee");
        ((EditText) page.findViewById(R.id.etPwd)).setText("wrong");
        snap(activity.getWindow().getDecorView(), "account-login");
        // Three refused tries, each answered by a dialog closed with OK. The fourth try, with the
        // right password, is the one expected to go to the image check.
        for (int i = 0; i < 3; i++) {
            press(text(page, "Login"));
            waitFor(() -> login.getVisibleDialog() != null);
            press(text(login.getVisibleDialog().getWindow().getDecorView(), "OK"));
        }
        // Past the server's limit: the image check, which logs in with the typed account and password.
        ((EditText) page.findViewById(R.id.etPwd)).setText("secret12");
        press(text(page, "Login"));
        // The right password now opens ImageVerifyActivity instead of logging in directly.
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof ImageVerifyActivity);
        ImageVerifyActivity check = (ImageVerifyActivity) activity.getActionBarLayout().getLastFragment();
        waitFor(() -> find(check.getFragmentView(), ImageView.class) != null
                && find(check.getFragmentView(), ImageView.class).getDrawable() != null);
        // Kept so a refusal can be detected by the captcha data changing.
        String firstData = check.getCaptchaData();

        // The server's record of the image check gives the expected code without reading the
        // picture.
        LoginCaptcha.ImageCheck first = LoginCaptcha.lastImageCheck(server);
        EditText input = find(check.getFragmentView(), EditText.class);
        // A code sure to be wrong: 1111 if the expected code is 0000, otherwise 0000.
        input.setText(first.code.equals("0000") ? "1111" : "0000");
        press(find(check.getFragmentView(), Button.class));
        // Refused: the screen stays and shows the new picture the server sent.
        waitFor(() -> !check.getCaptchaData().equals(firstData));
        assertTrue(activity.getActionBarLayout().getLastFragment() == check);

        // Read again after the refusal, since the server issued a new check with a new code.
        input.setText(LoginCaptcha.lastImageCheck(server).code);
        press(find(check.getFragmentView(), Button.class));
        // The added account is the one in use now.
        startFromTheWelcomePage(login, "Welcome back");
        assertEquals(ann.id, UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId());
        // The added account is now the selected one, so the @After method has to switch back.
        assertEquals(login.getCurrentAccount(), UserConfig.selectedAccount);

        // With the added account in use, a refusal still shows: Me, Add account, Forgot password, two different passwords.
        BaseFragment me = openMeScreen(activity);
        waitFor(() -> text(me.getFragmentView(), "Add account") != null);
        // A third login flow, opened while the added account is in use.
        press(text(me.getFragmentView(), "Add account"));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof LoginActivity);
        LoginActivity third = (LoginActivity) activity.getActionBarLayout().getLastFragment();
        press(text(useAccount(third), "Forgot password"));
        ((EditText) third.getCurrentPage().findViewById(R.id.edit_email)).setText("cy@example.com");
        press(third.getCurrentPage().findViewById(R.id.tv_next));
        waitFor(() -> third.getCurrentPage() instanceof EmailPushVerificationView && !AccountInfoActivityTest.smsCode("cy@example.com").isEmpty());
        ((EditText) third.getCurrentPage().findViewById(R.id.edit_email_code)).setText(AccountInfoActivityTest.smsCode("cy@example.com"));
        waitFor(() -> third.getCurrentPage() instanceof SetPasswordView);
        // The return value is unused; the assertions inside the helper are the check.
        mismatchedPasswordsAlert(third.getCurrentPage());
    }

    /**
     * Two different passwords typed on the set-password page, then its Next: the refusal's alert, shown over the screen.
     * Each field is pressed, then typed in: its hint floats above the typed text, and Next answers where drawn.
     */
    private static Dialog mismatchedPasswordsAlert(View setPage) throws InterruptedException {
        press(setPage.findViewById(R.id.etOldPwd));
        ((EditText) setPage.findViewById(R.id.etOldPwd)).setText("newpass99");
        press(setPage.findViewById(R.id.etConfirm));
        ((EditText) setPage.findViewById(R.id.etConfirm)).setText("other999");
        pressWhereDrawn(text(setPage, "Next"));
        // The latest dialog must be the one showing the mismatch text, so an earlier dialog cannot
        // satisfy the assertion.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert != null && alert.isShowing() && shows(alert.getWindow().getDecorView(), "Inconsistent passwords"));
        return alert;
    }

    /** An account added by a test is let go of: the next test starts on the first account again. */
    @After
    public void backToTheFirstAccount() {
        // firstAccount stays -1 when no account was added, so nothing is switched.
        if (firstAccount >= 0 && UserConfig.selectedAccount != firstAccount) {
            // The added account is deactivated before selection moves back, so the next test does
            // not start on it.
            UserConfig.getInstance(UserConfig.selectedAccount).setClientActivated(false);
            UserConfig.selectedAccount = firstAccount;
        }
    }
}
