/*
 * Binds the item_discovery_sticker layout, a LinearLayout root with two ImageViews,
 * img_add_sticker and img_top_ad. Both inflate paths go through bind, which looks up the children
 * in that order. It returns a binding only when both exist and otherwise throws a
 * NullPointerException naming the first one missing.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class ItemDiscoveryStickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgAddSticker;

  @NonNull
  public final ImageView imgTopAd;

  private ItemDiscoveryStickerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgAddSticker, @NonNull ImageView imgTopAd) {
    this.rootView = rootView;
    this.imgAddSticker = imgAddSticker;
    this.imgTopAd = imgTopAd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiscoveryStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiscoveryStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root for bind. The root is added
    // to the parent afterwards only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_discovery_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscoveryStickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing child view can be reported by name.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it names the view that was not found.
      // With img_add_sticker present and img_top_ad absent, the message names img_top_ad.
      id = R.id.img_add_sticker;
      ImageView imgAddSticker = ViewBindings.findChildViewById(rootView, R.id.img_add_sticker);
      if (imgAddSticker == null) {
        break missingId;
      }

      id = R.id.img_top_ad;
      ImageView imgTopAd = ViewBindings.findChildViewById(rootView, R.id.img_top_ad);
      if (imgTopAd == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout throws ClassCastException here.
      return new ItemDiscoveryStickerBinding((LinearLayout) rootView, imgAddSticker, imgTopAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
