/*
 * Defines the data-binding contract for the wallet main layout: five nested bindings for included
 * sections, a scroll view, a frame container and two bindable model fields. The class is abstract,
 * so a generated subclass must implement setProfile and setViewModel, while the getters read the
 * protected fields directly. Each inflate overload ends in ViewDataBinding.inflateInternal with
 * the same layout id, and bind casts the binding that data binding returns for a view.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.main.DigitalWalletView.WalletViewResources;
import org.welnovel.ui.wallet.viewModel.WalletViewModel2;

public abstract class WalletMainBinding extends ViewDataBinding {
  @NonNull
  public final WalletAdBannerAssetBinding adBanner;

  @NonNull
  public final BuyCoinAssetContainerBinding buyCoin;

  @NonNull
  public final WalletAssetBinding newWallet;

  @NonNull
  public final WalletFocusMainBinding walletFocus;

  @NonNull
  public final WalletFunctionMainBinding walletFunction;

  @NonNull
  public final NestedScrollView walletScroll;

  @NonNull
  public final FrameLayout web3Layout;

  @Bindable
  protected WalletViewResources mainModel;

  @Bindable
  protected WalletViewModel2 walletModel;

  /**
   * The super call stores the binding component, the root view and the local field count; the
   * other arguments are bindings and views already built from the layout.
   */
  protected WalletMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WalletAdBannerAssetBinding adBannerAsset, BuyCoinAssetContainerBinding buyCoinAsset, WalletAssetBinding newWalletAsset,
      WalletFocusMainBinding walletFocus, WalletFunctionMainBinding walletFunction, NestedScrollView walletScroll,
      FrameLayout web3Layout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adBanner = adBannerAsset;
    this.buyCoin = buyCoinAsset;
    this.newWallet = newWalletAsset;
    this.walletFocus = walletFocus;
    this.walletFunction = walletFunction;
    this.walletScroll = walletScroll;
    this.web3Layout = web3Layout;
  }

  public abstract void setProfile(@Nullable WalletViewResources mainModel);

  @Nullable
  public WalletViewResources getMainModel() {
    return mainModel;
  }

  public abstract void setViewModel(@Nullable WalletViewModel2 walletModel);

  @Nullable
  public WalletViewModel2 getWalletModel() {
    return walletModel;
  }

  @NonNull
  public static WalletMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent or attach flag, this goes through the deprecated component overload, using
    // the default component from DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WalletMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WalletMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and builds its binding; the generic return type lets it
    // come back as WalletMainBinding without an explicit cast.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_wallet_main, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static WalletMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_wallet_main, null, false, component);
  }

  public static WalletMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WalletMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the general ViewDataBinding that bind returns for this layout id.
    return (WalletMainBinding)ViewDataBinding.bind(component, view, R.layout.activity_wallet_main);
  }
}
