/*
 * Binds the account login layout: it inflates R.layout.account_login_layouts, then finds fifteen
 * required child views by ID and keeps them in final fields next to the LinearLayout root. Both
 * inflate overloads end in bind, so an instance exists only after every lookup has succeeded, and
 * no field is ever null. bind looks views up one at a time in a fixed order and stops at the first
 * missing ID, throwing a NullPointerException that names it. getRoot and getRootLayout return the
 * same root, once typed as View and once as LinearLayout.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.EditTextBoldCursor;
import org.welnovel.ui.components.HintEditText;

public final class AccountLoginLayoutsBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Root of the inflated layout. bind casts it to LinearLayout only in its final return, so a root
   * of another type throws ClassCastException after all fifteen lookups have succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider1;

  /**
   * If a view with R.id.etPhone exists but is not a HintEditText, the cast in bind throws
   * ClassCastException.
   */
  @NonNull
  public final HintEditText etPhone;

  @NonNull
  public final EditTextBoldCursor etPwd;

  /**
   * Resolved from the XML ID frame_pwd; the underscore form in the layout maps to this camelCase
   * field.
   */
  @NonNull
  public final FrameLayout framePwd;

  @NonNull
  public final FrameLayout lCountryCode;

  @NonNull
  public final TextView phoneEditHintTextView;

  @NonNull
  public final TextView registerTextView;

  @NonNull
  public final TextView tvAccountLogin;

  @NonNull
  public final TextView tvAccountTip;

  @NonNull
  public final TextView tvAccountTitle;

  @NonNull
  public final TextView tvChangeLoginWay;

  @NonNull
  public final TextView tvCountryCode;

  @NonNull
  public final TextView tvForgotPwd;

  @NonNull
  public final TextView tvLoginWarning;

  @NonNull
  public final TextView tvPhoneLogin;

  /**
   * Private, so instances come only from bind. It stores each view without checking it again and
   * relies on bind having already rejected nulls.
   */
  private AccountLoginLayoutsBinding(@NonNull LinearLayout rootView, @NonNull View divider1,
      @NonNull HintEditText etPhone, @NonNull EditTextBoldCursor etPwd,
      @NonNull FrameLayout framePwd, @NonNull FrameLayout lCountryCode,
      @NonNull TextView phoneEditHintTextView, @NonNull TextView registerTextView,
      @NonNull TextView tvAccountLogin, @NonNull TextView tvAccountTip,
      @NonNull TextView tvAccountTitle, @NonNull TextView tvChangeLoginWay,
      @NonNull TextView tvCountryCode, @NonNull TextView tvForgotPwd,
      @NonNull TextView tvLoginWarning, @NonNull TextView tvPhoneLogin) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.etPhone = etPhone;
    this.etPwd = etPwd;
    this.framePwd = framePwd;
    this.lCountryCode = lCountryCode;
    this.phoneEditHintTextView = phoneEditHintTextView;
    this.registerTextView = registerTextView;
    this.tvAccountLogin = tvAccountLogin;
    this.tvAccountTip = tvAccountTip;
    this.tvAccountTitle = tvAccountTitle;
    this.tvChangeLoginWay = tvChangeLoginWay;
    this.tvCountryCode = tvCountryCode;
    this.tvForgotPwd = tvForgotPwd;
    this.tvLoginWarning = tvLoginWarning;
    this.tvPhoneLogin = tvPhoneLogin;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Same object as getRoot, typed as LinearLayout so callers need no cast.
   */
  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_* attributes are not resolved against any container until
   * the caller adds the view to one.
   */
  @NonNull
  public static AccountLoginLayoutsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountLoginLayoutsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root itself rather than
    // parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.account_login_layouts, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountLoginLayoutsBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view that was not
    // found.
    int id;
    // Each missing view breaks out of this labeled block to the error path. When every lookup
    // succeeds, the block ends in a return, so the code after it runs only on failure.
    missingId: {
      // Lookups run in this fixed order. If several views are missing, only the first one in this
      // order is reported.
      id = R.id.divider1;
      View divider1 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }
      id = R.id.etPhone;
      HintEditText etPhone = (HintEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }
      id = R.id.etPwd;
      EditTextBoldCursor etPwd = (EditTextBoldCursor) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }
      id = R.id.frame_pwd;
      FrameLayout framePwd = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (framePwd == null) {
        break missingId;
      }
      id = R.id.lCountryCode;
      FrameLayout lCountryCode = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (lCountryCode == null) {
        break missingId;
      }
      id = R.id.phoneEditHintTextView;
      TextView phoneEditHintTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (phoneEditHintTextView == null) {
        break missingId;
      }
      id = R.id.registerTextView;
      TextView registerTextView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (registerTextView == null) {
        break missingId;
      }
      id = R.id.tv_account_login;
      TextView tvAccountLogin = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvAccountLogin == null) {
        break missingId;
      }
      id = R.id.tv_account_tip;
      TextView tvAccountTip = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvAccountTip == null) {
        break missingId;
      }
      id = R.id.tv_account_title;
      TextView tvAccountTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvAccountTitle == null) {
        break missingId;
      }
      id = R.id.tvChangeLoginWay;
      TextView tvChangeLoginWay = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvChangeLoginWay == null) {
        break missingId;
      }
      id = R.id.tvCountryCode;
      TextView tvCountryCode = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvCountryCode == null) {
        break missingId;
      }
      id = R.id.tvForgotPwd;
      TextView tvForgotPwd = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPwd == null) {
        break missingId;
      }
      id = R.id.tvLoginWarning;
      TextView tvLoginWarning = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvLoginWarning == null) {
        break missingId;
      }
      id = R.id.tv_phone_login;
      TextView tvPhoneLogin = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneLogin == null) {
        break missingId;
      }
      return new AccountLoginLayoutsBinding((LinearLayout) rootView, divider1, etPhone, etPwd, framePwd, lCountryCode, phoneEditHintTextView, registerTextView, tvAccountLogin, tvAccountTip, tvAccountTitle, tvChangeLoginWay, tvCountryCode, tvForgotPwd, tvLoginWarning, tvPhoneLogin);
    }
    // getResourceName gives the full package:type/name form of id, for example ending in
    // id/divider1 when the first lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so callers that want to recover must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
