package org.welnovel.ui.registeverify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.Utilities;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.PTRPC2;
import org.welnovel.tgnet.RequestDelegate;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;

import java.io.File;

/**
 * The captcha side of signing up and logging in: asks the server for a login or registration code
 * (with the slider's answer when it wanted one), checks a third-party sign-up's captcha, and loads
 * the captcha pictures. Code requests answer through notifications: registerVerifyResult (the answer,
 * then the asking screen's guid) or captchaVerifyResult; the answer is the server's reply or its error.
 */
public class RegisterVerifyApi {

    /** What the login and sign-up screens hear back from a verification screen. */
    public interface Callback {
        default void onAuthorized(TLRPC.TL_auth_authorization authorization) {
        }

        /** The server sent the code and wants a further captcha (its type and data inside). */
        default void onSentCode(PTRPC2.PT_auth_sentCodeCaptcha sentCode) {
        }

        default void onCodeSent(TLRPC.TL_auth_sentCode sentCode, String account, String captchaToken, String sliderAnswer) {
        }

        default void onSentCodeCaptcha(PTRPC2.PT_auth_sentCodeCaptcha response) {
        }

        default void onCaptchaResponse(TLRPC2.CaptchaResponse response) {
        }

        default void onFlood(PTRPC2.FloodResponse response) {
        }

        default void onFloodCaptcha(PTRPC2.FloodResponse response) {
        }

        default void onFloodResponse(TLRPC2.FloodResponse response) {
        }

        default void onThirdPartSignUpFinished() {
        }

        default void onVerifyFailed() {
        }

        default void onFailure() {
        }

        default void onError(TLRPC.RpcError error) {
        }

        /** The user left the verification screen without answering. */
        default void onCancel() {
        }

        /** The image check's code the user typed, for the captcha the server named by captchaToken. */
        default void onCodeEntered(String code, String captchaToken) {
        }

        /** The captcha page reported its answer, for the captcha the server named by captchaToken. */
        default void onCaptchaAnswer(String answer, String captchaToken) {
        }
    }

    public interface ImageLoadCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure();
    }

    /** The slider's answer as the server takes it (JSON): how far the piece was moved. */
    public static class UpSliderData {
        public float x;

        public UpSliderData(float x) {
            this.x = x;
        }
    }

    private static volatile RegisterVerifyApi instance;

    public static RegisterVerifyApi getInstance() {
        RegisterVerifyApi local = instance;
        if (local == null) {
            synchronized (RegisterVerifyApi.class) {
                local = instance;
                if (local == null) {
                    instance = local = new RegisterVerifyApi();
                }
            }
        }
        return local;
    }

    public static RegisterVerifyApi get() {
        return getInstance();
    }

    // region code requests

    /**
     * The code request for [account], with the slider captcha the server sent (its token) and the
     * slider's answer, which the server checks before it sends the code.
     */
    private static TLObject codeRequest(String account, String captchaToken, String sliderAnswer) {
        TLRPC.TL_auth_sendCode req = new TLRPC.TL_auth_sendCode();
        req.phone_number = account;
        req.captcha_token = captchaToken;
        req.captcha_answer = sliderAnswer;
        return req;
    }

    private static void sendForGuid(int classGuid, TLObject req) {
        int account = UserConfig.selectedAccount;
        ConnectionsManager.getInstance(account).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() ->
                NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.registerVerifyResult,
                        error != null ? error : response, classGuid)), ConnectionsManager.RequestFlagWithoutLogin);
    }

    private static void sendForAccount(int account, TLObject req) {
        ConnectionsManager.getInstance(account).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() ->
                NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.captchaVerifyResult,
                        error != null ? error : response)), ConnectionsManager.RequestFlagWithoutLogin);
    }

    /** Asks again for the login code of [account] (a screen known by its guid waits for it). */
    public void sendVerifyCode(int classGuid, String account) {
        sendForGuid(classGuid, codeRequest(account, null, null));
    }

    /** Asks for the registration code of [account], passing the slider captcha's answer. */
    public void sendVerifyCodeWithCaptcha(int classGuid, String account, String captchaToken, String sliderAnswer) {
        sendForGuid(classGuid, codeRequest(account, captchaToken, sliderAnswer));
    }

    /** Asks again for the login code of [account] on [currentAccount]. */
    public void sendLoginCode(int currentAccount, String account) {
        sendForAccount(currentAccount, codeRequest(account, null, null));
    }

    public void submitCaptchaAnswerRaw(int currentAccount, String account) {
        sendLoginCode(currentAccount, account);
    }

    /** Asks for the registration (or sign-in, [signIn]) code of [account] with the captcha answer. */
    public void sendRegisterCode(int currentAccount, String account, String captchaToken, String sliderAnswer, boolean signIn) {
        sendForAccount(currentAccount, codeRequest(account, captchaToken == null ? "" : captchaToken, sliderAnswer));
    }

    public void sendSlider(int currentAccount, String account, String captchaToken, String sliderAnswer, boolean signIn) {
        sendRegisterCode(currentAccount, account, captchaToken, sliderAnswer, signIn);
    }

    // endregion

    // region third-party sign-up

    /** Sends the captcha answer of a third-party sign-up ([type] is the sign-up's kind). */
    public void thirdPartSignUpVerify(int classGuid, String captchaToken, int type, String answer, RequestDelegate delegate) {
        send(UserConfig.selectedAccount, captchaToken, type, answer, delegate);
    }

    public void verifyThirdPartSignUp(int currentAccount, String captchaToken, int type, String answer, RequestDelegate delegate) {
        send(currentAccount, captchaToken, type, answer, delegate);
    }

    private static void send(int account, String captchaToken, int type, String answer, RequestDelegate delegate) {
        PTRPC2.CaptchaAnswer req = new PTRPC2.CaptchaAnswer();
        req.captcha_token = captchaToken != null ? captchaToken : "";
        req.check_type = type;
        req.captcha_answer = new TLRPC.TL_captchaParams();
        req.captcha_answer.data = answer != null ? answer : "";
        ConnectionsManager.getInstance(account).sendRequest(req, (response, error) -> {
            if (delegate != null) {
                delegate.onComplete(response, error);
            }
        }, ConnectionsManager.RequestFlagWithoutLogin);
    }

    // endregion

    /**
     * Loads a captcha picture the server sent: base64 data (bare or as a data: url) or a local
     * file. The callback runs on the UI thread.
     */
    public void loadImage(String path, ImageLoadCallback callback) {
        if (callback == null) {
            return;
        }
        if (path == null || path.isEmpty()) {
            callback.onFailure();
            return;
        }
        Utilities.globalQueue.postRunnable(() -> {
            Bitmap bitmap = null;
            try {
                if (path.startsWith("data:")) {
                    int comma = path.indexOf(',');
                    byte[] bytes = Base64.decode(path.substring(comma + 1), Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } else if (new File(path).exists()) {
                    bitmap = BitmapFactory.decodeFile(path);
                } else {
                    byte[] bytes = Base64.decode(path, Base64.DEFAULT);
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } catch (Exception e) {
                FileLog.e(e);
            }
            final Bitmap result = bitmap;
            AndroidUtilities.runOnUIThread(() -> {
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure();
                }
            });
        });
    }
}
