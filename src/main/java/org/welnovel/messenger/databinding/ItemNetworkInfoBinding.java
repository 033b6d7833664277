/*
 * Binds the item_network_info layout, whose title and value TextViews are added straight into a
 * caller-supplied parent rather than under a root of their own. Because of that, the parent itself
 * becomes the binding's root and getRoot returns it.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.messenger.res.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemNetworkInfoBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView networkInfoTitleTextView;

  @NonNull
  public final TextView networkInfoValueTextView;

  private ItemNetworkInfoBinding(@NonNull View rootView,
      @NonNull TextView networkInfoTitleTextView,
      @NonNull TextView networkInfoValueTextView) {
    this.rootView = rootView;
    this.networkInfoTitleTextView = networkInfoTitleTextView;
    this.networkInfoValueTextView = networkInfoValueTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNetworkInfoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is mandatory here, unlike the other bindings: without a container there is
    // nothing to hold the inflated views, so null is rejected up front.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's contents to parent, and bind then searches
    // parent rather than a new root. Calling this twice on one parent adds the views twice.
    inflater.inflate(R.layout.item_network_info, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemNetworkInfoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.networkInfoTitleTextView;
      TextView networkInfoTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (networkInfoTitleTextView == null) {
        break missingId;
      }

      id = R.id.networkInfoValueTextView;
      TextView networkInfoValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (networkInfoValueTextView == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, so any parent type works.
      return new ItemNetworkInfoBinding(rootView, networkInfoTitleTextView, networkInfoValueTextView
      );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
