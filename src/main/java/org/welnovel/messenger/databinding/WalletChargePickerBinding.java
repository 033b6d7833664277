/*
 * Binds the wallet_charge_picker layout: a LinearLayout root with a WheelView rpmPayTypeView and a
 * TextView sheet_done, exposed as sheetDone. inflate creates the layout and hands its root to
 * bind. bind checks the two children in that order and throws a NullPointerException naming the
 * first one missing.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import kankan.wheel.widget.WheelView;

public final class WalletChargePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WheelView rpmPayTypeView;

  @NonNull
  public final TextView sheetDone;

  private WalletChargePickerBinding(@NonNull LinearLayout rootView,
      @NonNull WheelView rpmPayTypeView, @NonNull TextView sheetDone) {
    this.rootView = rootView;
    this.rpmPayTypeView = rpmPayTypeView;
    this.sheetDone = sheetDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletChargePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletChargePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout root rather than the
    // parent. The root is added to the parent only when attachToParent is true, and that case
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.wallet_charge_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletChargePickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing child view can be reported by name.
    int id;
    missingId: {
      // id is set ahead of each lookup so that the message after a break names the missing child.
      // When only sheet_done is absent, id holds sheet_done.
      id = R.id.rpmPayTypeView;
      WheelView rpmPayTypeView = ViewBindings.findChildViewById(rootView, R.id.rpmPayTypeView);
      if (rpmPayTypeView == null) {
        break missingId;
      }

      id = R.id.sheet_done;
      TextView sheetDone = ViewBindings.findChildViewById(rootView, R.id.sheet_done);
      if (sheetDone == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new WalletChargePickerBinding((LinearLayout) rootView, rpmPayTypeView, sheetDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
