/*
 * Binds the layout_moment_ad_cycle layout, whose RelativeLayout root holds one AdCycleViewPage
 * with id viewPager. Both inflate overloads end in bind. bind finds that child, fails with a
 * NullPointerException naming viewPager when it is absent, and otherwise wraps the root and the
 * pager.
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

import org.welnovel.ui.moment.viewholder.AdCycleViewPage;

public final class LayoutMomentAdCycleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdCycleViewPage viewPager;

  private LayoutMomentAdCycleBinding(@NonNull RelativeLayout rootView,
      @NonNull AdCycleViewPage viewPager) {
    this.rootView = rootView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMomentAdCycleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMomentAdCycleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToRoot false so that the layout's own root comes back for
    // bind. It is added to the parent only when attachToParent is true, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_moment_ad_cycle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMomentAdCycleBinding bind(@NonNull View rootView) {
    // A missing child view is reported by its resource name.
    String missingId;
    missingId: {
      AdCycleViewPage viewPager = ViewBindings.findChildViewById(rootView, R.id.viewPager);
      if (viewPager == null) {
        missingId = rootView.getResources().getResourceName(R.id.viewPager);
        break missingId;
      }
      // The root is cast to RelativeLayout, so another root type throws ClassCastException.
      return new LayoutMomentAdCycleBinding((RelativeLayout) rootView, viewPager);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
