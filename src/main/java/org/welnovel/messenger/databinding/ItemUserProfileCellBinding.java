/*
 * Gives typed access to the user profile cell layout: a ConstraintLayout root holding a content
 * TextView, an ImageFilterView and a label TextView. The inflate overloads inflate
 * R.layout.user_profile_cell_new and pass the view to bind. bind looks up the three children in
 * order and builds the immutable binding through the private constructor.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class ItemUserProfileCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView contentTextView;

  @NonNull
  public final ImageFilterView imageView;

  @NonNull
  public final TextView labelTextView;

  private ItemUserProfileCellBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView contentTextView, @NonNull ImageFilterView imageView,
      @NonNull TextView labelTextView) {
    this.rootView = rootView;
    this.contentTextView = contentTextView;
    this.imageView = imageView;
    this.labelTextView = labelTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserProfileCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserProfileCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated layout is user_profile_cell_new. Because bind checks only the ids and the root
    // type, any layout with these three ids and a ConstraintLayout root would bind.
    View root = inflater.inflate(R.layout.user_profile_cell_new, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent then throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserProfileCellBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.contentTextView;
      TextView contentTextView = ViewBindings.findChildViewById(rootView, id);
      if (contentTextView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageFilterView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.labelTextView;
      TextView labelTextView = ViewBindings.findChildViewById(rootView, id);
      if (labelTextView == null) {
        break missingId;
      }

      // Lookups run contentTextView, then imageView, then labelTextView. If both imageView and
      // labelTextView are absent, the exception names imageView only, because it is the first
      // miss.
      return new ItemUserProfileCellBinding((ConstraintLayout) rootView, contentTextView, imageView, labelTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
