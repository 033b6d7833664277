/*
 * Binds the views of the verify_code_layout tree, whose root is a FrameLayout, to twenty-six final
 * fields. inflate creates the tree and passes its root to bind. bind resolves every child by id,
 * stops at the first absent one, and only then builds the instance through the private
 * constructor. Field names are camel case, but several resource ids use underscores, so the name
 * in a failure message can differ from its field's name.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class VerifyCodeLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind sets it by casting the view it receives only after all lookups
   * succeed, so a root that is not a FrameLayout fails with ClassCastException at that point.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is set once from a checked lookup and never reassigned, so an instance
   * always exposes non-null views of one tree.
   */
  @NonNull
  public final RelativeLayout checkPhoneCodeContainer;

  /**
   * divider, divider1 and divider2 are typed as plain View, so their lookups accept a view of any
   * class carrying those ids.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final LinearLayout emailCodeLayout;

  @NonNull
  public final LinearLayout emailLayout;

  /**
   * The three EditText fields come from lookups cast to EditText, so giving one of those ids to a
   * view that is not an EditText breaks bind with ClassCastException.
   */
  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etEmailCode;

  @NonNull
  public final EditText etVcode;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final LinearLayout phoneNumberContainer;

  @NonNull
  public final TextView tvChangeToPhoneVerify;

  @NonNull
  public final TextView tvChangeWay;

  @NonNull
  public final TextView tvEmailCodeHint;

  @NonNull
  public final TextView tvEmailHint;

  @NonNull
  public final TextView tvPhonecodeHint;

  @NonNull
  public final TextView tvPhonenum;

  @NonNull
  public final TextView tvResendcode;

  @NonNull
  public final TextView tvSendEmailCode;

  @NonNull
  public final TextView tvVcode;

  @NonNull
  public final TextView tvVcodeSender;

  @NonNull
  public final TextView tvVcodeTime;

  @NonNull
  public final TextView tvVerifyEmailCode;

  @NonNull
  public final TextView tvVerifyWay;

  @NonNull
  public final LinearLayout verifyEmailLayout;

  @NonNull
  public final LinearLayout verifySmsLayout;

  /**
   * Reachable only from bind, and the argument order must match the call there. Most parameters
   * share the TextView type, so two swapped arguments would still compile and bind the wrong
   * views.
   */
  private VerifyCodeLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout checkPhoneCodeContainer, @NonNull View divider,
      @NonNull View divider1, @NonNull View divider2, @NonNull LinearLayout emailCodeLayout,
      @NonNull LinearLayout emailLayout, @NonNull EditText etEmail, @NonNull EditText etEmailCode,
      @NonNull EditText etVcode, @NonNull LinearLayout inputLayout,
      @NonNull LinearLayout phoneNumberContainer, @NonNull TextView tvChangeToPhoneVerify,
      @NonNull TextView tvChangeWay, @NonNull TextView tvEmailCodeHint,
      @NonNull TextView tvEmailHint, @NonNull TextView tvPhonecodeHint,
      @NonNull TextView tvPhonenum, @NonNull TextView tvResendcode,
      @NonNull TextView tvSendEmailCode, @NonNull TextView tvVcode, @NonNull TextView tvVcodeSender,
      @NonNull TextView tvVcodeTime, @NonNull TextView tvVerifyEmailCode,
      @NonNull TextView tvVerifyWay, @NonNull LinearLayout verifyEmailLayout,
      @NonNull LinearLayout verifySmsLayout) {
    this.rootView = rootView;
    this.checkPhoneCodeContainer = checkPhoneCodeContainer;
    this.divider = divider;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.emailCodeLayout = emailCodeLayout;
    this.emailLayout = emailLayout;
    this.etEmail = etEmail;
    this.etEmailCode = etEmailCode;
    this.etVcode = etVcode;
    this.inputLayout = inputLayout;
    this.phoneNumberContainer = phoneNumberContainer;
    this.tvChangeToPhoneVerify = tvChangeToPhoneVerify;
    this.tvChangeWay = tvChangeWay;
    this.tvEmailCodeHint = tvEmailCodeHint;
    this.tvEmailHint = tvEmailHint;
    this.tvPhonecodeHint = tvPhonecodeHint;
    this.tvPhonenum = tvPhonenum;
    this.tvResendcode = tvResendcode;
    this.tvSendEmailCode = tvSendEmailCode;
    this.tvVcode = tvVcode;
    this.tvVcodeSender = tvVcodeSender;
    this.tvVcodeTime = tvVcodeTime;
    this.tvVerifyEmailCode = tvVerifyEmailCode;
    this.tvVerifyWay = tvVerifyWay;
    this.verifyEmailLayout = verifyEmailLayout;
    this.verifySmsLayout = verifySmsLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the tree with no parent and leaves it detached, so the root's XML layout params are not
   * applied.
   */
  @NonNull
  public static VerifyCodeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerifyCodeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that only attachToParent below decides whether the root is added,
    // while a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.verify_code_layout, parent, false);
    // A true attachToParent with a null parent throws NullPointerException from addView before any
    // binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerifyCodeLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so on break it holds the id of the first missing view.
    // When several views are missing, the order of these steps decides which one is reported.
    missingId: {
      id = R.id.checkPhoneCodeContainer;
      RelativeLayout checkPhoneCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkPhoneCodeContainer == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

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

      // The resource here is email_code_layout while the field is emailCodeLayout, so a miss at
      // this step is reported under the underscore name.
      id = R.id.email_code_layout;
      LinearLayout emailCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailCodeLayout == null) {
        break missingId;
      }

      id = R.id.email_layout;
      LinearLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_email_code;
      EditText etEmailCode = ViewBindings.findChildViewById(rootView, id);
      if (etEmailCode == null) {
        break missingId;
      }

      id = R.id.et_vcode;
      EditText etVcode = ViewBindings.findChildViewById(rootView, id);
      if (etVcode == null) {
        break missingId;
      }

      id = R.id.inputLayout;
      LinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.phoneNumberContainer;
      LinearLayout phoneNumberContainer = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberContainer == null) {
        break missingId;
      }

      // Ids mix styles, such as tvChangeWay next to tv_change_to_phone_verify, so check the exact
      // id in the layout before renaming one.
      id = R.id.tv_change_to_phone_verify;
      TextView tvChangeToPhoneVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeToPhoneVerify == null) {
        break missingId;
      }

      id = R.id.tvChangeWay;
      TextView tvChangeWay = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeWay == null) {
        break missingId;
      }

      id = R.id.tv_email_code_hint;
      TextView tvEmailCodeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailCodeHint == null) {
        break missingId;
      }

      id = R.id.tv_email_hint;
      TextView tvEmailHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailHint == null) {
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

      id = R.id.tv_send_email_code;
      TextView tvSendEmailCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSendEmailCode == null) {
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

      id = R.id.tv_verify_email_code;
      TextView tvVerifyEmailCode = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyEmailCode == null) {
        break missingId;
      }

      id = R.id.tvVerifyWay;
      TextView tvVerifyWay = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyWay == null) {
        break missingId;
      }

      id = R.id.verify_email_layout;
      LinearLayout verifyEmailLayout = ViewBindings.findChildViewById(rootView, id);
      if (verifyEmailLayout == null) {
        break missingId;
      }

      id = R.id.verify_sms_layout;
      LinearLayout verifySmsLayout = ViewBindings.findChildViewById(rootView, id);
      if (verifySmsLayout == null) {
        break missingId;
      }

      // Reached only when all twenty-six lookups succeeded, so the constructor never receives a
      // null.
      return new VerifyCodeLayoutBinding((FrameLayout) rootView, checkPhoneCodeContainer, divider,
          divider1, divider2, emailCodeLayout, emailLayout, etEmail, etEmailCode, etVcode,
          inputLayout, phoneNumberContainer, tvChangeToPhoneVerify, tvChangeWay, tvEmailCodeHint,
          tvEmailHint, tvPhonecodeHint, tvPhonenum, tvResendcode, tvSendEmailCode, tvVcode,
          tvVcodeSender, tvVcodeTime, tvVerifyEmailCode, tvVerifyWay, verifyEmailLayout,
          verifySmsLayout);
    }
    // For example, if et_vcode is the first missing view, id still holds R.id.et_vcode, and the
    // message ends with its full package:id/et_vcode resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
