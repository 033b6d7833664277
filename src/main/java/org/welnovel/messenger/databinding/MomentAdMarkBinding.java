/*
 * Binds the view_moment_ad_mark layout by finding its ad text view below the root and exposing the
 * root a second time as the container. Both inflate paths end in bind, which throws if the text
 * view cannot be found.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.welnovel.messenger.R;

public final class MomentAdMarkBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull private final RelativeLayout rootView;

  @androidx.annotation.NonNull public final TextView adTextView;

  /**
   * Same object as rootView, because bind assigns the root to both fields.
   */
  @androidx.annotation.NonNull public final RelativeLayout containerView;

  private MomentAdMarkBinding(@androidx.annotation.NonNull RelativeLayout rootView,
      @androidx.annotation.NonNull TextView adTextView,
      @androidx.annotation.NonNull RelativeLayout containerView) {
    this.rootView = rootView;
    this.adTextView = adTextView;
    this.containerView = containerView;
  }

  @Override
  @androidx.annotation.NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static MomentAdMarkBinding inflate(
      @androidx.annotation.NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static MomentAdMarkBinding inflate(
      @androidx.annotation.NonNull final LayoutInflater inflater,
      @androidx.annotation.Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent is passed only so its layout parameters apply. Attaching is done by addView,
    // which needs a non-null parent when attachToParent is true.
    final View root = inflater.inflate(R.layout.view_moment_ad_mark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static MomentAdMarkBinding bind(@androidx.annotation.NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.adTextView;
      TextView adTextView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (adTextView == null) {
        break missingId;
      }

      // The container is the root view itself.
      RelativeLayout containerView = (RelativeLayout) rootView;

      // The root and the container both come from casts of one view. A root that is not a
      // RelativeLayout therefore fails with ClassCastException rather than the missing-view
      // exception.
      return new MomentAdMarkBinding((RelativeLayout) rootView, adTextView, containerView);
    }
    // Reached only when adTextView is absent, since that is the one view this bind looks up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
