/*
 * Data-binding base for the wallet focus item layout, holding three bindable view models and the
 * divider view. The setters are abstract, so a concrete subclass does the storing and any view
 * updates. The getters here just return the protected fields, which stay null until set. Every
 * inflate and bind overload passes the same layout id to ViewDataBinding, supplying
 * DataBindingUtil's default component where the caller gives none.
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

import app.messenger.res.R;

import org.welnovel.ui.wallet.viewModel.FocusViewModel;
import org.welnovel.ui.wallet.viewModel.QuoteItemViewModel;
import org.welnovel.ui.main.DigitalWalletView.WalletViewResources;

public abstract class ItemWalletFocusMainBinding extends ViewDataBinding {
  @Bindable
  protected QuoteItemViewModel walletAccountViewModel;

  @Bindable
  protected WalletViewResources mainViewModel;

  @Bindable
  protected FocusViewModel walletViewModel;

  @NonNull
  public final View divider;

  /**
   * divider is the only view kept as a field here; the binding component, root and local field
   * count go unchanged to ViewDataBinding.
   */
  protected ItemWalletFocusMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
  }

  public abstract void setWalletAccountViewModel(@Nullable QuoteItemViewModel walletAccountViewModel);

  @Nullable
  public QuoteItemViewModel getWalletAccountViewModel() {
    return walletAccountViewModel;
  }

  public abstract void setMainViewModel(@Nullable WalletViewResources mainViewModel);

  @Nullable
  public WalletViewResources getMainViewModel() {
    return mainViewModel;
  }

  public abstract void setWalletViewModel(@Nullable FocusViewModel walletViewModel);

  @Nullable
  public FocusViewModel getWalletViewModel() {
    return walletViewModel;
  }

  @NonNull
  public static ItemWalletFocusMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemWalletFocusMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemWalletFocusMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal does the inflation for every overload; root and attachToRoot are passed on
    // unchanged, and component may be null.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_wallet_focus_main, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemWalletFocusMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_wallet_focus_main, null, false, component);
  }

  public static ItemWalletFocusMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemWalletFocusMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind(component, view, layoutId) returns a ViewDataBinding, so this cast relies on
    // the layout id matching this class's layout.
    return (ItemWalletFocusMainBinding)bind(component, view, R.layout.item_wallet_focus_main);
  }
}
