/*
 * Gives typed access to the floating_window_cover_2_items layout: a RelativeLayout root plus two
 * RelativeLayouts and two BackupImageViews named for a left and a right item. inflate builds the
 * view tree, and bind collects the four children by ID. A binding object therefore exists only
 * when every child is present. Callers keep it and read its fields instead of calling findViewById
 * again.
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

public final class FloatingWindowCover2ItemsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BackupImageView ivItemLeft;

  @NonNull
  public final BackupImageView ivItemRight;

  @NonNull
  public final RelativeLayout layoutItemLeft;

  @NonNull
  public final RelativeLayout layoutItemRight;

  private FloatingWindowCover2ItemsBinding(@NonNull RelativeLayout rootView,
      @NonNull BackupImageView ivItemLeft, @NonNull BackupImageView ivItemRight,
      @NonNull RelativeLayout layoutItemLeft, @NonNull RelativeLayout layoutItemRight) {
    this.rootView = rootView;
    this.ivItemLeft = ivItemLeft;
    this.ivItemRight = ivItemRight;
    this.layoutItemLeft = layoutItemLeft;
    this.layoutItemRight = layoutItemRight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static FloatingWindowCover2ItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingWindowCover2ItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching still lets the parent's LayoutParams apply to the
    // root. addView then attaches it only when requested, and it needs a non-null parent in that
    // case.
    View root = inflater.inflate(R.layout.floating_window_cover_2_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingWindowCover2ItemsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of the labeled block with id still set, so the code after the
    // block can report that exact ID. A complete set returns from inside the block and skips the
    // throw.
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

      return new FloatingWindowCover2ItemsBinding((RelativeLayout) rootView, ivItemLeft,
          ivItemRight, layoutItemLeft, layoutItemRight);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message. The
    // failure is reported as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
