/*
 * Keeps typed references to the ten child views of the activity_payment_code_vertify_layout
 * layout, two of which are EditTextBoldCursor inputs, under a LinearLayout root. Inflation and
 * binding share one path: inflate builds the tree, optionally adds it to a parent, and passes it
 * to bind. bind resolves every id before building the object. An absent id stops it with an
 * exception that names that id, so callers never receive an instance with a null field.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.messenger.R;

import org.welnovel.ui.components.EditTextBoldCursor;

public final class PaymentCodeVertifyLayoutBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Returned by getRoot. Its LinearLayout type is enforced by the cast in bind, not by the
   * lookups.
   */
  @androidx.annotation.NonNull private final LinearLayout rootView;

  @androidx.annotation.NonNull public final FrameLayout codeContainer;

  @androidx.annotation.NonNull public final EditTextBoldCursor emailInput;

  @androidx.annotation.NonNull public final LinearLayout emailLayout;

  @androidx.annotation.NonNull public final TextView emailPrompt;

  @androidx.annotation.NonNull public final TextView emailTip;

  @androidx.annotation.NonNull public final TextView getCode;

  @androidx.annotation.NonNull public final EditTextBoldCursor inputVertifyCode;

  @androidx.annotation.NonNull public final TextView intoEmail;

  @androidx.annotation.NonNull public final TextView timeView;

  @androidx.annotation.NonNull public final TextView vertifyCode;

  /**
   * Private, so only bind creates instances, and only after all ten views are found.
   */
  private PaymentCodeVertifyLayoutBinding(@androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull FrameLayout codeContainer,
      @androidx.annotation.NonNull EditTextBoldCursor emailInput,
      @androidx.annotation.NonNull LinearLayout emailLayout,
      @androidx.annotation.NonNull TextView emailPrompt, @androidx.annotation.NonNull TextView emailTip,
      @androidx.annotation.NonNull TextView getCode,
      @androidx.annotation.NonNull EditTextBoldCursor inputVertifyCode,
      @androidx.annotation.NonNull TextView intoEmail, @androidx.annotation.NonNull TextView timeView,
      @androidx.annotation.NonNull TextView vertifyCode) {
    this.rootView = rootView;
    this.codeContainer = codeContainer;
    this.emailInput = emailInput;
    this.emailLayout = emailLayout;
    this.emailPrompt = emailPrompt;
    this.emailTip = emailTip;
    this.getCode = getCode;
    this.inputVertifyCode = inputVertifyCode;
    this.intoEmail = intoEmail;
    this.timeView = timeView;
    this.vertifyCode = vertifyCode;
  }

  @Override
  @androidx.annotation.NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static PaymentCodeVertifyLayoutBinding inflate(
      @androidx.annotation.NonNull final LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root stands alone until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static PaymentCodeVertifyLayoutBinding inflate(
      @androidx.annotation.NonNull final LayoutInflater inflater,
      @androidx.annotation.Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching is a separate addView call so it
    // happens before bind, and it needs a non-null parent whenever attachToParent is true.
    final View root = inflater.inflate(R.layout.activity_payment_code_vertify_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static PaymentCodeVertifyLayoutBinding bind(@androidx.annotation.NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    // Lookups go in a fixed order from codeContainer to vertifyCode and stop at the first null. If
    // several views are absent, only the earliest one in this sequence is reported.
    missingId: {
      id = R.id.codeContainer;
      FrameLayout codeContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (codeContainer == null) {
        break missingId;
      }

      id = R.id.emailInput;
      EditTextBoldCursor emailInput = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      LinearLayout emailLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.emailPrompt;
      TextView emailPrompt = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emailPrompt == null) {
        break missingId;
      }

      // The layout id is email_tip while the field is emailTip. The layout must keep the
      // underscored id for this lookup to succeed, and the same holds for into_email below.
      id = R.id.email_tip;
      TextView emailTip = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emailTip == null) {
        break missingId;
      }

      id = R.id.getCode;
      TextView getCode = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (getCode == null) {
        break missingId;
      }

      id = R.id.inputVertifyCode;
      EditTextBoldCursor inputVertifyCode = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inputVertifyCode == null) {
        break missingId;
      }

      id = R.id.into_email;
      TextView intoEmail = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (intoEmail == null) {
        break missingId;
      }

      id = R.id.timeView;
      TextView timeView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.vertifyCode;
      TextView vertifyCode = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (vertifyCode == null) {
        break missingId;
      }

      // The root cast is checked only here, after all ten lookups. A root that is not a
      // LinearLayout throws ClassCastException, not the missing-view exception.
      return new PaymentCodeVertifyLayoutBinding((LinearLayout) rootView, codeContainer, emailInput,
          emailLayout, emailPrompt, emailTip, getCode, inputVertifyCode, intoEmail, timeView,
          vertifyCode);
    }
    // Converts the id of the failed lookup into its resource name, so the message identifies which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
