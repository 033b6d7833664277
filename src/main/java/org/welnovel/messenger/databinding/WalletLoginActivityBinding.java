/*
 * Declares the data-binding type for the wallet_login_activity layout. It holds ten view fields
 * plus two bindable variables, a WalletStrings login handler and a LoginViewModel. The class is
 * abstract: setLoginHandler and setViewModel have no body here, while the getters just return the
 * protected fields, so what the getters report depends on the implementing class. Every inflate
 * and bind overload delegates to ViewDataBinding with the layout id, and uses DataBindingUtil's
 * default component unless the caller passes one.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.welnovel.messenger.R;
import org.welnovel.ui.logins.WalletPasswordFragment.WalletStrings;

import walletviewmodel.LoginViewModel;

public abstract class WalletLoginActivityBinding extends ViewDataBinding {
  @Bindable
  protected WalletStrings mLoginHandler;

  /**
   * Backing field read by getViewModel, with the same bindable arrangement as mLoginHandler.
   */
  @Bindable
  protected LoginViewModel mViewModel;

  @androidx.annotation.NonNull
  public final EditText editBackupMnemonic;

  @androidx.annotation.NonNull
  public final ImageView imgPhone;

  @androidx.annotation.NonNull
  public final LinearLayout layoutBindingPt;

  @androidx.annotation.NonNull
  public final LinearLayout layoutMnemonic;

  @androidx.annotation.NonNull
  public final LinearLayout layoutRecoveryKey;

  @androidx.annotation.NonNull
  public final LinearLayout llObtainSecretKey;

  @androidx.annotation.NonNull
  public final LinearLayout llSecretKeyStorage;

  @androidx.annotation.NonNull
  public final TextView tvAccessExistingSecretKey;

  @androidx.annotation.NonNull
  public final TextView tvMnemonicHint;

  @androidx.annotation.NonNull
  public final TextView tvThisDevice;

  /**
   * The component, root and _localFieldCount go to ViewDataBinding unchanged. The view arguments
   * are stored exactly as given, so their non-null marks depend on the calling subclass.
   */
  protected WalletLoginActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText editBackupMnemonic, ImageView imgPhone, LinearLayout layoutBindingPt,
      LinearLayout layoutMnemonic, LinearLayout layoutRecoveryKey, LinearLayout llObtainSecretKey,
      LinearLayout llSecretKeyStorage, TextView tvAccessExistingSecretKey, TextView tvMnemonicHint,
      TextView tvThisDevice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editBackupMnemonic = editBackupMnemonic;
    this.imgPhone = imgPhone;
    this.layoutBindingPt = layoutBindingPt;
    this.layoutMnemonic = layoutMnemonic;
    this.layoutRecoveryKey = layoutRecoveryKey;
    this.llObtainSecretKey = llObtainSecretKey;
    this.llSecretKeyStorage = llSecretKeyStorage;
    this.tvAccessExistingSecretKey = tvAccessExistingSecretKey;
    this.tvMnemonicHint = tvMnemonicHint;
    this.tvThisDevice = tvThisDevice;
  }

  /**
   * Has no body, so the implementing class decides how the handler reaches mLoginHandler.
   */
  public abstract void setLoginHandler(@androidx.annotation.Nullable WalletStrings loginHandler);

  @androidx.annotation.Nullable
  public WalletStrings getLoginHandler() {
    return mLoginHandler;
  }

  /**
   * Has no body, so the implementing class decides how the view model reaches mViewModel.
   */
  public abstract void setViewModel(@androidx.annotation.Nullable LoginViewModel viewModel);

  @androidx.annotation.Nullable
  public LoginViewModel getViewModel() {
    return mViewModel;
  }

  @androidx.annotation.NonNull
  public static WalletLoginActivityBinding inflate(
      @androidx.annotation.NonNull final LayoutInflater inflater) {
    // Goes through the component overload, which inflates with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  public static WalletLoginActivityBinding inflate(
      @androidx.annotation.NonNull final LayoutInflater inflater,
      @androidx.annotation.Nullable final ViewGroup parent, final boolean attachToParent) {
    // Same as the component overload, with the default component filled in.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @androidx.annotation.NonNull
  @Deprecated
  public static WalletLoginActivityBinding inflate(
      @androidx.annotation.NonNull final LayoutInflater inflater,
      @androidx.annotation.Nullable final ViewGroup parent, final boolean attachToParent,
      @androidx.annotation.Nullable final Object component) {
    // ViewDataBinding inflates the layout by its id and returns the binding instance for it, typed
    // as this class through the generic return.
    return ViewDataBinding.inflateInternal(inflater, R.layout.wallet_login_activity, parent,
        attachToParent, component);
  }

  @androidx.annotation.NonNull
  @Deprecated
  public static WalletLoginActivityBinding inflate(
      @androidx.annotation.NonNull final LayoutInflater inflater,
      @androidx.annotation.Nullable final Object component) {
    // Passes a null parent and false attach, so the root comes back standalone.
    return ViewDataBinding.inflateInternal(inflater, R.layout.wallet_login_activity, null, false,
        component);
  }

  public static WalletLoginActivityBinding bind(@androidx.annotation.NonNull final View view) {
    // Binds a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WalletLoginActivityBinding bind(@androidx.annotation.NonNull final View view,
      @androidx.annotation.Nullable final Object component) {
    // The explicit cast means a view tied to another layout's binding would fail here with
    // ClassCastException.
    return (WalletLoginActivityBinding) ViewDataBinding.bind(component, view,
        R.layout.wallet_login_activity);
  }
}
