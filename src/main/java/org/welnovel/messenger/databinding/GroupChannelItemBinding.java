/*
 * View binding for the item_group_channel layout: it looks up six child views of a RelativeLayout
 * root and keeps them in public final fields, so callers avoid repeated lookups. Both inflate
 * overloads end in bind, which checks the children in a fixed order and throws on the first absent
 * one. A binding object therefore exists only when every view was found. The root stays private
 * and is exposed through getRoot.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.BackupImageView;

public final class GroupChannelItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final FrameLayout frameHead;

  @NonNull
  public final BackupImageView ivHeadPhoto;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final View line;

  @NonNull
  public final TextView tvMemberNumber;

  @NonNull
  public final TextView tvName;

  /**
   * The constructor is private so instances come only from bind, which has already checked every
   * argument for null.
   */
  private GroupChannelItemBinding(@NonNull RelativeLayout rootLayout, @NonNull FrameLayout frameHead,
      @NonNull BackupImageView ivHeadPhoto, @NonNull ImageView ivType, @NonNull View line,
      @NonNull TextView tvMemberNumber, @NonNull TextView tvName) {
    this.rootLayout = rootLayout;
    this.frameHead = frameHead;
    this.ivHeadPhoto = ivHeadPhoto;
    this.ivType = ivType;
    this.line = line;
    this.tvMemberNumber = tvMemberNumber;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static GroupChannelItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupChannelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent's layout params are
    // still used and the view is added as a separate step.
    View root = inflater.inflate(R.layout.item_group_channel, parent, false);
    // When attachToParent is true the parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupChannelItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the constructor call and
    // reaching the throw with id set to the missing view. For example, if iv_type is absent,
    // frame_head and iv_head_photo succeed, the exception names iv_type, and tv_name is never
    // checked.
    missingId: {
      id = R.id.frame_head;
      FrameLayout frameHead = ViewBindings.findChildViewById(rootView, id);
      if (frameHead == null) {
        break missingId;
      }

      id = R.id.iv_head_photo;
      BackupImageView ivHeadPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivHeadPhoto == null) {
        break missingId;
      }

      id = R.id.iv_type;
      ImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tv_member_number;
      TextView tvMemberNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberNumber == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new GroupChannelItemBinding((RelativeLayout) rootView, frameHead, ivHeadPhoto, ivType,
          line, tvMemberNumber, tvName);
    }
    // Turns the numeric ID into its resource name so the message shows which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
