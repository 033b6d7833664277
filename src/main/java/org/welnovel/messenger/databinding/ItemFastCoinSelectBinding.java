/*
 * Declares the data binding for the fast coin selection item. It exposes the amountText TextView
 * directly and holds three bindable values: a FastCoinAdapter, a BuyCoinStyles and a
 * FastBuyCoinViewModel. Each static factory resolves to the library's inflateInternal or bind with
 * the item_fast_coin_select layout id, filling in DataBindingUtil's default component where the
 * caller omits it. A bindable value changes only through an abstract setter implemented by a
 * concrete subclass. The getters just return the matching protected field, which is null until
 * assigned.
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

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.wallet.adapter.FastCoinAdapter;
import org.welnovel.ui.wallet.view.BuyCoinView.BuyCoinStyles;
import org.welnovel.ui.wallet.viewModel.FastBuyCoinViewModel;

public abstract class ItemFastCoinSelectBinding extends ViewDataBinding {
  @NonNull
  public final TextView amountText;

  @Bindable
  protected FastCoinAdapter fastCoinAdapter;

  @Bindable
  protected BuyCoinStyles coinSelectView;

  @Bindable
  protected FastBuyCoinViewModel fastCoinViewModel;

  /**
   * amountText arrives already looked up by the constructing subclass and is never reassigned. The
   * other three arguments go straight to ViewDataBinding.
   */
  protected ItemFastCoinSelectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView amountText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amountText = amountText;
  }

  @Deprecated
  public static ItemFastCoinSelectBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemFastCoinSelectBinding)bind(component, view, R.layout.item_fast_coin_select);
  }

  @NonNull
  public static ItemFastCoinSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemFastCoinSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Chains to the deprecated four-argument overload, so both paths end in the same
    // inflateInternal call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemFastCoinSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ItemFastCoinSelectBinding)inflateInternal(inflater, R.layout.item_fast_coin_select, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemFastCoinSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ItemFastCoinSelectBinding)inflateInternal(inflater, R.layout.item_fast_coin_select, null, false, component);
  }

  /**
   * The one-argument bind is the usual entry point. It expects a view inflated from
   * item_fast_coin_select, or the cast in the two-argument overload fails.
   */
  public static ItemFastCoinSelectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public abstract void setFastCoinAdapter(@Nullable FastCoinAdapter fastCoinAdapter);

  @Nullable
  public FastCoinAdapter getFastCoinAdapter() {
    return fastCoinAdapter;
  }

  public abstract void setCoinSelectView(@Nullable BuyCoinStyles coinSelectView);

  @Nullable
  public BuyCoinStyles getCoinSelectView() {
    return coinSelectView;
  }

  public abstract void setFastCoinViewModel(@Nullable FastBuyCoinViewModel fastCoinViewModel);

  @Nullable
  public FastBuyCoinViewModel getFastCoinViewModel() {
    return fastCoinViewModel;
  }
}
