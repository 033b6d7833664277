/*
 * Wraps the rpm_paytype_picker_layout layout, which holds a WheelView and a TextView under a
 * LinearLayout root. inflate creates the tree and passes its root to bind, which looks up both
 * children by id. bind then either returns a binding holding them or throws an exception naming
 * the first one it could not find.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kankan.wheel.widget.WheelView;

public final class RpmPaytypePickerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WheelView rpmPayTypeView;

  @NonNull
  public final TextView sheetDone;

  private RpmPaytypePickerLayoutBinding(@NonNull LinearLayout rootView,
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
  public static RpmPaytypePickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RpmPaytypePickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for layout params here; attaching happens separately so
    // that bind gets the layout's own root.
    View root = inflater.inflate(R.layout.rpm_paytype_picker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RpmPaytypePickerLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.rpmPayTypeView;
      WheelView rpmPayTypeView = ViewBindings.findChildViewById(rootView, id);
      if (rpmPayTypeView == null) {
        break missingId;
      }

      // Checked only after rpmPayTypeView is found, so when both are missing the error names
      // rpmPayTypeView.
      id = R.id.sheet_done;
      TextView sheetDone = ViewBindings.findChildViewById(rootView, id);
      if (sheetDone == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new RpmPaytypePickerLayoutBinding((LinearLayout) rootView, rpmPayTypeView, sheetDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
