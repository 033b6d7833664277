package org.welnovel.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

/**
 * Stand-in written from its callers, the auto-download and auto-save settings: a slider for the
 * largest file size downloaded on its own, from 512 KB to 1 GB in 100 steps, with the chosen size
 * written on the right. Moving it calls onSizeChanged, which a screen overrides to store the size.
 */
public class SizeSliderCell extends FrameLayout {

    private static final long MIN_SIZE = 512 * 1024;
    private static final long MAX_SIZE = 1024L * 1024 * 1024;
    private static final int STEPS = 100;

    private final SeekBar seekBar;
    private final TextView sizeTextView;
    private long size = MIN_SIZE;

    public SizeSliderCell(Context context) {
        super(context);
        sizeTextView = new TextView(context);
        sizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sizeTextView.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText"));
        addView(sizeTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END | Gravity.TOP, 0, 12, 21, 0));

        seekBar = new SeekBar(context);
        seekBar.setMax(STEPS);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    size = MIN_SIZE + (MAX_SIZE - MIN_SIZE) * progress / STEPS;
                    updateText();
                    onSizeChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 38, Gravity.START | Gravity.TOP, 6, 36, 6, 8));
    }

    /** Shows the size (bytes) on the slider; the slider's end values are the nearest it can show. */
    public void setSize(long value) {
        size = Math.max(MIN_SIZE, Math.min(MAX_SIZE, value));
        seekBar.setProgress((int) ((size - MIN_SIZE) * STEPS / (MAX_SIZE - MIN_SIZE)));
        updateText();
    }

    /** The size (bytes) the slider is at. */
    public long getSize() {
        return size;
    }

    /** Called when the user moves the slider (its step); screens override it to store getSize(). */
    protected void onSizeChanged(int step) {
    }

    private void updateText() {
        sizeTextView.setText(AndroidUtilities.formatFileSize(size));
    }
}
