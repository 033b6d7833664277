/*
 * Abstract data-binding base for the item_buy_coin_rate_text layout, carrying one bindable
 * RateItem. Every inflate and bind overload ends in ViewDataBinding's inflateInternal or bind with
 * that layout id. When no component is passed, each uses DataBindingUtil's default component.
 * setItem is left to a subclass, while getItem only reads the field back, so it returns null until
 * something assigns it.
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

import org.welnovel.ui.wallet.adapter.BuyCoinRateListAdapter.RateItem;

public abstract class BuyCoinRateTextBinding extends ViewDataBinding {
  @Bindable
  protected RateItem item;

  protected BuyCoinRateTextBinding(Object _bindingComponent, View _root, int _localFieldCount
      ) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItem(@Nullable RateItem item);

  @Nullable
  public RateItem getItem() {
    return item;
  }

  @NonNull
  public static BuyCoinRateTextBinding inflate(@NonNull LayoutInflater inflater) {
   return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BuyCoinRateTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
   return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BuyCoinRateTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing the layout id lets the library pick the binding class for this layout; root and
    // attachToRoot behave as in LayoutInflater.inflate.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_buy_coin_rate_text, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static BuyCoinRateTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_buy_coin_rate_text, null, false, component);
  }

  public static BuyCoinRateTextBinding bind(@NonNull View view) {
   return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BuyCoinRateTextBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when the view was inflated from item_buy_coin_rate_text, because the
    // layout id passed here chooses which binding class is built.
    return (BuyCoinRateTextBinding)bind(component, view, R.layout.item_buy_coin_rate_text);
  }
}
