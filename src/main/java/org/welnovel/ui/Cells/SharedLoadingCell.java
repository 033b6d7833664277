/*
 * Shows an indeterminate 28dp spinner centred in a row. onMeasure forces the row to a 54dp height
 * and an exact width, whatever the parent offers.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

/** The last row of a list while more rows load: a small spinner. */
public class SharedLoadingCell extends FrameLayout {

    private final ProgressBar progressBar;

    public SharedLoadingCell(Context context, Theme2.ResourcesProvider resourcesProvider) {
        super(context);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, LayoutHelper.createFrame(28, 28, Gravity.CENTER));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rounds up: at density 2.75, 54dp is 148.5, so the row is 149px.
        int h = (int) Math.ceil(getResources().getDisplayMetrics().density * 54);
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    /**
     * Exposed so callers can restyle or hide the spinner.
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
