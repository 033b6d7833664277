/*
 * Binds the delete image and the AudioPlayView_V2 of the friend_circle_audio layout, whose root is
 * a FrameLayout. inflate inflates the layout detached, optionally adds it to a parent, and passes
 * it to bind. bind returns an instance only if both children are found, and otherwise throws
 * naming the missing one.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.moment.view.AudioPlayView_V2;

public final class FriendCircleAudioBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView deleteAudio;

    @NonNull
    public final AudioPlayView_V2 momentsendAudioView;

    private FriendCircleAudioBinding(@NonNull FrameLayout rootView, @NonNull ImageView deleteAudio,
            @NonNull AudioPlayView_V2 momentsendAudioView) {
        this.rootView = rootView;
        this.deleteAudio = deleteAudio;
        this.momentsendAudioView = momentsendAudioView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FriendCircleAudioBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root stays detached and its layout_ attributes are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FriendCircleAudioBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null, since addView is called on it.
        View root = inflater.inflate(R.layout.friend_circle_audio, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FriendCircleAudioBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first view that is missing.
        int id;
        missingId: {
            id = R.id.deleteAudio;
            ImageView deleteAudio = ViewBindings.findChildViewById(rootView, id);
            if (deleteAudio == null) {
                break missingId;
            }

            // Reached only if deleteAudio was found; if both are missing, only R.id.deleteAudio is
            // reported.
            id = R.id.momentsend_audioView;
            AudioPlayView_V2 momentsendAudioView = ViewBindings.findChildViewById(rootView, id);
            if (momentsendAudioView == null) {
                break missingId;
            }

            // Casts the root to FrameLayout, which throws if the layout root has another type.
            return new FriendCircleAudioBinding((FrameLayout) rootView, deleteAudio, momentsendAudioView);
        }
        // getResourceName gives the id's package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
