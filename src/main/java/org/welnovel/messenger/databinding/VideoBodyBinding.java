/*
 * Binds a video body: a FrameLayout root with a BackupImageView frame, an AudioPlayView play
 * control and a time text. inflate loads the layout detached and passes it to bind. bind looks up
 * the three children in order and throws NullPointerException naming the first missing id, so the
 * binding is built only when all are found. getRoot and getRootLayout return the same FrameLayout.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.moment.componets.AudioPlayView;

public final class VideoBodyBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final BackupImageView videoFrame;

    @NonNull
    public final AudioPlayView videoPlay;

    @NonNull
    public final TextView videoTime;

    private VideoBodyBinding(@NonNull FrameLayout rootView, @NonNull BackupImageView videoFrame,
            @NonNull AudioPlayView videoPlay, @NonNull TextView videoTime) {
        this.rootView = rootView;
        this.videoFrame = videoFrame;
        this.videoPlay = videoPlay;
        this.videoTime = videoTime;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoBodyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoBodyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so parent only supplies layout params. The addView
        // below attaches the root and needs a non-null parent.
        View root = inflater.inflate(R.layout.viewstub_videobody, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoBodyBinding bind(@NonNull View rootView) {
        int id;
        // id is written before every lookup. If video_play is missing, the block exits with id
        // equal to R.id.video_play, and the videoFrame already found is dropped.
        missingId: {
            id = R.id.video_frame;
            BackupImageView videoFrame = ViewBindings.findChildViewById(rootView, id);
            if (videoFrame == null) {
                break missingId;
            }
            id = R.id.video_play;
            AudioPlayView videoPlay = ViewBindings.findChildViewById(rootView, id);
            if (videoPlay == null) {
                break missingId;
            }
            id = R.id.video_time;
            TextView videoTime = ViewBindings.findChildViewById(rootView, id);
            if (videoTime == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a FrameLayout.
            return new VideoBodyBinding((FrameLayout) rootView, videoFrame, videoPlay, videoTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public FrameLayout getRootLayout() {
        return rootView;
    }
}
