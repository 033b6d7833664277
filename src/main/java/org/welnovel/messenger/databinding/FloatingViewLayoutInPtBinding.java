/*
 * Binds the floating_view_layout_in_pt layout, whose RelativeLayout root contains one required
 * RelativeLayout, layoutMain. Inflation goes through bind, which throws if layoutMain is absent,
 * so a constructed binding always holds both views.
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

import app.potato.messenger.R;

public final class FloatingViewLayoutInPtBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutMain;

  private FloatingViewLayoutInPtBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutMain) {
    this.rootView = rootView;
    this.layoutMain = layoutMain;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingViewLayoutInPtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingViewLayoutInPtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.floating_view_layout_in_pt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingViewLayoutInPtBinding bind(@NonNull View rootView) {
    // With only one required view there is no labeled block; the id constant is used directly for
    // both the lookup and the error message.
    RelativeLayout layoutMain = ViewBindings.findChildViewById(rootView, R.id.layoutMain);
    if (layoutMain == null) {
      String missingId = rootView.getResources().getResourceName(R.id.layoutMain);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // rootView must itself be a RelativeLayout; any other root type makes this cast throw
    // ClassCastException even though layoutMain was found.
    return new FloatingViewLayoutInPtBinding((RelativeLayout) rootView, layoutMain);
  }
}
