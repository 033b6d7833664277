/*
 * Binds the password-retrieval layout and exposes its inputs, frames, divider views and text
 * labels as typed fields. The inflate overloads create the layout, optionally attach it, and hand
 * the root to bind(). bind() runs twenty lookups in a fixed order, casts each result to its
 * field's type, and builds the binding only when all of them are found. The first missing id
 * aborts binding with its resource name. A found view of the wrong class, or a root that is not a
 * LinearLayout, fails with ClassCastException instead.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.EditTextBoldCursor;
import org.welnovel.ui.components.HintEditText;

public final class RetrievePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * dev1 and dev2 are held as plain View and found without a cast, so any view type carrying those
   * ids binds.
   */
  @NonNull
  public final View dev1;

  @NonNull
  public final View dev2;

  /**
   * Typed as a project EditText subclass, so the view under edit_email must be that subclass or
   * bind() fails on the cast.
   */
  @NonNull
  public final EditTextBoldCursor editEmail;

  /**
   * A plain EditText type, so this id accepts any EditText subclass.
   */
  @NonNull
  public final EditText editNationCode;

  /**
   * Must be the project's hint-drawing EditText subclass, or the cast in bind() throws.
   */
  @NonNull
  public final HintEditText editPhone;

  @NonNull
  public final FrameLayout frameEmail;

  @NonNull
  public final FrameLayout framePhone;

  /**
   * A nested LinearLayout found by its own id; it is separate from rootView even though both have
   * the same type.
   */
  @NonNull
  public final LinearLayout llResetSuccess;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvContinue;

  @NonNull
  public final TextView tvEmailTip;

  @NonNull
  public final TextView tvEmailWarning;

  @NonNull
  public final TextView tvLoginWarning;

  @NonNull
  public final TextView tvNationName;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvPwdTip;

  @NonNull
  public final TextView tvRestTip;

  @NonNull
  public final TextView tvRetrieveMode;

  @NonNull
  public final TextView tvTipText;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private: instances come only from bind(), which passes each argument only after checking that
   * it is non-null.
   */
  private RetrievePasswordBinding(@NonNull LinearLayout rootView, @NonNull View dev1,
      @NonNull View dev2, @NonNull EditTextBoldCursor editEmail, @NonNull EditText editNationCode,
      @NonNull HintEditText editPhone, @NonNull FrameLayout frameEmail,
      @NonNull FrameLayout framePhone, @NonNull LinearLayout llResetSuccess,
      @NonNull TextView tvAdd, @NonNull TextView tvContinue, @NonNull TextView tvEmailTip,
      @NonNull TextView tvEmailWarning, @NonNull TextView tvLoginWarning,
      @NonNull TextView tvNationName, @NonNull TextView tvNext, @NonNull TextView tvPwdTip,
      @NonNull TextView tvRestTip, @NonNull TextView tvRetrieveMode, @NonNull TextView tvTipText,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dev1 = dev1;
    this.dev2 = dev2;
    this.editEmail = editEmail;
    this.editNationCode = editNationCode;
    this.editPhone = editPhone;
    this.frameEmail = frameEmail;
    this.framePhone = framePhone;
    this.llResetSuccess = llResetSuccess;
    this.tvAdd = tvAdd;
    this.tvContinue = tvContinue;
    this.tvEmailTip = tvEmailTip;
    this.tvEmailWarning = tvEmailWarning;
    this.tvLoginWarning = tvLoginWarning;
    this.tvNationName = tvNationName;
    this.tvNext = tvNext;
    this.tvPwdTip = tvPwdTip;
    this.tvRestTip = tvRestTip;
    this.tvRetrieveMode = tvRetrieveMode;
    this.tvTipText = tvTipText;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RetrievePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached variant: there is no parent, so the root gets no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RetrievePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets parent supply layout params while the caller
    // still decides whether to attach. A true attachToParent with a null parent throws in addView.
    View root = inflater.inflate(R.layout.layout_retrieve_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RetrievePasswordBinding bind(@NonNull View rootView) {
    // When a lookup fails, id holds the view that was not found.
    int id;
    // The order of lookups sets which id is reported: if both tv_next and tv_title were absent,
    // the message names tv_next, because it is checked first and the search stops there.
    missingId: {
      id = R.id.dev1;
      // No cast here, unlike the other lookups, since the field type is plain View.
      View dev1 = ViewBindings.findChildViewById(rootView, id);
      if (dev1 == null) {
        break missingId;
      }

      id = R.id.dev2;
      View dev2 = ViewBindings.findChildViewById(rootView, id);
      if (dev2 == null) {
        break missingId;
      }

      id = R.id.edit_email;
      // A view with this id that is a plain EditText would raise ClassCastException here rather
      // than the missing-view message.
      EditTextBoldCursor editEmail = (EditTextBoldCursor) ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.edit_nation_code;
      EditText editNationCode = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editNationCode == null) {
        break missingId;
      }

      id = R.id.edit_phone;
      // The same cast rule applies: the id must map to the hint-drawing subclass.
      HintEditText editPhone = (HintEditText) ViewBindings.findChildViewById(rootView, id);
      if (editPhone == null) {
        break missingId;
      }

      id = R.id.frame_email;
      FrameLayout frameEmail = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameEmail == null) {
        break missingId;
      }

      id = R.id.frame_phone;
      FrameLayout framePhone = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (framePhone == null) {
        break missingId;
      }

      id = R.id.ll_reset_success;
      // Searched below the root, so this finds the inner layout and not rootView itself, even
      // though both are LinearLayouts.
      LinearLayout llResetSuccess = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llResetSuccess == null) {
        break missingId;
      }

      id = R.id.tvAdd;
      TextView tvAdd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tv_continue;
      TextView tvContinue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      id = R.id.tv_email_tip;
      TextView tvEmailTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEmailTip == null) {
        break missingId;
      }

      id = R.id.tvEmailWarning;
      TextView tvEmailWarning = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEmailWarning == null) {
        break missingId;
      }

      id = R.id.tvLoginWarning;
      TextView tvLoginWarning = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLoginWarning == null) {
        break missingId;
      }

      id = R.id.tv_nation_name;
      TextView tvNationName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNationName == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_pwd_tip;
      TextView tvPwdTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPwdTip == null) {
        break missingId;
      }

      id = R.id.tv_rest_tip;
      TextView tvRestTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRestTip == null) {
        break missingId;
      }

      id = R.id.tv_retrieve_mode;
      TextView tvRetrieveMode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRetrieveMode == null) {
        break missingId;
      }

      id = R.id.tv_tip_text;
      TextView tvTipText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTipText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all twenty views were found. The root cast still requires a LinearLayout
      // top element.
      return new RetrievePasswordBinding((LinearLayout) rootView, dev1, dev2, editEmail,
          editNationCode, editPhone, frameEmail, framePhone, llResetSuccess, tvAdd, tvContinue,
          tvEmailTip, tvEmailWarning, tvLoginWarning, tvNationName, tvNext, tvPwdTip, tvRestTip,
          tvRetrieveMode, tvTipText, tvTitle);
    }
    // Reached only by a break; id still holds the lookup that returned null, and getResourceName
    // turns it into a readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
