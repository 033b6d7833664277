package org.welnovel.ui.ptactivities;

import android.content.Context;

import org.welnovel.messenger.okhttp.builder.GetBuilder;
import org.welnovel.ui.moment.UrlConfig;

/**
 * Fetches, off the main thread, the client that showed the QR login code (its name and icon) for
 * the session of the QrLoginActivity; QrInfoCallback shows the reply.
 */
class QrLoginTask implements Runnable {
    final QrLoginActivity activity;
    final Context context;

    QrLoginTask(QrLoginActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        new GetBuilder()
                .url(UrlConfig.getInstance().getQrcodeUrl() + "info")
                .addParams("session_id", activity.sessionId)
                .addParams("client_id", activity.clientId)
                .build()
                .execute(new QrInfoCallback(this));
    }
}
