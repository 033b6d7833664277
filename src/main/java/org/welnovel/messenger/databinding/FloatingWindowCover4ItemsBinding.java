/*
 * Binds the floating_window_cover_4_items layout: it inflates the layout, or takes a root that is
 * already inflated, then finds four BackupImageView children and four RelativeLayout children by
 * id and keeps them in public final fields next to the RelativeLayout root. Both inflate overloads
 * end in bind, and bind is the only caller of the private constructor, so an instance exists only
 * when all eight views were found. If a view is missing, bind throws NullPointerException naming
 * that id. If the root is not a RelativeLayout, the cast fails with ClassCastException.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.BackupImageView;

public final class FloatingWindowCover4ItemsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The four image views and the four item layouts are found as descendants of the root and are
   * never the root itself; each one is non-null once the binding exists.
   */
  @NonNull
  public final BackupImageView ivItemBottom;

  @NonNull
  public final BackupImageView ivItemLeft;

  @NonNull
  public final BackupImageView ivItemRight;

  @NonNull
  public final BackupImageView ivItemTop;

  @NonNull
  public final RelativeLayout layoutItemBottom;

  @NonNull
  public final RelativeLayout layoutItemLeft;

  @NonNull
  public final RelativeLayout layoutItemRight;

  @NonNull
  public final RelativeLayout layoutItemTop;

  /**
   * Only bind calls this, and only after every lookup succeeded, so each argument is non-null as
   * annotated.
   */
  private FloatingWindowCover4ItemsBinding(@NonNull RelativeLayout rootView,
      @NonNull BackupImageView ivItemBottom, @NonNull BackupImageView ivItemLeft,
      @NonNull BackupImageView ivItemRight, @NonNull BackupImageView ivItemTop,
      @NonNull RelativeLayout layoutItemBottom, @NonNull RelativeLayout layoutItemLeft,
      @NonNull RelativeLayout layoutItemRight, @NonNull RelativeLayout layoutItemTop) {
    this.rootView = rootView;
    this.ivItemBottom = ivItemBottom;
    this.ivItemLeft = ivItemLeft;
    this.ivItemRight = ivItemRight;
    this.ivItemTop = ivItemTop;
    this.layoutItemBottom = layoutItemBottom;
    this.layoutItemLeft = layoutItemLeft;
    this.layoutItemRight = layoutItemRight;
    this.layoutItemTop = layoutItemTop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingWindowCover4ItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingWindowCover4ItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params for the
    // root; the optional addView below does the attaching, and bind gets the same root either way.
    View root = inflater.inflate(R.layout.floating_window_cover_4_items, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingWindowCover4ItemsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the labeled block to the error below.
    int id;
    // id always holds the last id tried, so after a break it names the first view not found; views
    // are checked in the order listed, so if both ivItemLeft and ivItemTop are missing, only
    // ivItemLeft is reported.
    missingId: {
      id = R.id.ivItemBottom;
      BackupImageView ivItemBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivItemBottom == null) {
        break missingId;
      }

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

      id = R.id.layoutItemBottom;
      RelativeLayout layoutItemBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemBottom == null) {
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

      // This cast throws ClassCastException if the layout root is not a RelativeLayout, even after
      // all eight lookups succeeded.
      return new FloatingWindowCover4ItemsBinding((RelativeLayout) rootView, ivItemBottom,
          ivItemLeft, ivItemRight, ivItemTop, layoutItemBottom, layoutItemLeft, layoutItemRight,
          layoutItemTop);
    }
    // getResourceName returns the full package:type/entry name, so a missing ivItemLeft gives a
    // message ending in :id/ivItemLeft.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
