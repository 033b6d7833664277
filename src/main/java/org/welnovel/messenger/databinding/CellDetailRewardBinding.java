/*
 * Binds the cell_detail_reward layout to typed fields. inflate builds the view tree and hands its
 * root to bind. bind looks up 21 child views by id and passes them with the root to the private
 * constructor. Every field is final and set once, so a binding either holds all 21 views non-null
 * or is never created. The first absent id stops bind with a NullPointerException that names it.
 * getRoot and getRootLayout return the same root, once as a View and once as a RelativeLayout.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.Switch;

/**
 * One instance matches one inflated tree and keeps direct references to its views; calling bind
 * again on another root gives a separate instance.
 */
public final class CellDetailRewardBinding implements ViewBinding {
  /**
   * Root of the tree that bind searched; it is reached only through getRoot and getRootLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The fra, iv and ivPhoto fields come in fours, and each is bound from the id with the same stem
   * and number, e.g. fra1 from fra_1 and ivPhoto3 from iv_photo3.
   */
  @NonNull
  public final FrameLayout fra1;

  @NonNull
  public final FrameLayout fra2;

  @NonNull
  public final FrameLayout fra3;

  @NonNull
  public final FrameLayout fra4;

  @NonNull
  public final EditText input;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView iv2;

  @NonNull
  public final ImageView iv3;

  @NonNull
  public final ImageView iv4;

  @NonNull
  public final ImageView ivBefore;

  @NonNull
  public final BackupImageView ivPhoto1;

  @NonNull
  public final BackupImageView ivPhoto2;

  @NonNull
  public final BackupImageView ivPhoto3;

  @NonNull
  public final BackupImageView ivPhoto4;

  @NonNull
  public final ImageView ivRightarrow;

  @NonNull
  public final LinearLayout llayAlbum;

  /**
   * Switch is the imported org.welnovel.ui.components.Switch, so the cast in bind expects that
   * class rather than the platform Switch.
   */
  @NonNull
  public final Switch swOpen;

  @NonNull
  public final TextView tvCenter;

  @NonNull
  public final TextView tvLastvalue;

  @NonNull
  public final TextView tvNewcellvalue;

  /**
   * Typed as a plain View, so bind casts nothing here and any view class carrying this id is
   * accepted.
   */
  @NonNull
  public final View viUnderLine;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the parameter order matches the argument order in bind.
   */
  private CellDetailRewardBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout fra1,
      @NonNull FrameLayout fra2, @NonNull FrameLayout fra3, @NonNull FrameLayout fra4,
      @NonNull EditText input, @NonNull ImageView iv1, @NonNull ImageView iv2,
      @NonNull ImageView iv3, @NonNull ImageView iv4, @NonNull ImageView ivBefore,
      @NonNull BackupImageView ivPhoto1, @NonNull BackupImageView ivPhoto2,
      @NonNull BackupImageView ivPhoto3, @NonNull BackupImageView ivPhoto4,
      @NonNull ImageView ivRightarrow, @NonNull LinearLayout llayAlbum, @NonNull Switch swOpen,
      @NonNull TextView tvCenter, @NonNull TextView tvLastvalue, @NonNull TextView tvNewcellvalue,
      @NonNull View viUnderLine) {
    this.rootView = rootView;
    this.fra1 = fra1;
    this.fra2 = fra2;
    this.fra3 = fra3;
    this.fra4 = fra4;
    this.input = input;
    this.iv1 = iv1;
    this.iv2 = iv2;
    this.iv3 = iv3;
    this.iv4 = iv4;
    this.ivBefore = ivBefore;
    this.ivPhoto1 = ivPhoto1;
    this.ivPhoto2 = ivPhoto2;
    this.ivPhoto3 = ivPhoto3;
    this.ivPhoto4 = ivPhoto4;
    this.ivRightarrow = ivRightarrow;
    this.llayAlbum = llayAlbum;
    this.swOpen = swOpen;
    this.tvCenter = tvCenter;
    this.tvLastvalue = tvLastvalue;
    this.tvNewcellvalue = tvNewcellvalue;
    this.viUnderLine = viUnderLine;
  }

  /**
   * Required by ViewBinding; returns the same object as getRootLayout, only typed as View.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and stays unattached.
   */
  @NonNull
  public static CellDetailRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent only so the root gets that container's layout params, then attaches
   * the root by hand when asked. Passing true to the inflater would return the parent instead of
   * the root, and bind needs the root. attachToParent true requires a non-null parent, since
   * addView is called on it.
   */
  @NonNull
  public static CellDetailRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_detail_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup goes through ViewBindings.findChildViewById, which searches the children of
   * rootView. rootView itself must be a RelativeLayout, or the cast in the return throws
   * ClassCastException.
   */
  @NonNull
  public static CellDetailRewardBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named.
    int id;
    // A failed lookup breaks out of this labeled block and skips the return, and id still holds
    // the id it was looking for. For example, if iv_3 is absent, fra_1 through iv_2 were found and
    // id equals the iv_3 id when control reaches the throw.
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

      id = R.id.input;
      EditText input = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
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

      id = R.id.iv_before;
      ImageView ivBefore = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBefore == null) {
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

      id = R.id.llay_album;
      LinearLayout llayAlbum = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llayAlbum == null) {
        break missingId;
      }

      id = R.id.sw_open;
      Switch swOpen = (Switch) ViewBindings.findChildViewById(rootView, id);
      if (swOpen == null) {
        break missingId;
      }

      id = R.id.tv_center;
      TextView tvCenter = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCenter == null) {
        break missingId;
      }

      id = R.id.tv_lastvalue;
      TextView tvLastvalue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLastvalue == null) {
        break missingId;
      }

      id = R.id.tv_newcellvalue;
      TextView tvNewcellvalue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNewcellvalue == null) {
        break missingId;
      }

      id = R.id.vi_under_line;
      View viUnderLine = ViewBindings.findChildViewById(rootView, id);
      if (viUnderLine == null) {
        break missingId;
      }

      // Reached only when all 21 lookups found a view.
      return new CellDetailRewardBinding((RelativeLayout) rootView, fra1, fra2, fra3, fra4, input,
          iv1, iv2, iv3, iv4, ivBefore, ivPhoto1, ivPhoto2, ivPhoto3, ivPhoto4, ivRightarrow,
          llayAlbum, swOpen, tvCenter, tvLastvalue, tvNewcellvalue, viUnderLine);
    }
    // Converts the int id to its resource name, so the message names the missing view rather than
    // a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
