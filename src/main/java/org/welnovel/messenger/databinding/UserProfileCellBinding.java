/*
 * Binds the user_profile_cell layout, whose FrameLayout root holds text views, image views, a
 * divider and a Switch. inflate creates the layout and passes its root to bind. bind looks up each
 * child by id in a fixed order and builds the binding only when every one is found. The first
 * lookup that returns null ends the search, so later children are never checked, and the
 * NullPointerException thrown names that id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.Switch;

/**
 * Binding for user_profile_cell; all ten child views are required, including a plain View used as
 * divider and the Switch from org.welnovel.ui.components.
 */
public final class UserProfileCellBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final TextView centerTextView;

  /**
   * The field is typed as plain View, so callers get no widget-specific methods from it.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView leftImageView;

  @NonNull
  public final TextView leftTextView;

  @NonNull
  public final TextView leftTextViewEnd;

  @NonNull
  public final TextView newVersionDot;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final TextView rightTextView;

  @NonNull
  public final Switch switchBtn;

  private UserProfileCellBinding(@NonNull FrameLayout rootView, @NonNull ImageView arrow,
      @NonNull TextView centerTextView, @NonNull View divider, @NonNull ImageView leftImageView,
      @NonNull TextView leftTextView, @NonNull TextView leftTextViewEnd,
      @NonNull TextView newVersionDot, @NonNull ImageView rightImage,
      @NonNull TextView rightTextView, @NonNull Switch switchBtn) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.centerTextView = centerTextView;
    this.divider = divider;
    this.leftImageView = leftImageView;
    this.leftTextView = leftTextView;
    this.leftTextViewEnd = leftTextViewEnd;
    this.newVersionDot = newVersionDot;
    this.rightImage = rightImage;
    this.rightTextView = rightTextView;
    this.switchBtn = switchBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProfileCellBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is returned unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserProfileCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout root rather than the parent.
    // The root is added afterwards only when attachToParent is true, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.user_profile_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProfileCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing child view can be reported by name.
    int id;
    missingId: {
      // id is overwritten before each lookup, so after a break it names the view that failed. For
      // example, if arrow and centerTextView are found but divider is not, the message names
      // divider.
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, R.id.arrow);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.centerTextView;
      TextView centerTextView = ViewBindings.findChildViewById(rootView, R.id.centerTextView);
      if (centerTextView == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is looked up as a plain View, so a view of any type with that id satisfies the
      // check.
      View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
      if (divider == null) {
        break missingId;
      }

      id = R.id.leftImageView;
      ImageView leftImageView = ViewBindings.findChildViewById(rootView, R.id.leftImageView);
      if (leftImageView == null) {
        break missingId;
      }

      id = R.id.leftTextView;
      TextView leftTextView = ViewBindings.findChildViewById(rootView, R.id.leftTextView);
      if (leftTextView == null) {
        break missingId;
      }

      id = R.id.leftTextViewEnd;
      TextView leftTextViewEnd = ViewBindings.findChildViewById(rootView, R.id.leftTextViewEnd);
      if (leftTextViewEnd == null) {
        break missingId;
      }

      id = R.id.newVersionDot;
      TextView newVersionDot = ViewBindings.findChildViewById(rootView, R.id.newVersionDot);
      if (newVersionDot == null) {
        break missingId;
      }

      id = R.id.rightImage;
      ImageView rightImage = ViewBindings.findChildViewById(rootView, R.id.rightImage);
      if (rightImage == null) {
        break missingId;
      }

      id = R.id.rightTextView;
      TextView rightTextView = ViewBindings.findChildViewById(rootView, R.id.rightTextView);
      if (rightTextView == null) {
        break missingId;
      }

      id = R.id.switchBtn;
      // Switch resolves to org.welnovel.ui.components.Switch through the import, not
      // android.widget.Switch.
      Switch switchBtn = ViewBindings.findChildViewById(rootView, R.id.switchBtn);
      if (switchBtn == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so any other root type throws ClassCastException even
      // when every child is found.
      return new UserProfileCellBinding((FrameLayout) rootView, arrow, centerTextView, divider,
          leftImageView, leftTextView, leftTextViewEnd, newVersionDot, rightImage, rightTextView,
          switchBtn);
    }
    // This is reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
