/*
 * Wraps the inflated password-setup screen as typed view references. Among them are an email row,
 * a verification-code row with its container, a password entry widget, a done button, a progress
 * bar and several info and tip text views. inflate always funnels the new root through bind. bind
 * resolves fourteen children by id, then builds the binding through the private constructor. A
 * missing child stops bind with a NullPointerException naming the id, so any instance it returns
 * has every field set.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.myviews.pwlib.PasswordInput;

public final class SetPasswordBinding2 implements androidx.viewbinding.ViewBinding {
  /**
   * Root returned by getRoot. bind casts the view it is given to ScrollView, so the layout's
   * outermost element has to be one.
   */
  @androidx.annotation.NonNull
  private final ScrollView rootView;

  @androidx.annotation.NonNull
  public final FrameLayout codeContainer;

  @androidx.annotation.NonNull
  public final Button doneButton;

  @androidx.annotation.NonNull
  public final EditText emailInput;

  @androidx.annotation.NonNull
  public final LinearLayout emailLayout;

  /**
   * Filled from the view whose id is R.id.getCode; the field name and the id differ, so search the
   * layout for getCode, not getCodeView.
   */
  @androidx.annotation.NonNull
  public final TextView getCodeView;

  @androidx.annotation.NonNull
  public final TextView infoAboutEmail;

  @androidx.annotation.NonNull
  public final TextView infoAboutPaypassword;

  /**
   * Typed as the custom PasswordInput widget. The view with id inputPassword must be that class or
   * a subclass, or the assignment in bind throws ClassCastException.
   */
  @androidx.annotation.NonNull
  public final PasswordInput inputPassword;

  @androidx.annotation.NonNull
  public final EditText inputVertifyCode;

  /**
   * A ProgressBar found by id like the other children. Nothing in this binding changes its
   * visibility.
   */
  @androidx.annotation.NonNull
  public final ProgressBar loadingView;

  @androidx.annotation.NonNull
  public final LinearLayout passwordLayout;

  @androidx.annotation.NonNull
  public final TextView paypasswordPromt;

  @androidx.annotation.NonNull
  public final TextView verifyPwdTip1;

  @androidx.annotation.NonNull
  public final TextView verifyPwdTip2;

  /**
   * Private, so every instance passes through bind's null checks first.
   */
  private SetPasswordBinding2(@androidx.annotation.NonNull ScrollView rootView,
      @androidx.annotation.NonNull FrameLayout codeContainer,
      @androidx.annotation.NonNull Button doneButton, @androidx.annotation.NonNull EditText emailInput,
      @androidx.annotation.NonNull LinearLayout emailLayout,
      @androidx.annotation.NonNull TextView getCodeView,
      @androidx.annotation.NonNull TextView infoAboutEmail,
      @androidx.annotation.NonNull TextView infoAboutPaypassword,
      @androidx.annotation.NonNull PasswordInput inputPassword,
      @androidx.annotation.NonNull EditText inputVertifyCode,
      @androidx.annotation.NonNull ProgressBar loadingView,
      @androidx.annotation.NonNull LinearLayout passwordLayout,
      @androidx.annotation.NonNull TextView paypasswordPromt,
      @androidx.annotation.NonNull TextView verifyPwdTip1,
      @androidx.annotation.NonNull TextView verifyPwdTip2) {
    this.rootView = rootView;
    this.codeContainer = codeContainer;
    this.doneButton = doneButton;
    this.emailInput = emailInput;
    this.emailLayout = emailLayout;
    this.getCodeView = getCodeView;
    this.infoAboutEmail = infoAboutEmail;
    this.infoAboutPaypassword = infoAboutPaypassword;
    this.inputPassword = inputPassword;
    this.inputVertifyCode = inputVertifyCode;
    this.loadingView = loadingView;
    this.passwordLayout = passwordLayout;
    this.paypasswordPromt = paypasswordPromt;
    this.verifyPwdTip1 = verifyPwdTip1;
    this.verifyPwdTip2 = verifyPwdTip2;
  }

  @Override
  @androidx.annotation.NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static SetPasswordBinding2 inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Builds the screen detached. The caller either sets getRoot() as content or adds it to a
    // container.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static SetPasswordBinding2 inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater only borrows parent for layout params. Attaching
    // happens on the next lines and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_set_passwrod_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static SetPasswordBinding2 bind(@androidx.annotation.NonNull View rootView) {
    // The first view that is not found breaks out with its id.
    int id;
    // Fourteen lookups run in a fixed order, and the first null ends the block with id still set
    // to that lookup's id. If emailInput and verifyPwdTip2 were both missing, only emailInput
    // would be reported, since it is third in the order.
    missingId: {
      id = R.id.codeContainer;
      FrameLayout codeContainer = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (codeContainer == null) {
        break missingId;
      }

      id = R.id.doneButton;
      Button doneButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.emailInput;
      EditText emailInput = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      LinearLayout emailLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.getCode;
      TextView getCodeView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (getCodeView == null) {
        break missingId;
      }

      id = R.id.infoAboutEmail;
      TextView infoAboutEmail = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (infoAboutEmail == null) {
        break missingId;
      }

      id = R.id.infoAboutPaypassword;
      TextView infoAboutPaypassword = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (infoAboutPaypassword == null) {
        break missingId;
      }

      id = R.id.inputPassword;
      // The lookup result is assigned straight to the PasswordInput type, so a view of another
      // class under this id fails here with a cast error, not with the missing-view message.
      PasswordInput inputPassword = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.inputVertifyCode;
      // Looked up by the id inputVertifyCode; the field keeps the same spelling.
      EditText inputVertifyCode = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (inputVertifyCode == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      LinearLayout passwordLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.paypasswordPromt;
      TextView paypasswordPromt = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (paypasswordPromt == null) {
        break missingId;
      }

      id = R.id.verifyPwdTip1;
      TextView verifyPwdTip1 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (verifyPwdTip1 == null) {
        break missingId;
      }

      id = R.id.verifyPwdTip2;
      TextView verifyPwdTip2 = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (verifyPwdTip2 == null) {
        break missingId;
      }

      // Several arguments share a type (five TextViews, two EditTexts, two LinearLayouts). A
      // reordering here would compile yet bind views to the wrong fields, so it must follow the
      // constructor's parameter list exactly.
      return new SetPasswordBinding2((ScrollView) rootView, codeContainer, doneButton, emailInput,
          emailLayout, getCodeView, infoAboutEmail, infoAboutPaypassword, inputPassword,
          inputVertifyCode, loadingView, passwordLayout, paypasswordPromt, verifyPwdTip1,
          verifyPwdTip2);
    }
    // Converts the stored numeric id into its resource name so the exception text states which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
