package org.welnovel.ui.ptactivities;

import android.widget.Toast;

import hppz.izmzo.tezssysh.R;

import okhttp3.Call;

import org.json.JSONObject;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.okhttp.builder.PostFormBuilder;
import org.welnovel.messenger.okhttp.callback.StringCallback;
import org.welnovel.ui.moment.UrlConfig;

/**
 * Sends, off the main thread, the user's answer to a QR login (agree or refuse) for the session of
 * the QrLoginActivity; on success the screen closes.
 */
class LoginTask implements Runnable {
    final QrLoginActivity activity;
    final boolean agree;

    LoginTask(QrLoginActivity activity, boolean agree) {
        this.activity = activity;
        this.agree = agree;
    }

    @Override
    public void run() {
        new PostFormBuilder()
                .url(UrlConfig.getInstance().getQrcodeUrl() + "login")
                .addHeader("content-type", "application/x-www-form-urlencoded")
                .addParams("session_id", activity.sessionId)
                .addParams("client_id", activity.clientId)
                .addParams("agree", "" + agree)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        FileLog.d("qr login sessionid:" + activity.sessionId + " e:" + e);
                        activity.dismissLoadingDialog();
                        if (agree) {
                            Toast.makeText(activity.context, R.string.SdkLoginFail, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        activity.dismissLoadingDialog();
                        boolean success;
                        try {
                            success = new JSONObject(response).optBoolean("success");
                        } catch (Exception e) {
                            FileLog.e("qrresponse", e);
                            success = false;
                        }
                        if (!agree) {
                            return;
                        }
                        if (success) {
                            Toast.makeText(activity.context, R.string.SdkLoginSuccess, Toast.LENGTH_SHORT).show();
                            activity.finishFragment();
                        } else {
                            Toast.makeText(activity.context, R.string.SdkLoginFail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
