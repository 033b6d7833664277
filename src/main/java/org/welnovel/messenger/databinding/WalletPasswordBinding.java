/*
 * Binds the dialog_wallet_password layout, a ConstraintLayout root holding a PasswordInput and a
 * title text view. inflate builds and optionally attaches the tree, then bind finds passwordInput
 * and then title. bind throws a NullPointerException naming whichever id is missing first.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.myviews.pwlib.PasswordInput;

public final class WalletPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PasswordInput passwordInput;

  @NonNull
  public final TextView title;

  private WalletPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull PasswordInput passwordInput, @NonNull TextView title) {
    this.rootView = rootView;
    this.passwordInput = passwordInput;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the ConstraintLayout itself for bind; a true attachToParent then adds
    // it to parent, which must not be null.
    View root = inflater.inflate(R.layout.dialog_wallet_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.passwordInput;
      PasswordInput passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      // The title id is read from org.litepal.R rather than this app's R. The lookup therefore
      // matches whichever view carries the id value that class holds, and the error path resolves
      // it through the root's resources.
      id = org.litepal.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the root to be this layout's ConstraintLayout.
      return new WalletPasswordBinding((ConstraintLayout) rootView, passwordInput, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
