/*
 * Holds view references for a wallet payment layout whose root is a ScrollView, with two buttons
 * and an image view. inflate creates the tree and passes it to bind, which resolves each child by
 * id and throws an exception naming the first one that is missing.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class WalletPaymentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnRecharge;

  @NonNull
  public final Button btnWithDraw;

  @NonNull
  public final ImageView walletPayment;

  private WalletPaymentBinding(@NonNull ScrollView rootView, @NonNull Button btnRecharge,
      @NonNull Button btnWithDraw, @NonNull ImageView walletPayment) {
    this.rootView = rootView;
    this.btnRecharge = btnRecharge;
    this.btnWithDraw = btnWithDraw;
    this.walletPayment = walletPayment;
  }

  @NonNull
  public ScrollView getRootLayout() {
    // Returns the same root as getRoot, typed as ScrollView.
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the parent only supplies layout params. attachToParent
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_wallet_layout_old, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletPaymentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so the exception after the block reports the view whose lookup
    // returned null. For example, it names btnWithDraw if only that button is absent.
    missingId: {
      id = R.id.btnRecharge;
      Button btnRecharge = ViewBindings.findChildViewById(rootView, R.id.btnRecharge);
      if (btnRecharge == null) {
        break missingId;
      }

      id = R.id.btnWithDraw;
      Button btnWithDraw = ViewBindings.findChildViewById(rootView, R.id.btnWithDraw);
      if (btnWithDraw == null) {
        break missingId;
      }

      id = R.id.walletPayment;
      ImageView walletPayment = ViewBindings.findChildViewById(rootView, R.id.walletPayment);
      if (walletPayment == null) {
        break missingId;
      }

      // A root that is not a ScrollView fails this cast with ClassCastException.
      return new WalletPaymentBinding((ScrollView) rootView, btnRecharge, btnWithDraw,
          walletPayment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
