/*
 * Wraps the item_discovery_nearby_emty layout, a LinearLayout root holding an ImageView and a
 * TextView found by id. inflate builds the view tree and passes its root to bind, which looks up
 * both children and throws a NullPointerException naming the first id it cannot find.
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

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DiscoveryNearbyEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final ImageView imgNearbyEmpty;

  @NonNull
  public final TextView tvNearbyEmptyMore;

  private DiscoveryNearbyEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgNearbyEmpty, @NonNull TextView tvNearbyEmptyMore) {
    this.rootLayout = rootView;
    this.imgNearbyEmpty = imgNearbyEmpty;
    this.tvNearbyEmptyMore = tvNearbyEmptyMore;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static DiscoveryNearbyEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryNearbyEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params resolve; attaching by hand keeps the
    // layout root as the view given to bind. With attachToParent true a null parent makes addView
    // throw.
    View root = inflater.inflate(R.layout.item_discovery_nearby_emty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryNearbyEmptyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.img_nearby_emty;
      ImageView imgNearbyEmpty = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgNearbyEmpty == null) {
        break missingId;
      }

      id = R.id.tv_nearby_emty_more;
      TextView tvNearbyEmptyMore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNearbyEmptyMore == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DiscoveryNearbyEmptyBinding((LinearLayout) rootView, imgNearbyEmpty,
          tvNearbyEmptyMore);
    }
    // Reached only through a break, so id holds the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
