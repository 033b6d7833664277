/*
 * Inflates the wallet welcome view and binds two text views and a ConstraintLayout content
 * container under a FrameLayout root. inflate builds the tree and passes it to bind, which
 * resolves the children in order and throws a NullPointerException with the resource name of the
 * first one it cannot find, so no binding with a null field is returned.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.messenger.resources.R;

public final class WelcomeWalletBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView ptWelcomeText;

  @NonNull
  public final TextView welcomeToPtText;

  /**
   * A child found by id inside the root, not the root FrameLayout itself.
   */
  @NonNull
  public final ConstraintLayout welcomePtContent;

  private WelcomeWalletBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvPtWelcome, @NonNull TextView tvWelcomeToPt,
      @NonNull ConstraintLayout welcomePtContent) {
    this.rootView = rootView;
    this.ptWelcomeText = tvPtWelcome;
    this.welcomeToPtText = tvWelcomeToPt;
    this.welcomePtContent = welcomePtContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent only for layout params; a null parent with attachToParent true
    // throws at addView.
    View root = inflater.inflate(R.layout.welcome_potato_wallet_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeWalletBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // When a lookup fails, id still holds that lookup's value, so the message names exactly the
    // view that was missing.
    missingId: {
      id = R.id.tv_pt_welcome;
      TextView ptWelcomeText = ViewBindings.findChildViewById(rootView, id);
      if (ptWelcomeText == null) {
        break missingId;
      }

      id = R.id.tv_welcome_to_pt;
      TextView welcomeToPtText = ViewBindings.findChildViewById(rootView, id);
      if (welcomeToPtText == null) {
        break missingId;
      }

      id = R.id.welcome_pt_content;
      ConstraintLayout welcomePtContent = ViewBindings.findChildViewById(rootView, id);
      if (welcomePtContent == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a FrameLayout; the cast runs only
      // after all three children are found.
      return new WelcomeWalletBinding((FrameLayout) rootView, ptWelcomeText, welcomeToPtText,
          welcomePtContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
