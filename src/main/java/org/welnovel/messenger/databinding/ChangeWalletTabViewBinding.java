/*
 * Binds the change_wallet_tab_view layout, whose root is cast to FrameLayout, and exposes two
 * RadioButtons and a RadioGroup from it as final fields. The inflate overloads inflate without
 * attaching, add the root to the parent only when asked, and pass it to bind. bind looks up each
 * child by ID and returns a binding only when all three are found.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class ChangeWalletTabViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RadioButton btnPotato;

  @NonNull
  public final RadioButton btnWeb3;

  @NonNull
  public final RadioGroup rg;

  private ChangeWalletTabViewBinding(@NonNull FrameLayout rootView,
      @NonNull RadioButton btnPotato, @NonNull RadioButton btnWeb3, @NonNull RadioGroup rg) {
    this.rootView = rootView;
    this.btnPotato = btnPotato;
    this.btnWeb3 = btnWeb3;
    this.rg = rg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static ChangeWalletTabViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeWalletTabViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.change_wallet_tab_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeWalletTabViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order btnPotato, btnWeb3, rg. If both buttons were missing, the message
    // would name only btnPotato's ID, because the first null breaks out before the rest are tried.
    missingId: {
      id = R.id.btnPotato;
      RadioButton btnPotato = ViewBindings.findChildViewById(rootView, id);
      if (btnPotato == null) {
        break missingId;
      }

      id = R.id.btnWeb3;
      RadioButton btnWeb3 = ViewBindings.findChildViewById(rootView, id);
      if (btnWeb3 == null) {
        break missingId;
      }

      id = R.id.rg;
      RadioGroup rg = ViewBindings.findChildViewById(rootView, id);
      if (rg == null) {
        break missingId;
      }

      // The cast throws ClassCastException if a view other than a FrameLayout is passed to bind.
      return new ChangeWalletTabViewBinding((FrameLayout) rootView, btnPotato, btnWeb3, rg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
