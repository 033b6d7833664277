/*
 * Wraps the item_nearby_top_club layout, whose RelativeLayout root is the only view it exposes.
 * bind reads no children, so no missing-view error can occur.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.welnovel.messenger.R;

public final class ItemNearbyTopClubBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final RelativeLayout root;

  private ItemNearbyTopClubBinding(@androidx.annotation.NonNull RelativeLayout rootView) {
    this.root = rootView;
  }

  @androidx.annotation.NonNull
  @Override
  public View getRoot() {
    return root;
  }

  /**
   * Returns the same object as getRoot, typed as RelativeLayout.
   */
  @androidx.annotation.NonNull
  public RelativeLayout getRootLayout() {
    return root;
  }

  @androidx.annotation.NonNull
  public static ItemNearbyTopClubBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ItemNearbyTopClubBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and then added, so the binding keeps the layout's own root
    // rather than parent.
    View root = inflater.inflate(R.layout.item_nearby_top_club, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ItemNearbyTopClubBinding bind(@androidx.annotation.NonNull View rootView) {
    // This is the only check bind makes; a non-null root that is not a RelativeLayout fails at the
    // cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemNearbyTopClubBinding((RelativeLayout) rootView);
  }
}
