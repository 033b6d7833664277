/*
 * Shows a masked copy of the current account's phone number, requests a verification code for it,
 * and checks a code the user enters. Tapping either the send button or the resend text calls
 * requestCode. Its reply is moved to the UI thread by onSendResponse and handled in
 * handleSendResult, which stores the returned hash, hands it to the CodeHashListener and starts a
 * 60-second countdown. submitCode sends a code together with a hash, and its reply reaches
 * handleVerifyResult, which closes the view on success. startCountdown, handleSendResult and
 * dismissView share the countdown timer and counter, so only one timer is kept alive at a time.
 */
package org.welnovel.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import android.annotation.SuppressLint;

import app.potato.client.R;

import java.util.Timer;
import java.util.TimerTask;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.AlertUtils;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.ProgressBarView;

public class PhoneCodeView extends FrameLayout {
    private EditText codeInput;
    private TextView sendCodeButton;
    private TextView timerText;
    private TextView hintText;
    private TextView resendText;
    private ProgressBarView progressView;

    private CodeHashListener codeHashListener;
    private CloseListener closeListener;

    /**
     * Read once when the view is built, so every request from this view goes to the account
     * selected at that moment, even if the selection changes later.
     */
    private int accountId = UserConfig.selectedAccount;
    private int verifyType;
    private String phoneCodeHash;
    private String unusedText;

    /**
     * Seconds left before resend is offered. Each successful send sets it to 60, and each timer
     * tick decrements it once.
     */
    private int countdownSeconds;

    /**
     * Drives the countdown. It is replaced on every new countdown and cancelled either when the
     * count runs out or on a full dismiss.
     */
    private Timer permissionTimer;
    private Context context;

    public PhoneCodeView(@NonNull Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.activity_twostep_checkphone, this);
        LinearLayout phoneNumberContainer = view.findViewById(R.id.phoneNumberContainer);
        phoneNumberContainer.setBackgroundColor(Theme2.getColor("key_phoneNumContainer"));
        RelativeLayout checkPhoneCodeContainer = view.findViewById(R.id.checkPhoneCodeContainer);
        checkPhoneCodeContainer.setBackgroundColor(Theme2.getColor("key_phoneNumContainer"));

        TextView tvVerifyWay = view.findViewById(R.id.tvVerifyWay);
        TextView tvPhoneNum = view.findViewById(R.id.tv_phonenum);
        TextView tvVCode = view.findViewById(R.id.tv_vcode);
        codeInput = view.findViewById(R.id.et_vcode);
        sendCodeButton = view.findViewById(R.id.tv_vcode_sender);
        timerText = view.findViewById(R.id.tv_vcode_time);
        hintText = view.findViewById(R.id.tv_phonecode_hint);
        resendText = view.findViewById(R.id.tv_resendcode);

        tvVerifyWay.setTextColor(Theme2.getColor("textBlackWithWitle"));
        tvVerifyWay.setText(LocaleController.getString("PhoneNum", R.string.PhoneNum));

        TLRPC.User user = UserConfig.getInstance(accountId).getCurrentUser();
        if (UserObject.hasPhone(user)) {
            String phoneNumber = user.phone;
            // Masks the middle of the number: "8613812345678" becomes "+861****5678". For 5 to 7
            // digits the two parts overlap, so "12345" gives "+123****2345". Up to 4 digits the
            // whole number is kept and only the stars are appended, so "1234" gives "+1234****".
            if (phoneNumber.length() > 4) {
                tvPhoneNum.setText(String.format("+%s****%s", phoneNumber.substring(0, 3), phoneNumber.substring(phoneNumber.length() - 4)));
            } else {
                tvPhoneNum.setText(String.format("+%s****", phoneNumber));
            }
        }

        resendText.setTextColor(Theme2.getColor("actionBarDefaultIcon"));
        resendText.setText(LocaleController.getString("resendVcode", R.string.resendVcode));
        tvVCode.setTextColor(Theme2.getColor("textBlackWithWitle"));
        tvVCode.setText(LocaleController.getString("Code", R.string.Code));
        codeInput.setHint(LocaleController.getString("ReceivedCode", R.string.ReceivedCode));
        codeInput.setTextColor(Theme2.getColor("textBlackWithWitle"));

