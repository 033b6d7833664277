package org.welnovel.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.welnovel.messenger.MediaController;

/** Reloads the device's music for SharedMusicFragment's local tab once the media scanner has finished. */
class ScanReceiver extends BroadcastReceiver {
    final SharedMusicFragment fragment;

    ScanReceiver(SharedMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction())) {
            MediaController.loadLocalMusic();
        }
    }
}
