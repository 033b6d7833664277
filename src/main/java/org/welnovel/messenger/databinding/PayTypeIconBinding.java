/*
 * Data-binding class for the pay-type icon item layout. It exposes two bindable variables, a
 * PayTypeAdapter and a FastBuyCoinViewModel, and holds no child view fields. The setters are
 * abstract, so a concrete subclass provides them. The getters only read the protected fields. The
 * overloads without a binding component fill in DataBindingUtil's default component and delegate
 * to the overloads that take one, which inflate or bind this layout's resource id.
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

import org.welnovel.ui.wallet.adapter.PayTypeAdapter;
import org.welnovel.ui.wallet.viewModel.FastBuyCoinViewModel;

public abstract class PayTypeIconBinding extends ViewDataBinding {
  @Bindable
  protected PayTypeAdapter adapter;

  @Bindable
  protected FastBuyCoinViewModel viewModel;

  /**
   * No views are passed in, so this layout offers no typed child fields, only the root and the
   * variables.
   */
  protected PayTypeIconBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Abstract, so what a call triggers in the layout is decided by the subclass.
   */
  public abstract void setAdapter(@Nullable PayTypeAdapter adapter);

  public abstract void setViewModel(@Nullable FastBuyCoinViewModel viewModel);

  @Nullable
  public PayTypeAdapter getAdapter() {
    return adapter;
  }

  @Nullable
  public FastBuyCoinViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static PayTypeIconBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and no parent, leaving the view unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PayTypeIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PayTypeIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates this layout's id under root and returns its binding with the type
    // given here.
    return ViewDataBinding.<PayTypeIconBinding>inflateInternal(inflater, R.layout.item_pay_type_icon, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static PayTypeIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Always passes a null parent and attachToRoot false, so attaching the view is left to the
    // caller.
    return ViewDataBinding.<PayTypeIconBinding>inflateInternal(inflater, R.layout.item_pay_type_icon, null, false, bindingComponent);
  }

  public static PayTypeIconBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PayTypeIconBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The base class looks the binding up by this layout's id, and the cast assumes that id maps
    // to this type.
    return (PayTypeIconBinding)bind(bindingComponent, view, R.layout.item_pay_type_icon);
  }
}
