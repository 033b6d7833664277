/*
 * Binds the image_text_label_layout row: a LinearLayout root with left and right image and text
 * pairs, an arrow image and a divider. Both inflate overloads funnel into bind, which fetches the
 * six ids one by one. It constructs the binding only when every one is present, and otherwise
 * throws a NullPointerException carrying the resource name of the first missing id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.potato.messenger.R;

public final class ImageTextLabelLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrowImageView;

  /**
   * Typed as plain View, so the layout may use any view class for the divider.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView leftImageView;

  @NonNull
  public final TextView leftTextView;

  @NonNull
  public final ImageView rightImageView;

  @NonNull
  public final TextView rightTextView;

  private ImageTextLabelLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView arrowImageView, @NonNull View divider, @NonNull ImageView leftImageView,
      @NonNull TextView leftTextView, @NonNull ImageView rightImageView,
      @NonNull TextView rightTextView) {
    this.rootView = rootView;
    this.arrowImageView = arrowImageView;
    this.divider = divider;
    this.leftImageView = leftImageView;
    this.leftTextView = leftTextView;
    this.rightImageView = rightImageView;
    this.rightTextView = rightTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextLabelLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageTextLabelLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added afterwards only when asked, so root is always the
    // layout's own top view, never the parent.
    View root = inflater.inflate(R.layout.image_text_label_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextLabelLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The lookups run from arrowImageView through rightTextView in field order; reordering them
      // changes which id the error names when several are missing.
      id = R.id.arrowImageView;
      ImageView arrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (arrowImageView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.leftImageView;
      ImageView leftImageView = ViewBindings.findChildViewById(rootView, id);
      if (leftImageView == null) {
        break missingId;
      }

      id = R.id.leftTextView;
      TextView leftTextView = ViewBindings.findChildViewById(rootView, id);
      if (leftTextView == null) {
        break missingId;
      }

      id = R.id.rightImageView;
      ImageView rightImageView = ViewBindings.findChildViewById(rootView, id);
      if (rightImageView == null) {
        break missingId;
      }

      id = R.id.rightTextView;
      TextView rightTextView = ViewBindings.findChildViewById(rootView, id);
      if (rightTextView == null) {
        break missingId;
      }

      // bind does not check the root type, so a root that is not a LinearLayout throws
      // ClassCastException here even after all six children were found.
      return new ImageTextLabelLayoutBinding((LinearLayout) rootView, arrowImageView, divider,
          leftImageView, leftTextView, rightImageView, rightTextView);
    }
    // id still holds the value set just before the failed lookup, which is how the message names
    // the right view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
