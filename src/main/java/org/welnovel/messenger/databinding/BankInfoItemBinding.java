/*
 * Declares a data-binding class for the bank_info_item layout that exposes five bindable values:
 * two text values, two nullable resource IDs and a ConfirmPaymentBuyCoinViewModel. Static inflate
 * and bind factories create instances. The overloads without a component fill in DataBindingUtil's
 * default component and then delegate to the deprecated overloads that take one. Each getter
 * returns its protected field directly, while the setters are abstract, so a concrete subclass
 * decides how a new value reaches the views.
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

public abstract class BankInfoItemBinding extends ViewDataBinding {
  @Bindable
  protected CharSequence bankName;
  @Bindable
  protected CharSequence bankAccount;
  @Bindable
  protected Integer bankIconResId;
  @Bindable
  protected Integer bankColorResId;
  @Bindable
  protected org.welnovel.ui.wallet.viewModel.ConfirmPaymentBuyCoinViewModel bankInfoViewModel;

  /**
   * Passes the binding component, the inflated root and the count of observable local fields
   * straight to ViewDataBinding.
   */
  protected BankInfoItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setBankName(@Nullable CharSequence bankName);

  @Nullable
  public CharSequence getBankName() {
    return bankName;
  }

  public abstract void setBankIconResId(@Nullable Integer bankIconResId);

  @Nullable
  public Integer getBankIconResId() {
    return bankIconResId;
  }

  public abstract void setBankAccount(@Nullable CharSequence bankAccount);

  @Nullable
  public CharSequence getBankAccount() {
    return bankAccount;
  }

  public abstract void setBankColorResId(@Nullable Integer bankColorResId);

  @Nullable
  public Integer getBankColorResId() {
    return bankColorResId;
  }

  public abstract void setBankInfoViewModel(
      @Nullable org.welnovel.ui.wallet.viewModel.ConfirmPaymentBuyCoinViewModel bankInfoViewModel);

  @Nullable
  public org.welnovel.ui.wallet.viewModel.ConfirmPaymentBuyCoinViewModel getBankInfoViewModel() {
    return bankInfoViewModel;
  }

  @NonNull
  public static BankInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the caller's parent and attach flag through unchanged and adds only the default
    // component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BankInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BankInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.bank_info_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static BankInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so no parent layout params are applied and
    // the caller must add the returned root itself.
    return ViewDataBinding.inflateInternal(inflater, R.layout.bank_info_item, null, false, component);
  }

  public static BankInfoItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BankInfoItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that was inflated elsewhere against bank_info_item. The cast assumes that
    // view's layout produced a binding of this class.
    return (BankInfoItemBinding)ViewDataBinding.bind(component, view, R.layout.bank_info_item);
  }
}
