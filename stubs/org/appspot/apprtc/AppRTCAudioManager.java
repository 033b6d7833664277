package org.appspot.apprtc;

import android.content.Context;
import android.media.AudioManager;

/** Stand-in for the call library's audio router: puts the device in call mode; g = a Bluetooth headset carries the call, r = stop. */
public class AppRTCAudioManager {

    private final AudioManager audioManager;

    public AppRTCAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    public boolean g() {
        return audioManager.isBluetoothScoOn();
    }

    public void r() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }
}
