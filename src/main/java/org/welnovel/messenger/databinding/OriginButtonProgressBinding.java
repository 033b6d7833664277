/*
 * Binds the layout_origin_button layout: a FrameLayout root holding two text views and a
 * ProgressBar. bind resolves the three children by id in a fixed order and either returns a
 * binding that holds them or throws, naming the first one missing. inflate creates the tree and
 * delegates to bind.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OriginButtonProgressBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final TextView progressTextView;
    @NonNull
    public final TextView progressTextViewHint;
    @NonNull
    public final ProgressBar progressView;

    private OriginButtonProgressBinding(@NonNull FrameLayout rootView, @NonNull TextView progressTextView, @NonNull TextView progressTextViewHint, @NonNull ProgressBar progressView) {
        this.rootLayout = rootView;
        this.progressTextView = progressTextView;
        this.progressTextViewHint = progressTextViewHint;
        this.progressView = progressView;
    }

    @NonNull
    public static OriginButtonProgressBinding bind(@NonNull View rootView) {
        // id is updated before each lookup so that a failure reports the right view; for example,
        // a missing progressView leaves id at R.id.progressView.
        int id = R.id.progressTextView;
        TextView progressTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.progressTextView);
        if (progressTextView != null) {
            id = R.id.progressTextViewHint;
            TextView progressTextViewHint = (TextView) ViewBindings.findChildViewById(rootView, R.id.progressTextViewHint);
            if (progressTextViewHint != null) {
                id = R.id.progressView;
                ProgressBar progressView = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progressView);
                if (progressView != null) {
                    // The root is cast to FrameLayout only after all children are found; any other
                    // root type throws ClassCastException here.
                    return new OriginButtonProgressBinding((FrameLayout) rootView, progressTextView, progressTextViewHint, progressView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static OriginButtonProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OriginButtonProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout parameters during inflation. The view is added afterwards
        // when attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.layout_origin_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the same object as getRoot, typed as FrameLayout for callers that need that type.
     */
    @NonNull
    public FrameLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
