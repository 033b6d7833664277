/*
 * Wraps the friend_videos tree, a FrameLayout root holding a close ImageView, a BackupImageView
 * photo and a play ImageView. bind checks the three children in the order close, photo, play_video
 * and throws on the first one it cannot find. A binding therefore exists only when all three are
 * present.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.welnovel.messenger.R;

import org.welnovel.ui.components.BackupImageView;

public final class FriendVideosBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final FrameLayout root;

  /**
   * Bound to the view with id close, not to an id named after the field.
   */
  @androidx.annotation.NonNull
  public final ImageView closeButton;

  @androidx.annotation.NonNull
  public final BackupImageView photo;

  @androidx.annotation.NonNull
  public final ImageView playVideo;

  private FriendVideosBinding(@androidx.annotation.NonNull FrameLayout rootView,
      @androidx.annotation.NonNull ImageView closeButton,
      @androidx.annotation.NonNull BackupImageView photo,
      @androidx.annotation.NonNull ImageView playVideo) {
    this.root = rootView;
    this.closeButton = closeButton;
    this.photo = photo;
    this.playVideo = playVideo;
  }

  @androidx.annotation.NonNull
  @Override
  public View getRoot() {
    return root;
  }

  @androidx.annotation.NonNull
  public FrameLayout getRootLayout() {
    return root;
  }

  @androidx.annotation.NonNull
  public static FriendVideosBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static FriendVideosBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // parent must not be null when attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.friend_videos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static FriendVideosBinding bind(@androidx.annotation.NonNull View rootView) {
    // When a required child view is missing, id holds the one that was not found.
    int id;
    missingId: {
      id = R.id.close;
      ImageView closeButton = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.photo;
      BackupImageView photo = (BackupImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      // For example, with close and photo present but play_video absent, id is left as
      // R.id.play_video and the thrown message ends in id/play_video.
      id = R.id.play_video;
      ImageView playVideo = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (playVideo == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a root of another type throws ClassCastException
      // instead of the missing-view error.
      return new FriendVideosBinding((FrameLayout) rootView, closeButton, photo, playVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
