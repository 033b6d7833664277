/*
 * Wraps the discovery_coordinator_layout tree, a CoordinatorLayout root containing an app bar and
 * a collapsing toolbar. inflate creates the tree and hands it to bind, which looks up the two
 * children in turn. bind stops at the first missing one and throws a NullPointerException naming
 * its resource id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.welnovel.messenger.R;

public final class DiscoveryCoordinatorLayoutBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final CoordinatorLayout root;

  @androidx.annotation.NonNull
  public final AppBarLayout appBarLayout;

  /**
   * This is not looked up: bind sets it to the root view itself, so it is the same object as root.
   */
  @androidx.annotation.NonNull
  public final CoordinatorLayout main;

  @androidx.annotation.NonNull
  public final CollapsingToolbarLayout toolbar;

  private DiscoveryCoordinatorLayoutBinding(@androidx.annotation.NonNull CoordinatorLayout rootView,
      @androidx.annotation.NonNull AppBarLayout appBarLayout,
      @androidx.annotation.NonNull CoordinatorLayout main,
      @androidx.annotation.NonNull CollapsingToolbarLayout toolbar) {
    this.root = rootView;
    this.appBarLayout = appBarLayout;
    this.main = main;
    this.toolbar = toolbar;
  }

  @androidx.annotation.NonNull
  @Override
  public View getRoot() {
    return root;
  }

  @androidx.annotation.NonNull
  public CoordinatorLayout getRootLayout() {
    return root;
  }

  @androidx.annotation.NonNull
  public static DiscoveryCoordinatorLayoutBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static DiscoveryCoordinatorLayoutBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached by hand after inflating so that bind gets the inflated
    // CoordinatorLayout; inflating with attach set would return parent instead.
    View root = inflater.inflate(R.layout.discovery_coordinator_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static DiscoveryCoordinatorLayoutBinding bind(@androidx.annotation.NonNull View rootView) {
    // When a required child view is missing, id holds the one that was not found.
    int id;
    missingId: {
      // The lookups run in this order, so when both children are absent the message names
      // appBarLayout.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // This is a cast, not a search, so a root of any other type throws ClassCastException here.
      CoordinatorLayout main = (CoordinatorLayout) rootView;

      id = R.id.toolbar;
      CollapsingToolbarLayout toolbar = (CollapsingToolbarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new DiscoveryCoordinatorLayoutBinding((CoordinatorLayout) rootView, appBarLayout,
          main, toolbar);
    }
    // getResourceName turns the int id into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
