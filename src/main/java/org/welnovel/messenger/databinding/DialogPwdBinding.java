/*
 * Binds the password dialog layout, exposing its title, subtitle, edit field, divider and cancel
 * and confirm texts as typed fields over a LinearLayout root. inflate creates the tree unattached,
 * optionally adds it to the parent and then calls bind. bind finds each required child in turn and
 * throws naming the first one that is absent, so a returned binding has every field non-null.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.messenger.res.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogPwdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final View dividerView;

  @NonNull
  public final EditText pwdEditView;

  @NonNull
  public final TextView titleSubView;

  @NonNull
  public final TextView titleView;

  private DialogPwdBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelButton,
      @NonNull TextView confirmButton, @NonNull View dividerView, @NonNull EditText pwdEditView,
      @NonNull TextView titleSubView, @NonNull TextView titleView) {
    this.root = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.dividerView = dividerView;
    this.pwdEditView = pwdEditView;
    this.titleSubView = titleSubView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogPwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent only supplies layout params; attaching
    // happens through addView, which needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_pwd_rp_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPwdBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // Lookup order is cancelButton, confirmButton, dividerView, pwdEditView, titleSubView,
    // titleView; when one is absent, id still holds it at the break, and the exception below
    // reports that one even if later ones are absent too.
    missingId: {
      id = R.id.cancelButton;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.pwdEditView;
      EditText pwdEditView = ViewBindings.findChildViewById(rootView, id);
      if (pwdEditView == null) {
        break missingId;
      }

      id = R.id.titleSubView;
      TextView titleSubView = ViewBindings.findChildViewById(rootView, id);
      if (titleSubView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout; another root type throws
      // ClassCastException here, after all child lookups have passed.
      return new DialogPwdBinding((LinearLayout) rootView, cancelButton, confirmButton, dividerView,
          pwdEditView, titleSubView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
