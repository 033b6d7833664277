/*
 * Holds the views and two bindable models for the activity_confirm_payment_buy_coin layout, which
 * the data binding library wires up instead of direct child lookups. Callers get an instance from
 * inflate or bind, each of which ends in a ViewDataBinding call whose result is cast to this
 * abstract type. They then pass in a payment theme and a view model through the setters. The three
 * view fields are fixed at construction, while the two models sit in protected fields that the
 * getters read back.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.welnovel.messenger.R;

public abstract class ActivityConfirmPaymentBuyCoinBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bankInfoLayout;

  @NonNull
  public final LinearLayout notBankInfoLayout;

  @NonNull
  public final TextView tipText;

  /**
   * getPaymentModel returns this field unchanged, so it stays null until something assigns it.
   */
  @Bindable
  protected org.welnovel.ui.wallet.ConfirmPaymentFragment.ConfirmPaymentTheme paymentModel;

  @Bindable
  protected org.welnovel.ui.wallet.viewModel.ConfirmPaymentBuyCoinViewModel viewModel;

  /**
   * Receives views already found in the inflated tree, and hands _localFieldCount to
   * ViewDataBinding unchanged.
   */
  protected ActivityConfirmPaymentBuyCoinBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout bankInfoLayout, LinearLayout notBankInfoLayout,
      TextView tipText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bankInfoLayout = bankInfoLayout;
    this.notBankInfoLayout = notBankInfoLayout;
    this.tipText = tipText;
  }

  /**
   * Abstract, so what storing a theme does to the views is defined by the concrete subclass that
   * inflate and bind return.
   */
  public abstract void setPaymentModel(
      @Nullable org.welnovel.ui.wallet.ConfirmPaymentFragment.ConfirmPaymentTheme paymentModel);

  @Nullable
  public org.welnovel.ui.wallet.ConfirmPaymentFragment.ConfirmPaymentTheme getPaymentModel() {
    return paymentModel;
  }

  public abstract void setViewModel(
      @Nullable org.welnovel.ui.wallet.viewModel.ConfirmPaymentBuyCoinViewModel viewModel);

  @Nullable
  public org.welnovel.ui.wallet.viewModel.ConfirmPaymentBuyCoinViewModel getViewModel() {
    return viewModel;
  }

  /**
   * Uses the default component from DataBindingUtil, which is null unless one was set for the
   * whole app, and inflates with no parent.
   */
  @NonNull
  public static ActivityConfirmPaymentBuyCoinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the four-argument form, with the default component filled in.
   */
  @NonNull
  public static ActivityConfirmPaymentBuyCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityConfirmPaymentBuyCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityConfirmPaymentBuyCoinBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_confirm_payment_buy_coin, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityConfirmPaymentBuyCoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityConfirmPaymentBuyCoinBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_confirm_payment_buy_coin, null, false, component);
  }

  /**
   * Binds to a view of this layout that is already inflated instead of creating a new tree.
   */
  public static ActivityConfirmPaymentBuyCoinBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityConfirmPaymentBuyCoinBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityConfirmPaymentBuyCoinBinding)ViewDataBinding.bind(component, view, R.layout.activity_confirm_payment_buy_coin);
  }
}
