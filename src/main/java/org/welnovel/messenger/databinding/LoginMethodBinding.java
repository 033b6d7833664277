/*
 * Binds the login_method_view layout: the root linear layout, containers for the main and other
 * sign-in options, a wallet sign-in row, a shadowed phone sign-in area and eight labels. bind
 * checks the children one after another in a fixed order and stops at the first missing id, so a
 * returned binding never has a null field. Both inflate overloads route through bind, so they
 * share the same checks and the same failure message.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.shadowlayout.ShadowLayout;

/**
 * Instances come only from the static inflate and bind methods, because the constructor is
 * private.
 */
public final class LoginMethodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by id, so no missing-id check applies to it; the cast in bind is its only
   * requirement.
   */
  @NonNull
  public final LinearLayout loginMethodLayout;

  @NonNull
  public final LinearLayout mainLoginContainer;

  @NonNull
  public final LinearLayout otherLoginMethodContainer;

  @NonNull
  public final RelativeLayout reWalletLogin;

  @NonNull
  public final ShadowLayout shadowPhoneLogin;

  @NonNull
  public final TextView accountLoginText;

  @NonNull
  public final TextView accountMainText;

  @NonNull
  public final TextView appleAccountText;

  @NonNull
  public final TextView createAccountText;

  @NonNull
  public final TextView googleAccountText;

  @NonNull
  public final TextView loginWalletText;

  @NonNull
  public final TextView otherLoginText;

  @NonNull
  public final TextView phoneLoginText;

  private LoginMethodBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout loginMethodLayout, @NonNull LinearLayout mainLoginContainer,
      @NonNull LinearLayout otherLoginMethodContainer, @NonNull RelativeLayout reWalletLogin,
      @NonNull ShadowLayout shadowPhoneLogin, @NonNull TextView accountLoginText,
      @NonNull TextView accountMainText, @NonNull TextView appleAccountText,
      @NonNull TextView createAccountText, @NonNull TextView googleAccountText,
      @NonNull TextView loginWalletText, @NonNull TextView otherLoginText,
      @NonNull TextView phoneLoginText) {
    this.rootView = rootView;
    this.loginMethodLayout = loginMethodLayout;
    this.mainLoginContainer = mainLoginContainer;
    this.otherLoginMethodContainer = otherLoginMethodContainer;
    this.reWalletLogin = reWalletLogin;
    this.shadowPhoneLogin = shadowPhoneLogin;
    this.accountLoginText = accountLoginText;
    this.accountMainText = accountMainText;
    this.appleAccountText = appleAccountText;
    this.createAccountText = createAccountText;
    this.googleAccountText = googleAccountText;
    this.loginWalletText = loginWalletText;
    this.otherLoginText = otherLoginText;
    this.phoneLoginText = phoneLoginText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not turned into layout params, because there
   * is no container to generate them; the caller must add the view to a parent later for it to be
   * shown.
   */
  @NonNull
  public static LoginMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent while attachToRoot is false lets the inflater build layout params for the root
   * from that parent, yet it still returns the new view itself. The manual addView then attaches
   * the view when attachToParent is true. A true flag with a null parent fails with
   * NullPointerException.
   */
  @NonNull
  public static LoginMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_method_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView must be a LinearLayout with all twelve required ids somewhere below it.
   * ViewBindings.findChildViewById searches the root's children and their subtrees, not the root
   * itself, so an id placed on the root would not be found.
   */
  @NonNull
  public static LoginMethodBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      // The root itself serves as loginMethodLayout, so this cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      LinearLayout loginMethodLayout = (LinearLayout) rootView;

      // The lookup order decides which name is reported. If both mainLoginContainer and
      // tv_phone_login are absent, the message names mainLoginContainer, because the block exits
      // on the first null.
      id = R.id.mainLoginContainer;
      LinearLayout mainLoginContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainLoginContainer == null) {
        break missingId;
      }

      id = R.id.otherLoginMethodContainer;
      LinearLayout otherLoginMethodContainer = ViewBindings.findChildViewById(rootView, id);
      if (otherLoginMethodContainer == null) {
        break missingId;
      }

      id = R.id.re_wallet_login;
      RelativeLayout reWalletLogin = ViewBindings.findChildViewById(rootView, id);
      if (reWalletLogin == null) {
        break missingId;
      }

      id = R.id.shadow_phone_login;
      ShadowLayout shadowPhoneLogin = ViewBindings.findChildViewById(rootView, id);
      if (shadowPhoneLogin == null) {
        break missingId;
      }

      id = R.id.tv_account_login;
      TextView accountLoginText = ViewBindings.findChildViewById(rootView, id);
      if (accountLoginText == null) {
        break missingId;
      }

      id = R.id.tv_account_main;
      TextView accountMainText = ViewBindings.findChildViewById(rootView, id);
      if (accountMainText == null) {
        break missingId;
      }

      id = R.id.tv_apple_account;
      TextView appleAccountText = ViewBindings.findChildViewById(rootView, id);
      if (appleAccountText == null) {
        break missingId;
      }

      id = R.id.tv_create_account;
      TextView createAccountText = ViewBindings.findChildViewById(rootView, id);
      if (createAccountText == null) {
        break missingId;
      }

      id = R.id.tv_google_account;
      TextView googleAccountText = ViewBindings.findChildViewById(rootView, id);
      if (googleAccountText == null) {
        break missingId;
      }

      id = R.id.tv_loginWallet;
      TextView loginWalletText = ViewBindings.findChildViewById(rootView, id);
      if (loginWalletText == null) {
        break missingId;
      }

      id = R.id.tv_other_login;
      TextView otherLoginText = ViewBindings.findChildViewById(rootView, id);
      if (otherLoginText == null) {
        break missingId;
      }

      id = R.id.tv_phone_login;
      TextView phoneLoginText = ViewBindings.findChildViewById(rootView, id);
      if (phoneLoginText == null) {
        break missingId;
      }

      // The root is passed twice, once as the private root and once as loginMethodLayout, so both
      // fields refer to the same view.
      return new LoginMethodBinding((LinearLayout) rootView, loginMethodLayout, mainLoginContainer,
          otherLoginMethodContainer, reWalletLogin, shadowPhoneLogin, accountLoginText, accountMainText,
          appleAccountText, createAccountText, googleAccountText, loginWalletText, otherLoginText,
          phoneLoginText);
    }
    // getResourceName turns the numeric id into its full package:type/entry form for the message;
    // the exception is a NullPointerException even though nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
