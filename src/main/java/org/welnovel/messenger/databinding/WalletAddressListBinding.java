/*
 * Declares the data-binding contract for wallet_address_list: a RecyclerView field assetList and a
 * bindable AssetListViewModel variable. Every inflate and bind overload passes that layout id to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind, using DataBindingUtil's default
 * component when none is given. Because this class is abstract, the object returned is always a
 * concrete subclass that implements setViewModel.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.wallet.viewModel.AssetListViewModel;

public abstract class WalletAddressListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView assetList;

  /**
   * Read by getViewModel, which returns null until it is assigned; it is protected so the
   * implementing subclass can store what setViewModel receives.
   */
  @Bindable
  protected AssetListViewModel mViewModel;

  protected WalletAddressListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView assetList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.assetList = assetList;
  }

  public abstract void setViewModel(@Nullable AssetListViewModel viewModel);

  @Nullable
  public AssetListViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static WalletAddressListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WalletAddressListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WalletAddressListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id tells inflateInternal which binding to build; when attachToRoot is true, the
    // inflated view is added to root.
    return ViewDataBinding.<WalletAddressListBinding>inflateInternal(inflater, R.layout.wallet_address_list, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static WalletAddressListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WalletAddressListBinding>inflateInternal(inflater, R.layout.wallet_address_list, null, false, component);
  }

  public static WalletAddressListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WalletAddressListBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of ViewDataBinding.bind is cast to this type, so the view passed in must come
    // from the wallet_address_list layout.
    return (WalletAddressListBinding)bind(component, view, R.layout.wallet_address_list);
  }
}
