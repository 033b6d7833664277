/*
 * Inflates the money-method picker layout and binds a wheel view plus cancel and done text views
 * to public fields. The inflate overloads build the view tree and hand it to bind, which checks
 * the three children in a fixed order and throws on the first one missing, so callers get either a
 * complete binding or an exception.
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

import app.messenger.resources.R;

import kankan.wheel.widget.WheelView;

public final class MoneyMethodPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only located here; any items or listeners on the wheel are left for the caller to set.
   */
  @NonNull
  public final WheelView moneyMethodView;

  @NonNull
  public final TextView sheetCancel;

  @NonNull
  public final TextView sheetDone;

  private MoneyMethodPickerBinding(@NonNull LinearLayout rootView,
      @NonNull WheelView moneyMethodView, @NonNull TextView sheetCancel,
      @NonNull TextView sheetDone) {
    this.rootView = rootView;
    this.moneyMethodView = moneyMethodView;
    this.sheetCancel = sheetCancel;
    this.sheetDone = sheetDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoneyMethodPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoneyMethodPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent only lends layout params; the view is added by hand when attachToParent
    // is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.money_method_picker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoneyMethodPickerBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Lookup order is wheel, cancel, done; if several are absent, the exception names the first of
    // them in that order.
    missingId: {
      id = R.id.moneyMethodView;
      WheelView moneyMethodView = ViewBindings.findChildViewById(rootView, id);
      if (moneyMethodView == null) {
        break missingId;
      }

      id = R.id.sheet_cancel;
      TextView sheetCancel = ViewBindings.findChildViewById(rootView, id);
      if (sheetCancel == null) {
        break missingId;
      }

      id = R.id.sheet_done;
      TextView sheetDone = ViewBindings.findChildViewById(rootView, id);
      if (sheetDone == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new MoneyMethodPickerBinding((LinearLayout) rootView, moneyMethodView, sheetCancel,
          sheetDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
