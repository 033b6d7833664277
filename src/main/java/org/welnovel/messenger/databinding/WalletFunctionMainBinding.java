/*
 * Declares the data-binding base type for the wallet's main function layout. It holds two bindable
 * model variables, which are read back through getters and set through abstract setters that a
 * concrete binding class supplies. The inflate and bind factories all resolve the same layout id.
 * The overloads without a component pass DataBindingUtil's default component, and the deprecated
 * overloads take one explicitly. Results from the framework are cast to this base type.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.main.DigitalWalletView;
import org.welnovel.ui.wallet.viewModel.WalletInfoViewModel;

public abstract class WalletFunctionMainBinding extends ViewDataBinding {
  @Bindable
  protected DigitalWalletView.WalletViewResources mainViewModel;

  @Bindable
  protected WalletInfoViewModel walletViewModel;

  protected WalletFunctionMainBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Abstract, so the concrete binding class decides how a new value reaches the layout;
   * getMainViewModel only returns the stored field.
   */
  public abstract void setMainViewModel(@Nullable DigitalWalletView.WalletViewResources mainViewModel);

  @Nullable
  public DigitalWalletView.WalletViewResources getMainViewModel() {
    return mainViewModel;
  }

  /**
   * The same split as the main model: the subclass sets the value and the getter below reads the
   * protected field.
   */
  public abstract void setWalletViewModel(@Nullable WalletInfoViewModel walletViewModel);

  @Nullable
  public WalletInfoViewModel getWalletViewModel() {
    return walletViewModel;
  }

  @NonNull
  public static WalletFunctionMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component registered through DataBindingUtil, which is null when
    // none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WalletFunctionMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates by layout id and returns the generated binding, so the cast to this
    // base type assumes that layout id maps to a subclass of it.
    return (WalletFunctionMainBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.wallet_function_main, root, attachToRoot, component);
  }

  @NonNull
  public static WalletFunctionMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached form: it delegates with the default component and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WalletFunctionMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false attach give the root no parent layout params and leave it detached.
    return (WalletFunctionMainBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.wallet_function_main, null, false, component);
  }

  public static WalletFunctionMainBinding bind(@NonNull View view) {
    // Binds an existing view tree rather than inflating, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WalletFunctionMainBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds the given view against this layout's id, and casts the framework's result to this base
    // type.
    return (WalletFunctionMainBinding) ViewDataBinding.bind(component, view, R.layout.wallet_function_main);
  }
}
