/*
 * Wraps the profile_album_cell_new layout: a LinearLayout root holding five numbered groups of
 * views (FrameLayouts fra_1 to fra_5, ImageViews iv_1 to iv_5, BackupImageViews iv_photo1 to
 * iv_photo5) plus an arrow ImageView, an ImageFilterView, a TextView and an inner LinearLayout.
 * bind looks up these nineteen children one after another and hands them to the private
 * constructor, which stores them in public final fields. inflate builds the view tree and passes
 * its root to bind; getRoot and getRootLayout both return that root afterward.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.BackupImageView;

public final class ProfileAlbumCellBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout albumLayout;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final FrameLayout frame1;

  @NonNull
  public final FrameLayout frame2;

  @NonNull
  public final FrameLayout frame3;

  @NonNull
  public final FrameLayout frame4;

  @NonNull
  public final FrameLayout frame5;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageFilterView leftImageView;

  @NonNull
  public final TextView leftTextView;

  @NonNull
  public final BackupImageView photo1;

  @NonNull
  public final BackupImageView photo2;

  @NonNull
  public final BackupImageView photo3;

  @NonNull
  public final BackupImageView photo4;

  @NonNull
  public final BackupImageView photo5;

  /**
   * Parameters arrive in the order bind finds the views, which differs from the field order above;
   * albumLayout is the last argument though it is the first field. Arguments are passed by
   * position, so swapping two parameters of the same type, such as frame2 and frame3, would
   * compile and wire the wrong views.
   */
  private ProfileAlbumCellBinding2(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frame1, @NonNull FrameLayout frame2, @NonNull FrameLayout frame3,
      @NonNull FrameLayout frame4, @NonNull FrameLayout frame5, @NonNull ImageView imageView1,
      @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull ImageView imageView4,
      @NonNull ImageView imageView5, @NonNull BackupImageView photo1,
      @NonNull BackupImageView photo2, @NonNull BackupImageView photo3,
      @NonNull BackupImageView photo4, @NonNull BackupImageView photo5,
      @NonNull ImageView arrowImage, @NonNull ImageFilterView leftImageView,
      @NonNull TextView leftTextView, @NonNull LinearLayout albumLayout) {
    this.rootLayout = rootView;
    this.frame1 = frame1;
    this.frame2 = frame2;
    this.frame3 = frame3;
    this.frame4 = frame4;
    this.frame5 = frame5;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.photo1 = photo1;
    this.photo2 = photo2;
    this.photo3 = photo3;
    this.photo4 = photo4;
    this.photo5 = photo5;
    this.albumLayout = albumLayout;
    this.arrowImage = arrowImage;
    this.leftImageView = leftImageView;
    this.leftTextView = leftTextView;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ProfileAlbumCellBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout params set on the root have no container to resolve
    // against and are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileAlbumCellBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below, so the view passed to bind is the layout root rather
    // than the parent; with attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.profile_album_cell_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileAlbumCellBinding2 bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      // Lookups go frames, plain images, photos, then the arrow, the two left views and the album
      // layout; the first absent id in this order is the one reported. For example, if iv_2 and
      // iv_photo4 are both missing, the block breaks at iv_2 with id equal to R.id.iv_2, and
      // iv_photo4 is never checked.
      id = R.id.fra_1;
      FrameLayout frame1 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frame1 == null) {
        break missingId;
      }

      id = R.id.fra_2;
      FrameLayout frame2 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frame2 == null) {
        break missingId;
      }

      id = R.id.fra_3;
      FrameLayout frame3 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frame3 == null) {
        break missingId;
      }

      id = R.id.fra_4;
      FrameLayout frame4 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frame4 == null) {
        break missingId;
      }

      id = R.id.fra_5;
      FrameLayout frame5 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frame5 == null) {
        break missingId;
      }

      id = R.id.iv_1;
      ImageView imageView1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.iv_2;
      ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.iv_3;
      ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.iv_4;
      ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.iv_5;
      ImageView imageView5 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      // The photo views are cast to BackupImageView, so a view of another class under these ids
      // fails with ClassCastException rather than the missing-view error.
      id = R.id.iv_photo1;
      BackupImageView photo1 = (BackupImageView) ViewBindings.findChildViewById(rootView, id);
      if (photo1 == null) {
        break missingId;
      }

      id = R.id.iv_photo2;
      BackupImageView photo2 = (BackupImageView) ViewBindings.findChildViewById(rootView, id);
      if (photo2 == null) {
        break missingId;
      }

      id = R.id.iv_photo3;
      BackupImageView photo3 = (BackupImageView) ViewBindings.findChildViewById(rootView, id);
      if (photo3 == null) {
        break missingId;
      }

      id = R.id.iv_photo4;
      BackupImageView photo4 = (BackupImageView) ViewBindings.findChildViewById(rootView, id);
      if (photo4 == null) {
        break missingId;
      }

      id = R.id.iv_photo5;
      BackupImageView photo5 = (BackupImageView) ViewBindings.findChildViewById(rootView, id);
      if (photo5 == null) {
        break missingId;
      }

      id = R.id.iv_rightarrow;
      ImageView arrowImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.leftImageView;
      // ImageFilterView comes from the ConstraintLayout library, so that dependency must stay
      // available for this binding to load.
      ImageFilterView leftImageView = (ImageFilterView) ViewBindings.findChildViewById(rootView, id);
      if (leftImageView == null) {
        break missingId;
      }

      id = R.id.leftTextView;
      TextView leftTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (leftTextView == null) {
        break missingId;
      }

      id = R.id.llay_album;
      // albumLayout is a child found by id, distinct from the LinearLayout root.
      LinearLayout albumLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (albumLayout == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeed; the root is cast to LinearLayout without a
      // check.
      return new ProfileAlbumCellBinding2((LinearLayout) rootView, frame1, frame2, frame3, frame4,
          frame5, imageView1, imageView2, imageView3, imageView4, imageView5, photo1, photo2, photo3,
          photo4, photo5, arrowImage, leftImageView, leftTextView, albumLayout);
    }
    // id names the last lookup tried, the one that returned null; getResourceName turns that
    // integer into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
