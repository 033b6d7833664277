/*
 * Binds the layout widget_recycler_view_pager: a RelativeLayout root holding one RecyclerView
 * found by the id rv_rvg_pager. Inflation and binding follow the same inflate-then-bind path, with
 * bind throwing if the list is absent.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WidgetRecyclerViewPagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView rvRvgPager;

  private WidgetRecyclerViewPagerBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rvRvgPager) {
    this.rootView = rootView;
    this.rvRvgPager = rvRvgPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetRecyclerViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are dropped, and the caller must attach the
    // view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetRecyclerViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout parameters here; attachment is left to addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_recycler_view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetRecyclerViewPagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Only descendants are searched, so the RecyclerView must sit below the root rather than be
      // the root.
      id = R.id.rv_rvg_pager;
      RecyclerView rvRvgPager = ViewBindings.findChildViewById(rootView, id);
      if (rvRvgPager == null) {
        break missingId;
      }

      // The RelativeLayout cast throws ClassCastException if the root element is of another type,
      // even though the child was found.
      return new WidgetRecyclerViewPagerBinding((RelativeLayout) rootView, rvRvgPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
