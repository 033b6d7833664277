/*
 * Declares the data-binding class for the wallet asset layout: ten typed view fields plus two
 * bindable model fields, one holding wallet view resources and one a WalletViewModel. The class is
 * abstract, so a concrete subclass supplies the two setters. The static inflate and bind methods
 * create instances through ViewDataBinding and pass DataBindingUtil's default component unless a
 * component is given. The getters return whatever the protected fields hold, which is null until
 * assigned.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.main.DigitalWalletView;
import org.welnovel.ui.wallet.viewModel.WalletViewModel;

public abstract class WalletAssetBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnDeposit;

  @NonNull
  public final TextView btnPwdRp;

  @NonNull
  public final TextView btnReceive;

  @NonNull
  public final TextView btnScan;

  @NonNull
  public final TextView btnWithDraw;

  @NonNull
  public final View functionBackgroundLayout;

  @NonNull
  public final ConstraintLayout layoutAsset;

  @NonNull
  public final ImageView showAmount;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final View viewWalletTop;

  @Bindable
  protected DigitalWalletView.WalletViewResources mMainViewModel;

  @Bindable
  protected WalletViewModel mWalletViewModel;

  /**
   * Called by subclasses. The super call hands the binding component, root view and
   * _localFieldCount, the number of locally observed fields, to ViewDataBinding before the views
   * are stored.
   */
  protected WalletAssetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnDeposit, TextView btnPwdRp, TextView btnReceive, TextView btnScan,
      TextView btnWithDraw, View functionBackgroundLayout, ConstraintLayout layoutAsset,
      ImageView showAmount, TextView tvAmount, View viewWalletTop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDeposit = btnDeposit;
    this.btnPwdRp = btnPwdRp;
    this.btnReceive = btnReceive;
    this.btnScan = btnScan;
    this.btnWithDraw = btnWithDraw;
    this.functionBackgroundLayout = functionBackgroundLayout;
    this.layoutAsset = layoutAsset;
    this.showAmount = showAmount;
    this.tvAmount = tvAmount;
    this.viewWalletTop = viewWalletTop;
  }

  /**
   * Abstract, so the concrete subclass decides how the value is stored and which bindings refresh.
   */
  public abstract void setMainViewModel(
      @Nullable DigitalWalletView.WalletViewResources mainViewModel);

  @Nullable
  public DigitalWalletView.WalletViewResources getMainViewModel() {
    return mMainViewModel;
  }

  public abstract void setWalletViewModel(@Nullable WalletViewModel walletViewModel);

  @Nullable
  public WalletViewModel getWalletViewModel() {
    return mWalletViewModel;
  }

  @NonNull
  public static WalletAssetBinding inflate(@NonNull LayoutInflater inflater) {
    // Routes through the component overload, which inflates with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WalletAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the deprecated four-argument form, with the default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WalletAssetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates new_wallet_asset and returns its binding; the type argument only
    // fixes the return type.
    return ViewDataBinding.<WalletAssetBinding>inflateInternal(inflater, R.layout.new_wallet_asset, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static WalletAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WalletAssetBinding>inflateInternal(inflater, R.layout.new_wallet_asset, null, false, component);
  }

  public static WalletAssetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WalletAssetBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind gets the binding for an existing view of this layout, and the cast
    // narrows the result to this type.
    return (WalletAssetBinding)bind(component, view, R.layout.new_wallet_asset);
  }
}