        // Added in code on top of the inflated layout and kept hidden until showProgress is
        // called.
        progressView = new ProgressBarView(context);
        progressView.setVisibility(INVISIBLE);
        addView(progressView, LayoutHelper.createFrameSimple(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        sendCodeButton.setText(LocaleController.getString("SentCode", R.string.SentCode));
        // Both controls start a new send. The resend text only becomes visible after a countdown
        // ends.
        sendCodeButton.setOnClickListener(v -> requestCode());
        resendText.setOnClickListener(v -> requestCode());
    }

    private void showErrorDialog(String message) {
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(context);
        builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
        builder.setIcon(null);
        builder.setMessage(message);
        AlertDialog2 dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void startCountdown() {
        // Cancelling the earlier timer stops a second send from leaving two timers running. Two
        // timers would both decrement countdownSeconds and halve the countdown.
        if (permissionTimer != null) {
            permissionTimer.cancel();
            permissionTimer = null;
        }
        permissionTimer = new Timer();

        sendCodeButton.setVisibility(View.GONE);
        timerText.setVisibility(View.VISIBLE);
        hintText.setText(LocaleController.getString("ReceivedCode", R.string.ReceivedCode));
        // 创建定时器任务
        TimerTask permissionTask = new TimerTask() {
            // The post-decrement compares the old value. Starting at 60, the first tick shows
            // "59S". On the tick after the one showing "0S", the check sees 0, stops the timer and
            // swaps the timer text for the resend text, so about 60 seconds pass before resend
            // appears.
            private void checkPermission() {
                if (countdownSeconds-- <= 0) {
                    if (permissionTimer != null) {
                        permissionTimer.cancel();
                        permissionTimer = null;
                    }
                    timerText.setVisibility(View.GONE);
                    resendText.setVisibility(View.VISIBLE);
                    hintText.setText(LocaleController.getString("DidNotGetTheCode", R.string.DidNotGetTheCode));
                } else {
                    timerText.setText(String.format("%dS", countdownSeconds));
                }
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void run() {
                // Timer tasks run on the timer's background thread, so view updates are posted to
                // the UI thread instead of touching the views here.
                try {
                    AndroidUtilities.runOnUIThread(() -> checkPermission());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // A delay of zero fires the first tick at once, then one tick every 1000 ms.
        permissionTimer.schedule(permissionTask, 0, 1000);
    }

    private void handleVerifyResult(TLRPC.RpcError error, TLObject response, TLRPC2.CheckPhoneCodeRequest req) {
        if (error == null) {
            // Only an Updates response counts as success; any other successful response leaves the
            // view open. The close listener is told before the view is hidden and its timer
            // stopped.
            if (response instanceof TLRPC.Updates) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
                dismissView(true);
            }
        } else {
            // Errors are handed to AlertUtils together with the original request.
            AlertUtils.processError(accountId, error, null, req);
        }
    }

    private void onVerifyResponse(TLRPC2.CheckPhoneCodeRequest req, TLObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> handleVerifyResult(error, response, req));
    }

    private void onSendCodeClick(View v) {
        requestCode();
    }

    private void onResendClick(View v) {
        requestCode();
    }

    private void handleSendResult(TLRPC.RpcError error, TLObject response, TLRPC2.SendPhoneCodeRequest request) {
        // A reply with neither an error nor a response changes nothing. On success, the counter is
        // reset to 60 before startCountdown, so the first tick shows 59.
        if (error == null && response != null) {
            TLRPC2.SentPhoneCode res = (TLRPC2.SentPhoneCode) response;
            hintText.setVisibility(View.VISIBLE);
            resendText.setVisibility(View.GONE);
            countdownSeconds = 60;
            // The hash is kept in a field and also passed out, because submitCode takes the hash
            // as an argument rather than reading this field.
            phoneCodeHash = res.phone_code_hash;
            if (codeHashListener != null) {
                codeHashListener.onCodeHash(phoneCodeHash);
            }
            startCountdown();
        } else if (error != null) {
            AlertUtils.processError(accountId, error, null, request);
        }
    }

    private void onSendResponse(TLRPC2.SendPhoneCodeRequest request, TLObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> handleSendResult(error, response, request));
    }

    /**
     * The input is enabled and focused before the request is sent, so the user can start typing
     * while the code is on its way.
     */
    private void requestCode() {
        codeInput.setEnabled(true);
        codeInput.requestFocus();
        AndroidUtilities.showKeyboard(codeInput);

        TLRPC2.SendPhoneCodeRequest req = new TLRPC2.SendPhoneCodeRequest();
        // A verifyType of 0 selects the default verification type; any other value selects the
        // alternate one.
        if (verifyType == 0) {
            req.id = new TLRPC2.VerifyTypeDefault();
        } else {
            req.id = new TLRPC2.VerifyTypeAlternate();
        }

        // The callback arrives off the UI thread, and onSendResponse re-posts it before any view
        // is touched.
        ConnectionsManager.getInstance(accountId).sendRequest(req, (response, error) -> {
            onSendResponse(req, response, error);
        });
    }

    // Public methods
    public void setCodeHashListener(CodeHashListener listener) {
        this.codeHashListener = listener;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    public void show() {
        this.setVisibility(VISIBLE);
        // Clears any earlier code. It neither sends a request nor restarts the countdown.
        codeInput.setText("");
        codeInput.requestFocus();
    }

    public void showProgress() {
        progressView.setVisibility(VISIBLE);
    }

    public void submitCode(String code, String hash) {
        TLRPC2.CheckPhoneCodeRequest req = new TLRPC2.CheckPhoneCodeRequest();
        // The alternate verification type is used here, whatever verifyType holds.
        req.id = new TLRPC2.VerifyTypeAlternate();

        TLRPC2.CodeVerification verify = new TLRPC2.PhoneCodeVerification();
        verify.phone_code = code;
        verify.phone_code_hash = hash;
        req.verify = verify;

        // The reply is posted to the UI thread by onVerifyResponse and handled by
        // handleVerifyResult.
        ConnectionsManager.getInstance(accountId).sendRequest(req, (response, error) -> onVerifyResponse(req, response, error));
    }

    public void dismissView(boolean fullClose) {
        // Hiding the view is posted to the UI thread, while the keyboard and focus are handled
        // right away on the calling thread.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                PhoneCodeView.this.setVisibility(GONE);
            }
        });
        hideKeyboard();
        codeInput.clearFocus();

        // With fullClose false the timer keeps running, so a later show() finds the countdown
        // still in progress.
        if (fullClose) {
            if (permissionTimer != null) {
                permissionTimer.cancel();
                permissionTimer = null;
            }
        }
    }

    public EditText getCodeInput() {
        return codeInput;
    }

    public void hideKeyboard() {
        AndroidUtilities.hideKeyboard(codeInput);
    }

    public void hideProgress() {
        progressView.setVisibility(GONE);
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    public interface CodeHashListener {
        void onCodeHash(String hash);
    }

    public interface CloseListener {
        void onClose();
    }
}
