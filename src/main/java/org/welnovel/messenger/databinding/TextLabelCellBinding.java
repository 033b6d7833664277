/*
 * Gives typed access to a labelled row under a LinearLayout root: left and right text, a right
 * image, an arrow, a status view and a divider. inflate creates the row from its layout and passes
 * it to bind. bind looks up all six children in a fixed order and either returns a binding with
 * every field set or throws naming the first absent id. Callers keep the binding and read its
 * public final fields instead of searching the tree again.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.potato.messenger.R;

import org.welnovel.ui.myviews.StatusView;

public final class TextLabelCellBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so a view of any class with this id is accepted.
   */
  @androidx.annotation.NonNull
  public final View divider;

  @androidx.annotation.NonNull
  public final ImageView ivArrow;

  @androidx.annotation.NonNull
  public final ImageView ivRight;

  /**
   * Cast to StatusView in bind; a view of another class under this id fails with
   * ClassCastException rather than the missing-view error.
   */
  @androidx.annotation.NonNull
  public final StatusView svStatus;

  @androidx.annotation.NonNull
  public final TextView tvLeft;

  @androidx.annotation.NonNull
  public final TextView tvRight;

  private TextLabelCellBinding(@androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull View divider, @androidx.annotation.NonNull ImageView ivArrow,
      @androidx.annotation.NonNull ImageView ivRight,
      @androidx.annotation.NonNull StatusView svStatus, @androidx.annotation.NonNull TextView tvLeft,
      @androidx.annotation.NonNull TextView tvRight) {
    this.rootView = rootView;
    this.divider = divider;
    this.ivArrow = ivArrow;
    this.ivRight = ivRight;
    this.svStatus = svStatus;
    this.tvLeft = tvLeft;
    this.tvRight = tvRight;
  }

  @Override
  @androidx.annotation.NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static TextLabelCellBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static TextLabelCellBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is then called on it directly.
    View root = inflater.inflate(R.layout.text_label_cell_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static TextLabelCellBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // Lookups run in the order divider, ivArrow, ivRight, svStatus, tvLeft, tvRight. If two
      // views are absent, the one earlier in this order is reported.
      id = R.id.divider;
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivRight;
      ImageView ivRight = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.svStatus;
      StatusView svStatus = (StatusView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (svStatus == null) {
        break missingId;
      }

      id = R.id.tvLeft;
      TextView tvLeft = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.tvRight;
      TextView tvRight = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
        break missingId;
      }

      // Reached only after all six checks pass; rootView is cast to LinearLayout here.
      return new TextLabelCellBinding((LinearLayout) rootView, divider, ivArrow, ivRight, svStatus,
          tvLeft, tvRight);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
