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
 * Holds every view of login_method_view that bind() found; all fields are set once in the
 * constructor and never change.
 */
public final class LoginMethodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linerLoginMethod;

  @NonNull
  public final LinearLayout mainLoginContainer;

  @NonNull
  public final LinearLayout otherLoginMethodContainer;

  @NonNull
  public final RelativeLayout reWalletLogin;

  @NonNull
  public final ShadowLayout shadowPhoneLogin;

  @NonNull
  public final TextView tvAccountLogin;

  @NonNull
  public final TextView tvAccountMain;

  @NonNull
  public final TextView tvAppleAccount;

  @NonNull
  public final TextView tvCreateAccount;

  @NonNull
  public final TextView tvGoogleAccount;

  @NonNull
  public final TextView tvLoginWallet;

  @NonNull
  public final TextView tvOtherLogin;

  @NonNull
  public final TextView tvPhoneLogin;

  private LoginMethodBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linerLoginMethod, @NonNull LinearLayout mainLoginContainer,
      @NonNull LinearLayout otherLoginMethodContainer, @NonNull RelativeLayout reWalletLogin,
      @NonNull ShadowLayout shadowPhoneLogin, @NonNull TextView tvAccountLogin,
      @NonNull TextView tvAccountMain, @NonNull TextView tvAppleAccount,
      @NonNull TextView tvCreateAccount, @NonNull TextView tvGoogleAccount,
      @NonNull TextView tvLoginWallet, @NonNull TextView tvOtherLogin,
      @NonNull TextView tvPhoneLogin) {
    this.rootView = rootView;
    this.linerLoginMethod = linerLoginMethod;
    this.mainLoginContainer = mainLoginContainer;
    this.otherLoginMethodContainer = otherLoginMethodContainer;
    this.reWalletLogin = reWalletLogin;
    this.shadowPhoneLogin = shadowPhoneLogin;
    this.tvAccountLogin = tvAccountLogin;
    this.tvAccountMain = tvAccountMain;
    this.tvAppleAccount = tvAppleAccount;
    this.tvCreateAccount = tvCreateAccount;
    this.tvGoogleAccount = tvGoogleAccount;
    this.tvLoginWallet = tvLoginWallet;
    this.tvOtherLogin = tvOtherLogin;
    this.tvPhoneLogin = tvPhoneLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated with attachToParent false so that bind() runs before the view
    // joins the parent; a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.login_method_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child in field order and stops at the first one absent, so only that first
   * missing id is named in the exception.
   */
  @NonNull
  public static LoginMethodBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      // The root itself serves as linerLoginMethod, so this cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      LinearLayout linerLoginMethod = (LinearLayout) rootView;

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
      TextView tvAccountLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountLogin == null) {
        break missingId;
      }

      id = R.id.tv_account_main;
      TextView tvAccountMain = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountMain == null) {
        break missingId;
      }

      id = R.id.tv_apple_account;
      TextView tvAppleAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAppleAccount == null) {
        break missingId;
      }

      id = R.id.tv_create_account;
      TextView tvCreateAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateAccount == null) {
        break missingId;
      }

      id = R.id.tv_google_account;
      TextView tvGoogleAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvGoogleAccount == null) {
        break missingId;
      }

      id = R.id.tv_loginWallet;
      TextView tvLoginWallet = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginWallet == null) {
        break missingId;
      }

      id = R.id.tv_other_login;
      TextView tvOtherLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherLogin == null) {
        break missingId;
      }

      id = R.id.tv_phone_login;
      TextView tvPhoneLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneLogin == null) {
        break missingId;
      }

      // The root is passed twice, once as the private root and once as linerLoginMethod, so both
      // fields refer to the same view.
      return new LoginMethodBinding((LinearLayout) rootView, linerLoginMethod, mainLoginContainer,
          otherLoginMethodContainer, reWalletLogin, shadowPhoneLogin, tvAccountLogin, tvAccountMain,
          tvAppleAccount, tvCreateAccount, tvGoogleAccount, tvLoginWallet, tvOtherLogin,
          tvPhoneLogin);
    }
    // Reached only via break, when id holds the lookup that returned null; getResourceName turns
    // it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
