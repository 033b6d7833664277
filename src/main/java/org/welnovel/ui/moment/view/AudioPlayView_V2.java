package org.welnovel.ui.moment.view;

import android.content.Context;
import android.util.AttributeSet;

import org.welnovel.ui.moment.AudioPlayView2;

/**
 * The voice clip of a moment (in the feed and on the send screen): its waveform and length,
 * drawn as in the voice bubble.
 */
public class AudioPlayView_V2 extends AudioPlayView2 {

    public AudioPlayView_V2(Context context) {
        super(context);
    }

    public AudioPlayView_V2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
