/*
 * Button for loading a photo at full size: it inflates a layout holding a progress bar and two
 * labels, shows the total size in both labels through one localized format, and during the
 * download shows the percentage until it reaches 100.
 */
package org.welnovel.ui.myviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;

public class OriginPhotoButton extends FrameLayout {

    private ProgressBar progressBar;

    private TextView progressText;

    private TextView progressHint;

    public OriginPhotoButton(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * 初始化view
     */
    private void initViews(Context context) {
        View container = LayoutInflater.from(context).inflate(R.layout.layout_origin_button, this);
        this.progressBar = container.findViewById(R.id.progressView);
        this.progressText = container.findViewById(R.id.progressTextView);
        this.progressHint = container.findViewById(R.id.progressTextViewHint);
        progressBar.setBackgroundResource(R.drawable.origin_btn_bg);
        progressBar.setAlpha(0.45f);
    }

    public void setTotalSize(int size) {
        this.progressText.setText(String.format(LocaleController.getString("ViewOriginPhoto", R.string.ViewOriginPhoto), AndroidUtilities.formatFileSize(size)));
        // The hint gets the same text pattern as the main label, but with the size from
        // formatSizeString instead of formatFileSize.
        this.progressHint.setText(String.format(LocaleController.getString("ViewOriginPhoto", R.string.ViewOriginPhoto), AndroidUtilities.formatSizeString(size, false, false)));
    }

    public void setProgress(int progress) {
    	progressBar.setProgress(progress);
    	// For example setProgress(42) fills the bar to 42 and shows "42%"; only exactly 100
    	// replaces the text with the downloaded message.
    	progressText.setText(progress + "%");
		if (progress == 100) {
			progressText.setText(LocaleController.getString("OriginPhotoDownloaded", R.string.OriginPhotoDownloaded));
		}
    }
}
