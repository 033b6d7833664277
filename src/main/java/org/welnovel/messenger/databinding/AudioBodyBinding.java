/*
 * Wraps a layout whose root is a FrameLayout and resolves its two audio views once, so callers
 * read them as fields instead of searching the view tree. Both inflate overloads end in bind. bind
 * looks up each child by id and either builds the binding or throws, naming the first id it could
 * not find.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.messenger.client.R;

import org.welnovel.ui.moment.ui.MomentAudioView;
import org.welnovel.ui.moment.view.AudioPlayView_V2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so instances come only from bind, and every field is non-null once a
 * binding exists.
 */
public final class AudioBodyBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final AudioPlayView_V2 audioview;
    @NonNull
    public final MomentAudioView momentAudioView;

    private AudioBodyBinding(@NonNull FrameLayout rootView, @NonNull AudioPlayView_V2 audioview,
            @NonNull MomentAudioView momentAudioView) {
        this.rootView = rootView;
        this.audioview = audioview;
        this.momentAudioView = momentAudioView;
    }

    @NonNull
    public FrameLayout getRootLayout() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AudioBodyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AudioBodyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets the parent supply layout params; the view
        // is added by hand only when asked, and in that case parent must be non-null.
        View root = inflater.inflate(R.layout.viewstub_audiobody, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AudioBodyBinding bind(@NonNull View rootView) {
        // Each failed lookup breaks out with its id for the error below.
        int id;
        missingId: {
            id = R.id.audioview;
            // findChildViewById searches the root's descendants; the lookups run in order, so with
            // both views absent the error names audioview.
            AudioPlayView_V2 audioview = ViewBindings.findChildViewById(rootView, id);
            if (audioview == null) {
                break missingId;
            }

            id = R.id.momentAudioView;
            MomentAudioView momentAudioView = ViewBindings.findChildViewById(rootView, id);
            if (momentAudioView == null) {
                break missingId;
            }

            // This cast holds only if the layout's root is a FrameLayout; any other root type
            // throws ClassCastException here.
            return new AudioBodyBinding((FrameLayout) rootView, audioview, momentAudioView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
