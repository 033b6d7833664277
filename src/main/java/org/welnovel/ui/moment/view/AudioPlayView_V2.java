package org.welnovel.ui.moment.view;

import android.content.Context;
import android.util.AttributeSet;

import org.welnovel.ui.moment.ui.MomentAudioView;

/**
 * The voice clip of a moment (in the feed and on the send screen): its waveform and length,
 * drawn as in the voice bubble; the shown time follows the recording or the playing.
 */
public class AudioPlayView_V2 extends MomentAudioView {

    public AudioPlayView_V2(Context context) {
        super(context);
    }

    public AudioPlayView_V2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the time as seconds (m:ss). */
    public void updateTime(int seconds) {
        setDuration(seconds * 1000L);
    }
}
