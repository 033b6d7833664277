/*
 * Binds the popwindow_ad_menu layout to its RelativeLayout root and a single close text view.
 * inflate creates the layout and hands the root to bind. bind looks up the close view and throws a
 * NullPointerException that names the id if the view is absent.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.messenger.R;

public final class PopwindowAdMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView closeAdView;

  private PopwindowAdMenuBinding(@NonNull RelativeLayout rootView, @NonNull TextView closeAdView) {
    this.rootView = rootView;
    this.closeAdView = closeAdView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopwindowAdMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopwindowAdMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the binding owns the returned root; with attachToParent
    // true, the parent must be non-null.
    View root = inflater.inflate(R.layout.popwindow_ad_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopwindowAdMenuBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.closeAdView;
      // A view with this id that is not a TextView throws ClassCastException here instead of
      // breaking out.
      TextView closeAdView = ViewBindings.findChildViewById(rootView, id);
      if (closeAdView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new PopwindowAdMenuBinding((RelativeLayout) rootView, closeAdView);
    }
    // With a single lookup, the reported name is always the close view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
