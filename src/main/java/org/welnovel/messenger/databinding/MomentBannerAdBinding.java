/*
 * View binding for the moment banner ad layout. inflate inflates the layout and hands its root to
 * bind, which looks up each required child by id and builds the binding, or throws an exception
 * naming the first id not found. The root itself serves as containerView.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the moment banner ad layout (moment_banner_ad): a RelativeLayout root, which is also the
 * container whose colour the banner sets, holding the ad image, the ad text, the "ad" icon and the close view.
 */
public final class MomentBannerAdBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView adCloseSmallView;

  @NonNull
  public final ImageView adIcon;

  @NonNull
  public final ImageView adImage;

  @NonNull
  public final TextView adTextView;

  @NonNull
  public final RelativeLayout containerView;

  private MomentBannerAdBinding(@NonNull RelativeLayout rootView, @NonNull ImageView adCloseSmallView,
      @NonNull ImageView adIcon, @NonNull ImageView adImage, @NonNull TextView adTextView,
      @NonNull RelativeLayout containerView) {
    this.rootView = rootView;
    this.adCloseSmallView = adCloseSmallView;
    this.adIcon = adIcon;
    this.adImage = adImage;
    this.adTextView = adTextView;
    this.containerView = containerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MomentBannerAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MomentBannerAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards means bind receives the
    // layout's own root, not the parent. Passing attachToParent as true needs a non-null parent.
    View root = inflater.inflate(R.layout.moment_banner_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MomentBannerAdBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so after a break the value left in id is the one
    // that was missing.
    missingId: {
      id = R.id.adCloseSmallView;
      ImageView adCloseSmallView = ViewBindings.findChildViewById(rootView, id);
      if (adCloseSmallView == null) {
        break missingId;
      }

      id = R.id.adIcon;
      ImageView adIcon = ViewBindings.findChildViewById(rootView, id);
      if (adIcon == null) {
        break missingId;
      }

      id = R.id.adImage;
      ImageView adImage = ViewBindings.findChildViewById(rootView, id);
      if (adImage == null) {
        break missingId;
      }

      id = R.id.adTextView;
      TextView adTextView = ViewBindings.findChildViewById(rootView, id);
      if (adTextView == null) {
        break missingId;
      }

      // No lookup here: the container is the root itself, so containerView and getRoot return the
      // same view.
      RelativeLayout containerView = (RelativeLayout) rootView;

      return new MomentBannerAdBinding((RelativeLayout) rootView, adCloseSmallView, adIcon, adImage,
          adTextView, containerView);
    }
    // getResourceName turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
