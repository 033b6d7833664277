/*
 * Binds the item_discovery_moment_top layout: inflate builds the tree and bind looks up an image
 * and two text views by id. bind then wraps them with the root, which must be a LinearLayout. A
 * missing view ends bind with a NullPointerException that names its id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.BackupImageView;

public final class ItemDiscoveryMomentTopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * BackupImageView is the imported org.welnovel.ui.components class, and bind casts to it.
   */
  @NonNull
  public final BackupImageView imgUserHeader;

  @NonNull
  public final TextView tvMomentTime;

  @NonNull
  public final TextView tvMomentTip;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private ItemDiscoveryMomentTopBinding(@NonNull LinearLayout rootView,
      @NonNull BackupImageView imgUserHeader, @NonNull TextView tvMomentTime,
      @NonNull TextView tvMomentTip) {
    this.rootView = rootView;
    this.imgUserHeader = imgUserHeader;
    this.tvMomentTime = tvMomentTime;
    this.tvMomentTip = tvMomentTip;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ItemDiscoveryMomentTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets false so it returns the root, which bind needs; the root is added to parent
   * only when attachToParent is true, so parent must be non-null in that case.
   */
  @NonNull
  public static ItemDiscoveryMomentTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_discovery_moment_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscoveryMomentTopBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named.
    int id;
    // A null lookup jumps past the return to the throw. For example, a missing tv_moment_tip means
    // both earlier lookups succeeded and the message names tv_moment_tip.
    missingId: {
      id = R.id.img_user_header;
      BackupImageView imgUserHeader = (BackupImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgUserHeader == null) {
        break missingId;
      }

      id = R.id.tv_moment_time;
      TextView tvMomentTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMomentTime == null) {
        break missingId;
      }

      id = R.id.tv_moment_tip;
      TextView tvMomentTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMomentTip == null) {
        break missingId;
      }

      return new ItemDiscoveryMomentTopBinding((LinearLayout) rootView, imgUserHeader, tvMomentTime,
          tvMomentTip);
    }
    // Resolves the numeric id to a resource name so the exception text identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
