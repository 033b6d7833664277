/*
 * Declares the data-binding contract for activity_wallet_setting: a DotCounterView field and two
 * bindable variables, a WalletSettingResources handler and a WalletSettingViewModel. Each inflate
 * and bind overload passes that layout id to ViewDataBinding, using DataBindingUtil's default
 * component when none is supplied. Because this class is abstract, the object returned is a
 * concrete subclass. The getters only read the protected fields, so they return whatever has been
 * stored there.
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
import org.welnovel.ui.wallet.viewModel.WalletSettingViewModel;

public abstract class WalletSettingBinding extends ViewDataBinding {
  @NonNull
  public final DotCounterView dotView;

  /**
   * Both bindable variables start null, so getHandler and getViewModel return null until each one
   * is set.
   */
  @Bindable
  protected WalletSettingResources mHandler;

  @Bindable
  protected WalletSettingViewModel mViewModel;

  protected WalletSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DotCounterView dotView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dotView = dotView;
  }

  public abstract void setHandler(@Nullable WalletSettingResources handler);

  @Nullable
  public WalletSettingResources getHandler() {
    return mHandler;
  }

  public abstract void setViewModel(@Nullable WalletSettingViewModel viewModel);

  @Nullable
  public WalletSettingViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Goes through the component overload with no parent, so the root is neither attached nor given
   * layout params from a parent.
   */
  @NonNull
  public static WalletSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WalletSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WalletSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view is added to root; otherwise it is returned
    // unattached.
    return ViewDataBinding.<WalletSettingBinding>inflateInternal(inflater, R.layout.activity_wallet_setting, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static WalletSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WalletSettingBinding>inflateInternal(inflater, R.layout.activity_wallet_setting, null, false, component);
  }

  public static WalletSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WalletSettingBinding bind(@NonNull View view, @Nullable Object component) {
    return (WalletSettingBinding)bind(component, view, R.layout.activity_wallet_setting);
  }
}
