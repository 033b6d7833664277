/*
 * Binds the item_discovery_nearby layout: a LinearLayout root that holds one required ImageView.
 * inflate produces the view tree, and bind resolves img_top_ad and stores it and the root in final
 * fields.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.welnovel.messenger.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemDiscoveryNearbyBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgTopAd;

  /**
   * Called only from bind, once imgTopAd is known to be non-null.
   */
  private ItemDiscoveryNearbyBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgTopAd) {
    this.rootView = rootView;
    this.imgTopAd = imgTopAd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiscoveryNearbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiscoveryNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, with the parent used only for layout params. addView
    // attaches it when asked, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_discovery_nearby, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscoveryNearbyBinding bind(@NonNull View rootView) {
    // Look up the required child; if it is missing, it is reported by its id.
    int id;
    // There is a single lookup, so the only way out of this block without returning is a missing
    // img_top_ad, and the error always names that id.
    missingId: {
      id = R.id.img_top_ad;
      ImageView imgTopAd = ViewBindings.findChildViewById(rootView, id);
      if (imgTopAd == null) {
        break missingId;
      }

      return new ItemDiscoveryNearbyBinding((LinearLayout) rootView, imgTopAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
