/*
 * Wraps mini_program_item_layout_2_1, whose root is a RelativeLayout holding a bottomLine view, a
 * BackupImageView and a TextView. bind looks up the three children by id and also exposes the root
 * a second time as layoutMain; a missing child ends in a NullPointerException naming its id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.BackupImageView;

public final class MiniProgramItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final BackupImageView ivImg;

  /**
   * Refers to the same RelativeLayout as rootLayout, not to a separate child.
   */
  @NonNull
  public final RelativeLayout layoutMain;

  @NonNull
  public final TextView tvName;

  private MiniProgramItemBinding(@NonNull RelativeLayout rootView, @NonNull View bottomLine,
      @NonNull BackupImageView ivImg, @NonNull RelativeLayout layoutMain,
      @NonNull TextView tvName) {
    this.rootLayout = rootView;
    this.bottomLine = bottomLine;
    this.ivImg = ivImg;
    this.layoutMain = layoutMain;
    this.tvName = tvName;
  }

  @NonNull
  public RelativeLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static MiniProgramItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MiniProgramItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mini_program_item_layout_2_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MiniProgramItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.bottomLine;
      // Kept as a plain View, so no cast is needed and a view of any class with this id is
      // accepted.
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.iv_img;
      BackupImageView ivImg = (BackupImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      // layoutMain needs no lookup because it is the root itself, so it cannot be missing and id
      // is left unchanged.
      RelativeLayout layoutMain = (RelativeLayout) rootView;

      id = R.id.tv_name;
      TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout already throws ClassCastException at the earlier cast
      // for layoutMain, after bottomLine and ivImg have been found.
      return new MiniProgramItemBinding((RelativeLayout) rootView, bottomLine, ivImg, layoutMain,
          tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
