/*
 * Binds a layout rooted in a WindowFrameLayout to four typed children: an AspectRatioFrameLayout,
 * a VideoShowView, an AudioPlayView and a SmoothImageView. inflate creates the root detached,
 * optionally adds it to a parent, and passes it to bind. bind resolves each child id in turn and
 * throws at the first one not found, naming that id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.messenger.exoplayer2.ui.AspectRatioFrameLayout;
import org.welnovel.ui.moment.componets.AudioPlayView;
import org.welnovel.ui.moment.componets.WindowFrameLayout;
import org.welnovel.ui.moment.messenger.video.VideoShowView;
import org.welnovel.ui.moment.ui.SmoothImageView;

/**
 * A view binding class for the layout play_video.xml.
 */
public final class PlayVideoBinding implements ViewBinding {
  @NonNull
  private final WindowFrameLayout rootView;

  @NonNull
  public final AspectRatioFrameLayout aspectRatioFrameLayout;

  /**
   * Despite its name, this field holds a VideoShowView, looked up by R.id.textureView.
   */
  @NonNull
  public final VideoShowView textureView;

  @NonNull
  public final AudioPlayView videoPlay;

  /**
   * Filled from the id R.id.view and from the constructor parameter named view.
   */
  @NonNull
  public final SmoothImageView smoothImageView;

  /**
   * Only stores the references. The last parameter, view, becomes smoothImageView.
   */
  private PlayVideoBinding(@NonNull WindowFrameLayout rootView,
      @NonNull AspectRatioFrameLayout aspectRatioFrameLayout,
      @NonNull VideoShowView textureView, @NonNull AudioPlayView videoPlay,
      @NonNull SmoothImageView view) {
    this.rootView = rootView;
    this.aspectRatioFrameLayout = aspectRatioFrameLayout;
    this.textureView = textureView;
    this.videoPlay = videoPlay;
    this.smoothImageView = view;
  }

  @NonNull
  public WindowFrameLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params; attaching happens below. Because of this,
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.play_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayVideoBinding bind(@NonNull View rootView) {
    // id is kept outside the labeled block so that, after a break, it still holds the id whose
    // lookup returned null.
    int id;
    missingId: {
      id = R.id.aspectRatioFrameLayout;
      AspectRatioFrameLayout aspectRatioFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (aspectRatioFrameLayout == null) {
        break missingId;
      }

      id = R.id.textureView;
      VideoShowView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.video_play;
      AudioPlayView videoPlay = ViewBindings.findChildViewById(rootView, id);
      if (videoPlay == null) {
        break missingId;
      }

      // The last lookup. If it succeeds, every field is non-null and the block returns instead of
      // falling through to the throw.
      id = R.id.view;
      SmoothImageView smoothImageView = ViewBindings.findChildViewById(rootView, id);
      if (smoothImageView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a WindowFrameLayout, which happens only after
      // all four children were found.
      return new PlayVideoBinding((WindowFrameLayout) rootView, aspectRatioFrameLayout,
          textureView, videoPlay, smoothImageView);
    }
    // Only reached by a break. The message carries the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
