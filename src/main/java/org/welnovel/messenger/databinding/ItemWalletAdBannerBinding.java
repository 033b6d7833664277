/*
 * Binds the item_wallet_ad_banner layout: a LinearLayout root and one BackupImageView with id
 * adimg, exposed as adImage. inflate creates the layout detached, attaches it to the parent when
 * asked and passes the root to bind. bind throws a NullPointerException naming adimg if that child
 * is missing.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.BackupImageView;

public final class ItemWalletAdBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BackupImageView adImage;

  private ItemWalletAdBannerBinding(@NonNull LinearLayout rootView,
      @NonNull BackupImageView adImage) {
    this.rootView = rootView;
    this.adImage = adImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalletAdBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalletAdBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the layout root as the return value. attachToParent true requires a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.item_wallet_ad_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalletAdBannerBinding bind(@NonNull View rootView) {
    // A missing child view is reported by its resource name.
    String missingId;
    missingId: {
      BackupImageView adImage = ViewBindings.findChildViewById(rootView, R.id.adimg);
      if (adImage == null) {
        missingId = rootView.getResources().getResourceName(R.id.adimg);
        break missingId;
      }
      // This succeeds only for a LinearLayout root; other root types throw ClassCastException
      // here.
      return new ItemWalletAdBannerBinding((LinearLayout) rootView, adImage);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
