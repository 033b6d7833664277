/*
 * Binds the mini_program_search_result_item layout: a RelativeLayout root with a divider View, a
 * BackupImageView and two TextViews found by id. bind is the only route to the private
 * constructor; it stops at the first absent child and throws NullPointerException with that id's
 * name. The root is also exposed as layoutItem, so layoutItem and getRoot() return the same
 * object.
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

public final class MiniProgramSearchResultItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final BackupImageView ivImg;

  /**
   * This is the same object as rootView, so changing its layout params or visibility affects the
   * whole item.
   */
  @NonNull
  public final RelativeLayout layoutItem;

  @NonNull
  public final TextView tvMemo;

  @NonNull
  public final TextView tvName;

  private MiniProgramSearchResultItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View bottomLine, @NonNull BackupImageView ivImg,
      @NonNull RelativeLayout layoutItem, @NonNull TextView tvMemo, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.ivImg = ivImg;
    this.layoutItem = layoutItem;
    this.tvMemo = tvMemo;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MiniProgramSearchResultItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MiniProgramSearchResultItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.mini_program_search_result_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MiniProgramSearchResultItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the labeled block to the error below.
    int id;
    // If iv_img is missing, id is R.id.iv_img at the break, and tv_memo and tv_name are never
    // checked.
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

      // The root is taken directly instead of looked up, because the child lookup searches only
      // descendants and would not match the root's own id; this cast fails with ClassCastException
      // if the root is not a RelativeLayout.
      RelativeLayout layoutItem = (RelativeLayout) rootView;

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

      // The root is passed twice, once as rootView and once as layoutItem.
      return new MiniProgramSearchResultItemBinding((RelativeLayout) rootView, bottomLine, ivImg,
          layoutItem, tvMemo, tvName);
    }
    // Only the first missing id in check order reaches this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
