/*
 * Fragment that takes an invite code, checks its form locally, sends it to the server, and closes
 * itself once the network reports connected after the server accepted it. submitInviteCode
 * validates and sends. onServerAnswer either shows the server's error, or sets the connecting flag
 * and shows a progress dialog while the state is connecting. didReceivedNotification is registered
 * in onFragmentCreate and removed in onFragmentDestroy. It watches connection-state updates and,
 * only with the flag set, shows a success toast, finishes the fragment and posts
 * networkConnectSuccessful. The description text also carries two clickable links whose targets
 * come from the app config.
 */
package org.welnovel.ui.networkDetect;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.welnovel.messenger.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.AppConfig;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.browser.BrowserUtils;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.AlertUtils;
import org.welnovel.ui.moment.componets.spannable.BackgroundResetMovementMethod;
import org.welnovel.ui.moment.componets.spannable.ClickableTextSpan;

public class ActivationCodeFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate{
    private Context appContext;
    /**
     * Shown only while waiting in the connecting state; it is dismissed on any connected update,
     * whether or not a code was sent.
     */
    private AlertDialog2 progressDialog;

    private EditText inviteCodeView;

    private boolean connecting;

    @Override
    public boolean onFragmentCreate() {
        // Registers before createView runs; the matching removal is in onFragmentDestroy, so
        // updates for the whole fragment lifetime reach didReceivedNotification.
        getNotificationCenter().addObserver(this, NotificationCenter.didUpdateConnectionState);
        return true;
    }


