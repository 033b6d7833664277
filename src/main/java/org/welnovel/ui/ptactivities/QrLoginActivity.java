/*
 * Shows the screen where the signed-in user approves or refuses a QR login request from another
 * client. createView reads a JSON argument for the session and client ids and posts a QrLoginTask
 * to the qrLogin background queue; QrInfoCallback later fills the client name, icon and
 * description through this class's package-private fields. The confirm button shows a loading
 * dialog and posts a LoginTask with agree set to true, while the cancel button and the back action
 * send agree false with toasts suppressed and close the screen. requestLogin posts the same form
 * directly with its own inline callback, whose toasts obey suppressToast.
 */
package org.welnovel.ui.ptactivities;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import hppz.izmzo.tezssysh.R;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.AppConfig;
import org.welnovel.messenger.BackgroundTask;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.QrInfoResponse;
import org.welnovel.messenger.ServerConfig;
import org.welnovel.messenger.Utilities;
import org.welnovel.messenger.okhttp.callback.StringCallback;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.moment.UrlConfig;

public class QrLoginActivity extends BaseFragment implements View.OnClickListener{

    /**
     * Static, so the URL set by initQrCodeDir is shared by every instance; it stays empty when no
     * server config exists.
     */
    private static String qrCodeDir = "";

    /**
     * Taken from the session_id field of the argument JSON and also logged by QrInfoCallback; an
     * empty value makes both login methods skip the request.
     */
    String sessionId;
    private String userToken;
    String clientId;
    private String authJson;
    Context context;
    /**
     * Package-private like the views below so QrInfoCallback can store the parsed client info and
     * fill the screen.
     */
    QrInfoResponse qrLoginResponse;
    ImageView headImage;
    TextView nameView;
    TextView descriptionView;
    private Button sureButton;
    private Button cancelButton;
    private ProgressBar loadingBar;
    private TextView loadingDescription;
    private AlertDialog2 progressDialog;
    /**
     * Network requests are posted here instead of running on the UI thread.
     */
    BackgroundTask qrLoginQueue = new BackgroundTask("qrLogin");
    /**
     * Set before cancel and back-button refusals so the inline callbacks of requestLogin show no
     * toast for them; the confirm button clears it again.
     */
    private boolean suppressToast = false;

    private TLRPC.User userInfo;
    private TextView descDetail;

