/*
 * Shows a web page for a transfer to another user. onCreate sets up the WebView, then reads
 * user_id and user_name from the intent and finishes when there is no user_id. Otherwise it sends
 * a request naming both users and loads the pKey from a successful reply as the page URL. A
 * nonzero code shows the raw reply in an alert whose OK button closes the activity. Leaving
 * through that alert, a jsexit: link or onDestroy sends a close request once.
 */
package org.welnovel.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import potato.messenger.app.R;

import java.util.HashMap;

import org.json.JSONObject;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.RequestDelegate;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.AlertDialog2;

public class DigitalCurrencyTransferActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Taken from the selected account when the activity is created, so switching accounts later
     * does not change which account the requests use.
     */
    private int accountId = UserConfig.selectedAccount;
    private int userId;
    private String userName;
    /**
     * Set before the close request is sent and never reset, so the OK button followed by onDestroy
     * produces a single request.
     */
    private boolean closeNoticeSent;

    private void readIntentExtras() {
        // Defaults to -1 when the extra is absent.
        userId = getIntent().getIntExtra("user_id", -1);
        userName = getIntent().getStringExtra("user_name");
        // finish() does not return early, so return here to avoid sending the request with user_id -1.
        if (userId == -1) {
            finish();
            return;
        }
        loadTransferPage();
    }

    private void loadTransferPage() {
        // Stays visible until onPageFinished hides it.
        progressBar.setVisibility(View.VISIBLE);
        TLRPC.User user = UserConfig.getInstance(accountId).getCurrentUser();
        TLRPC2.RequestMessage request = new TLRPC2.RequestMessage();
        // The parameters travel as JSON text in data.data of a CaptchaParams object.
        request.header = 1073545517L;

        HashMap<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("uid_src", String.valueOf(user.id));
        jsonParams.put("uid_dest", String.valueOf(userId));
        // The source name is last name then first name; with no last name it is the first name
        // alone, or an empty string if neither is set.
        jsonParams.put("name_src", String.valueOf(TextUtils.isEmpty(user.last_name)
                ? (TextUtils.isEmpty(user.first_name) ? "" : user.first_name)
                : user.last_name + " " + (TextUtils.isEmpty(user.first_name) ? "" : user.first_name)));
        // String.valueOf turns a missing user_name into the text "null"; for name_src, last name
        // "Lee" and first name "Ann" give "Lee Ann", and first name "Ann" alone gives "Ann".
        jsonParams.put("name_dest", String.valueOf(userName));
        jsonParams.put("channel", "transfer");
        jsonParams.put("phone", UserConfig.getInstance(accountId).getCurrentUser().phone);

        TLRPC.CaptchaParams data = new TLRPC.CaptchaParams();
        // Gson writes the map as one JSON object whose values are all strings.
        data.data = new Gson().toJson(jsonParams);
        request.data = data;

        ConnectionsManager.getInstance(accountId).sendRequest(request, new RequestDelegate() {
            @Override
            public void onComplete(TLObject response, TLRPC.RpcError error) {
                // Any other response type, including a null response that comes with an error,
                // leads to no visible result.
                if (response instanceof TLRPC2.ResponseMessage) {
                    try {
                        TLRPC2.ResponseMessage responseMessage = (TLRPC2.ResponseMessage) response;
                        if (responseMessage != null) {
                            String rawData = responseMessage.data.data;
                            JSONObject json = new JSONObject(rawData);
                            // optInt returns 0 when code is missing, so a reply without a code is
                            // treated as success.
                            if (json.optInt("code") == 0) {
                                JSONObject dataObject = json.optJSONObject("data");
                                if (dataObject != null) {
                                    String pKey = dataObject.optString("pKey");
                                    if (pKey != null) {
                                        // loadUrl must be called on the UI thread, so it is posted
                                        // there from the request callback.
                                        AndroidUtilities.runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                webView.loadUrl(pKey);
                                            }
                                        });
                                    }
                                }
                            } else {
                                // The raw reply text is shown, and the activity then closes when
                                // OK is pressed.
                                showAlert(getResources().getString(R.string.AppName), responseMessage.data.data);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private void sendCloseNotice() {
        if (closeNoticeSent) {
            return;
        }
        closeNoticeSent = true;
        TLRPC.User user = UserConfig.getInstance(accountId).getCurrentUser();
        TLRPC2.RequestMessage request = new TLRPC2.RequestMessage();
        // Sends only the sender id, and the reply is ignored.
        request.header = 359946182L;
        HashMap<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("uid_src", String.valueOf(user.id));
        TLRPC.CaptchaParams data = new TLRPC.CaptchaParams();
        data.data = new Gson().toJson(jsonParams);
        request.data = data;
        ConnectionsManager.getInstance(accountId).sendRequest(request, new RequestDelegate() {
            @Override
            public void onComplete(TLObject response, TLRPC.RpcError error) {

            }
        });
    }

    /**
     * With a null message no dialog appears and the activity stays open.
     */
    private void showAlert(String title, String message) {
        if (message == null) {
            return;
        }
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(DigitalCurrencyTransferActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendCloseNotice();
                finish();
            }
        });
        AlertDialog2 alert = builder.create();
        // Touches outside the dialog do not dismiss it.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    private void initView() {
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progressBar);
        // The page gets JavaScript and DOM storage, mixed HTTP content is blocked, and third-party
        // cookies are accepted.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A jsexit: link from the page closes the activity instead of being loaded.
                if (url.startsWith("jsexit:")) {
                    sendCloseNotice();
                    finish();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_currency_transfer);
        // initView runs first because loadTransferPage uses progressBar and webView.
        initView();
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Close paths through finish() may already have sent the notice; it is sent only once.
        sendCloseNotice();
    }
}
