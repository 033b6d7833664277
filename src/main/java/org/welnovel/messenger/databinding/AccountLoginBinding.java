/*
 * Holds typed references to the views of the account login layout, so callers need not look each
 * one up by ID. Either inflate overload builds the view tree and passes it to bind. bind finds
 * each required child, throws a NullPointerException naming the first one that is absent, and
 * otherwise stores them all through the private constructor. The fields are final and set once, so
 * a binding instance stays tied to the one view tree it was built from.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.main.resources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.EditTextBoldCursor;
import org.welnovel.ui.components.HintEditText;

public final class AccountLoginBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming view to LinearLayout, so a layout with any other
   * root type fails here with a ClassCastException instead of the missing-ID message.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final HintEditText etPhone;

  @NonNull
  public final EditTextBoldCursor etPwd;

  @NonNull
  public final ImageView ivCountryCodeArrow;

  /**
   * Row that holds the country code. tvCountryCode and ivCountryCodeArrow are still looked up from
   * the root by their own IDs, not through this layout.
   */
  @NonNull
  public final ConstraintLayout lCountryCode;

  @NonNull
  public final TextView tvAccountLabel;

  @NonNull
  public final TextView tvChangeLoginWay;

  @NonNull
  public final TextView tvCountryCode;

  @NonNull
  public final TextView tvForgotPwd;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvPwdLabel;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   */
  private AccountLoginBinding(@NonNull LinearLayout rootView, @NonNull View divider1,
      @NonNull View divider2, @NonNull View divider3, @NonNull View divider4,
      @NonNull HintEditText etPhone, @NonNull EditTextBoldCursor etPwd,
      @NonNull ImageView ivCountryCodeArrow, @NonNull ConstraintLayout lCountryCode,
      @NonNull TextView tvAccountLabel, @NonNull TextView tvChangeLoginWay,
      @NonNull TextView tvCountryCode, @NonNull TextView tvForgotPwd, @NonNull TextView tvLogin,
      @NonNull TextView tvPwdLabel, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.etPhone = etPhone;
    this.etPwd = etPwd;
    this.ivCountryCodeArrow = ivCountryCodeArrow;
    this.lCountryCode = lCountryCode;
    this.tvAccountLabel = tvAccountLabel;
    this.tvChangeLoginWay = tvChangeLoginWay;
    this.tvCountryCode = tvCountryCode;
    this.tvForgotPwd = tvForgotPwd;
    this.tvLogin = tvLogin;
    this.tvPwdLabel = tvPwdLabel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout parameters be built for that parent's type. Attaching
    // is done separately below, so the view passed to bind is always the layout root and never the
    // parent.
    View root = inflater.inflate(R.layout.account_login_layout, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this labelled block to the error path. id always holds the
    // ID being tried, so the message names it. Example: if divider1 and divider2 are found but
    // divider3 is not, the break leaves id equal to R.id.divider3, the message names divider3, and
    // the remaining twelve lookups are never tried.
    missingId: {
      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.divider4;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.etPhone;
      HintEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.etPwd;
      EditTextBoldCursor etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.ivCountryCodeArrow;
      ImageView ivCountryCodeArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivCountryCodeArrow == null) {
        break missingId;
      }

      id = R.id.lCountryCode;
      ConstraintLayout lCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (lCountryCode == null) {
        break missingId;
      }

      id = R.id.tvAccountLabel;
      TextView tvAccountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountLabel == null) {
        break missingId;
      }

      id = R.id.tvChangeLoginWay;
      TextView tvChangeLoginWay = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeLoginWay == null) {
        break missingId;
      }

      id = R.id.tvCountryCode;
      TextView tvCountryCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryCode == null) {
        break missingId;
      }

      id = R.id.tvForgotPwd;
      TextView tvForgotPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPwd == null) {
        break missingId;
      }

      id = R.id.tvLogin;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tvPwdLabel;
      TextView tvPwdLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPwdLabel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned a view. The arguments must stay in the
      // constructor's parameter order, because several of them share a type and a swap would still
      // compile.
      return new AccountLoginBinding((LinearLayout) rootView, divider1, divider2, divider3,
          divider4, etPhone, etPwd, ivCountryCodeArrow, lCountryCode, tvAccountLabel,
          tvChangeLoginWay, tvCountryCode, tvForgotPwd, tvLogin, tvPwdLabel, tvTitle);
    }
    // getResourceName turns the numeric ID into its full package:type/name form, so the exception
    // message shows a readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
