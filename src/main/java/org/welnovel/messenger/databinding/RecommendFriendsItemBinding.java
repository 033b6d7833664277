/*
 * View binding for recommend_friends_item that finds six child views inside a RelativeLayout root
 * and exposes them as public final fields, along with the root again as layoutItem. Inflation goes
 * through bind, which checks the children in a fixed order and throws on the first one absent. A
 * constructed binding therefore always has every view present.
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

public final class RecommendFriendsItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final BackupImageView ivImg;

  /**
   * Refers to the same view as the private root; bind sets it from rootView rather than by an ID
   * lookup.
   */
  @NonNull
  public final RelativeLayout layoutItem;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvMemo;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRemove;

  private RecommendFriendsItemBinding(@NonNull RelativeLayout rootView, @NonNull View bottomLine,
      @NonNull BackupImageView ivImg, @NonNull RelativeLayout layoutItem, @NonNull TextView tvAdd,
      @NonNull TextView tvMemo, @NonNull TextView tvName, @NonNull TextView tvRemove) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.ivImg = ivImg;
    this.layoutItem = layoutItem;
    this.tvAdd = tvAdd;
    this.tvMemo = tvMemo;
    this.tvName = tvName;
    this.tvRemove = tvRemove;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecommendFriendsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecommendFriendsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent's layout params apply; adding it to the parent is a
    // separate step that needs a non-null parent.
    View root = inflater.inflate(R.layout.recommend_friends_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecommendFriendsItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Any failed lookup breaks out of this block, leaving id on that view. For example, if tv_memo
    // is missing, bottomLine, iv_img and tvAdd succeed, tv_name and tvRemove are never checked,
    // and the exception names tv_memo.
    missingId: {
      id = R.id.bottomLine;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.iv_img;
      BackupImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      // Taken from the root, so id is not updated and no lookup can miss here; the cast throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout layoutItem = (RelativeLayout) rootView;

      id = R.id.tvAdd;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tv_memo;
      TextView tvMemo = ViewBindings.findChildViewById(rootView, id);
      if (tvMemo == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvRemove;
      TextView tvRemove = ViewBindings.findChildViewById(rootView, id);
      if (tvRemove == null) {
        break missingId;
      }

      return new RecommendFriendsItemBinding((RelativeLayout) rootView, bottomLine, ivImg,
          layoutItem, tvAdd, tvMemo, tvName, tvRemove);
    }
    // getResourceName turns the numeric ID into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