    /**
     * Sends the approve or refuse form to the qrcode login endpoint, only when a session id and a
     * signed-in user both exist. The success flag in the JSON reply decides between a success
     * toast followed by finishing the fragment, or a failure toast while the screen stays;
     * unreadable replies and transport errors also give a failure toast. Each outcome first closes
     * the loading dialog on the UI thread.
     */
    private void requestLogin(final boolean agree, final boolean nonce) {
        if (!TextUtils.isEmpty(sessionId) && null != userInfo) {
            // open_id: Base64 of the encrypted user id, at most 24 characters
            String userIdString = ("" + getUserConfig().getUserId());
            String cipherString =
                    new String(Base64.encode(Utilities.encrypt(userIdString.getBytes(), "YOUR_ENCRYPTION_KEY", "YOUR_ENCRYPTION_KEY"), Base64.DEFAULT));
            // Example: a 44-character Base64 string is cut to its first 24 characters, while a
            // 20-character one is sent unchanged.
            final String openId = cipherString.length() > 24 ? cipherString.substring(0, 24) : cipherString;
            qrLoginQueue.post(new Runnable() {
                @Override
                public void run() {
                    new org.welnovel.messenger.okhttp.builder.PostFormBuilder()
                            .url(UrlConfig.getInstance().getQrcodeUrl() + "login")
                            .addHeader("content-type", "application/x-www-form-urlencoded")
                            .addParams("session_id", sessionId)
                            .addParams("open_id", openId)
                            .addParams("agree", "" + agree)
                            .addParams("nonce", "" + nonce)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    if (e != null) {
                                        FileLog.d("id:" + id + " sessionid:" + sessionId + " openID: " + getUserConfig().getUserId() + " e:" + e);
                                        AndroidUtilities.runOnUIThread(new Runnable() {
                                            public void run() {
                                                dismissLoadingDialog();
                                                if(!suppressToast)
                                                    Toast.makeText(context, R.string.SdkLoginFail, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    FileLog.i("qrresponse: " + response + " id:" + id + " sessionid:" + sessionId + " openID: " + getUserConfig().getUserId());
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        // optBoolean gives false when success is missing or cannot
                                        // be read as a boolean, so such replies count as a
                                        // failure.
                                        if (object.optBoolean("success")) {
                                            AndroidUtilities.runOnUIThread(new Runnable() {
                                                public void run() {
                                                    dismissLoadingDialog();
                                                    if (!suppressToast)
                                                        Toast.makeText(context, R.string.SdkLoginSuccess, Toast.LENGTH_SHORT).show();
                                                    // The screen closes only on a successful reply;
                                                    // failures keep it open so the user can try again.
                                                    finishFragment();
                                                }
                                            });
                                        } else {
                                            AndroidUtilities.runOnUIThread(new Runnable() {
                                                public void run() {
                                                    dismissLoadingDialog();
                                                    if (!suppressToast)
                                                        Toast.makeText(context, R.string.SdkLoginFail, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }

                                    } catch (Exception e) {
                                        // Reached for example when the reply is not valid JSON.
                                        FileLog.e("qrresponse", e);
                                        AndroidUtilities.runOnUIThread(new Runnable() {
                                            public void run() {
                                                dismissLoadingDialog();
                                                if (!suppressToast)
                                                    Toast.makeText(context, R.string.SdkLoginFail, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                            });
                }
            });
        } else {
            FileLog.d("sessionId or userInfo is null");
        }
    }

    /**
     * Used by the buttons and the back action: it posts a LoginTask carrying this fragment and the
     * agree flag, and the request itself is made there. Without a session id or a signed-in user
     * it only logs and closes the loading dialog, so the confirm button never leaves the dialog
     * showing.
     */
    private void performLogin(final boolean agree, final boolean nonce) {
        if (!TextUtils.isEmpty(sessionId) && null != userInfo) {
            String userIdString = ("" + getUserConfig().getUserId());
            String cipherString =
                    new String(Base64.encode(Utilities.encrypt(userIdString.getBytes(), "YOUR_ENCRYPTION_KEY", "YOUR_ENCRYPTION_KEY"), Base64.DEFAULT));
            final String openId = cipherString.length() > 24 ? cipherString.substring(0, 24) : cipherString;
            qrLoginQueue.post(new LoginTask(this, agree));

        } else {
            FileLog.d("sessionId or userInfo is null");
            dismissLoadingDialog();
        }
    }

    /**
     * Clearing the field makes a second call do nothing and lets showLoadingDialog build a fresh
     * dialog next time.
     */
    final void dismissLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    @Override
    public View createView(Context context) {
        initQrCodeDir();
        this.context = context;
        this.actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        this.actionBar.setAllowOverlayTitle(true);
        this.actionBar.setTitle(LocaleController.getString("SdkLoginTitle", R.string.SdkLoginTitle));
        this.actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is handled like the cancel button: a silent refusal, then the screen
                // closes.
                if (id == -1) {
                    suppressToast = true;
                    performLogin(false, false);
                    finishFragment();
                }
            }
        });

        fragmentView = View.inflate(context, R.layout.activity_qr_auth, null);
        headImage = fragmentView.findViewById(R.id.head);
        nameView = fragmentView.findViewById(R.id.name);
        descriptionView = fragmentView.findViewById(R.id.description);
        sureButton = fragmentView.findViewById(R.id.sure);
        cancelButton = fragmentView.findViewById(R.id.cancleView);
        loadingBar = fragmentView.findViewById(com.gen.mh.webapps.R.id.loading);
        loadingDescription = fragmentView.findViewById(R.id.loadingDescription);
        // Null when nobody is signed in, which makes both login methods skip their request.
        userInfo = getUserConfig().getCurrentUser();
        descDetail = fragmentView.findViewById(R.id.desc_detail);
        // Name order: username, then first name, then last name, then the literal unknow.
        if (null != userInfo) {
            if (!TextUtils.isEmpty(userInfo.username)) {
                nameView.setText(userInfo.username);
            } else if (!TextUtils.isEmpty(userInfo.first_name)) {
                nameView.setText(userInfo.first_name);
            } else if (!TextUtils.isEmpty(userInfo.last_name)) {
                nameView.setText(userInfo.last_name);
            } else {
                nameView.setText("unknow");
            }
        }

        if (arguments != null) {
            authJson = arguments.getString("text");
        }
        // optString returns an empty string for a missing key, so JSON without session_id still
        // posts the info task but leaves the login methods doing nothing beyond logging.
        if (!TextUtils.isEmpty(authJson)) {
            try {
                final JSONObject jsonObject = new JSONObject(authJson);
                sessionId = jsonObject.optString("session_id");
                clientId = jsonObject.optString("client_id");
                qrLoginQueue.post(new QrLoginTask(this, context));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Announces that the QR login screen opened, each time the view is built.
        getNotificationCenter().postNotificationName(NotificationCenter.qrLoginOpened);

        return fragmentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                suppressToast = false;
                // The dialog is shown before the request so the callback's dismissLoadingDialog
                // has something to close.
                showLoadingDialog();
                performLogin(true, false);
                break;
            case R.id.cancleView:
                suppressToast = true;
                performLogin(false, false);
                // finishFragment runs right after posting, so the refusal goes out without waiting
                // for its reply.
                finishFragment();
                break;
        }
    }

    private void initQrCodeDir() {
        ServerConfig account = AppConfig.instance.getServerConfig();
        if (account != null) {
            // Example: a base URL abc becomes abc/inner/qrcode/, and when endsWithSlash is true
            // for abc/ the extra slash is left out, giving abc/inner/qrcode/ again.
            qrCodeDir = account.getBaseUrl() + (UrlConfig.getInstance().endsWithSlash(account.getBaseUrl()) ? "inner/qrcode/" : "/inner/qrcode/");
        }
    }

    private void showLoadingDialog() {
        // An existing dialog is dismissed but kept and reused, so its message and button are set
        // again below.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (progressDialog == null) {
            progressDialog = new AlertDialog2(getParentActivity(), 0);
        }

        progressDialog.setMessage(LocaleController.getString("Loading", R.string.Loading));
        // Button -1 ends the wait by closing both the dialog and the screen; nothing here cancels
        // a request already posted.
        progressDialog.setButton(-1, LocaleController.getString("Cancel", R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                finishFragment();
            }
        });

        progressDialog.show();
    }
}
