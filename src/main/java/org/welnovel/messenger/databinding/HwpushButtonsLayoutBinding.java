/*
 * Binds the hwpush_buttons_layout layout: a LinearLayout root with one required ImageView, found
 * by id small_btn and exposed as smallBtn. inflate creates the tree without attaching it,
 * optionally adds it to parent, then calls bind. bind throws NullPointerException naming small_btn
 * when that child is missing.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HwpushButtonsLayoutBinding implements ViewBinding {

  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageView smallBtn;

  private HwpushButtonsLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView smallBtn) {
    this.rootView = rootView;
    this.smallBtn = smallBtn;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HwpushButtonsLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookup uses the layout id small_btn; the Java field name smallBtn is separate from it.
      ImageView smallBtn = (ImageView) ViewBindings.findChildViewById(rootView, R.id.small_btn);
      if (smallBtn == null) {
        id = R.id.small_btn;
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new HwpushButtonsLayoutBinding((LinearLayout) rootView, smallBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static HwpushButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HwpushButtonsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not parent, comes back and can be bound.
    View root = inflater.inflate(R.layout.hwpush_buttons_layout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }
}
