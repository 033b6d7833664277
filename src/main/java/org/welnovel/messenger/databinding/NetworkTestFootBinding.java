/*
 * Binds the network test footer by inflating its layout straight into a parent the caller
 * supplies, then binding to that parent. The parent, not a new root, becomes the binding root.
 * Only footer_text is looked up, and it is required.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.main.resources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NetworkTestFootBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView footerText;

  private NetworkTestFootBinding(@NonNull View rootView, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NetworkTestFootBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Enforces the @NonNull contract at run time, because the inflated views are added to parent
    // and parent is then the view that gets bound.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, since parent is non-null.
    // The returned view is ignored because bind works on parent.
    inflater.inflate(R.layout.item_network_test_foot_view, parent);
    return bind(parent);
  }

  @NonNull
  public static NetworkTestFootBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // rootView is whatever view was passed in. Through inflate that is the caller's parent, so
      // getRoot returns that container.
      return new NetworkTestFootBinding(rootView, footerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
