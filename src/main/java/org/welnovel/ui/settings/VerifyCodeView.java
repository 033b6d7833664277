/*
 * Lets the user receive a code by SMS (verifyType 0) or by email (verifyType 1), and switches
 * between two inflated layouts to match. A send tap calls onCodeRequestClick, which shows a
 * progress dialog and sends the matching request through ConnectionsManager. The response is
 * posted to the UI thread, where the result handler stores the returned hash, passes it to
 * VerifyCallback.onCodeSent and starts a 60-second countdown that holds back resending. updateView
 * is the only place that swaps layouts, and it also cancels a running countdown and reports the
 * type to the delegate. Confirming the code is left to the delegate's onVerify, which can read the
 * entered text through getCodeInput or getEmailCodeInput.
 */
package org.welnovel.ui.settings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import android.annotation.SuppressLint;

import hppz.izmzo.tezssysh.R;

import java.util.Timer;
import java.util.TimerTask;

import org.welnovel.logstatistic.StatLogger;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.UserObject;
import org.welnovel.messenger.BuildVars2;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.AlertUtils;
import org.welnovel.logstatistic.ErrorLogEvent;

public class VerifyCodeView extends FrameLayout {

    /**
     * Provides the bound email for the masked hint and gates the email request. It stays null
     * until setAccountBindInfo is called, and while it is null an email send is refused.
     */
    private TLRPC2.UserFullInfo accountBindInfo;

    /**
     * Account index captured when the view is built. Every request and user lookup uses it, even
     * if the selected account changes later.
     */
    private int accountId = UserConfig.selectedAccount;

    /**
     * Whether a phone or an email is bound. These flags decide whether a switch tap changes the
     * layout locally or is passed on to the delegate.
     */
    private boolean emailBound  = false;
    private boolean phoneBound  = false;

