/*
 * Binds the ten named children of the activity_twostep_checkphone layout under a LinearLayout
 * root: a RelativeLayout and a LinearLayout container, one EditText and seven TextViews. Each
 * inflate overload produces the tree, and bind resolves the children in a fixed order, failing
 * fast on the first missing id. On success, the private constructor stores every reference in a
 * final field, and callers then use the fields without further lookups. getRoot returns the
 * LinearLayout root of that same tree.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.messenger.client.R;

public final class TwoStepCheckPhoneBinding implements ViewBinding {
  /**
   * Private so that callers reach the root only through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout checkPhoneCodeContainer;

  @NonNull
  public final EditText etVcode;

  @NonNull
  public final LinearLayout phoneNumberContainer;

  @NonNull
  public final TextView tvPhonecodeHint;

  @NonNull
  public final TextView tvPhonenum;

  @NonNull
  public final TextView tvResendcode;

  @NonNull
  public final TextView tvVcode;

  @NonNull
  public final TextView tvVcodeSender;

  @NonNull
  public final TextView tvVcodeTime;

  @NonNull
  public final TextView tvVerifyWay;

  private TwoStepCheckPhoneBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout checkPhoneCodeContainer, @NonNull EditText etVcode,
      @NonNull LinearLayout phoneNumberContainer, @NonNull TextView tvPhonecodeHint,
      @NonNull TextView tvPhonenum, @NonNull TextView tvResendcode, @NonNull TextView tvVcode,
      @NonNull TextView tvVcodeSender, @NonNull TextView tvVcodeTime,
      @NonNull TextView tvVerifyWay) {
    this.rootView = rootView;
    this.checkPhoneCodeContainer = checkPhoneCodeContainer;
    this.etVcode = etVcode;
    this.phoneNumberContainer = phoneNumberContainer;
    this.tvPhonecodeHint = tvPhonecodeHint;
    this.tvPhonenum = tvPhonenum;
    this.tvResendcode = tvResendcode;
    this.tvVcode = tvVcode;
    this.tvVcodeSender = tvVcodeSender;
    this.tvVcodeTime = tvVcodeTime;
    this.tvVerifyWay = tvVerifyWay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Children are searched among the descendants of rootView in the order the constructor lists
   * them. The first absent one decides the error. For example, with checkPhoneCodeContainer and
   * et_vcode found but phoneNumberContainer missing, the NullPointerException names
   * R.id.phoneNumberContainer, and the seven later ids are not checked. When all ten are present,
   * the cast requires rootView to be a LinearLayout, otherwise ClassCastException is thrown.
   */
  @NonNull
  public static TwoStepCheckPhoneBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.checkPhoneCodeContainer;
      RelativeLayout checkPhoneCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkPhoneCodeContainer == null) {
        break missingId;
      }

      id = R.id.et_vcode;
      EditText etVcode = ViewBindings.findChildViewById(rootView, id);
      if (etVcode == null) {
        break missingId;
      }

      id = R.id.phoneNumberContainer;
      LinearLayout phoneNumberContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberContainer == null) {
        break missingId;
      }

      id = R.id.tv_phonecode_hint;
      TextView tvPhonecodeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvPhonecodeHint == null) {
        break missingId;
      }

      id = R.id.tv_phonenum;
      TextView tvPhonenum = ViewBindings.findChildViewById(rootView, id);
      if (tvPhonenum == null) {
        break missingId;
      }

      id = R.id.tv_resendcode;
      TextView tvResendcode = ViewBindings.findChildViewById(rootView, id);
      if (tvResendcode == null) {
        break missingId;
      }

      id = R.id.tv_vcode;
      TextView tvVcode = ViewBindings.findChildViewById(rootView, id);
      if (tvVcode == null) {
        break missingId;
      }

      id = R.id.tv_vcode_sender;
      TextView tvVcodeSender = ViewBindings.findChildViewById(rootView, id);
      if (tvVcodeSender == null) {
        break missingId;
      }

      id = R.id.tv_vcode_time;
      TextView tvVcodeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVcodeTime == null) {
        break missingId;
      }

      id = R.id.tvVerifyWay;
      TextView tvVerifyWay = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyWay == null) {
        break missingId;
      }

      // Reached only after every lookup returned non-null, so no field of the new binding is null.
      return new TwoStepCheckPhoneBinding((LinearLayout) rootView, checkPhoneCodeContainer,
          etVcode, phoneNumberContainer, tvPhonecodeHint, tvPhonenum, tvResendcode, tvVcode,
          tvVcodeSender, tvVcodeTime, tvVerifyWay);
    }
    // getResourceName converts the id held at the break into its package:id/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static TwoStepCheckPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is created without container layout parameters and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoStepCheckPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout parameters at this point. Attaching is done by the
    // addView below, which requires a non-null parent when attachToParent is true. bind then runs
    // on the root whether or not it was attached.
    View root = inflater.inflate(R.layout.activity_twostep_checkphone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
