/*
 * Shows the account and security settings list: phone, e-mail and Apple/Google binding rows,
 * password, passcode, two-step, auto-delete, multi-device login, activation code and
 * account-deletion rows. updateRows numbers the visible rows from a running counter and leaves
 * absent rows at -1. The inner adapter picks each row's cell type and text by comparing positions
 * with those indexes, and onItemClick dispatches taps the same way, so any index change must be
 * followed by an adapter refresh. The shared userFull object feeds most rows and is replaced by
 * the loadUserFullInfo callback and by the userFullInfoLoaded notification. Server replies are
 * moved to the UI thread with AndroidUtilities.runOnUIThread before they touch dialogs or rows.
 * Google binding runs in this order: prompt, revoke, sign-in intent with request code 1,
 * onActivityResult, then a bind request whose result updates the Google row.
 */
package org.welnovel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

import app.potato.messenger.R;

import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FeatureFlags;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.FileLogHelper;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.ToastHelper;
import org.welnovel.messenger.databinding.DialogDeleteAccountBinding;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.EmptyCell;
import org.welnovel.ui.Cells.ShadowCell;
import org.welnovel.ui.Cells.TextCell;
import org.welnovel.ui.Cells.TextCell2;
import org.welnovel.ui.Cells.TextCheckCell;
import org.welnovel.ui.Cells.TextIconCell;
import org.welnovel.ui.TowStep.TwoStepVerificationFragment;
import org.welnovel.ui.components.AlertUtils;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.PasscodeView;
import org.welnovel.ui.components.SnackView;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.dialog.LoadingDialog;
import org.welnovel.ui.logins.BackupMnemonicFragment;
import org.welnovel.ui.logins.WalletPasswordFragment;
import org.welnovel.ui.moment.UrlConfig;
import org.welnovel.ui.networkDetect.ActivationCodeFragment;

/**
 * 帐号和安全
 */