        @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        actionBar.release();
        getNotificationCenter().removeObserver(this, NotificationCenter.didUpdateConnectionState);
    }

    @Override
    public View createView(Context context) {
        appContext = context;
        fragmentView = View.inflate(appContext, R.layout.activity_activation_code_layout, null);
        fragmentView.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));

        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.createMenu().addItem(1, LocaleController.getString("Done", R.string.Done));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is the back button set above; id 1 is the Done menu item added above.
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    submitInviteCode();
                }
            }
        });
        actionBar.setTitle(LocaleController.getString("NetInviteCodeTitle", R.string.NetInviteCodeTitle));
        inviteCodeView = (EditText) fragmentView.findViewById(R.id.inviteCodeView);
        inviteCodeView.setTextColor(Theme2.isDarkTheme() ? 0xffb2b2b2 : 0xff000000);
        inviteCodeView.setHint(LocaleController.getString("InputInviteCode", R.string.InputInviteCode));
        inviteCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitInviteCode();
                }
                // Returns true for every action, so IME actions other than Done are consumed with
                // no effect.
                return true;
            }
        });
        final TextView leaveMsgView = (TextView) fragmentView.findViewById(R.id.leaveMsgTv);
        String leaveMsg = LocaleController.getString("leavemessage", R.string.leavemessage);
        SpannableString spannableString = new SpannableString(leaveMsg);
        // The localized text must contain this exact word; indexOf returns -1 otherwise, and
        // setSpan rejects a negative start.
        int twitterIndex = leaveMsg.indexOf("Twitter");
        spannableString.setSpan(new ClickableTextSpan(Theme2.isDarkTheme() ? 0xff33a8e6 : 0xff007ee5) {
            @Override
            public void onClick(View widget) {
                // Does nothing while the app config is not loaded.
                if (AppConfig.Companion.getConfig() != null)
                    BrowserUtils.openUrl(getParentActivity(), AppConfig.Companion.getConfig().getTwitterUrl());
            }
        }, twitterIndex, twitterIndex + "Twitter".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        leaveMsgView.setText(spannableString);
        int gitIndex = leaveMsg.indexOf("Github");
        spannableString.setSpan(new ClickableTextSpan(Theme2.isDarkTheme() ? 0xff33a8e6 : 0xff007ee5) {
            @Override
            public void onClick(View widget) {
                if (AppConfig.Companion.getConfig() != null)
                    BrowserUtils.openUrl(getParentActivity(), AppConfig.Companion.getConfig().getGithubUrl());
            }
        }, gitIndex, gitIndex + "Github".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        leaveMsgView.setText(spannableString);
        // Without a movement method the TextView does not pass touches to the clickable spans.
        leaveMsgView.setMovementMethod(new BackgroundResetMovementMethod(Theme2.isDarkTheme() ? Color.WHITE : 0xff007ee5));
        return fragmentView;
    }

    private void submitInviteCode() {
        String inviteCode = inviteCodeView.getText().toString();
        // Whitespace-only input counts as empty and gets the same prompt as no input.
        if (TextUtils.isEmpty(inviteCode) || inviteCode.trim().length() == 0) {
            AlertUtils.showSimpleAlert(parentActivity, this, LocaleController.getString("InputInviteCode", R.string.InputInviteCode));
        } else {
            String codeKey = "INVITE_CODE_KEY_PLACEHOLDER";
            // The format check uses the text as typed, while the server receives the trimmed code:
            // "  ab12 " is checked as typed and sent as "ab12".
            if (AndroidUtilities.verifyCode(inviteCode, codeKey)) {
                com.google.gson.JsonObject args = new com.google.gson.JsonObject();
                args.addProperty("code", inviteCode.trim());
                // Only the first element of the callback's result array is passed on, either an
                // RpcError or a success value.
                getMessagesController().sendApiCall(org.welnovel.messenger.MessagesController2.API_ACTIVATION_CODE, args, result -> onServerAnswer(result[0]));
            } else {
                AlertUtils.showSimpleAlert(parentActivity, this, LocaleController.getString("InvalidInvitationCode", R.string.InvalidInvitationCode));
            }
        }
    }

    /** The server's answer to a well-formed code: its refusal is shown, an accepted code connects. */
    private void onServerAnswer(Object answer) {
        // Any answer that is not an RpcError, null included, counts as acceptance.
        if (answer instanceof org.welnovel.tgnet.TLRPC.RpcError) {
            AlertUtils.showSimpleAlert(parentActivity, this, ((org.welnovel.tgnet.TLRPC.RpcError) answer).text);
        } else {
            // Set whenever the server accepts the code, even if no dialog is shown. Only this flag makes
            // the next connected state show the toast and close the fragment.
            connecting = true;
            FileLog.d("update ip activeCodeConnecting");
            // 1: connecting
            if (getConnectionsManager().getConnectionState() == 1) {
                // A previous progress dialog is dismissed first, so repeated submissions never
                // stack two.
                if (progressDialog != null){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = new AlertDialog2(getParentActivity(),1);
                progressDialog.setMessage(LocaleController.getString("Connecting",R.string.Connecting));
                progressDialog.show();
            } else {
                // For any other state the handler is called directly, so an already connected
                // state finishes at once; other states keep the flag set and wait for the next
                // update.
                didReceivedNotification(NotificationCenter.didUpdateConnectionState, currentAccount);
            }
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.didUpdateConnectionState) {
            FileLog.d("update ip state " + getConnectionsManager().getConnectionState() + " progressDialog null = " + (progressDialog == null));
            // 3: connected
            if (getConnectionsManager().getConnectionState() == 3) {
                FileLog.d("update ip ConnectionStateConnected");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (connecting) {
                    // Cleared before finishing, so a second connected update does not toast or
                    // finish again.
                    connecting = false;
                    Toast.makeText(getParentActivity(),  LocaleController.getString("networkConnectSuccessful",R.string.networkConnectSuccessful), Toast.LENGTH_LONG).show();
                    finishFragment();
                    // Posting defers the broadcast to a later pass of the main handler instead of
                    // sending it from inside this observer callback.
                    ApplicationLoader.applicationHandler.post(new Runnable() {
                       @Override
                       public void run() {
                           getNotificationCenter().postNotificationName(NotificationCenter.networkConnectSuccessful);
                       }
                   });
                }
            }
        }
    }
}
