/*
 * Declares the data-binding class for the currency picker item layout. It exposes the divider and
 * nameText views and two @Bindable model slots: a CurrencyItemViewModel and a
 * CurrencyPickerViewModel. The setters are abstract, so a concrete subclass decides how setting a
 * model updates the views, while the getters only read the protected fields. Every inflate and
 * bind overload leads into ViewDataBinding.inflate or ViewDataBinding.bind with
 * R.layout.item_currency_picker, using DataBindingUtil's default component unless one is passed
 * in.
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

import org.welnovel.ui.wallet.viewModel.CurrencyItemViewModel;
import org.welnovel.ui.wallet.viewModel.CurrencyPickerViewModel;

public abstract class ItemCurrencyPickerBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final TextView nameText;

  /**
   * Protected so a subclass setter can assign it. getCurrencyModel returns it unchanged, and
   * returns null if it was never assigned.
   */
  @Bindable
  protected CurrencyItemViewModel currencyModel;

  @Bindable
  protected CurrencyPickerViewModel accountModel;

  /**
   * _bindingComponent and _localFieldCount go straight to ViewDataBinding; divider and nameText
   * arrive already resolved from the layout.
   */
  protected ItemCurrencyPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, TextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.nameText = nameText;
  }

  public abstract void setCurrencyModel(@Nullable CurrencyItemViewModel currencyModel);

  @Nullable
  public CurrencyItemViewModel getCurrencyModel() {
    return currencyModel;
  }

  public abstract void setAccountModel(@Nullable CurrencyPickerViewModel accountModel);

  @Nullable
  public CurrencyPickerViewModel getAccountModel() {
    return accountModel;
  }

  @NonNull
  public static ItemCurrencyPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a bindingComponent pass DataBindingUtil.getDefaultComponent(), so they
    // behave like the deprecated variants given that component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCurrencyPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast succeeds only if the data-binding library maps this layout to a binding of this
    // type.
    return (ItemCurrencyPickerBinding) ViewDataBinding.inflate(inflater, R.layout.item_currency_picker, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemCurrencyPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemCurrencyPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (ItemCurrencyPickerBinding) ViewDataBinding.inflate(inflater, R.layout.item_currency_picker, null, false, bindingComponent);
  }

  public static ItemCurrencyPickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCurrencyPickerBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ItemCurrencyPickerBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.item_currency_picker);
  }
}
