/*
 * Binds a layout with two TextViews, statusTextView and timestampTextView. inflate requires a
 * parent: R.layout.item_network_test_result is inflated directly into it, and the parent itself
 * becomes the binding's root, so getRoot returns the container rather than a new child view.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import hppz.izmzo.tezssysh.R;

public final class ItemNetworkTestResultBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final TextView timestampTextView;

  private ItemNetworkTestResultBinding(@NonNull View rootView, @NonNull TextView statusTextView,
      @NonNull TextView timestampTextView) {
    this.rootView = rootView;
    this.statusTextView = statusTextView;
    this.timestampTextView = timestampTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNetworkTestResultBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime, so this explicit check makes a null parent fail here,
    // before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why bind then
    // searches parent for the IDs.
    inflater.inflate(R.layout.item_network_test_result, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemNetworkTestResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so the error path after the block can name the missing view.
      id = R.id.statusTextView;
      TextView statusTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.statusTextView);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.timestampTextView;
      TextView timestampTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.timestampTextView);
      if (timestampTextView == null) {
        break missingId;
      }

      return new ItemNetworkTestResultBinding(rootView, statusTextView, timestampTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
