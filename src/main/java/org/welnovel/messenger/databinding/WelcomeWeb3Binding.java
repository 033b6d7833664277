/*
 * Wraps the Web3 welcome layout: a FrameLayout root with two text views and a ConstraintLayout
 * content area. Both inflate overloads end in bind, which needs all three children under the root
 * and builds the object only after each lookup succeeds.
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

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WelcomeWeb3Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvWeb3Welcome;

  @NonNull
  public final TextView tvWelcomeToWeb3;

  @NonNull
  public final ConstraintLayout welcomeWeb3Content;

  /**
   * Private; bind is its only caller and passes only non-null views.
   */
  private WelcomeWeb3Binding(@NonNull FrameLayout rootView, @NonNull TextView tvWeb3Welcome,
      @NonNull TextView tvWelcomeToWeb3, @NonNull ConstraintLayout welcomeWeb3Content) {
    this.rootView = rootView;
    this.tvWeb3Welcome = tvWeb3Welcome;
    this.tvWelcomeToWeb3 = tvWelcomeToWeb3;
    this.welcomeWeb3Content = welcomeWeb3Content;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeWeb3Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to shape layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeWeb3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is done next and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.welcome_web3_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeWeb3Binding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    // The resource ids use underscores, such as tv_web3_welcome, while the fields use camel case.
    // Lookup goes by resource id, so renaming a field does not change which view is found.
    missingId: {
      id = R.id.tv_web3_welcome;
      TextView tvWeb3Welcome = ViewBindings.findChildViewById(rootView, id);
      if (tvWeb3Welcome == null) {
        break missingId;
      }

      id = R.id.tv_welcome_to_web3;
      TextView tvWelcomeToWeb3 = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcomeToWeb3 == null) {
        break missingId;
      }

      id = R.id.welcome_web3_content;
      ConstraintLayout welcomeWeb3Content = ViewBindings.findChildViewById(rootView, id);
      if (welcomeWeb3Content == null) {
        break missingId;
      }

      // The root has to be a FrameLayout, or this cast throws ClassCastException.
      return new WelcomeWeb3Binding((FrameLayout) rootView, tvWeb3Welcome, tvWelcomeToWeb3,
          welcomeWeb3Content);
    }
    // The id from the last attempted lookup is turned into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
