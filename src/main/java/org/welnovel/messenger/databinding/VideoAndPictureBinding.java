/*
 * Binds the activity_video_and_picture layout, whose RelativeLayout root holds six child views: an
 * AspectRatioFrameLayout, a CameraView, a ShutterButton, an ImageView and two TextViews. inflate
 * creates the tree and may add it to a parent, then defers to bind. bind finds every child by id
 * before constructing the object, and throws naming the first id it cannot find.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.welnovel.messenger.R;

import org.welnovel.messenger.camera.CameraView;
import org.welnovel.messenger.exoplayer2.ui.AspectRatioFrameLayout;
import org.welnovel.ui.components.ShutterButton;

public final class VideoAndPictureBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Returned by getRoot. Its RelativeLayout type is checked only by the cast in bind.
   */
  @androidx.annotation.NonNull private final RelativeLayout rootView;

  @androidx.annotation.NonNull public final AspectRatioFrameLayout aspectRatioFrameLayout;

  @androidx.annotation.NonNull public final CameraView camera;

  @androidx.annotation.NonNull public final TextView cancle;

  @androidx.annotation.NonNull public final ImageView revert;

  @androidx.annotation.NonNull public final ShutterButton shutter;

  @androidx.annotation.NonNull public final TextView time;

  /**
   * Private, so every instance comes from bind with all six views present.
   */
  private VideoAndPictureBinding(@androidx.annotation.NonNull RelativeLayout rootView,
      @androidx.annotation.NonNull AspectRatioFrameLayout aspectRatioFrameLayout,
      @androidx.annotation.NonNull CameraView camera, @androidx.annotation.NonNull TextView cancle,
      @androidx.annotation.NonNull ImageView revert, @androidx.annotation.NonNull ShutterButton shutter,
      @androidx.annotation.NonNull TextView time) {
    this.rootView = rootView;
    this.aspectRatioFrameLayout = aspectRatioFrameLayout;
    this.camera = camera;
    this.cancle = cancle;
    this.revert = revert;
    this.shutter = shutter;
    this.time = time;
  }

  @Override
  @androidx.annotation.NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static VideoAndPictureBinding inflate(
      @androidx.annotation.NonNull final LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static VideoAndPictureBinding inflate(
      @androidx.annotation.NonNull final LayoutInflater inflater,
      @androidx.annotation.Nullable final ViewGroup parent, final boolean attachToParent) {
    // Attach is always false here, and addView does the attaching afterwards when requested, so
    // parent must be non-null in that case.
    final View root = inflater.inflate(R.layout.activity_video_and_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static VideoAndPictureBinding bind(@androidx.annotation.NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    // Lookups follow the order aspectRatioFrameLayout, camera, cancle, revert, shutter, time. The
    // first null ends the block, and that id is the one reported.
    missingId: {
      id = R.id.aspectRatioFrameLayout;
      AspectRatioFrameLayout aspectRatioFrameLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (aspectRatioFrameLayout == null) {
        break missingId;
      }

      id = R.id.camera;
      CameraView camera = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.cancle;
      TextView cancle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cancle == null) {
        break missingId;
      }

      id = R.id.revert;
      ImageView revert = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (revert == null) {
        break missingId;
      }

      id = R.id.shutter;
      ShutterButton shutter = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (shutter == null) {
        break missingId;
      }

      // This id comes from org.litepal.R rather than the app's R class. The lookup succeeds only
      // if the layout's time view carries that same id value.
      id = org.litepal.R.id.time;
      TextView time = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The RelativeLayout cast is reached only after all six lookups succeed.
      return new VideoAndPictureBinding((RelativeLayout) rootView, aspectRatioFrameLayout, camera,
          cancle, revert, shutter, time);
    }
    // Converts the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
