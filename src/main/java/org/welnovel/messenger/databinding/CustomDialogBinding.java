/*
 * Binds the custom_dialog_layout view tree to typed fields: a LinearLayout root holding two text
 * views, a radio button, two plain views, a nested LinearLayout and three buttons. inflate builds
 * the tree and hands it to bind. bind looks up each child by id in a fixed order, and it either
 * returns a fully populated instance or throws on the first view that is absent. The constructor
 * is private and is called only from bind with non-null views, so no field of a returned binding
 * is null.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

@SuppressWarnings("unused")
public final class CustomDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final RadioButton checkBox;

  @NonNull
  public final LinearLayout controlLayout1;

  @NonNull
  public final View divider;

  @NonNull
  public final View divider2;

  @NonNull
  public final TextView message;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final Button okBtnOnly;

  @NonNull
  public final TextView title;

  private CustomDialogBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBtn,
      @NonNull RadioButton checkBox, @NonNull LinearLayout controlLayout1, @NonNull View divider,
      @NonNull View divider2, @NonNull TextView message, @NonNull Button okBtn,
      @NonNull Button okBtnOnly, @NonNull TextView title) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.checkBox = checkBox;
    this.controlLayout1 = controlLayout1;
    this.divider = divider;
    this.divider2 = divider2;
    this.message = message;
    this.okBtn = okBtn;
    this.okBtnOnly = okBtnOnly;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that parent only supplies layout params and this call returns
    // the inflated LinearLayout; with true, LayoutInflater would return parent itself and bind
    // would search the wrong tree.
    View root = inflater.inflate(R.layout.custom_dialog_layout, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it with no
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // ViewBindings.findChildViewById searches only below the root and returns null for an absent
    // id; any null jumps past the return to the error path.
    missingId: {
      id = R.id.cancelBtn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.checkBox;
      RadioButton checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.controlLayout1;
      LinearLayout controlLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (controlLayout1 == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      // The message id, and the title id further down, are read from org.litepal.R rather than the
      // app's R, so the layout's view must carry the id that field resolves to.
      id = org.litepal.R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.okBtn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.okBtnOnly;
      Button okBtnOnly = ViewBindings.findChildViewById(rootView, id);
      if (okBtnOnly == null) {
        break missingId;
      }

      id = org.litepal.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout; any other root type raises
      // ClassCastException here instead of the missing-view error.
      return new CustomDialogBinding((LinearLayout) rootView, cancelBtn, checkBox, controlLayout1,
          divider, divider2, message, okBtn, okBtnOnly, title);
    }
    // For example, if cancelBtn exists but checkBox does not, id still holds R.id.checkBox and the
    // exception text ends in a name of the form package:id/checkBox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
