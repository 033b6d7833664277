/*
 * Gives callers direct typed access to the two TextViews of the apply_source_layout layout through
 * final fields, so no lookups are repeated later. Either inflate overload inflates the layout and
 * hands its root to bind. bind resolves each required child once and fails at once if one is
 * absent. bind can also be called directly on a view that was inflated elsewhere.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class ApplySourceLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvPre;

  @NonNull
  public final TextView tvSuf;

  private ApplySourceLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvPre,
      @NonNull TextView tvSuf) {
    this.rootView = rootView;
    this.tvPre = tvPre;
    this.tvSuf = tvSuf;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static ApplySourceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApplySourceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params here.
    // Attaching happens below, and if attachToParent is true with a null parent, addView throws.
    View root = inflater.inflate(R.layout.apply_source_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApplySourceLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it holds the ID of the first missing view
    // in lookup order.
    missingId: {
      id = R.id.tvPre;
      TextView tvPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvPrefix == null) {
        break missingId;
      }

      id = R.id.tvSuf;
      TextView tvSuffix = ViewBindings.findChildViewById(rootView, id);
      if (tvSuffix == null) {
        break missingId;
      }

      return new ApplySourceLayoutBinding((ConstraintLayout) rootView, tvPrefix, tvSuffix);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
