/*
 * Holds typed references to the views of the player_big_notification layout: album art, album and
 * author titles, song name, a progress bar, and the close, previous, play, pause and next images.
 * inflate builds the view tree from that layout and hands its root to bind. bind looks up each of
 * the ten children by id and constructs the binding only if all of them are present. A missing
 * view ends binding with a NullPointerException naming the first absent id, so the layout and this
 * class must declare the same ids. The root must be a LinearLayout, both for the cast in bind and
 * for getRootLayout.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.messenger.R;

public final class PlayerBigNotificationBinding implements ViewBinding {
    /**
     * Same object that getRoot() returns; kept with its concrete type so getRootLayout needs no
     * cast.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView playerAlbumArt;

    @NonNull
    public final TextView playerAlbumTitle;

    @NonNull
    public final TextView playerAuthorName;

    @NonNull
    public final ImageView playerClose;

    @NonNull
    public final ImageView playerNext;

    @NonNull
    public final ImageView playerPause;

    @NonNull
    public final ImageView playerPlay;

    @NonNull
    public final ImageView playerPrevious;

    @NonNull
    public final ProgressBar playerProgressBar;

    @NonNull
    public final TextView playerSongName;

    private PlayerBigNotificationBinding(@NonNull LinearLayout rootView, @NonNull ImageView playerAlbumArt, @NonNull TextView playerAlbumTitle,
            @NonNull TextView playerAuthorName, @NonNull ImageView playerClose, @NonNull ImageView playerNext, @NonNull ImageView playerPause,
            @NonNull ImageView playerPlay, @NonNull ImageView playerPrevious, @NonNull ProgressBar playerProgressBar,
            @NonNull TextView playerSongName) {
        this.rootView = rootView;
        this.playerAlbumArt = playerAlbumArt;
        this.playerAlbumTitle = playerAlbumTitle;
        this.playerAuthorName = playerAuthorName;
        this.playerClose = playerClose;
        this.playerNext = playerNext;
        this.playerPause = playerPause;
        this.playerPlay = playerPlay;
        this.playerPrevious = playerPrevious;
        this.playerProgressBar = playerProgressBar;
        this.playerSongName = playerSongName;
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayerBigNotificationBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the returned root is detached and carries no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayerBigNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps the returned view as the layout's own root rather than
        // the parent, while the parent, if given, still supplies layout params.
        View root = inflater.inflate(R.layout.player_big_notification, parent, false);
        // Requires a non-null parent when attachToParent is true, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayerBigNotificationBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id in id before the lookup, so a break leaves id on the view that
        // was missing. Lookups run in the fixed order below and stop at the first gap.
        missingId: {
            id = R.id.player_album_art;
            ImageView playerAlbumArt = ViewBindings.findChildViewById(rootView, id);
            if (playerAlbumArt == null) {
                break missingId;
            }

            id = R.id.player_album_title;
            TextView playerAlbumTitle = ViewBindings.findChildViewById(rootView, id);
            if (playerAlbumTitle == null) {
                break missingId;
            }

            id = R.id.player_author_name;
            TextView playerAuthorName = ViewBindings.findChildViewById(rootView, id);
            if (playerAuthorName == null) {
                break missingId;
            }

            id = R.id.player_close;
            ImageView playerClose = ViewBindings.findChildViewById(rootView, id);
            if (playerClose == null) {
                break missingId;
            }

            id = R.id.player_next;
            ImageView playerNext = ViewBindings.findChildViewById(rootView, id);
            if (playerNext == null) {
                break missingId;
            }

            id = R.id.player_pause;
            ImageView playerPause = ViewBindings.findChildViewById(rootView, id);
            if (playerPause == null) {
                break missingId;
            }

            id = R.id.player_play;
            ImageView playerPlay = ViewBindings.findChildViewById(rootView, id);
            if (playerPlay == null) {
                break missingId;
            }

            id = R.id.player_previous;
            ImageView playerPrevious = ViewBindings.findChildViewById(rootView, id);
            if (playerPrevious == null) {
                break missingId;
            }

            id = R.id.player_progress_bar;
            ProgressBar playerProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (playerProgressBar == null) {
                break missingId;
            }

            id = R.id.player_song_name;
            TextView playerSongName = ViewBindings.findChildViewById(rootView, id);
            if (playerSongName == null) {
                break missingId;
            }

            // Throws ClassCastException if rootView is not a LinearLayout, even when every child
            // was found.
            return new PlayerBigNotificationBinding((LinearLayout) rootView, playerAlbumArt,
                    playerAlbumTitle, playerAuthorName, playerClose, playerNext, playerPause, playerPlay, playerPrevious,
                    playerProgressBar, playerSongName);
        }
        // Reached only through a break. For example, if player_close is absent, id holds
        // R.id.player_close and the message ends in a full resource name of the form
        // package:id/player_close.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
