/*
 * Wraps the buy_coin_asset_container layout for data binding, exposing its RecyclerListView and a
 * bindable WalletViewResources model. Every inflate and bind factory passes that layout id to
 * ViewDataBinding, and the overloads without a binding component use DataBindingUtil's default
 * one. The concrete subclass supplies setBuyCoinAssetModel, and the getter returns the stored
 * field.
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

import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.main.DigitalWalletView.WalletViewResources;

public abstract class BuyCoinAssetContainerBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerListView buyCoinListView;

  @Bindable
  protected WalletViewResources mBuyCoinAssetModel;

  protected BuyCoinAssetContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerListView buyCoinListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buyCoinListView = buyCoinListView;
  }

  /**
   * The concrete subclass defines how a new model is stored and pushed to the views.
   */
  public abstract void setBuyCoinAssetModel(@Nullable WalletViewResources buyCoinAssetModel);

  @Nullable
  public WalletViewResources getBuyCoinAssetModel() {
    return mBuyCoinAssetModel;
  }

  @NonNull
  public static BuyCoinAssetContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BuyCoinAssetContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // A null parent with attachToRoot false returns the root view detached, without layout params
    // from any container.
    return ViewDataBinding.inflateInternal(inflater, R.layout.buy_coin_asset_container, null, false, _bindingComponent);
  }

  @NonNull
  public static BuyCoinAssetContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BuyCoinAssetContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.buy_coin_asset_container, root, attachToRoot, _bindingComponent);
  }

  public static BuyCoinAssetContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BuyCoinAssetContainerBinding bind(@NonNull View view,
      @Nullable Object _bindingComponent) {
    // ViewDataBinding.bind picks the binding class from the layout id, so the cast holds only for
    // a view inflated from buy_coin_asset_container.
    return (BuyCoinAssetContainerBinding)ViewDataBinding.bind(_bindingComponent, view, R.layout.buy_coin_asset_container);
  }
}
