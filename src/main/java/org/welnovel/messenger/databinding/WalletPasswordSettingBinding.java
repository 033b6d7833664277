/*
 * Declares the data-binding type for the activity_wallet_password_setting layout. It exposes a
 * DotCounterView and two bindable variables, presenter and viewModel. Every inflate and bind
 * overload reaches ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id and
 * casts the result to this type. The setters are abstract, so storing a variable and refreshing
 * bound expressions is left to a concrete subclass.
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

import org.welnovel.ui.myviews.DotCounterView;
import org.welnovel.ui.wallet.WalletSettingActivity.WalletSettingResources;
import org.welnovel.ui.wallet.viewModel.WalletSecurityViewModel;

public abstract class WalletPasswordSettingBinding extends ViewDataBinding {
  @NonNull
  public final DotCounterView payEmailDotView;

  @Bindable
  protected WalletSettingResources presenter;

  @Bindable
  protected WalletSecurityViewModel viewModel;

  /**
   * The parameter is spelled payemailDotView but is stored in payEmailDotView. The view arrives
   * already found and is not looked up here.
   */
  protected WalletPasswordSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DotCounterView payemailDotView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.payEmailDotView = payemailDotView;
  }

  public abstract void setPresenter(@Nullable WalletSettingResources presenter);

  public abstract void setViewModel(@Nullable WalletSecurityViewModel viewModel);

  @Nullable
  public WalletSettingResources getPresenter() {
    return presenter;
  }

  /**
   * Returns null until a viewModel has been stored, or after setViewModel was called with null.
   */
  @Nullable
  public WalletSecurityViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static WalletPasswordSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WalletPasswordSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WalletPasswordSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (WalletPasswordSettingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_wallet_password_setting, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static WalletPasswordSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (WalletPasswordSettingBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_wallet_password_setting, null, false, component);
  }

  public static WalletPasswordSettingBinding bind(@NonNull View view) {
    // Uses the default component and casts the result, so a view whose binding is not of this type
    // throws ClassCastException.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WalletPasswordSettingBinding bind(@NonNull View view, @Nullable Object component) {
    return (WalletPasswordSettingBinding) ViewDataBinding.bind(component, view, R.layout.activity_wallet_password_setting);
  }
}
