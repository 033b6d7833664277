/*
 * Binds a layout of three image items, left, right and top, each a BackupImageView paired with a
 * RelativeLayout, under a RelativeLayout root. Inflating goes through bind, which looks up the six
 * children in a fixed order and throws at the first one absent. Callers therefore get either a
 * binding with all six fields set or an exception naming the absent view.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.messenger.res.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.BackupImageView;

public final class FloatingWindowCover3ItemsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final BackupImageView ivItemLeft;

  @NonNull
  public final BackupImageView ivItemRight;

  @NonNull
  public final BackupImageView ivItemTop;

  @NonNull
  public final RelativeLayout layoutItemLeft;

  @NonNull
  public final RelativeLayout layoutItemRight;

  @NonNull
  public final RelativeLayout layoutItemTop;

  private FloatingWindowCover3ItemsBinding(@NonNull RelativeLayout rootView,
      @NonNull BackupImageView ivItemLeft, @NonNull BackupImageView ivItemRight,
      @NonNull BackupImageView ivItemTop, @NonNull RelativeLayout layoutItemLeft,
      @NonNull RelativeLayout layoutItemRight, @NonNull RelativeLayout layoutItemTop) {
    this.root = rootView;
    this.ivItemLeft = ivItemLeft;
    this.ivItemRight = ivItemRight;
    this.ivItemTop = ivItemTop;
    this.layoutItemLeft = layoutItemLeft;
    this.layoutItemRight = layoutItemRight;
    this.layoutItemTop = layoutItemTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FloatingWindowCover3ItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingWindowCover3ItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent shapes layout params only; attaching is left to the addView below, which
    // throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.floating_window_cover_3_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingWindowCover3ItemsBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // The three image views are checked before the three layouts; for example, with only
    // layoutItemLeft absent, all three image lookups succeed, the fourth breaks out, and the
    // exception names layoutItemLeft.
    missingId: {
      id = R.id.ivItemLeft;
      BackupImageView ivItemLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivItemLeft == null) {
        break missingId;
      }

      id = R.id.ivItemRight;
      BackupImageView ivItemRight = ViewBindings.findChildViewById(rootView, id);
      if (ivItemRight == null) {
        break missingId;
      }

      id = R.id.ivItemTop;
      BackupImageView ivItemTop = ViewBindings.findChildViewById(rootView, id);
      if (ivItemTop == null) {
        break missingId;
      }

      id = R.id.layoutItemLeft;
      RelativeLayout layoutItemLeft = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemLeft == null) {
        break missingId;
      }

      id = R.id.layoutItemRight;
      RelativeLayout layoutItemRight = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemRight == null) {
        break missingId;
      }

      id = R.id.layoutItemTop;
      RelativeLayout layoutItemTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemTop == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, since it becomes the value getRoot() returns; a
      // different type throws ClassCastException here.
      return new FloatingWindowCover3ItemsBinding((RelativeLayout) rootView, ivItemLeft, ivItemRight,
          ivItemTop, layoutItemLeft, layoutItemRight, layoutItemTop);
    }
    // Reached only through a break, so id is always the one whose lookup returned null;
    // getResourceName gives its full resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
