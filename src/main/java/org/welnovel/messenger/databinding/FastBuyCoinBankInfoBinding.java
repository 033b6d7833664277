/*
 * Declares the data-binding type for the fast_buy_coin_bank_info layout. Every inflate and bind
 * overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id,
 * and the result is cast back to this type. The one- and three-argument inflate forms and the
 * one-argument bind supply DataBindingUtil's default component; the deprecated forms take an
 * explicit one.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

public abstract class FastBuyCoinBankInfoBinding extends ViewDataBinding {

  /**
   * Only passes its arguments to ViewDataBinding; this type declares no view fields or variables
   * of its own.
   */
  protected FastBuyCoinBankInfoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FastBuyCoinBankInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload, so the layout is inflated with no parent and is not
    // attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FastBuyCoinBankInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FastBuyCoinBankInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FastBuyCoinBankInfoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fast_buy_coin_bank_info, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FastBuyCoinBankInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FastBuyCoinBankInfoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fast_buy_coin_bank_info, null, false, component);
  }

  public static FastBuyCoinBankInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FastBuyCoinBankInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast throws ClassCastException if the binding created for view is not of this type.
    return (FastBuyCoinBankInfoBinding) ViewDataBinding.bind(component, view, R.layout.fast_buy_coin_bank_info);
  }
}
