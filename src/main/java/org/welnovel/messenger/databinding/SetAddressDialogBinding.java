/*
 * Binds two EditTexts, ipView and portView, and the TextView titleView from the dialog_set_address
 * layout under a RelativeLayout root. bind checks the three ids in that order and either returns
 * the binding or throws, naming the first id it cannot find. The inflate overloads create the
 * layout and route it through bind.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.messenger.client.R;

public final class SetAddressDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText ipView;

  @NonNull
  public final EditText portView;

  @NonNull
  public final TextView titleView;

  private SetAddressDialogBinding(@NonNull RelativeLayout rootView, @NonNull EditText ipView,
      @NonNull EditText portView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.ipView = ipView;
    this.portView = portView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups cover only descendants of rootView. If ipView is present but portView is not, the
   * thrown message names R.id.portView and titleView is never looked up.
   */
  @NonNull
  public static SetAddressDialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.ipView;
      EditText ipView = ViewBindings.findChildViewById(rootView, id);
      if (ipView == null) {
        break missingId;
      }

      id = R.id.portView;
      EditText portView = ViewBindings.findChildViewById(rootView, id);
      if (portView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new SetAddressDialogBinding((RelativeLayout) rootView, ipView, portView, titleView);
    }
    // Reached only through a break, so id holds whichever of the three lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SetAddressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetAddressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView keeps the bind step the same in
    // both cases. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_set_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
