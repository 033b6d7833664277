package org.welnovel.ui.moment;

import android.content.Context;
import android.util.AttributeSet;

import org.welnovel.ui.moment.ui.MomentAudioView;

/** A moment's voice clip whose shown time follows the recording or the playing (in seconds). */
public class AudioPlayView2 extends MomentAudioView {

    public AudioPlayView2(Context context) {
        super(context);
    }

    public AudioPlayView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the time as seconds (m:ss). */
    public void updateTime(int seconds) {
        setDuration(seconds * 1000L);
    }
}
