/*
 * Holds a text view, an underline view and two bindable models for the item_buyable_coin_type
 * layout, wired through the data binding library. inflate and bind defer to ViewDataBinding and
 * cast its result to this abstract type. Callers then supply a BuyableCoinViewModel and a CoinInfo
 * through the setters, whose behavior comes from the concrete subclass.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.welnovel.messenger.R;

public abstract class ItemBuyableCoinTypeBinding extends ViewDataBinding {
  @NonNull
  public final TextView text;

  /**
   * Typed as a plain View, so only View methods such as visibility changes are available without a
   * cast.
   */
  @NonNull
  public final View underline;

  @Bindable
  protected org.welnovel.ui.wallet.viewModel.BuyableCoinViewModel viewModel;

  /**
   * getCoinTypeModel returns this field unchanged; it is null until assigned.
   */
  @Bindable
  protected org.welnovel.ui.wallet.model.WalletMainInfo.CoinInfo coinTypeModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding, and the two view arguments are stored as
   * they were found.
   */
  protected ItemBuyableCoinTypeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView text, View underline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.text = text;
    this.underline = underline;
  }

  public abstract void setViewModel(
      @Nullable org.welnovel.ui.wallet.viewModel.BuyableCoinViewModel viewModel);

  @Nullable
  public org.welnovel.ui.wallet.viewModel.BuyableCoinViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setCoinTypeModel(
      @Nullable org.welnovel.ui.wallet.model.WalletMainInfo.CoinInfo coinTypeModel);

  @Nullable
  public org.welnovel.ui.wallet.model.WalletMainInfo.CoinInfo getCoinTypeModel() {
    return coinTypeModel;
  }

  /**
   * Passes a null parent and no attachment through the two-argument overload, using the default
   * component.
   */
  @NonNull
  public static ItemBuyableCoinTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemBuyableCoinTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBuyableCoinTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemBuyableCoinTypeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_buyable_coin_type, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ItemBuyableCoinTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ItemBuyableCoinTypeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_buyable_coin_type, null, false, component);
  }

  public static ItemBuyableCoinTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component argument may be null, but the layout id is fixed, so view must come from
   * item_buyable_coin_type.
   */
  @Deprecated
  public static ItemBuyableCoinTypeBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemBuyableCoinTypeBinding)ViewDataBinding.bind(component, view, R.layout.item_buyable_coin_type);
  }
}
