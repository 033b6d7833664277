/*
 * Wraps the c_buoycircle_download_progress layout in typed final fields: a RelativeLayout root
 * holding a progress bar, two text views and a nested RelativeLayout. inflate builds the view tree
 * and hands it to bind. bind checks that every required child exists before it constructs the
 * holder. Because the constructor is private, bind is the only way an instance is made.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BuoyCircleDownloadProgressBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ProgressBar downloadInfoProgress;

    @NonNull
    public final TextView messageText;

    /**
     * Filled from the progress_bar id, so a search for a progress_bar_layout id will not find it.
     */
    @NonNull
    public final RelativeLayout progressBarLayout;

    @NonNull
    public final TextView progressText;

    private BuoyCircleDownloadProgressBinding(@NonNull RelativeLayout rootView,
            @NonNull ProgressBar downloadInfoProgress, @NonNull TextView messageText,
            @NonNull RelativeLayout progressBarLayout, @NonNull TextView progressText) {
        this.rootView = rootView;
        this.downloadInfoProgress = downloadInfoProgress;
        this.messageText = messageText;
        this.progressBarLayout = progressBarLayout;
        this.progressText = progressText;
    }

    /**
     * Returns the same object as getRoot, typed as RelativeLayout so callers need no cast.
     */
    @NonNull
    public RelativeLayout getRootView() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static BuoyCircleDownloadProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BuoyCircleDownloadProgressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated with attachToParent false and added to parent afterwards. parent
        // still supplies layout params. When attachToParent is true, parent must be non-null, or
        // addView throws.
        View root = inflater.inflate(R.layout.c_buoycircle_download_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BuoyCircleDownloadProgressBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view so a failure can name it.
        int id;
        // Lookups run in a fixed order, and the first null breaks out of this labelled block. For
        // example, if message_text is absent, id still holds R.id.message_text, the exception
        // names it, and progress_bar and progress_text are never searched.
        missingId: {
            id = R.id.download_info_progress;
            ProgressBar downloadInfoProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (downloadInfoProgress == null) {
                break missingId;
            }

            id = R.id.message_text;
            TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            RelativeLayout progressBar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.progress_text;
            TextView progressText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (progressText == null) {
                break missingId;
            }

            // Reached only after all four lookups succeed. The cast throws ClassCastException if
            // the layout root is not a RelativeLayout.
            return new BuoyCircleDownloadProgressBinding((RelativeLayout) rootView,
                    downloadInfoProgress, messageText, progressBar, progressText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
