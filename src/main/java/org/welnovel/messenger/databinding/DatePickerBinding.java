/*
 * Holds the date picker layout's root together with its done button and its month and year
 * pickers. Both inflate overloads end in bind, which finds every child by id and stops at the
 * first missing one, throwing with that view's resource name. getRoot and getRootLayout return the
 * same LinearLayout; getRootLayout just gives it its concrete type.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.NumberPicker;

public final class DatePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final NumberPicker monthView;

  @NonNull
  public final NumberPicker yearView;

  /**
   * Private, so instances only come from bind, and bind calls this only after every lookup
   * returned a non-null view.
   */
  private DatePickerBinding(@NonNull LinearLayout rootView, @NonNull Button done,
      @NonNull NumberPicker monthView, @NonNull NumberPicker yearView) {
    this.rootView = rootView;
    this.doneButton = done;
    this.monthView = monthView;
    this.yearView = yearView;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, inflate returns the new root rather than the parent, which is the
    // view bind needs; addView does the attaching afterwards. Passing attachToParent true with a
    // null parent throws from addView.
    View root = inflater.inflate(R.layout.datepicker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatePickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.done;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.monthView;
      NumberPicker monthView = ViewBindings.findChildViewById(rootView, id);
      if (monthView == null) {
        break missingId;
      }

      id = R.id.yearView;
      NumberPicker yearView = ViewBindings.findChildViewById(rootView, id);
      if (yearView == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type fails here with
      // a ClassCastException.
      return new DatePickerBinding((LinearLayout) rootView, doneButton, monthView, yearView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
