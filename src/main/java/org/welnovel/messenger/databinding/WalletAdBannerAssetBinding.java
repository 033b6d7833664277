/*
 * Data binding for the wallet ad banner layout, holding the Banner view and an AdViewModel that
 * the layout binds against. Each inflate and bind overload goes through ViewDataBinding with
 * R.layout.wallet_ad_banner_asset, using the default component unless one is passed. Setting the
 * view model is left to the concrete subclass that the library creates.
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

import org.welnovel.messenger.R;

import org.welnovel.ui.banner.Banner;
import org.welnovel.ui.wallet.viewModel.AdViewModel;

public abstract class WalletAdBannerAssetBinding extends ViewDataBinding {
  @NonNull
  public final Banner adBanner;

  @Bindable
  protected AdViewModel viewModel;

  protected WalletAdBannerAssetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Banner adBanner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adBanner = adBanner;
  }

  /**
   * Abstract, so the concrete binding decides how a new model reaches the views.
   */
  public abstract void setViewModel(@Nullable AdViewModel viewModel);

  /**
   * Returns the stored field directly, so it yields null before any model has been set.
   */
  @Nullable
  public AdViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static WalletAdBannerAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WalletAdBannerAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WalletAdBannerAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WalletAdBannerAssetBinding>inflateInternal(inflater, R.layout.wallet_ad_banner_asset, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static WalletAdBannerAssetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<WalletAdBannerAssetBinding>inflateInternal(inflater, R.layout.wallet_ad_banner_asset, null, false, component);
  }

  /**
   * Uses the default binding component; the view must come from the wallet ad banner layout for
   * the library to map it to this binding.
   */
  public static WalletAdBannerAssetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WalletAdBannerAssetBinding bind(@NonNull View view, @Nullable Object component) {
    return (WalletAdBannerAssetBinding)bind(component, view, R.layout.wallet_ad_banner_asset);
  }
}
