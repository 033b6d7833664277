/*
 * Binds the mini_program_item_layout layout: a RelativeLayout root with a BackupImageView iv_img
 * and a TextView tv_name. The root is also exposed as layoutItem, so rootView and layoutItem refer
 * to the same object. inflate creates the layout and passes its root to bind, which throws a
 * NullPointerException naming the first required child it cannot find.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.BackupImageView;

public final class MiniProgramItemBinding3 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BackupImageView ivImg;

  @NonNull
  public final RelativeLayout layoutItem;

  @NonNull
  public final TextView tvName;

  private MiniProgramItemBinding3(@NonNull RelativeLayout rootView, @NonNull BackupImageView ivImg,
      @NonNull RelativeLayout layoutItem, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivImg = ivImg;
    this.layoutItem = layoutItem;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MiniProgramItemBinding3 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MiniProgramItemBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so that its root is what gets bound. Attaching it afterwards
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.mini_program_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MiniProgramItemBinding3 bind(@NonNull View rootView) {
    // Each lookup records its id so a missing child view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_img;
      BackupImageView ivImg = ViewBindings.findChildViewById(rootView, R.id.iv_img);
      if (ivImg == null) {
        break missingId;
      }

      // layoutItem is the root itself, so it needs no lookup and id is not updated for it. A root
      // that is not a RelativeLayout throws ClassCastException here instead of the missing-id
      // error.
      RelativeLayout layoutItem = (RelativeLayout) rootView;

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, R.id.tv_name);
      if (tvName == null) {
        break missingId;
      }

      return new MiniProgramItemBinding3((RelativeLayout) rootView, ivImg, layoutItem, tvName);
    }
    // id holds the lookup that failed: iv_img if the image is absent, or tv_name if only the text
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
