/*
 * Wraps an indeterminate platform ProgressBar, centred in a frame, and lets callers set its size
 * and tint.
 */
package org.welnovel.ui.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A spinning progress of a chosen size (pixels) and colour, centred in its frame. */
public class ProgressBarView extends FrameLayout {

    private final ProgressBar progressBar;

    public ProgressBarView(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Width and height take the same pixel value, so the spinner stays square; setting the params
     * again makes the frame lay it out anew.
     */
    public void setSize(int size) {
        LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
        lp.width = size;
        lp.height = size;
        progressBar.setLayoutParams(lp);
    }

    /**
     * Only the indeterminate tint is set, because the bar is always indeterminate.
     */
    public void setProgressColor(int color) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
