/*
 * Wraps the item_wallet_focus_add layout, whose binding holds only its ConstraintLayout root and
 * no child views. inflate produces the view and bind wraps it, checking only that it is non-null.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import hppz.izmzo.tezssysh.R;

public final class ItemWalletFocusAddBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ItemWalletFocusAddBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalletFocusAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalletFocusAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_wallet_focus_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalletFocusAddBinding bind(@NonNull View rootView) {
    // With no child ids to look up, this null check is the only validation. A null view fails here
    // with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ConstraintLayout throws ClassCastException here.
    return new ItemWalletFocusAddBinding((ConstraintLayout) rootView);
  }
}
