/*
 * Wraps the profile album cell layout in an object of typed view references. These are a
 * LinearLayout root, four numbered FrameLayouts, four ImageViews and four BackupImageViews, plus a
 * left image, left text, right arrow and an inner LinearLayout. inflate creates the view and
 * passes it to bind, which resolves sixteen child ids in a fixed order. bind builds the object
 * only when every id is found, and otherwise throws with the first missing id's name.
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

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.BackupImageView;

public final class ProfileAlbumCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * frame1 to frame4 hold the views with ids fra_1 to fra_4. Field names differ from the resource
   * ids, so search the layout by id, not by field name.
   */
  @NonNull
  public final FrameLayout frame1;

  @NonNull
  public final FrameLayout frame2;

  @NonNull
  public final FrameLayout frame3;

  @NonNull
  public final FrameLayout frame4;

  /**
   * image1 to image4 come from ids iv_1 to iv_4.
   */
  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ImageView image3;

  @NonNull
  public final ImageView image4;

  /**
   * photo1 to photo4 come from ids iv_photo1 to iv_photo4 and are typed as BackupImageView, so a
   * plain ImageView under those ids fails the cast in bind.
   */
  @NonNull
  public final BackupImageView photo1;

  @NonNull
  public final BackupImageView photo2;

  @NonNull
  public final BackupImageView photo3;

  @NonNull
  public final BackupImageView photo4;

  /**
   * rightArrow, leftImage, leftText and album come from ids iv_rightarrow, leftImageView,
   * leftTextView and llay_album.
   */
  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final TextView leftText;

  /**
   * Found by id beneath the root, so it is a different view from rootView even though both are
   * LinearLayouts.
   */
  @NonNull
  public final LinearLayout album;

  /**
   * Parameters are named after the resource ids and assigned to differently named fields. Each
   * argument's position, not its name, decides which field it fills, so the call in bind must keep
   * this order.
   */
  private ProfileAlbumCellBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout fra1,
      @NonNull FrameLayout fra2, @NonNull FrameLayout fra3, @NonNull FrameLayout fra4,
      @NonNull ImageView iv1, @NonNull ImageView iv2, @NonNull ImageView iv3,
      @NonNull ImageView iv4, @NonNull BackupImageView ivPhoto1, @NonNull BackupImageView ivPhoto2,
      @NonNull BackupImageView ivPhoto3, @NonNull BackupImageView ivPhoto4,
      @NonNull ImageView ivRightarrow, @NonNull ImageView leftImageView,
      @NonNull TextView leftTextView, @NonNull LinearLayout llayAlbum) {
    this.rootView = rootView;
    this.frame1 = fra1;
    this.frame2 = fra2;
    this.frame3 = fra3;
    this.frame4 = fra4;
    this.image1 = iv1;
    this.image2 = iv2;
    this.image3 = iv3;
    this.image4 = iv4;
    this.photo1 = ivPhoto1;
    this.photo2 = ivPhoto2;
    this.photo3 = ivPhoto3;
    this.photo4 = ivPhoto4;
    this.rightArrow = ivRightarrow;
    this.leftImage = leftImageView;
    this.leftText = leftTextView;
    this.album = llayAlbum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileAlbumCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileAlbumCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params. Attaching is done separately so that
    // bind receives the cell's own LinearLayout root.
    View root = inflater.inflate(R.layout.profile_album_cell, parent, false);
    // parent must be non-null whenever attachToParent is true, as it is used here without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileAlbumCellBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error message.
    int id;
    // The order is frames, then images, then photos, then the single views. For example, with iv_2
    // and leftTextView both absent, the exception names iv_2.
    missingId: {
      id = R.id.fra_1;
      FrameLayout fra1 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fra1 == null) {
        break missingId;
      }

      id = R.id.fra_2;
      FrameLayout fra2 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fra2 == null) {
        break missingId;
      }

      id = R.id.fra_3;
      FrameLayout fra3 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fra3 == null) {
        break missingId;
      }

      id = R.id.fra_4;
      FrameLayout fra4 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fra4 == null) {
        break missingId;
      }

      id = R.id.iv_1;
      ImageView iv1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv_2;
      ImageView iv2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iv2 == null) {
        break missingId;
      }

      id = R.id.iv_3;
      ImageView iv3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iv3 == null) {
        break missingId;
      }

      id = R.id.iv_4;
      ImageView iv4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iv4 == null) {
        break missingId;
      }

      id = R.id.iv_photo1;
      BackupImageView ivPhoto1 = (BackupImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto1 == null) {
        break missingId;
      }

      id = R.id.iv_photo2;
      BackupImageView ivPhoto2 = (BackupImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto2 == null) {
        break missingId;
      }

      id = R.id.iv_photo3;
      BackupImageView ivPhoto3 = (BackupImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto3 == null) {
        break missingId;
      }

      id = R.id.iv_photo4;
      BackupImageView ivPhoto4 = (BackupImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto4 == null) {
        break missingId;
      }

      id = R.id.iv_rightarrow;
      ImageView ivRightarrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRightarrow == null) {
        break missingId;
      }

      id = R.id.leftImageView;
      ImageView leftImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (leftImageView == null) {
        break missingId;
      }

      id = R.id.leftTextView;
      TextView leftTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (leftTextView == null) {
        break missingId;
      }

      id = R.id.llay_album;
      LinearLayout llayAlbum = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llayAlbum == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even after all
      // lookups have succeeded.
      return new ProfileAlbumCellBinding((LinearLayout) rootView, fra1, fra2, fra3, fra4, iv1, iv2,
          iv3, iv4, ivPhoto1, ivPhoto2, ivPhoto3, ivPhoto4, ivRightarrow, leftImageView, leftTextView,
          llayAlbum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
