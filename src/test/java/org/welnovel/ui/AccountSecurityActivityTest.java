/*
 * Exercises the account security page and its sub-screens against an in-process LocalServer,
 * signed in as Alice before each test. Navigation goes through the real UI. openSecurity and
 * openNames press rows of the Me page, tapRow reads a row-index field of AccountSecurityActivity
 * by reflection and clicks that position, and top reports the fragment on top of the action bar
 * stack. Assertions read both Alice's server record, which the requests change, and what the
 * screens show. Views are gathered by type through a recursive walk, and dialogs are read through
 * dialogText. Every flow waits with waitFor, because requests complete asynchronously.
 */
package org.welnovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.R;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.networkDetect.ActivationCodeFragment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AccountSecurityActivityTest extends UiTestSupport {

    private LocalServer server;
    /**
     * Alice's record on the server; its fields change as the screens' requests are handled, so
     * tests poll it directly.
     */
    private ServerState.UserRecord alice;
    private LaunchActivity activity;

    @Before
    public void signIn() {
        server = new LocalServer();
        ConnectionsManager.setServer(server);
        alice = server.state().addUser("15550301", "Alice", "Smith");
        // Done before the activity is built, so the launch starts with Alice's account in place.
        UiTestSupport.signIn(server.state(), alice);
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    /**
     * Walks depth-first with each parent before its children, so results come in tree order and
     * index 0 is the first matching view.
     */
    private static <T extends View> void collect(View view, Class<T> type, ArrayList<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    private static <T extends View> ArrayList<T> all(View root, Class<T> type) {
        ArrayList<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    /**
     * The fragment last pushed onto the action bar layout, which is the one on screen.
     */
    private BaseFragment top() {
        ActionBarLayout layout = activity.getActionBarLayout();
        return layout.getLastFragment();
    }

    /** Taps the row of AccountSecurityActivity that the field (such as passwordRowIndex) names. */
    private void tapRow(AccountSecurityActivity security, String row) throws Exception {
        // The row indices are private fields of the page, so reflection reads their current values
        // instead of repeating fixed positions here.
        java.lang.reflect.Field field = AccountSecurityActivity.class.getDeclaredField(row);
        field.setAccessible(true);
        int position = field.getInt(security);
        // The first RecyclerListView found in the page is its row list.
        clickRow(all(security.getFragmentView(), RecyclerListView.class).get(0), position);
    }

    /** The Me page's "Account security" row: the security page. */
    private AccountSecurityActivity openSecurity() throws InterruptedException {
        BaseFragment security = openMeRow(activity, "Account security");
        assertTrue(security instanceof AccountSecurityActivity);
        return (AccountSecurityActivity) security;
    }

    /** The Me page's profile (its "User bio" row), then its "Name" row: the name page. */
    private FirstNameLastNameFragment openNames() throws InterruptedException {
        BaseFragment me = openMeScreen(activity);
        // Waits for the row to exist before pressing it, since the page may still be filling in.
        waitFor(() -> text(me.getFragmentView(), "User bio") != null);
        press(text(me.getFragmentView(), "User bio"));
        // Pressing the row pushes a new fragment, and the profile is whatever is on top once the
        // stack changes.
        waitFor(() -> top() != me);
        BaseFragment profile = top();
        waitFor(() -> text(profile.getFragmentView(), "Name") != null);
        press(text(profile.getFragmentView(), "Name"));
        waitFor(() -> top() instanceof FirstNameLastNameFragment);
        return (FirstNameLastNameFragment) top();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog, or one already dismissed, reads as empty, so a waitFor on its text keeps
        // polling.
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (TextView t : all(dialog.getWindow().getDecorView(), TextView.class)) {
            // Joins all the dialog's texts in tree order, one per line, so a contains check
            // matches a title or a message alike.
            sb.append(t.getText()).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void setsTheLoginPasswordWithTheCodeSentToThePhone() throws Exception {
        AccountSecurityActivity security = openSecurity();
        // The password row first opens phone verification, and only a confirmed code leads on to
        // PasswordSetupFragment.
        tapRow(security, "passwordRowIndex");
        // The password screen first has the phone confirmed by a code.
        waitFor(() -> top() instanceof AccountInfoActivity);
        View verify = top().getFragmentView();
        EditText number = verify.findViewById(R.id.etAccount);
        ((EditText) verify.findViewById(R.id.etCountryCode)).setText("1");
        number.setText("5550301");
        press(verify.findViewById(R.id.tvVerifyTimer));
        waitFor(() -> !AccountInfoActivityTest.smsCode("15550301").isEmpty());
        ((EditText) verify.findViewById(R.id.etVerifyCode)).setText(AccountInfoActivityTest.smsCode("15550301"));
        waitFor(() -> verify.findViewById(R.id.btnNext).isEnabled());
        press(verify.findViewById(R.id.btnNext));

        waitFor(() -> top() instanceof PasswordSetupFragment);
        View setup = top().getFragmentView();
        ((EditText) setup.findViewById(R.id.etPwd)).setText("abcd1234");
        ((EditText) setup.findViewById(R.id.etConfirm)).setText("abcd9999");
        press(setup.findViewById(R.id.btnNext));
        waitFor(() -> dialogText().contains("Inconsistent"));
        pressOk();

        ((EditText) setup.findViewById(R.id.etConfirm)).setText("abcd1234");
        press(setup.findViewById(R.id.btnNext));
        // The server has stored a password hash for Alice.
        waitFor(() -> alice.loginPasswordHash != null);
        waitFor(() -> dialogText().contains("Set successful"));
        // OK: back on the security page, whose password row says the password is set.
        press(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
        waitFor(() -> top() == security);
        // The security page shows the set state once the test is back on it.
        waitFor(() -> shows(security.getFragmentView(), "Has been set"));
    }

    @Test
    public void changesThePhoneWithTheCodeSentToTheNewNumber() throws Exception {
        AccountSecurityActivity security = openSecurity();
        tapRow(security, "phoneRowIndex");
        waitFor(() -> top() instanceof ChangePhoneFragment);
        View change = top().getFragmentView();
        ((EditText) change.findViewById(R.id.etCountryCode)).setText("1");
        ((EditText) change.findViewById(R.id.etAccount)).setText("5550399");
        press(change.findViewById(R.id.tvVerifyTimer));
        waitFor(() -> !AccountInfoActivityTest.smsCode("15550399").isEmpty());
        String sent = AccountInfoActivityTest.smsCode("15550399");
        EditText code = change.findViewById(R.id.etVerifyCode);
        // First a code sure to be wrong, then the sent one; both go through the same BindRequest
        // round trip.
        for (String typed : new String[]{sent.equals("11111") ? "22222" : "11111", sent}) {
            code.setText(typed);
            waitFor(() -> change.findViewById(R.id.btnNext).isEnabled());
            press(change.findViewById(R.id.btnNext));
            waitFor(() -> top() instanceof BindRequest);
            ArrayList<TextView> texts = all(top().getFragmentView(), TextView.class);
            // The BindRequest page shows the new number as its first text, and its second text is
            // pressed to go on.
            assertEquals("15550399", texts.get(0).getText().toString());
            press(texts.get(1));
            waitFor(() -> top() instanceof ChangePhoneFragment);
            // After the wrong code, a toast reports the error and the server keeps the old number.
            if (!typed.equals(sent)) {
                waitFor(() -> "Verification code error".equals(ShadowToast.getTextOfLatestToast()));
                assertEquals("15550301", alice.phone);
            }
        }
        waitFor(() -> "15550399".equals(alice.phone));
        press(top().getActionBar().getBackButton());
        waitFor(() -> top() == security);
        // The page shows the new number with a leading plus.
        waitFor(() -> all(security.getFragmentView(), TextView.class).stream()
                .anyMatch(t -> "+15550399".equals(t.getText().toString())));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void namesAreSavedOnTheServerAndShownAgain() throws InterruptedException {
        FirstNameLastNameFragment names = openNames();
        ArrayList<EditText> fields = all(names.getFragmentView(), EditText.class);
        assertEquals("Alice", fields.get(0).getText().toString());
        fields.get(0).setText("Alicia");
        fields.get(1).setText("Jones");
        // Menu item 1 saves the names.
        press(names.getActionBar().getMenu().getItem(1));
        // Waits until the server record holds both new names.
        waitFor(() -> "Alicia".equals(alice.firstName) && "Jones".equals(alice.lastName));
        waitFor(() -> top() != names);

        // The profile's Name row again: the page shows what the server holds.
        press(text(top().getFragmentView(), "Name"));
        waitFor(() -> top() instanceof FirstNameLastNameFragment && top() != names);
        FirstNameLastNameFragment again = (FirstNameLastNameFragment) top();
        // The fresh page's fields show the names the server now holds.
        ArrayList<EditText> shown = all(again.getFragmentView(), EditText.class);
        assertEquals("Alicia", shown.get(0).getText().toString());
        assertEquals("Jones", shown.get(1).getText().toString());
    }

    @Test
    public void anActivationCodeIsCheckedOnThePageThenByTheServerAndTheRightOneWaitsForTheConnection() throws Exception {
        // The only code the server will accept.
        server.state().activationCodes.add("abc123");
        AccountSecurityActivity security = openSecurity();
        tapRow(security, "inviteCodeRowIndex");
        waitFor(() -> top() instanceof ActivationCodeFragment);
        ActivationCodeFragment codes = (ActivationCodeFragment) top();
        TextView leave = codes.getFragmentView().findViewById(R.id.leaveMsgTv);
        assertTrue(leave.getText().toString().contains("Twitter"));
        EditText input = codes.getFragmentView().findViewById(R.id.inviteCodeView);

        // Empty, then malformed: the page refuses them; a well-formed wrong one the server refuses.
        press(codes.getActionBar().getMenu().getItem(1));
        waitFor(() -> dialogText().contains("Input invite code"));
        pressOk();
        type(input, "ab-1");
        press(codes.getActionBar().getMenu().getItem(1));
        waitFor(() -> dialogText().contains("Invalid invitation code"));
        pressOk();
        type(input, "xyz789");
        press(codes.getActionBar().getMenu().getItem(1));
        waitFor(() -> dialogText().contains("ACTIVATION_CODE_INVALID"));
        // A refusal from the server keeps the page open.
        assertTrue(top() == codes);
        pressOk();

        ConnectionsManager connection = ConnectionsManager.getInstance(UserConfig.selectedAccount);
        // With the network paused, the right code cannot reach the server, so the page shows its
        // connecting dialog until resumeNetwork is called.
        connection.pauseNetwork();
        type(input, "abc123");
        press(codes.getActionBar().getMenu().getItem(1));
        waitFor(() -> dialogText().contains("Connecting"));
        connection.resumeNetwork();
        waitFor(() -> "Network connect successful".equals(ShadowToast.getTextOfLatestToast()));
        // Success returns to the security page.
        waitFor(() -> top() == security);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theAccountIsDeletedOnceTheWordDeleteIsTyped() throws Exception {
        AccountSecurityActivity security = openSecurity();
        tapRow(security, "removeAccountRowIndex");
        waitFor(() -> dialogText().contains("Confirm remove account"));
        // The first dialog's positive button opens a second dialog that holds the word field.
        press(((org.welnovel.ui.ActionBar.AlertDialog2) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // Polls until the newest dialog contains the word field.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.editCheckText) != null);
        org.welnovel.ui.ActionBar.AlertDialog2 check = (org.welnovel.ui.ActionBar.AlertDialog2) ShadowDialog.getLatestDialog();
        LoginActivityTest.snap(check.getWindow().getDecorView(), "delete-account");
        // The question, the tip naming the word, then the field, one under the other.
        View question = check.findViewById(R.id.questionTextView);
        View tip = check.findViewById(R.id.checkTipView);
        EditText word = check.findViewById(R.id.editCheckText);
        // A non-zero question height shows the layout really ran, so the order checks cannot pass
        // on all-zero positions.
        assertTrue(question.getHeight() > 0 && tip.getTop() >= question.getBottom() && word.getTop() >= tip.getBottom());
        View confirm = check.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        type(word, "Delete");
        // The match is case-sensitive: "Delete" keeps confirm disabled, while "delete" enables it.
        assertTrue(!confirm.isEnabled());
        type(word, "delete");
        assertTrue(confirm.isEnabled());
        press(confirm);
        // Confirmed: the server deletes the account, the app signs out.
        waitFor(() -> !server.state().users.containsKey(alice.id));
        waitFor(() -> !UserConfig.getInstance(UserConfig.selectedAccount).isClientActivated());
        // Signed out: the app's first screen for an account that is not signed in.
        waitFor(() -> top() instanceof AccountInfoActivity && activity.getActionBarLayout().fragmentsStack.size() == 1);
    }

    /** The shown alert's OK pressed. */
    private static void pressOk() throws InterruptedException {
        press(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
    }

    /** Touches the field and types the text over what it holds, as the keyboard does. */
    private static void type(EditText field, String text) throws InterruptedException {
        UiTestSupport.press(field);
        // Opens a fresh input connection on the field, the channel a soft keyboard writes through.
        android.view.inputmethod.InputConnection keys = field.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        // Deletes field.length() characters on each side of the cursor, which clears the field
        // wherever the cursor sits.
        keys.deleteSurroundingText(field.length(), field.length());
        // A cursor position of 1 puts the cursor right after the inserted text.
        keys.commitText(text, 1);
    }
}
