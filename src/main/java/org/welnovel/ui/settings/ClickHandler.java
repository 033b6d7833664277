package org.welnovel.ui.settings;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The timer of the about screen's hidden log entry: message 0 arrives when the taps stopped coming
 * for a moment, and starts the tap count of the listener over.
 */
class ClickHandler extends Handler {

    private final AboutSettingsFragment.ListAdapter.LogClickListener listener;

    ClickHandler(AboutSettingsFragment.ListAdapter.LogClickListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            listener.clickCount = 0;
        }
    }
}