public class AccountSecurityActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    private static String TAG = "PrivacySettingsActivity ";

    /**
     * Created in createView and null before it, which is why the notification handlers check it
     * before refreshing.
     */
    AccountSecurityAdapter adapter;
    private RecyclerListView listView;
    /**
     * Row indexes are list positions assigned by updateRows, and -1 marks a row that is not shown.
     * List positions are never negative, so a -1 index matches no click, enable or bind check.
     */
    private int accountInfoRowIndex;
    private int phoneRowIndex;
    private int emailRowIndex;
    private int accountBindRowIndex;
    private int appleRowIndex;
    private int googleRowIndex;
    private int securityRowIndex = -1;
    private int inviteCodeRowIndex = -1;
    private int deviceManagementRowIndex = -1;
    private int twoStepRowIndex = -1;
    private int autoDeleteRowIndex = -1;
    private int passwordRowIndex = -1;
    private int ethereumRowIndex;
    private int walletRowIndex;
    private int passcodeRowIndex = -1;
    private int deleteAccountRowIndex;
    private int multiDeviceRowIndex = -1;
    private int settingAccountRowIndex = -1;
    private int deleteOfflineRowIndex = -1;
    private int deleteHelpRowIndex = -1;
    private int removeAccountRowIndex = -1;

    /**
     * Returned by getItemCount. It stays -1 only until updateRows first runs in onFragmentCreate.
     */
    private int rowCount = -1;

    /**
     * Set from the reply subtype in applyPasswordSettings. Reply types other than the two checked
     * there leave it unchanged.
     */
    private boolean isPasswordSet;
    private boolean passwordSaltChanged;
    /**
     * Holds the last password reply, with its new_salt already lengthened by
     * applyPasswordSettings.
     */
    private TLRPC.AccountPassword passwordSettings;
    /**
     * Last session count read while binding the device management row. A value of -1 is shown as
     * an empty value.
     */
    private int deviceCount = -1;
    /**
     * Loading dialog created in createView and reused by the Google sign-in and bind steps, so
     * those steps need createView to have run.
     */
    private LoadingDialog progressDialog;
    /**
     * Starts as an empty object so the row logic can read its e-mail and binding flags before the
     * server's copy arrives. It is replaced wholesale when new info loads.
     */
    private TLRPC2.UserFullInfo userFull = new TLRPC2.UserFullInfo();
    /**
     * Opened when an activationCodeStateChanged notification carries 2 while the connection state
     * is 1. It is dismissed and cleared at the next connection state other than 1.
     */
    private AlertDialog2 connectingDialog;
    /**
     * Built on first use and reused for later prompts.
     */
    private AlertDialog2 googleSignInDialog;

    /**
     * Network callback for the guest Google bind request. It only forwards the error to the UI
     * thread and does not read the response object.
     */
    private void onBindResponse(TLObject response, final TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> showBindError(error));
    }

    /**
     * Closes the progress dialog first, so it goes away on success and on failure alike. A null
     * error counts as success and logs the account out with logout(true), showing no message.
     * Otherwise the server text is matched in order: some codes by substring, some by prefix, and
     * PHONE_NUMBER_RESTRICTED by exact match. For example, FLOOD_WAIT_30 matches the FLOOD_WAIT
     * prefix and shows the FloodWait string. Text that matches no case is shown exactly as the
     * server sent it.
     */
    private void showBindError(TLRPC.RpcError error) {
        dismissCurrentDialog();
        String errorText = null;
        if (error == null) {
            getAccountController().logout(true);
            return;
        }
        if (error.text.contains("PHONE_NUMBER_INVALID")) {
            errorText = LocaleController.getString("InvalidPhoneNumber", R.string.InvalidPhoneNumber);
        } else if (error.text.contains("PHONE_CODE_EMPTY") || error.text.contains("PHONE_CODE_INVALID")) {
            errorText = LocaleController.getString("InvalidCode", R.string.InvalidCode);
        } else if (error.text.contains("PHONE_CODE_EXPIRED")) {
            errorText = LocaleController.getString("CodeExpired", R.string.CodeExpired);
        } else if (error.text.contains("FIRSTNAME_INVALID")) {
            errorText = LocaleController.getString("InvalidFirstName", R.string.InvalidFirstName);
        } else if (error.text.contains("LASTNAME_INVALID")) {
            errorText = LocaleController.getString("InvalidLastName", R.string.InvalidLastName);
        } else if (error.text.contains("FIRSTNAME_LASTNAME_EMPTY")) {
            errorText = LocaleController.getString("EmptyLastName", R.string.EmptyLastName);
        } else if (error.text.startsWith("CONTAINS_SENSITIVE_WORDS")) {
            errorText = LocaleController.getString("SensitiveWords", R.string.SensitiveWords);
        } else if (error.text.startsWith("FLOOD_WAIT")) {
            errorText = LocaleController.getString("FloodWait", R.string.FloodWait);
        } else if (error.text.startsWith("PHONE_NUMBER_REPEATED_REG_LIMIT")) {
            errorText = LocaleController.getString("PhoneNumberRepeatedRegLimit", R.string.PhoneNumberRepeatedRegLimit);
        } else if ("PHONE_NUMBER_RESTRICTED".equals(error.text)) {
            errorText = LocaleController.getString("PhoneNumberBanned", R.string.PhoneNumberBanned);
        } else {
            errorText = error.text;
        }
        // Posted on the global notification center with only the message text, so whatever listens
        // for showErrorMessage displays it.
        getGlobalNotificationCenter().postNotificationName(NotificationCenter.showErrorMessage, errorText);
    }

    /**
     * Dispatches a row tap by comparing the position with the row indexes. Phone and Google taps
     * are handled first. For any other row a guest's tap returns at once, which also skips the
     * second chain below.
     */
    private void onItemClick(View view, int position) {
        // Taps on views marked disabled are ignored.
        if (!view.isEnabled()) {
            return;
        }
        if (position == phoneRowIndex) {
              // The phone row does nothing unless phone binding is enabled. A bound phone opens
              // the change screen; an unbound one opens AccountInfoActivity with 0, passing the
              // current userFull.
              if (FeatureFlags.phoneBindingEnabled){
                  if(getUserConfig().isPhoneBound()){
                      presentFragment(new ChangePhoneFragment());
                  }else{
                      AccountInfoActivity fragment = new AccountInfoActivity(0);
                      fragment.setBindInfo(userFull);
                      presentFragment(fragment);
                  }
              }
        } else if(position == googleRowIndex){
            // Once Google is bound the tap is ignored, and the adapter also draws the bound row
            // without an arrow.
            if(!userFull.bindGoogleId){
                showGoogleSignInPrompt();
            }
        }else {
            // Guests stop here, so the e-mail, sessions, account TTL and two-step rows, and every
            // row of the next chain, open nothing for them.
            if (getUserConfig().isGuest()) {
                return;
            }
            // E-mail taps open AccountInfoActivity with 5 instead of the 0 used for the phone,
            // also passing userFull.
            if (position == emailRowIndex) {
                AccountInfoActivity fragment = new AccountInfoActivity(5);
                fragment.setBindInfo(userFull);
                presentFragment(fragment);
            } else if (position == deviceManagementRowIndex) {
                presentFragment(new SessionsFragment());
            } else if (position == deleteOfflineRowIndex) {
                showDeleteAccountPeriodDialog();
            }else if ( position == twoStepRowIndex ){
                presentFragment(new TwoStepVerificationFragment(0));
            }
        }

        // Second dispatch chain, reached by non-guests and by phone and Google taps. Each position
        // belongs to one row, so a position matched above matches nothing here.
        if (position == autoDeleteRowIndex ) {
            presentFragment(new AutoDeleteMessagesFragment());
        }else if(position == passcodeRowIndex){
            presentFragment(new PasscodeFragment(0));
        } else if ( position == inviteCodeRowIndex ) {
            presentFragment(new ActivationCodeFragment());
        } else if (position == multiDeviceRowIndex) {
            // Only a TextCheckCell is toggled. The check is flipped first and its new value is
            // then read back and sent to the session controller, so the switch changes at once;
            // multiDeviceLoginChanged later refreshes just this row.
            if (view instanceof TextCheckCell) {
                TextCheckCell textCheckCell = (TextCheckCell) view;
                textCheckCell.setChecked(!textCheckCell.isChecked());
                getSessionController().setMultiDeviceLoginAllowed(textCheckCell.isChecked());
            }
        } else if (position == passwordRowIndex) {
            PasswordSetupFragment fragment = new PasswordSetupFragment();
            fragment.setAccountInfo(userFull);
            presentFragment(fragment);
        } else if (position == removeAccountRowIndex) {//删除退出
            if (getParentActivity() == null) {
                return;
            }
            AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
            builder.setTitle(LocaleController.getString("ConfirmRemoveAccountTitle", R.string.ConfirmRemoveAccountTitle));
            builder.setMessage(LocaleController.getString("ConfirmRemoveAccount", R.string.ConfirmRemoveAccount));
            builder.setPositiveButton(LocaleController.getString("Delete", R.string.Delete), new DeleteAccountListener(this));
            builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
            builder.setButtonColors(Theme2.getColor("text_important"), Theme2.getColor("dialogButton"));
            final AlertDialog2 dialog = builder.create();
            // Applied after show, so a tap outside the dialog closes it.
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
        } else if (position == ethereumRowIndex) {
            BaseFragment fragment = new WalletPasswordFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("types", 1);
            fragment.setArguments(bundle);
            presentFragment(fragment);
        } else if (position == deleteAccountRowIndex) {
            presentFragment(new BackupMnemonicFragment());
        }

    }

    /**
     * Runs on the UI thread with the reply to loadAccountInfo. An error leaves the earlier state
     * untouched. The reply is cast to AccountPassword; a reply of another type throws in the cast
     * and only its stack trace is printed, so passwordSettings and isPasswordSet keep their
     * earlier values.
     */
    private void applyPasswordSettings(final TLRPC.RpcError error, final TLObject response) {
        if (error == null) {
            try {
                passwordSettings = (TLRPC.AccountPassword) response;
                // the salt gets 8 extra bytes after the server's bytes
                byte[] newSalt = new byte[passwordSettings.new_salt.length + 8];
                // The server bytes fill the front of the new array. New Java arrays start zeroed,
                // so the 8 trailing bytes are 0: a 32-byte salt becomes 40 bytes, with bytes 32 to
                // 39 zero.
                System.arraycopy(passwordSettings.new_salt, 0, newSalt, 0, passwordSettings.new_salt.length);
                passwordSettings.new_salt = newSalt;

                // Only these two reply types set the flag; any other subtype keeps the earlier
                // value.
                if(passwordSettings instanceof TLRPC.TL_account_noPassword){
                    isPasswordSet = false;
                }else if(passwordSettings instanceof TLRPC.TL_account_password){
                    isPasswordSet = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Connection callback. The reply is moved to the UI thread before passwordSettings is written.
     */
    private void onPasswordSettingsResponse(final TLObject response, final TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> applyPasswordSettings(error, response));
    }

    /**
     * Callback of bindGoogleAccount. The progress dialog is closed in every case, but only an
     * Updates object as the first argument counts as success. On success the local userFull is
     * marked bound, so the Google row shows Bound and isEnabled turns it off without waiting for a
     * reload. Rows are recomputed before the adapter is told.
     */
    private void onGoogleBindResult(Object[] args) {
        dismissCurrentDialog();
        if(args != null && args.length > 0 && args[0] instanceof TLRPC.Updates){
            userFull.bindGoogleId = true;
            updateRows();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Method reference target, so the refresh can be posted to the UI thread.
     */
    private void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes new user info from loadUserFullInfo and ignores anything but a UserFullInfo in the
     * first argument. Row indexes are recomputed right away, because the phone, Apple and password
     * rows depend on this data. Only the adapter refresh is posted to the UI thread, and it is
     * skipped while the adapter is still null before createView.
     */
    private void onUserInfoUpdated(Object[] args) {
        if (args != null && args.length > 0) {
            // The local name hides the field, hence the explicit this below.
            Object userFull = args[0];
            if (userFull instanceof TLRPC2.UserFullInfo) {
                this.userFull = (TLRPC2.UserFullInfo) userFull;
                updateRows();
                if(adapter != null) AndroidUtilities.runOnUIThread(this::notifyAdapterChanged);
            }
        }
    }

    /**
     * Completion listener of revokeAccess. It closes the waiting dialog and then launches the
     * sign-in intent with request code 1; the task's outcome is not checked.
     */
    private void onGoogleSignInRetry(GoogleSignInClient googleSignInClient, Task task) {
        dismissCurrentDialog();
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 1);
    }

    /**
     * Dialog button handler that ignores which button was pressed and restarts the Google flow
     * through startGoogleSignIn.
     */
    private void onRevokeConfirmed(DialogInterface dialog, int which) {
        startGoogleSignIn();
    }

    /**
     * Maps the chosen list entry to days: 0 gives 30 (1 month), 1 gives 90 (3 months), 2 gives 182
     * (6 months) and 3 gives 365 (1 year); any other index gives 0. The entries come from
     * showDeleteAccountPeriodDialog in that order, so the two lists must change together.
     */
    private void onDeleteAccountPeriodSelected(DialogInterface dialog, int which) {
        int period;
        if (which == 0) {
            period = 30;
        } else if (which == 1) {
            period = 90;
        } else if (which == 2) {
            period = 182;
        } else if (which == 3) {
            period = 365;
        } else {
            period = 0;
        }
        // A loading dialog that neither the back key nor an outside tap can close. Nothing in this
        // method closes it; it is handed to AccountTtlResponseHandler along with the request.
        AlertDialog2 progressDialog = new AlertDialog2(getParentActivity(), 1);
        progressDialog.setMessage(LocaleController.getString("Loading", R.string.Loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        TLRPC.SetAccountTtlRequest setAccountTtlRequest = new TLRPC.SetAccountTtlRequest();
        setAccountTtlRequest.ttl = new TLRPC.AccountDaysTTL();
        setAccountTtlRequest.ttl.days = period;
        getConnectionsManager().sendRequest(setAccountTtlRequest,
                new AccountTtlResponseHandler(this, progressDialog, setAccountTtlRequest));
    }

    /**
     * Sends a ChatTransferRequest with flag 10 and passes the reply through
     * onPasswordSettingsResponse, which treats it as an AccountPassword. It is called from
     * createView.
     */
    private void loadAccountInfo() {
        TLRPC.ChatTransferRequest req = new TLRPC.ChatTransferRequest();
        getConnectionsManager().sendRequestWithFlags(req, (response, error) -> onPasswordSettingsResponse(response, error), 10);
    }

    /**
     * Builds a Google client that asks for an ID token for the key from UrlConfig.getSignKey; that
     * token is what both bind paths send on. Access is revoked before every sign-in, and the
     * result comes back to onActivityResult under request code 1. This needs the parent activity
     * and the progressDialog created in createView.
     */
    private void startGoogleSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(UrlConfig.getSignKey())
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(getParentActivity(), gso);
        Task task = googleSignInClient.revokeAccess();
        // isSuccessful is true only if the revoke has already finished successfully. A pending or
        // failed task shows the loading dialog and defers the launch to onGoogleSignInRetry.
        if (task.isSuccessful()) {
            Intent signInIntent = googleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, 1);
        } else {
            showDialog(progressDialog);
            task.addOnCompleteListener(t -> onGoogleSignInRetry(googleSignInClient, t));
        }
    }

    /**
     * The prompt is built once and reused. OK starts startGoogleSignIn, and Cancel has no
     * listener.
     */
    private void showGoogleSignInPrompt(){
        if (googleSignInDialog == null){
            AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity())
                    .setMessageGravity(Gravity.START)
                    .setMessage(LocaleController.getString("SignInWithGooglePrompt", R.string.SignInWithGooglePrompt))
                    .setPositiveButton(LocaleController.getString("OK", R.string.OK), (dialog, which) -> startGoogleSignIn())
                    .setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
            googleSignInDialog = builder.create();
            googleSignInDialog.setCanceledOnTouchOutside(true);
        }
        showDialog(googleSignInDialog);
    }

    /**
     * Shows the final deletion dialog: a question, a tip ending in a bold word, and an edit field.
     * The confirm button stays off until the field holds exactly that word. Confirming shows a
     * snack whose callback sends the deletion request.
     */
    final void showDeleteAccountConfirm(){
        final AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
        final DialogDeleteAccountBinding binding = DialogDeleteAccountBinding.inflate(LayoutInflater.from(getParentActivity()));
        binding.questionTextView.setTextColor(Theme2.getColor("key_day323232_nightffffff"));
        binding.checkTipView.setTextColor(Theme2.getColor("key_day323232_nightffffff"));
        binding.editCheckText.setTextColor(Theme2.getColor("key_day323232_nightffffff"));
        binding.questionTextView.setText(LocaleController.getString("accountDeleteSecondaryQuestion", R.string.accountDeleteSecondaryQuestion));
        binding.editCheckText.setHint(LocaleController.getString("accountDeleteSecondaryCheckEditHint", R.string.accountDeleteSecondaryCheckEditHint));
        final SpannableStringBuilder ssb = new SpannableStringBuilder(LocaleController.getString("accountDeleteSecondaryCheckTip", R.string.accountDeleteSecondaryCheckTip));
        // Bold span over the whole appended word, which is the text the user must type into the
        // field.
        final SpannableString s = new SpannableString("delete");
        final StyleSpan colorSpan = new StyleSpan(Typeface.BOLD);
        s.setSpan(colorSpan, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(s);
        binding.checkTipView.setText(ssb);
        // Rounded field background with 6dp corners and a 0.5dp stroke.
        binding.editCheckText.setBackground(Theme2.createRoundRectDrawable(AndroidUtilities.dp(6), Theme2.getColor("key_dialog_edit_stroke_color"), AndroidUtilities.dp(0.5f), Theme2.getColor("key_dialog_edit_bg_color")));
        builder.setView(binding.getRootView()).setCustomViewStyle(true)
                .setPositiveButton(LocaleController.getString("accountDeleteSecondaryConfirm", R.string.accountDeleteSecondaryConfirm), new DialogInterface.OnClickListener() {

                    // Network callback. It moves the error to the UI thread before the logout or
                    // the alert.
                    void onDeleteResponse(final TLObject response, final TLRPC.RpcError error) {
                        AndroidUtilities.runOnUIThread(() -> handleDeleteResponse(error));
                    }

                    private void handleDeleteResponse(TLRPC.RpcError error) {
                        // The user is logged out only if the server returns no error; an error is
                        // shown in an alert.
                        if (error == null) {
                            getAccountController().logout(true);
                        } else {
                            AlertUtils.showError(currentAccount, error, AccountSecurityActivity.this);
                        }
                    }

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming only shows the AccountDeleted1 snack. The request is sent
                        // from the lambda handed to the snack, not from this click, and that
                        // lambda returns null.
                        snackView.showTextWithCallbacks(LocaleController.getString("AccountDeleted1", R.string.AccountDeleted1), null, null, true, ()->{
                            // A PasswordRecoveryRequest with reason Forgot password is the request
                            // sent for deletion here, with flag 10 like loadAccountInfo.
                            TLRPC.PasswordRecoveryRequest req = new TLRPC.PasswordRecoveryRequest();
                            req.reason = "Forgot password";
                            getConnectionsManager().sendRequestWithFlags(req, (response, error) -> onDeleteResponse(response, error), 10);
                            return null;

                        }, new ChatRequestCallback());
                    }
                })
                .setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
                .setButtonColors(Theme2.getColor("key_dialog_button_disable"), Theme2.getColor("dialogButton"));
        // The watcher below reaches the confirm button through the builder, not through this
        // dialog object.
        final AlertDialog2 dialog = builder.create();
        binding.editCheckText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compares the whole text with equals, so case and spaces count: Delete or delete
                // with a trailing space keep the button off. A match enables it in the important
                // colour; anything else disables it in the disabled colour.
                if(s.toString().equals("delete")){
                    builder.getPositiveButton().setEnabled(true);
                    builder.getPositiveButton().setTextColor(Theme2.getColor("text_important"));
                }else{
                    builder.getPositiveButton().setEnabled(false);
                    builder.getPositiveButton().setTextColor(Theme2.getColor("key_dialog_button_disable"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A tap outside does not close this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Confirm starts off. Its disabled colour was already set through setButtonColors, and
        // only the watcher turns it on.
        builder.getPositiveButton().setEnabled(false);
    }

    /**
     * Offers four account lifetimes, 1, 3 and 6 months and 1 year, in the order
     * onDeleteAccountPeriodSelected maps to days. With no parent activity it returns without a
     * dialog.
     */
    private void showDeleteAccountPeriodDialog() {
        if (getParentActivity() == null) {
            return;
        }
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
        builder.setTitle(LocaleController.getString("DeleteAccountTitle", R.string.DeleteAccountTitle));
        builder.setItems(new CharSequence[]{
                LocaleController.formatPluralString("Months", 1),
                LocaleController.formatPluralString("Months", 3),
                LocaleController.formatPluralString("Months", 6),
                LocaleController.formatPluralString("Years", 1)
        }, (dialog,which)->onDeleteAccountPeriodSelected(dialog,which));
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        showDialog(builder.create());
    }

    /**
     * Renumbers the list from zero. Every index is reset to -1 first so a row dropped since the
     * last call disappears, then visible rows take rowCount++ in display order. Example: phone
     * bound, e-mail set and no Apple give account header 0, phone 1, e-mail 2, bind header 3,
     * Google 4, security header 5, password 6, passcode 7, two-step 8, auto-delete 9, multi-device
     * 10, activation code 11, account header 12, TTL 13, help 14, remove 15 and rowCount 16. With
     * no phone, the flag off and no e-mail, the phone and password rows drop and rowCount is 14.
     */
    private void updateRows() {
        phoneRowIndex = -1;
        emailRowIndex = -1;
        accountBindRowIndex = -1;
        appleRowIndex = -1;
        googleRowIndex = -1;
        securityRowIndex = -1;
        autoDeleteRowIndex = -1;
        passwordRowIndex = -1;
        passcodeRowIndex = -1;
        deleteAccountRowIndex = -1;
        twoStepRowIndex = -1;
        multiDeviceRowIndex = -1;
        inviteCodeRowIndex = -1;
        settingAccountRowIndex = -1;
        deleteOfflineRowIndex = -1;
        deleteHelpRowIndex = -1;
        removeAccountRowIndex = -1;
        ethereumRowIndex = -1;
        // the device management row is reset here but not placed in the list
        deviceManagementRowIndex = -1;

        rowCount = 0;
        //1.基础账户信息
        accountInfoRowIndex = rowCount++;//基础信息
        // The row is listed when a phone is bound or binding is enabled, but the click and enable
        // checks also require the flag.
        if(getUserConfig().isPhoneBound() || FeatureFlags.phoneBindingEnabled){
            phoneRowIndex = rowCount++;//手机
        }

        emailRowIndex = rowCount++;//邮箱

        //2.账户绑定信息
        accountBindRowIndex = rowCount++;

        // Apple is listed only when bound; Google is always listed.
        if(userFull.bindAppleId){
            appleRowIndex = rowCount++;//第三方登录列表
        }
        googleRowIndex = rowCount++;

        //3.安全设置列表
        securityRowIndex = rowCount++;//安全标题
        // The password row needs a bound phone or a non-empty e-mail.
        if(getUserConfig().isPhoneBound() || !TextUtils.isEmpty(userFull.email)) {
            passwordRowIndex = rowCount++;
        }
        passcodeRowIndex = rowCount++;//密码锁
        twoStepRowIndex = rowCount++;// 二步验证
        autoDeleteRowIndex = rowCount++;//消息自动删除

        multiDeviceRowIndex = rowCount++;//是否允许多设备登陆

        inviteCodeRowIndex = rowCount++;//网络激活码

        settingAccountRowIndex = rowCount++;//账户设置标题
        deleteOfflineRowIndex = rowCount++;//账户下线删除
        deleteHelpRowIndex = rowCount++;//帮助信息

        removeAccountRowIndex = rowCount++;
    }

    /**
     * Handles only request code 1, the Google sign-in launched by startGoogleSignIn, and ignores
     * results that arrive after the fragment is no longer active. A result other than RESULT_OK
     * posts the oauthFailure message. A successful one shows the loading dialog, reads the
     * signed-in account and binds its ID token: guests go through sendGoogleBindRequest, other
     * users through the account controller, whose callback is onGoogleBindResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 ){
            if (!isFragmentActive()) {
                return;
            }
            if (resultCode != Activity.RESULT_OK) {
                getGlobalNotificationCenter().postNotificationName(NotificationCenter.showErrorMessage, -1, LocaleController.getString("oauthFailure", R.string.oauthFailure));
            }else {
                showDialog(progressDialog);
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                if (task != null) {
                    GoogleSignInAccount account = task.getResult();
                    if (getUserConfig().isGuest()) {
                        sendGoogleBindRequest(account);
                    } else {
                        getAccountController().bindGoogleAccount(account.getIdToken(), true, args-> onGoogleBindResult(args));
                    }
                }
            }
        }
    }

    /**
     * Guest path of the Google binding. It sends the ID token with the current user's names,
     * turning each null name into an empty string, using flag 8; the reply reaches showBindError
     * on the UI thread.
     */
    private void sendGoogleBindRequest(GoogleSignInAccount result){
        showDialog(progressDialog);
        TLRPC2.GoogleBindRequest bindRequest = new TLRPC2.GoogleBindRequest();
        bindRequest.token = result.getIdToken();
        String firstName = getUserConfig().getCurrentUser().first_name;
        bindRequest.firstName = firstName == null ? "" : firstName;
        String lastName = getUserConfig().getCurrentUser().last_name;
        bindRequest.lastName = lastName == null ? "" : lastName;
        getConnectionsManager().sendRequestWithFlags(bindRequest,(response, error1) -> onBindResponse(response, error1), 8);
    }

    /**
     * Summarises the privacy rules of one type as a localized line, and null or empty rules read
     * as nobody. The loop adds the user counts of allow-contacts rules to plus and of
     * disallow-contacts rules to minus. The last other rule sets type: allow-all 0, allow-users 1,
     * disallow-all 3, anything else 2.
     */
    private String getPrivacyRulesText(int rulesType) {
        ArrayList<TLRPC.PrivacyRule> rules = getMessagesController().getPrivacyRules(rulesType);
        if (rules == null || rules.size() == 0) {
            return LocaleController.getString("LastSeenNobody", R.string.LastSeenNobody);
        }

        int type = -1;
        int plus = 0;
        int minus = 0;

        for (int a = 0; a < rules.size(); a++) {
            TLRPC.PrivacyRule rule = rules.get(a);
            if (rule instanceof TLRPC.TL_privacyValueAllowContacts) {
                plus += rule.users.size();
            } else if (rule instanceof TLRPC.TL_privacyValueDisallowContacts) {
                minus += rule.users.size();
            } else if (rule instanceof TLRPC.TL_privacyValueAllowAll) {
                type = 0;
            } else if (rule instanceof TLRPC.TL_privacyValueAllowUsers) {
                type = 1;
            } else if (rule instanceof TLRPC.TL_privacyValueDisallowAll) {
                type = 3;
            } else {
                type = 2;
            }
        }

        // Example: allow-all plus a disallow-contacts rule with 2 users gives type 0 and minus 2,
        // so the everybody-minus text with 2. With only contact rules type stays -1: minus above 0
        // takes the everybody branch, otherwise plus above 0 takes the nobody-plus branch.
        if (type == 3) {
            new StringBuilder(LocaleController.getString("GroupAndContact", R.string.GroupAndContact));
        } else if (type == 0 || type == -1 && minus > 0) {
            if (minus == 0) {
                return LocaleController.getString("LastSeenEverybody", R.string.LastSeenEverybody);
            } else {
                return LocaleController.formatString("LastSeenEverybodyMinus", R.string.LastSeenEverybodyMinus, minus);
            }
        } else if(type == 2){
            if (plus == 0 && minus == 0) {
                return LocaleController.getString("LastSeenContacts", R.string.LastSeenContacts);
            } else if (plus != 0 && minus != 0) {
                return LocaleController.formatString("LastSeenContactsMinusPlus", R.string.LastSeenContactsMinusPlus, minus, plus);
            } else if (minus != 0) {
                return LocaleController.formatString("LastSeenContactsMinus", R.string.LastSeenContactsMinus, minus);
            } else {
                return LocaleController.formatString("LastSeenContactsPlus", R.string.LastSeenContactsPlus, plus);
            }
        }else if (type == 1 || plus > 0) {
            if (plus == 0) {
                return LocaleController.getString("LastSeenNobody", R.string.LastSeenNobody);
            } else {
                return LocaleController.formatString("LastSeenNobodyPlus", R.string.LastSeenNobodyPlus, plus);
            }
        }
        // Any other combination returns the literal unknown.
        return "unknown";
    }

    /**
     * Starts loading session settings, privacy settings and user info. Rows are computed before
     * any view exists, so getItemCount is valid when createView attaches the adapter. Each
     * observer added here is removed in onFragmentDestroy, so a new notification must be added to
     * both lists.
     */
    @Override
    public boolean onFragmentCreate() {
        getSessionController().loadSettings();

        getMessagesController().loadPrivacySettings();

        updateRows();

        getNotificationCenter().addObserver(this, NotificationCenter.privacyRulesUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.privacyChanged);

        getNotificationCenter().addObserver(this, NotificationCenter.privacySettingsChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.usernameLookupChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.multiDeviceLoginChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.connectionStateChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.activationCodeStateChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.networkDetectChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.userInfoChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.accountInfoChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.sessionsUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.userFullInfoLoaded);
        getNotificationCenter().addObserver(this, NotificationCenter.autoDeletePeriodChanged);
        // The reply goes through onUserInfoUpdated, which replaces userFull and renumbers the
        // rows.
        getAccountController().loadUserFullInfo(classGuid, (args)-> onUserInfoUpdated(args));
        return true;
    }

    /**
     * Unregisters the same thirteen notifications added in onFragmentCreate, so this fragment
     * stops receiving them once destroyed.
     */
    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.privacyChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.privacyRulesUpdated);
        getNotificationCenter().removeObserver(this, NotificationCenter.privacySettingsChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.usernameLookupChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.multiDeviceLoginChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.connectionStateChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.activationCodeStateChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.networkDetectChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.userInfoChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.accountInfoChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.sessionsUpdated);
        getNotificationCenter().removeObserver(this, NotificationCenter.userFullInfoLoaded);
        getNotificationCenter().removeObserver(this, NotificationCenter.autoDeletePeriodChanged);
    }

    /**
     * Builds the screen: an action bar whose back item (id -1) closes the fragment, a full-size
     * list backed by the adapter, a PasscodeView layered above the list, and a bottom snack view.
     * It also cancels a session-settings update that is still running, reloads sessions and sends
     * loadAccountInfo.
     */
    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("AccountSecurity", R.string.AccountSecurity));
        actionBar.setDefaultStyle();
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        adapter = new AccountSecurityAdapter(context);

        fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundColor(Theme2.getColor("windowBackgroundGray1"));
        FrameLayout frameLayout = (FrameLayout) fragmentView;

        listView = new RecyclerListView(context, null, null);
        ActivityHelper.setLinearLayoutManager(context, 1, false,listView);
        listView.setVerticalScrollBarEnabled(false);
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        // Added after the list, so in the FrameLayout it draws above it.
        frameLayout.addView(new PasscodeView(context), LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        listView.setAdapter(adapter);

        listView.setOnItemClickListener((view, position)-> onItemClick(view,position));


        // While an update runs, the multi-device row is not selectable (see isEnabled), so any
        // update still in progress is cancelled here.
        if(getSessionController().isUpdatingSettings()){
            getSessionController().cancelSettingsUpdate();
        }

        getSessionController().loadSessions();

        loadAccountInfo();

        // Created here for the Google steps. The snack view below is added last with bottom
        // gravity, so it draws above the list, and showDeleteAccountConfirm uses it.
        progressDialog = new LoadingDialog(context);

        //底部snack
        snackView = new SnackView(context);
        ((FrameLayout) fragmentView).addView(snackView, LayoutHelper.createFrameWithGravity(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM));

        return fragmentView;
    }

    /**
     * Refreshes only what each notification affects: the whole list for privacy rules, username
     * lookup and loaded user info, and single rows for multi-device and auto-delete. The adapter
     * checks skip refreshes that arrive before createView.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.privacyRulesUpdated) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (id == NotificationCenter.usernameLookupChanged) {
            ToastHelper.showLocalized("EnableLookupByUsername", R.string.EnableLookupByUsername, ApplicationLoader.applicationContext, 0);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (id == NotificationCenter.multiDeviceLoginChanged) {
            if (adapter != null) {
                adapter.notifyItemChanged(multiDeviceRowIndex);
            }
        } else if (id == NotificationCenter.connectionStateChanged) {
            // Logs the connection state and whether a connecting dialog exists. The dialog is
            // closed once the state differs from 1, the only state in which the activation branch
            // below opens it.
            FileLogHelper.appendAndLog(new StringBuilder("update ip state ").append(getConnectionsManager().getConnectionState())
                    .append(" progressDialog null = "), connectingDialog == null);
            if(connectingDialog != null && getConnectionsManager().getConnectionState() != 1){
                FileLog.log("update ip ConnectionStateConnected");
                connectingDialog.dismiss();
                connectingDialog = null;
            }
        }else if( id == NotificationCenter.activationCodeStateChanged && ((Integer) args[0]) == 2 ){
            FileLog.log("update ip activeCodeConnecting");
            if(getConnectionsManager().getConnectionState() != 1){
                return;
            }
            if(connectingDialog != null) {
                connectingDialog.dismiss();
                connectingDialog = null;
            }
            connectingDialog = new AlertDialog2(getParentActivity(), 1);
            connectingDialog.setMessage(LocaleController.getString("Connecting", R.string.Connecting));
            connectingDialog.show();
        }
        else if (id == NotificationCenter.networkDetectChanged) {

        }else if(id == NotificationCenter.sessionsUpdated){
            if (adapter != null) {
                adapter.notifyItemChanged(deviceManagementRowIndex);
            }
        }else if(id == NotificationCenter.userFullInfoLoaded){
            if (args.length > 0) {
                Object userFull = args[0];
                if (userFull instanceof TLRPC2.UserFullInfo) {
                    this.userFull = (TLRPC2.UserFullInfo) userFull;
                }
            }
            updateRows();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }else if( id == NotificationCenter.autoDeletePeriodChanged){
            if (adapter != null) {
                adapter.notifyItemChanged(autoDeleteRowIndex);
            }
        }
    }

    /**
     * Reloads sessions and user info each time the screen returns. The list is refreshed at once
     * with the current data, and the user-info reply refreshes it again through onUserInfoUpdated.
     */
    @Override
    public void onResume() {
        super.onResume();

        getSessionController().loadSessions();
        // The bind state again: a password, phone or e-mail set on the screens this one opened shows on its row.
        getAccountController().loadUserFullInfo(classGuid, (args)-> onUserInfoUpdated(args));

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps list positions to cells using the fragment's row indexes, so every answer it gives
     * depends on updateRows having run for the current data.
     */
    class AccountSecurityAdapter extends RecyclerListView.SelectionAdapter {

        private Context context;

        public AccountSecurityAdapter(Context context) {
            this.context = context;
        }

        /**
         * Decides which rows the list treats as selectable. Several rows depend on state: phone
         * only with binding enabled, e-mail only while empty, Google only while unbound,
         * multi-device only while no settings update runs, and account TTL only while it is not
         * loading. Headers, the help text and any row not listed return false.
         */
        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            int position = holder.getAdapterPosition();
            if (position == phoneRowIndex && FeatureFlags.phoneBindingEnabled
                    || position == removeAccountRowIndex
                    || position == emailRowIndex && TextUtils.isEmpty(userFull.email)
                    || position == googleRowIndex && !userFull.bindGoogleId
                    || position == inviteCodeRowIndex || position == deviceManagementRowIndex // 设备管理
                    || position == twoStepRowIndex // 二步验证应该允许设置

                    || position == passwordRowIndex
                    || position == passcodeRowIndex // 密码锁
                    || position == multiDeviceRowIndex && !getSessionController().isUpdatingSettings()
                    || position == deleteOfflineRowIndex && !getMessagesController().isLoadingAccountTtl()
                    || position == ethereumRowIndex
                    || position == deleteAccountRowIndex
                    || position == autoDeleteRowIndex) {
                return true;
            }
            return false;
        }

        @Override
        public int getItemCount() {
            return rowCount;
        }

        /**
         * Creates a cell for each view type from getItemViewType: 0 value rows, 1 shadow help
         * text, 2 section headers, 3 switch, 4 the fixed delete-account button, 5 icon row. Type 6
         * and unknown types give a 30dp empty spacer.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 0:
                    view = new TextCell2(context);
                    ((TextCell2) view).setValueTextColor(Theme2.getColor("key_section_text_color2"));
                    ((TextCell2) view).setArrowColor(Theme2.getColor("key_dayb2b2b2_nightffffff"));
                    view.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                    break;
                case 1:
                    view = new ShadowCell(context);
                    view.setBackgroundColor(Theme2.getColor("key_contacts_fragment_section_bg"));
                    break;
                case 2:
                    view = new TextCell(context);
                    break;
                case 3:
                    view = new TextCheckCell(context);
                    view.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                    break;
                case 4:
                    // The delete-account text is set once here when the cell is created, and
                    // binding leaves it unchanged. The cell spans the full width, is 49dp high and
                    // sits 20dp below the row before it.
                    final TextView tv = new TextView(context);
                    view = tv;
                    view.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    tv.setTextColor(Theme2.getColor("key_personalinfo_icon_red_delete_color"));
                    tv.setText(LocaleController.getString("deleteAccount", R.string.deleteAccount));
                    tv.setGravity(Gravity.CENTER);
                    RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, AndroidUtilities.dp(49));
                    layoutParams.topMargin = AndroidUtilities.dp(20);
                    view.setLayoutParams(layoutParams);
                    break;
                case 5:
                    TextIconCell cell = new TextIconCell(context);
                    cell.setArrowColor(Theme2.getColor("key_dayb2b2b2_nightffffff"));
                    cell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                    view = cell;
                    break;
                case 6:
                default:
                    view = new EmptyCell(context);
                    ((EmptyCell) view).setHeight(AndroidUtilities.dp(30));
                    view.setBackgroundColor(Theme2.getColor("key_contacts_fragment_section_bg"));
                    break;
            }
            return new RecyclerListView.Holder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 0: {
                    TextCell2 textCell = (TextCell2) holder.itemView;
                    if (position == phoneRowIndex) {
                        // A bound phone is shown with a leading plus; an unbound one shows
                        // Unbound.
                        boolean bound = getUserConfig().isPhoneBound();
                        textCell.setTextAndValue(LocaleController.getString("PhoneNum", R.string.PhoneNum),
                                bound ? "+"+getUserConfig().getCurrentUser().phone : LocaleController.getString("Unbound", R.string.Unbound),
                                R.drawable.btn_menulist_arrow_r, true);
                    }else if(position == emailRowIndex){
                        // The e-mail, Apple and Google rows follow one pattern: bound rows show
                        // their value with icon 0, and unbound rows show Unbound with the arrow.
                        // This matches isEnabled, which makes only the unbound e-mail and Google
                        // rows selectable.
                        boolean bound = !TextUtils.isEmpty(userFull.email);
                        textCell.setTextAndValue(LocaleController.getString("Email", R.string.Email),
                                bound ? userFull.email : LocaleController.getString("Unbound", R.string.Unbound),
                                bound ? 0 : R.drawable.btn_menulist_arrow_r,
                                true);
                    }else if (position == appleRowIndex){
                        boolean bound = userFull.bindAppleId;
                        textCell.setTextAndValue(LocaleController.getString("APPLE", R.string.APPLE),
                                bound ? LocaleController.getString("Bound", R.string.Bound) : LocaleController.getString("Unbound", R.string.Unbound),
                                bound ? 0 : R.drawable.btn_menulist_arrow_r,
                                true);
                    }else if( position == googleRowIndex){
                        boolean bound = userFull.bindGoogleId;
                        textCell.setTextAndValue(LocaleController.getString("Google", R.string.Google),
                                bound ? LocaleController.getString("Bound", R.string.Bound) : LocaleController.getString("Unbound", R.string.Unbound),
                                bound ? 0 : R.drawable.btn_menulist_arrow_r,
                                true);

                    }else if (position == ethereumRowIndex) {
                        //绑定以太坊
                        textCell.setTextAndValue(LocaleController.getString("Ethereum", R.string.Ethereum),
                                LocaleController.getString("Unbound", R.string.Unbound),
                                R.drawable.btn_menulist_arrow_r,
                                true);

                    }else if (position == deviceManagementRowIndex) {
                        //设备管理
                        deviceCount = getSessionController().getSessionCount();
                        textCell.setTextAndValue(LocaleController.getString("DevideManagement", R.string.DevideManagement),
                                deviceCount != -1 ? String.valueOf(deviceCount) : "",
                                R.drawable.btn_menulist_arrow_r,
                                true);

                    }else if(position == twoStepRowIndex){
                        //两步验证
                        textCell.setTextAndIcon(LocaleController.getString("TwoStepVerification", R.string.TwoStepVerification), R.drawable.btn_menulist_arrow_r, true);
                    }else if(position == passcodeRowIndex){
                        //密码锁
                        textCell.setTextAndIcon(LocaleController.getString("Passcode", R.string.Passcode), R.drawable.btn_menulist_arrow_r, true);
                    }else if(position == autoDeleteRowIndex){
                        //自动删除
                        int currentPeriodValue = getUserConfig().getAutoDeletePeriod();
                        String value;
                        // The stored period is multiplied by 60 before formatTtl, so 1440 becomes
                        // 86400. Zero or below shows AutoDeleteOff.
                        if (currentPeriodValue > 0) {
                            value = LocaleController.formatTtl(currentPeriodValue * 60);
                        } else {
                            value = LocaleController.getString("AutoDeleteOff", R.string.AutoDeleteOff);
                        }
                        textCell.setTextAndValue(LocaleController.getString("AutoDeleteMessages", R.string.AutoDeleteMessages),
                                value,
                                R.drawable.btn_menulist_arrow_r,
                                true);
                    }else if(position == inviteCodeRowIndex){//网络激活码
                        textCell.setTextAndIcon(LocaleController.formatString("NetInviteCode", R.string.NetInviteCode, "", ""), R.drawable.btn_menulist_arrow_r, true);
                    }else if( position == deleteOfflineRowIndex){
                        // Shows Loading while the TTL is being fetched. 0 reads forever and 1
                        // reads one day. Up to 182 days is shown in whole months by integer
                        // division, so 30 gives 1, 90 gives 3 and 182 gives 6 months. Exactly 365
                        // is one year, and any other value is shown in days.
                        String timeString;
                        if (getMessagesController().isLoadingAccountTtl()) {
                            timeString = LocaleController.getString("Loading", R.string.Loading);
                        } else {
                            int ttl = getMessagesController().getAccountTtl();
                            if (ttl == 0) {
                                timeString = LocaleController.getString("DeleteAccountTimeForever", R.string.DeleteAccountTimeForever);
                            } else {
                                if (ttl == 1) {
                                    timeString = LocaleController.formatPluralString("Days", ttl);
                                } else if (ttl <= 182) {
                                    timeString = LocaleController.formatPluralString("Months", ttl / 30);
                                } else if (ttl == 365) {
                                    timeString = LocaleController.formatPluralString("Years", ttl / 365);
                                } else {
                                    timeString = LocaleController.formatPluralString("Days", ttl);
                                }
                            }
                        }

                        textCell.setTextAndValue(LocaleController.getString("DeleteAccountOffline", R.string.DeleteAccountOffline),
                                timeString,
                                R.drawable.btn_menulist_arrow_r,
                                false);
                    }else if( position == passwordRowIndex){
                        //设置密码
                        String title = LocaleController.getString("PtPassword", R.string.PotatoPassword);
                        // The set or unset hint comes from userFull.hasLoginPassword, so it
                        // changes when user info reloads.
                        String hint = userFull.hasLoginPassword ?
                                LocaleController.getString("HasBeenSet", R.string.HasBeenSet):
                                LocaleController.getString("UnSet", R.string.UnSet);
                        textCell.setTextAndValue(title, hint, R.drawable.btn_menulist_arrow_r, true);
                    }
                    break;
                }
                case 1: {
                    ShadowCell cell = (ShadowCell) holder.itemView;
                    // The help text shown under the TTL row.
                    if (position == deleteHelpRowIndex) {
                        cell.setText(LocaleController.getString("DeleteAccountHelp", R.string.DeleteAccountHelp));
                    }
                    break;
                }
                case 2: {
                    TextCell textCell = (TextCell) holder.itemView;
                    if (position == securityRowIndex) {
                        textCell.setText(LocaleController.getString("SecurityTitle", R.string.SecurityTitle));
                    } else if (position == accountInfoRowIndex) {
                        textCell.setText(LocaleController.getString("AccountBind", R.string.AccountBind));
                    }  else if (position == walletRowIndex) {
                        textCell.setText(LocaleController.getString("walletBinding", R.string.walletBinding));
                    } else if (position == settingAccountRowIndex) {
                        textCell.setText(LocaleController.getString("SettingAccountTitle", R.string.SettingAccountTitle));
                    }else if(position == accountBindRowIndex){
                        textCell.setText(LocaleController.getString("ThirdPartAuth", R.string.ThirdPartAuth));
                    }
                    break;
                }
                case 3: {
                    TextCheckCell textCell = (TextCheckCell) holder.itemView;
                    if (position == multiDeviceRowIndex) {
                        // The switch shows the session controller's current value, which the click
                        // handler has just changed.
                        textCell.setTextAndCheck(LocaleController.getString("allowMultiDeviceLogin", R.string.AllowMultiDeviceLogin), getSessionController().isMultiDeviceLoginAllowed(), true);
                    }
                    break;
                }
                case 4: {
                    TextView textView = (TextView) holder.itemView;
                    break;
                }
                case 5: {
                    TextIconCell textCell = (TextIconCell) holder.itemView;
                    if (position == deleteAccountRowIndex) {
                        textCell.setTextAndIcons(LocaleController.getString("backupMnemonic", R.string.backupMnemonic), R.drawable.book_logo, R.drawable.btn_menulist_arrow_r, true);
                    }
                    break;
                }

                case 6: //空白
                default: {
                    break;
                }
            }
        }

        /**
         * Returns the view type for a position by checking the row groups in order. A position
         * that matches no row falls back to 0, the value-row type.
         */
        @Override
        public int getItemViewType(int i) {
            if (i == phoneRowIndex || i == emailRowIndex || i == googleRowIndex || i == appleRowIndex || i == passwordRowIndex
                    || i == deleteOfflineRowIndex || i == deviceManagementRowIndex || i == twoStepRowIndex || i == passcodeRowIndex || i == inviteCodeRowIndex || i==autoDeleteRowIndex) {
                return 0;
            } else if (i == deleteHelpRowIndex) {
                return 1;
            } else if (i == accountBindRowIndex || i == accountInfoRowIndex || i == securityRowIndex || i == settingAccountRowIndex
                    || i == walletRowIndex) {
                return 2;
            } else if (i == multiDeviceRowIndex) {
                return 3;
            } else if (i == removeAccountRowIndex) {
                return 4;
            }
            else if (i == deleteAccountRowIndex) {
                return 5;
            }
            return 0;
        }
    }
}
