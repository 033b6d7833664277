/*
 * Declares the data-binding class for the wallet_function layout with two bindable variables, a
 * handler and a view model, whose setters a concrete subclass implements. Each inflate and bind
 * overload ends in ViewDataBinding's inflateInternal or bind with R.layout.wallet_function. They
 * use the default binding component unless one is passed.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.main.DigitalWalletView;
import org.welnovel.ui.wallet.viewModel.WalletInfoViewModel;

public abstract class WalletFunctionBinding extends ViewDataBinding {
  @Bindable
  protected DigitalWalletView.WalletViewResources mainFunctionHandler;

  @Bindable
  protected WalletInfoViewModel walletViewModel;

  protected WalletFunctionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setMainFunctionHandler(
      @Nullable DigitalWalletView.WalletViewResources mainFunctionHandler);

  @Nullable
  public DigitalWalletView.WalletViewResources getMainFunctionHandler() {
    return mainFunctionHandler;
  }

  public abstract void setWalletViewModel(@Nullable WalletInfoViewModel walletViewModel);

  @Nullable
  public WalletInfoViewModel getWalletViewModel() {
    return walletViewModel;
  }

  @NonNull
  public static WalletFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Gives the same result as calling the deprecated overload with
    // DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WalletFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WalletFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return inflateInternal(inflater, R.layout.wallet_function, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static WalletFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attach, so the caller must place the returned root in a hierarchy itself.
    return inflateInternal(inflater, R.layout.wallet_function, null, false, component);
  }

  public static WalletFunctionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WalletFunctionBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind resolves the binding for this view and layout id and returns it as a
    // ViewDataBinding, hence the cast.
    return (WalletFunctionBinding)bind(component, view, R.layout.wallet_function);
  }
}
