/*
 * Handles the HTTP reply that describes the client asking for QR login, writing into the
 * activity's package-private fields reached through task.activity. On an exception, a reply that
 * yields a null QrInfoResponse or a nonzero code, it closes the loading dialog, shows a failure
 * toast and finishes the fragment. On code 0 the parsed data fills the name, the client icon and
 * the description, replacing the user's own name that createView set. The loading dialog is closed
 * on every path.
 */
package org.welnovel.ui.ptactivities;

import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.gen.mh.webapp_extensions.fragments.ChatInfo;

import hppz.izmzo.tezssysh.R;

import okhttp3.Call;

import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.QrInfoResponse;
import org.welnovel.messenger.okhttp.callback.StringCallback;

class QrInfoCallback extends StringCallback {
    final QrLoginTask task;

    QrInfoCallback(final QrLoginTask task ) {
        this.task = task;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        if (e != null) {
            // Logging runs only for a non-null exception, but the dialog, the fragment and the
            // toast below are handled either way.
            Log.e("QrLogin", e.toString());
            FileLog.d("id:" + id + " sessionid:" + task.activity.sessionId + " openID: " + task.activity.getUserConfig().getUserId() + " e:" + e);
        }
        task.activity.dismissLoadingDialog();
        task.activity.finishFragment();
        Toast.makeText(task.activity.context, R.string.SdkLoginFail, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onResponse(String response, int id) {
        FileLog.i("qrresponse: " + response + " id:" + id + " sessionid:" + task.activity.sessionId + " openID: " + task.activity.getUserConfig().getUserId());
        // The parsed reply is stored on the activity before the null check, so a failed parse
        // leaves the field null.
        task.activity.qrLoginResponse = ChatInfo.fromJson(response, QrInfoResponse.class);
        task.activity.dismissLoadingDialog();
        if (null != task.activity.qrLoginResponse) {
            if (task.activity.qrLoginResponse.getCode() == 0) {
                task.activity.nameView.setText(task.activity.qrLoginResponse.getData().getClient_name());
                // The icon is loaded as a bitmap using the context held by the task.
                Glide.with(task.context)
                        .asBitmap()
                        .load(task.activity.qrLoginResponse.getData().getClient_icon())
                        .into(task.activity.headImage);
                // SdkDesc is used as a format string with the client name as its argument.
                task.activity.descriptionView.setText(String.format(LocaleController.getString("SdkDesc", R.string.SdkDesc), task.activity.qrLoginResponse.getData().getClient_name()));
            } else {
                Toast.makeText(task.activity.context, R.string.SdkLoginFail, Toast.LENGTH_SHORT).show();
                task.activity.dismissLoadingDialog();
                task.activity.finishFragment();
            }
        } else {
            Toast.makeText(task.activity.context, R.string.SdkLoginFail, Toast.LENGTH_SHORT).show();
            task.activity.dismissLoadingDialog();
            task.activity.finishFragment();
        }
    }
};
