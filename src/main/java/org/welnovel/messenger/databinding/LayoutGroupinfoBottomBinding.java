/*
 * Binds the layout_groupinfo_bottom layout, a LinearLayout root holding a divider, a material
 * TabLayout and an androidx ViewPager. inflate builds the tree and passes the root to bind. bind
 * finds the three children in that order and throws a NullPointerException naming the first id it
 * cannot find.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutGroupinfoBottomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a plain View, so bind applies no cast to it.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TabLayout groupTablayout;

  @NonNull
  public final ViewPager groupViewpager;

  private LayoutGroupinfoBottomBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull TabLayout groupTablayout, @NonNull ViewPager groupViewpager) {
    this.rootView = rootView;
    this.divider = divider;
    this.groupTablayout = groupTablayout;
    this.groupViewpager = groupViewpager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static LayoutGroupinfoBottomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent only for layout params and attaches it manually when asked; with
   * attachToParent true a null parent fails at addView.
   */
  @NonNull
  public static LayoutGroupinfoBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_groupinfo_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGroupinfoBottomBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named.
    int id;
    // Any failed lookup breaks out with id still set; if all three are found, the root is cast to
    // LinearLayout, which throws ClassCastException for any other root type.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.group_tablayout;
      TabLayout groupTablayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (groupTablayout == null) {
        break missingId;
      }

      id = R.id.group_viewpager;
      ViewPager groupViewpager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (groupViewpager == null) {
        break missingId;
      }

      return new LayoutGroupinfoBottomBinding((LinearLayout) rootView, divider, groupTablayout,
          groupViewpager);
    }
    // Names the missing view by its resource name rather than its int id in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
