/*
 * Binds the ad_text layout: two images, a marquee text view and a close button, which are all
 * children of a RelativeLayout root. bind looks up the four children in order and stops at the
 * first missing one with a NullPointerException that carries its resource name. The root is
 * exposed twice, through getRoot and as chatContainerView, so callers can treat the whole ad strip
 * as a container.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.messenger.R;

import org.welnovel.ui.AD.MarqueeTextView;

public final class AdTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView adImageView;

  @NonNull
  public final ImageView adMarkView;

  @NonNull
  public final MarqueeTextView adTextView;

  /**
   * Same object as rootView; bind assigns the root itself instead of looking up a child with this
   * name.
   */
  @NonNull
  public final RelativeLayout chatContainerView;

  @NonNull
  public final ImageView closeView;

  private AdTextBinding(@NonNull RelativeLayout rootView, @NonNull ImageView adImageView,
      @NonNull ImageView adMarkView, @NonNull MarqueeTextView adTextView,
      @NonNull RelativeLayout chatContainerView, @NonNull ImageView closeView) {
    this.rootView = rootView;
    this.adImageView = adImageView;
    this.adMarkView = adMarkView;
    this.adTextView = adTextView;
    this.chatContainerView = chatContainerView;
    this.closeView = closeView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.ad_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdTextBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.adImageView;
      ImageView adImageView = ViewBindings.findChildViewById(rootView, id);
      if (adImageView == null) {
        break missingId;
      }

      id = R.id.adMarkView;
      ImageView adMarkView = ViewBindings.findChildViewById(rootView, id);
      if (adMarkView == null) {
        break missingId;
      }

      id = R.id.adTextView;
      MarqueeTextView adTextView = ViewBindings.findChildViewById(rootView, id);
      if (adTextView == null) {
        break missingId;
      }

      // No lookup happens here, so this view can never be the missing one and id is left
      // unchanged; a following failure on closeView still reports the closeView id.
      RelativeLayout chatContainerView = (RelativeLayout) rootView;

      id = R.id.closeView;
      ImageView closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      // The root is passed twice, once as the root view and once as chatContainerView.
      return new AdTextBinding((RelativeLayout) rootView, adImageView, adMarkView, adTextView,
          chatContainerView, closeView);
    }
    // The name comes from whichever lookup failed last; for example, a layout lacking only
    // closeView reports the closeView id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
