/*
 * View binding for the floating_window_cover_5_items layout, which holds five image views and five
 * RelativeLayout containers named for the top, left, right, bottom-left and bottom-right
 * positions. inflate creates the view tree and passes its root to bind. bind resolves all ten
 * children by ID in a fixed order and only then builds the binding through the private
 * constructor. Every field is final and assigned from a successful lookup, so callers can use any
 * of the ten views straight after inflate or bind.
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

import potato.messenger.app.R;

import org.welnovel.ui.components.BackupImageView;

public final class FloatingWindowCover5ItemsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The five image fields and five container fields share position suffixes, and bind fills each
   * from the resource ID of the same name.
   */
  @NonNull
  public final BackupImageView ivItemBottomLeft;

  @NonNull
  public final BackupImageView ivItemBottomRight;

  @NonNull
  public final BackupImageView ivItemLeft;

  @NonNull
  public final BackupImageView ivItemRight;

  @NonNull
  public final BackupImageView ivItemTop;

  @NonNull
  public final RelativeLayout layoutItemBottomLeft;

  @NonNull
  public final RelativeLayout layoutItemBottomRight;

  @NonNull
  public final RelativeLayout layoutItemLeft;

  @NonNull
  public final RelativeLayout layoutItemRight;

  @NonNull
  public final RelativeLayout layoutItemTop;

  /**
   * Private, so instances come only from bind after every lookup has succeeded. Arguments must
   * match the call at the end of bind, since the five images and five containers each share a type
   * and a swap would still compile.
   */
  private FloatingWindowCover5ItemsBinding(@NonNull RelativeLayout rootView,
      @NonNull BackupImageView ivItemBottomLeft, @NonNull BackupImageView ivItemBottomRight,
      @NonNull BackupImageView ivItemLeft, @NonNull BackupImageView ivItemRight,
      @NonNull BackupImageView ivItemTop, @NonNull RelativeLayout layoutItemBottomLeft,
      @NonNull RelativeLayout layoutItemBottomRight, @NonNull RelativeLayout layoutItemLeft,
      @NonNull RelativeLayout layoutItemRight, @NonNull RelativeLayout layoutItemTop) {
    this.rootView = rootView;
    this.ivItemBottomLeft = ivItemBottomLeft;
    this.ivItemBottomRight = ivItemBottomRight;
    this.ivItemLeft = ivItemLeft;
    this.ivItemRight = ivItemRight;
    this.ivItemTop = ivItemTop;
    this.layoutItemBottomLeft = layoutItemBottomLeft;
    this.layoutItemBottomRight = layoutItemBottomRight;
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
  public static FloatingWindowCover5ItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingWindowCover5ItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only contributes layout params; attaching, if asked for,
    // happens next.
    View root = inflater.inflate(R.layout.floating_window_cover_5_items, parent, false);
    if (attachToParent) {
      // The parent must be non-null here; the one-argument inflate passes null together with
      // false, so it never reaches this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingWindowCover5ItemsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // Images are checked before containers, so if both ivItemTop and layoutItemTop are absent,
      // the exception names ivItemTop.
      id = R.id.ivItemBottomLeft;
      BackupImageView ivItemBottomLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivItemBottomLeft == null) {
        break missingId;
      }

      id = R.id.ivItemBottomRight;
      BackupImageView ivItemBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (ivItemBottomRight == null) {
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

      id = R.id.layoutItemBottomLeft;
      RelativeLayout layoutItemBottomLeft = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemBottomLeft == null) {
        break missingId;
      }

      id = R.id.layoutItemBottomRight;
      RelativeLayout layoutItemBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemBottomRight == null) {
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

      // Reached only after all ten lookups succeed. The cast requires the layout's top element to
      // be a RelativeLayout, otherwise a ClassCastException is thrown here.
      return new FloatingWindowCover5ItemsBinding((RelativeLayout) rootView, ivItemBottomLeft,
          ivItemBottomRight, ivItemLeft, ivItemRight, ivItemTop, layoutItemBottomLeft,
          layoutItemBottomRight, layoutItemLeft, layoutItemRight, layoutItemTop);
    }
    // id is whichever lookup broke out of the block above; its full resource name goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
