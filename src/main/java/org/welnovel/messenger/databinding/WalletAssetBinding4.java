/*
 * Abstract data-binding base for the wallet_asset layout. It holds eight view references and two
 * bindable model fields, and subclasses implement the setters. Inflation and binding go through
 * ViewDataBinding.inflateInternal and ViewDataBinding.bind. The data binding library uses these to
 * choose the concrete class registered for this layout and to fill the fields. The overloads
 * without a component use DataBindingUtil.getDefaultComponent(), so they follow whatever default
 * component the app has set.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.welnovel.messenger.R;

import org.welnovel.ui.wallet.view.TextBannerView;

public abstract class WalletAssetBinding4 extends ViewDataBinding {


  @NonNull
  public final LinearLayout announcementContainer;

  @NonNull
  public final TextView assetTotalTip;

  @NonNull
  public final View bottomStub;

  @NonNull
  public final org.welnovel.ui.wallet.view.TextBannerView broadcast;

  @NonNull
  public final LinearLayout cashBtnContainer;

  @NonNull
  public final ImageView ivBeneficiary;

  @NonNull
  public final View middleStub;

  @NonNull
  public final View topStub;

  /**
   * Read by getMainModel; it stays null until an implementation of setMainModel stores a value
   * here.
   */
  @Bindable
  protected org.welnovel.ui.main.DigitalWalletView.WalletViewResources mainModel;

  /**
   * Read by getWalletViewModel; it stays null until an implementation of setWalletViewModel stores
   * a value here.
   */
  @Bindable
  protected org.welnovel.ui.wallet.viewModel.WalletViewModel walletViewModel;

  /**
   * The binding component, root and local field count go straight to ViewDataBinding, which uses
   * them for its own bookkeeping; the view arguments are only stored.
   */
  protected WalletAssetBinding4(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout announcementContainer, TextView assetTotalTip, View bottomStub,
      TextBannerView broadcast, LinearLayout cashBtnContainer,
      ImageView ivBeneficiary, View middleStub, View topStub) {
    super(_bindingComponent, _root, _localFieldCount);
    this.announcementContainer = announcementContainer;
    this.assetTotalTip = assetTotalTip;
    this.bottomStub = bottomStub;
    this.broadcast = broadcast;
    this.cashBtnContainer = cashBtnContainer;
    this.ivBeneficiary = ivBeneficiary;
    this.middleStub = middleStub;
    this.topStub = topStub;
  }

  /**
   * Abstract, so what setting the model triggers depends on the subclass; getMainModel only
   * reflects what the subclass writes to mainModel.
   */
  public abstract void setMainModel(
      @Nullable org.welnovel.ui.main.DigitalWalletView.WalletViewResources mainModel);

  @Nullable
  public org.welnovel.ui.main.DigitalWalletView.WalletViewResources getMainModel() {
    return mainModel;
  }

  public abstract void setWalletViewModel(
      @Nullable org.welnovel.ui.wallet.viewModel.WalletViewModel walletViewModel);

  @Nullable
  public org.welnovel.ui.wallet.viewModel.WalletViewModel getWalletViewModel() {
    return walletViewModel;
  }

  @NonNull
  public static WalletAssetBinding4 inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the app-wide default component, which may be null if none was set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WalletAssetBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WalletAssetBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.wallet_asset and returns the binding created for it in a
    // single step.
    return ViewDataBinding.inflateInternal(inflater, R.layout.wallet_asset, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static WalletAssetBinding4 inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent and no attach, so the caller must add the root
    // to a hierarchy.
    return ViewDataBinding.inflateInternal(inflater, R.layout.wallet_asset, null, false, component);
  }

  public static WalletAssetBinding4 bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WalletAssetBinding4 bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated wallet_asset view through the library mapper instead of inflating
    // a new one, so the view must come from that layout.
    return ViewDataBinding.bind(component, view, R.layout.wallet_asset);
  }
}
