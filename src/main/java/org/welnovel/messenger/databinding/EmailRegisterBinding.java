/*
 * Wraps the email registration layout in a view-binding holder that exposes its eight required
 * child views as final fields. inflate builds the view tree and hands it to bind. bind looks up
 * each child by id in a fixed order and either constructs the holder or throws an exception naming
 * the first missing view.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.EditTextBoldCursor;

public final class EmailRegisterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider1;

  @NonNull
  public final EditTextBoldCursor etEmail;

  @NonNull
  public final LinearLayout llEmail;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvEmailTip;

  @NonNull
  public final TextView tvIncorrectEmail;

  @NonNull
  public final TextView tvPhoneLogin;

  @NonNull
  public final TextView tvTitle;

  private EmailRegisterBinding(@NonNull ConstraintLayout rootView, @NonNull View divider1,
      @NonNull EditTextBoldCursor etEmail, @NonNull LinearLayout llEmail,
      @NonNull TextView tvEmail, @NonNull TextView tvEmailTip,
      @NonNull TextView tvIncorrectEmail, @NonNull TextView tvPhoneLogin,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.etEmail = etEmail;
    this.llEmail = llEmail;
    this.tvEmail = tvEmail;
    this.tvEmailTip = tvEmailTip;
    this.tvIncorrectEmail = tvIncorrectEmail;
    this.tvPhoneLogin = tvPhoneLogin;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    // Returns the same object as getRoot, typed as ConstraintLayout so callers need no cast.
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, so the parent only supplies layout params and attaching
    // is done below. parent must be non-null when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.email_register_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailRegisterBinding bind(@NonNull View rootView) {
    // Each step records the id before its lookup. When a lookup returns null and breaks out of the
    // labeled block, id still names the view that was missing.
    int id;
    missingId: {
      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, R.id.divider1);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.etEmail;
      EditTextBoldCursor etEmail = ViewBindings.findChildViewById(rootView, R.id.etEmail);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.ll_email;
      LinearLayout llEmail = ViewBindings.findChildViewById(rootView, R.id.ll_email);
      if (llEmail == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, R.id.tvEmail);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvEmailTip;
      TextView tvEmailTip = ViewBindings.findChildViewById(rootView, R.id.tvEmailTip);
      if (tvEmailTip == null) {
        break missingId;
      }

      id = R.id.tv_incorrect_email;
      TextView tvIncorrectEmail = ViewBindings.findChildViewById(rootView, R.id.tv_incorrect_email);
      if (tvIncorrectEmail == null) {
        break missingId;
      }

      id = R.id.tvPhoneLogin;
      TextView tvPhoneLogin = ViewBindings.findChildViewById(rootView, R.id.tvPhoneLogin);
      if (tvPhoneLogin == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
      if (tvTitle == null) {
        break missingId;
      }

      // The root itself is cast here. A layout whose root is not a ConstraintLayout throws
      // ClassCastException at this point rather than the missing-view error.
      return new EmailRegisterBinding((ConstraintLayout) rootView, divider1, etEmail, llEmail,
          tvEmail, tvEmailTip, tvIncorrectEmail, tvPhoneLogin, tvTitle);
    }
    // Example: if tvEmailTip is absent, id holds R.id.tvEmailTip. The message then ends with its
    // full resource name in package:id/tvEmailTip form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
