package org.welnovel.ui.moment.messenger;

import android.app.Activity;

import org.welnovel.messenger.MediaController2;
import org.welnovel.ui.moment.messenger.video.VideoOverlayManager;

/**
 * The media the moments screens play: when a moments screen goes away, what it left playing (the
 * full-screen video over it, a voice or video clip) is stopped.
 */
public class MomentMediaManager {

    private static volatile MomentMediaManager instance;

    public static MomentMediaManager getInstance() {
        MomentMediaManager local = instance;
        if (local == null) {
            synchronized (MomentMediaManager.class) {
                local = instance;
                if (local == null) {
                    instance = local = new MomentMediaManager();
                }
            }
        }
        return local;
    }

    /** Stops the moments media shown over activity (which may already be gone: then only playback stops). */
    public void release(Activity activity) {
        if (activity != null && VideoOverlayManager.getInstance().isShowing()) {
            VideoOverlayManager.getInstance().dismiss(false);
        }
        MediaController2.getInstance().stopPlayback();
    }
}