    /**
     * The initial type prefers SMS: phoneBound gives 0, otherwise emailBound gives 1, otherwise
     * verifyType keeps its field default of 0. Field initializers run before this body even though
     * that field is declared further down. All final view fields must be assigned in this
     * constructor.
     */
    public VerifyCodeView(@NonNull Context context, boolean phoneBound, boolean emailBound) {
        super(context);
        this.emailBound  = emailBound;
        this.phoneBound  = phoneBound;
        this.context = context;
        if (phoneBound) {
            this.verifyType = 0;
        } else if (emailBound) {
            this.verifyType = 1;
        }
        // The progress dialog is created once and reused for every code request; a touch outside
        // it does not dismiss it.
        this.progressDialog = new AlertDialog2.AlertDialogBuilder(context, 3).create();
        progressDialog.setCanceledOnTouchOutside(false);
        View root = LayoutInflater.from(context).inflate(R.layout.verify_code_layout,null);
        addView(root, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        verifySmsLayout = root.findViewById(R.id.verify_sms_layout);
        root.findViewById(R.id.inputLayout).setBackgroundColor(Theme2.getColor("key_dayffffff_night1C1C1E"));
        root.findViewById(R.id.divider).setBackgroundColor(Theme2.getColor(Theme2.key_divider));
        verifyWayText = root.findViewById(R.id.tvVerifyWay);
        phoneNumText = root.findViewById(R.id.tv_phonenum);
        TextView tvvcode = root.findViewById(R.id.tv_vcode);
        codeInput = root.findViewById(R.id.et_vcode);
        sendCodeHintText = root.findViewById(R.id.tv_vcode_sender);
        countdownText = root.findViewById(R.id.tv_vcode_time);
        codeHintText = root.findViewById(R.id.tv_phonecode_hint);
        resendText = root.findViewById(R.id.tv_resendcode);
        changeWayText = root.findViewById(R.id.tvChangeWay);

        changeWayText.setTextColor(Theme2.getColor("key_global_theme_color"));
        verifyWayText.setTextColor(Theme2.getColor("textBlackWithWitle"));
        resendText.setTextColor(Theme2.getColor("actionBarDefaultIcon"));
        resendText.setText(LocaleController.getString("resendVcode", R.string.resendVcode));
        tvvcode.setTextColor(Theme2.getColor("textBlackWithWitle"));
        tvvcode.setText(LocaleController.getString("Code", R.string.Code));
        codeInput.setHint(LocaleController.getString("ReceivedCode", R.string.ReceivedCode));
        codeInput.setTextColor(Theme2.getColor("textBlackWithWitle"));
        sendCodeHintText.setText(LocaleController.getString("SentCode", R.string.SentCode));
        // The initial send label and the resend link both start the same request for the current
        // verifyType.
        sendCodeHintText.setOnClickListener(v -> {
            onCodeRequestClick();
        });
        resendText.setOnClickListener(v -> {
            onCodeRequestClick();
        });
        changeWayText.setOnClickListener(v -> {
            onChangeWayClick(v);
        });

        verifyEmailLayout = root.findViewById(R.id.verify_email_layout);
        root.findViewById(R.id.email_layout).setBackgroundColor(Theme2.getColor("key_dayffffff_night1C1C1E"));
        root.findViewById(R.id.email_code_layout).setBackgroundColor(Theme2.getColor("key_dayffffff_night1C1C1E"));
        root.findViewById(R.id.divider1).setBackgroundColor(Theme2.getColor(Theme2.key_divider));
        root.findViewById(R.id.divider2).setBackgroundColor(Theme2.getColor(Theme2.key_divider));
        emailHintText = root.findViewById(R.id.tv_email_hint);
        emailInput = root.findViewById(R.id.et_email);
        emailCodeInput = root.findViewById(R.id.et_email_code);
        sendEmailCodeButton = root.findViewById(R.id.tv_send_email_code);
        emailCodeHintText = root.findViewById(R.id.tv_email_code_hint);
        TextView verifyEmailButton = root.findViewById(R.id.tv_verify_email_code);
        changeToPhoneText = root.findViewById(R.id.tv_change_to_phone_verify);
        // phoneVerifyEnabled is read once here, so a later change to it does not show or hide the
        // switch-to-phone button.
        changeToPhoneText.setVisibility(MessagesController2.phoneVerifyEnabled ? View.VISIBLE:View.GONE);

        verifyEmailButton.setBackground(Theme2.createRoundSelectorDrawable(AndroidUtilities.dp(10), Theme2.getColor("key_global_light_color"), Theme2.getColor(Theme2.key_divider)));
        changeToPhoneText.setBackground(Theme2.createStrokeRoundDrawable(AndroidUtilities.dp(10), Theme2.getColor(Theme2.key_divider), AndroidUtilities.dp(1), Theme2.getColor(Theme2.key_strokeColor)));
        emailHintText.setTextColor(Theme2.getColor(Theme2.key_hintText));
        emailInput.setTextColor(Theme2.getColor("key_global_black_text_color"));
        emailInput.setHintTextColor(Theme2.getColor(Theme2.key_hintText));
        emailInput.setHint(LocaleController.getString("CompletionEmail", R.string.CompletionEmail));
        emailCodeInput.setTextColor(Theme2.getColor("key_global_black_text_color"));
        emailCodeInput.setHintTextColor(Theme2.getColor(Theme2.key_hintText));
        emailCodeInput.setHint(LocaleController.getString("EnterEmailCode", R.string.EnterEmailCode));
        // The send button shows the theme colour while enabled and the disabled-text colour while
        // disabled, which makes the enabled flags set by the watcher and the countdown visible.
        sendEmailCodeButton.setTextColor(new ColorStateList(new int[][]{
                new int[]{ android.R.attr.state_enabled },
                new int[]{ -android.R.attr.state_enabled }
        }, new int[]{
                Theme2.getColor("key_global_theme_color"),
                Theme2.getColor(Theme2.key_disabledText)
        }));
        sendEmailCodeButton.setText(LocaleController.getString("SentCode", R.string.SentCode));
        sendEmailCodeButton.setOnClickListener(v -> {
            onCodeRequestClick();
        });
        emailCodeHintText.setTextColor(0xFF979799);
        emailCodeHintText.setText(LocaleController.getString("Note", R.string.Note) +
                ": " + LocaleController.getString("EmailPwdTip", R.string.EmailPwdTip));
        verifyEmailButton.setTextColor(Theme2.getColor(Theme2.key_buttonText));
        verifyEmailButton.setText(LocaleController.getString("OK", R.string.OK));
        verifyEmailButton.setOnClickListener(v -> {
            onVerifyConfirmed(v);
        });
        changeToPhoneText.setTextColor(Theme2.getColor("key_global_light_color"));
        changeToPhoneText.setText(LocaleController.getString("UserPhoneVerify", R.string.UserPhoneVerify));
        changeToPhoneText.setOnClickListener(v -> {
            onChangeToPhoneClick(v);
        });

        // The email code field and the send button are enabled only while the typed address passes
        // isValidEmail; for example, clearing the field disables both.
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String email = editable.toString();
                boolean validate = AndroidUtilities.isValidEmail(email);
                emailCodeInput.setEnabled(validate);
                sendEmailCodeButton.setEnabled(validate);
            }
        });
        // The OK button follows the code field: it is enabled only while the field holds at least
        // one character.
        emailCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String emailCode = editable.toString();
                boolean isEmpty = TextUtils.isEmpty(emailCode);
                verifyEmailButton.setEnabled(!isEmpty);
            }
        });
        // Applies the initial layout. At this point delegate is null, so no onTypeChanged is sent,
        // and accountBindInfo is null, so the email hint stays unset.
        updateView(verifyType);
    }

    private void onResendClick(View v) {
        onCodeRequestClick();
    }

    /**
     * The layout switches in place only when an email is bound. Otherwise it stays as it is and
     * the delegate is asked through onRequestType(1).
     */
    private void onChangeWayClick(View v) { // 要求切换到邮箱验证
        if (emailBound) {
            verifyType = 1;
            updateView(verifyType);
        } else {
            if (this.delegate != null) {
                this.delegate.onRequestType(1);
            }
        }
    }

    private void onRetryClick(View v) {
        onCodeRequestClick();
    }

    /**
     * The view does not check the code itself; confirming is handed entirely to the delegate.
     */
    private void onVerifyConfirmed(View v) {
        if (this.delegate != null) {
            this.delegate.onVerify();
        }
    }

    /**
     * The SMS counterpart of onChangeWayClick: it switches locally only when phoneBound is set,
     * and otherwise calls onRequestType(0).
     */
    private void onChangeToPhoneClick(View v) {
        if (phoneBound) {
            verifyType = 0;
            updateView(verifyType);
        } else {
            if (this.delegate != null) {
                this.delegate.onRequestType(0);
            }
        }
    }

    /**
     * Runs on the UI thread. Success needs a null error and a non-null response, which is cast to
     * SendSmsResponse, and the countdown then starts from 60. An error is passed to
     * AlertUtils.processError along with the original request. If both error and response are
     * null, only the dialog is dismissed.
     */
    private void onSmsResult(TLRPC.RpcError error, TLObject response, TLRPC2.SendSmsRequest request) {
        progressDialog.dismiss();
        if (error == null && response != null) {
            TLRPC2.SendSmsResponse smsResponse = (TLRPC2.SendSmsResponse) response;
            // Shows the hint and hides the resend link; startCountdown then replaces the send
            // label with the timer.
            codeHintText.setVisibility(View.VISIBLE);
            resendText.setVisibility(View.GONE);
            countdownSeconds = 60;
            phoneCodeHash = smsResponse.phone_code_hash;
            if (delegate != null) {
                delegate.onCodeSent(0, phoneCodeHash);
            }
            startCountdown();
        } else if (error != null) {
            AlertUtils.processError(accountId, error, null, request);
        }
    }
    /**
     * Posts the result to the UI thread, because onSmsResult changes views and dismisses the
     * dialog.
     */
    private void onSmsResponse(TLRPC2.SendSmsRequest request, TLObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(()->onSmsResult(error, response, request));
    }

    /**
     * Success is recognised only by the response type TL_auth_sentCode, and its phone_code_hash is
     * reported with type 1. The send button stays disabled until the countdown ends. An error is
     * logged as an ErrorLogEvent holding the request constructor and the error text, stamped with
     * the connection's current time, and is then shown in an alert. A response of another type
     * with no error only dismisses the dialog.
     */
    private void onEmailResult(TLObject response, TLRPC.RpcError error, TLRPC2.SendEmailRequest emailRequest) {
        progressDialog.dismiss();
        if (response instanceof TLRPC.TL_auth_sentCode) {
            sendEmailCodeButton.setEnabled(false);
            countdownSeconds = 60;
            phoneCodeHash = ((TLRPC.TL_auth_sentCode) response).phone_code_hash;
            if (delegate != null) {
                delegate.onCodeSent(1, phoneCodeHash);
            }
            startCountdown();
        } else if (error != null) {
            String str = TLRPC2.SendEmailRequest.constructor + " " + error.text;
            StatLogger.INSTANCE.log(new ErrorLogEvent(ConnectionsManager.getInstance(accountId).getCurrentTime(), str));
            AlertUtils.showErrorAlert(null, error);
        }
    }
    /**
     * The same UI-thread handoff as onSmsResponse, this time for the email result.
     */
    private void onEmailResponse(TLRPC2.SendEmailRequest emailRequest, TLObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(()->onEmailResult(response, error, emailRequest));
    }

    /**
     * The progress dialog is shown before branching. The email branch dismisses it and returns
     * early when accountBindInfo is null, with no request sent.
     */
    private void onCodeRequestClick() {
        // The SMS code field is enabled and focused, and the keyboard is shown, for either type
        // before any request is sent.
        codeInput.setEnabled(true);
        codeInput.requestFocus();
        AndroidUtilities.showKeyboard(codeInput);
        progressDialog.show();
        if (this.verifyType == 0) {
            // The SMS request carries only a new SmsId. The same request object is passed through
            // to onSmsResult so that errors can be processed against it.
            final TLRPC2.SendSmsRequest request = new TLRPC2.SendSmsRequest();
            request.id = new TLRPC2.SmsId();
            ConnectionsManager.getInstance(accountId).sendRequest(request, (response, error) ->
                onSmsResponse(request, response, error));
        } else if (this.verifyType == 1) {
            if (accountBindInfo == null) {
                progressDialog.dismiss();
                return;
            }
            TLRPC2.SendEmailRequest emailRequest = new TLRPC2.SendEmailRequest();
            Editable email = emailInput.getText();
            // A null Editable is sent as an empty string. api_hash and api_id come from
            // BuildVars2, and for_other is set to true.
            emailRequest.email = email == null ? "" : email.toString();
            emailRequest.api_hash = BuildVars2.APP_HASH;
            emailRequest.api_id = BuildVars2.APP_ID;
            emailRequest.for_other = true;
            ConnectionsManager.getInstance(accountId).sendRequest(emailRequest, (response, error) ->
                onEmailResponse(emailRequest, response, error));
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, with the app name as title and the given text as
     * message; the positive button is set with a null listener.
     */
    private void showAlert(String title) {
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(context);
        builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
        builder.setPositiveButton(null);
        builder.setMessage(title);
        AlertDialog2 dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Restarts the countdown. Any previous timer is cancelled first, so only one task ticks at a
     * time. The current value is shown at once, and then the task fires immediately and every 1000
     * ms after that.
     */
    private void startCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTimer = new Timer();
        if (verifyType == 0) {
            sendCodeHintText.setVisibility(GONE);
            countdownText.setVisibility(VISIBLE);
            countdownText.setText(String.format("%dS", countdownSeconds));
            codeHintText.setText(LocaleController.getString("ReceivedCode", R.string.ReceivedCode));
        } else {
            sendEmailCodeButton.setText(String.format("%dS", countdownSeconds));
        }
        TimerTask task = new TimerTask() {
            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                try {
                    // TimerTask.run executes on the Timer's own thread, so every view update is
                    // posted to the UI thread through tick.
                    AndroidUtilities.runOnUIThread(()->tick());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            private void tick() {
                // The post-decrement means the comparison uses the old value. Starting from 60,
                // the first tick reads 60, stores 59 and shows "59S". The tick that reads 0 stores
                // -1 and ends the countdown, so there are about 61 ticks, roughly 60 seconds.
                if (countdownSeconds-- <= 0) {
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    // At zero, the SMS row swaps the timer for the resend link and a
                    // did-not-get-the-code hint. In email mode, the button gets its send label
                    // back and is enabled again.
                    if (verifyType == 0) {
                        countdownText.setVisibility(GONE);
                        resendText.setVisibility(VISIBLE);
                        codeHintText.setText(LocaleController.getString("DidNotGetTheCode", R.string.DidNotGetTheCode));
                    } else {
                        sendEmailCodeButton.setText(LocaleController.getString("SentCode", R.string.SentCode));
                        sendEmailCodeButton.setEnabled(true);
                    }
                } else {
                    if (verifyType == 0) {
                        countdownText.setText(String.format("%dS", countdownSeconds));
                    } else {
                        sendEmailCodeButton.setText(String.format("%dS", countdownSeconds));
                    }
                }
            }
        };
        countdownTimer.schedule(task, 0, 1000);
    }

    private String maskEmail(String email) {
        int idx = email.lastIndexOf("@");
        String local = email.substring(0, idx);
        String domain = email.substring(idx);
        if (local.length() > 4) {
            return String.format("+%s****%s%s", local.substring(0, 3), local.substring(local.length() - 4), domain);
        } else {
            return String.format("+%s****%s", local, domain);
        }
    }

    /**
     * The context is kept so that showAlert can build its dialog.
     */
    private Context context;
    private final View verifySmsLayout;
    private final TextView verifyWayText;
    private final TextView phoneNumText;
    private EditText codeInput;
    private TextView sendCodeHintText;
    private TextView countdownText;
    private TextView codeHintText;
    private TextView resendText;
    private TextView changeWayText;
    /**
     * countdownTimer is the running countdown, set by startCountdown and cancelled by tick at
     * zero, by updateView and by hide(true). countdownSeconds is reset to 60 on each successful
     * send and decremented by tick.
     */
    private Timer countdownTimer;
    private int countdownSeconds;
    private final View verifyEmailLayout;
    private final TextView emailHintText;
    private final EditText emailInput;
    private final EditText emailCodeInput;
    private final TextView sendEmailCodeButton;
    private final TextView emailCodeHintText;
    private final TextView changeToPhoneText;

    private VerifyCallback delegate;

    /**
     * phoneCodeHash holds the hash from the last successful send of either type. verifyType is 0
     * for SMS and 1 for email; it selects the layout in updateView, the request in
     * onCodeRequestClick and which control the countdown updates.
     */
    private String phoneCodeHash;
    private int verifyType = 0;

    private AlertDialog2 progressDialog;

    /**
     * type arguments use the same 0/1 values as verifyType. onTypeChanged fires on every
     * updateView call. onRequestType fires when the user picks a method that is not bound.
     * onCodeSent fires after each successful send. onVerify fires when the email OK button is
     * pressed.
     */
    public interface VerifyCallback {
        void onCodeSent(int type, String phoneCodeHash);
        void onVerify();
        void onTypeChanged(int type);
        void onRequestType(int type);
    }

    /**
     * Recomputes both bound flags: the phone flag from UserConfig, and the email flag from a
     * non-empty email in the info. Unlike the constructor, email wins when both are bound. A null
     * info counts as no email, so SMS is chosen.
     */
    public void setAccountBindInfo(TLRPC2.UserFullInfo accountBindInfo) {
        this.accountBindInfo = accountBindInfo;
        phoneBound = UserConfig.getInstance(accountId).isPhoneBound();
        emailBound = accountBindInfo != null && !TextUtils.isEmpty(accountBindInfo.email);
        if (emailBound) {
            verifyType = 1;
        } else {
            verifyType = 0;
        }
        updateView(verifyType);
    }

    public void setDelegate(VerifyCallback delegate) {
        this.delegate = delegate;
    }

    /**
     * Makes the view visible and reapplies the current type, which also notifies the delegate.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        updateView(verifyType);
    }

    /**
     * A value other than 0 or 1 leaves both layouts as they were; only the countdown reset and the
     * delegate call take effect.
     */
    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
        updateView(verifyType);
    }

    public void updateView(int type) {
        if (delegate != null) {
            delegate.onTypeChanged(type);
        }
        // When a countdown timer exists, it is cancelled and both send controls get back their
        // unsent labels, so after any type change a fresh send is needed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            codeInput.setText("");
            sendCodeHintText.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.GONE);
            codeHintText.setVisibility(View.GONE);
            sendEmailCodeButton.setText(LocaleController.getString("SentCode", R.string.SentCode));
        }
        if (type == 0) {
            verifyEmailLayout.setVisibility(GONE);
            verifySmsLayout.setVisibility(View.VISIBLE);
            changeWayText.setText(LocaleController.getString("UserEmailVerify", R.string.UserEmailVerify));
            verifyWayText.setText(LocaleController.getString("PhoneNum", R.string.PhoneNum));
            // Phone masking keeps the first three and last four digits, so "8613812345678" shows
            // as "+861****5678". A number of four digits or fewer, such as "1234", shows as
            // "+1234****". Nothing is set when the current user has no phone.
            TLRPC.User account = UserConfig.getInstance(accountId).getCurrentUser();
            if (UserObject.hasPhone(account)) {
                String phoneNum = account.phone;
                if (phoneNum.length() > 4) {
                    phoneNumText.setText(String.format("+%s****%s", phoneNum.substring(0, 3), phoneNum.substring(phoneNum.length() - 4)));
                } else {
                    phoneNumText.setText(String.format("+%s****", phoneNum));
                }
            }
        } else if (type == 1) {
            verifySmsLayout.setVisibility(GONE);
            verifyEmailLayout.setVisibility(View.VISIBLE);
            // Email mode clears both fields and disables the code field and send button until a
            // valid address is typed. The hint shows the masked bound email only when bind info is
            // present.
            emailInput.setText("");
            emailCodeInput.setText("");
            emailCodeInput.setEnabled(false);
            sendEmailCodeButton.setEnabled(false);
            if (accountBindInfo != null) {
                emailHintText.setText(maskEmail(accountBindInfo.email));
            }
        }
    }

    /**
     * The visibility change is posted to the UI thread, while the keyboard is hidden and focus is
     * cleared at once on the calling thread. Only destroy=true stops the countdown; otherwise a
     * running timer keeps ticking while the view is hidden.
     */
    public void hide(boolean destroy) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        });
        hideKeyboard();
        codeInput.clearFocus();
        if (destroy) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        }
    }

    /**
     * Exposes the SMS code field so that the delegate can read the entered code.
     */
    public EditText getCodeInput() {
        return codeInput;
    }

    public EditText getEmailCodeInput() {
        return emailCodeInput;
    }

    /**
     * Hides the keyboard through the SMS code field, even in email mode.
     */
    public void hideKeyboard() {
        AndroidUtilities.hideKeyboard(codeInput);
    }
}
