/*
 * Abstract data binding for the activity_transfer layout. It exposes eleven views as final fields:
 * an amount input, from/to labels and dots, address title and value texts, a more icon and two tip
 * labels. It also holds two bindable models, a TransferResources and a TransferViewModel. A
 * concrete subclass passes the views in through the constructor and implements the model setters.
 * Static inflate and bind overloads go through the data-binding library with
 * R.layout.activity_transfer, filling in the default component when none is given.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import potato.messenger.app.R;

import org.welnovel.ui.wallet.TransferFragment.TransferResources;
import org.welnovel.ui.wallet.viewModel.TransferViewModel;

public abstract class TransferActivityBinding extends ViewDataBinding {
  /**
   * View fields are final and set once by the subclass through the constructor; unlike the models,
   * they do not change after construction.
   */
  @NonNull
  public final EditText amountInput;

  @NonNull
  public final ImageView dotFrom;

  @NonNull
  public final ImageView dotTo;

  @NonNull
  public final TextView from;

  @NonNull
  public final ImageView ivAddressMore;

  @NonNull
  public final TextView to;

  @NonNull
  public final TextView tvAddressTitle;

  @NonNull
  public final TextView tvAddressValue;

  @NonNull
  public final TextView tvAddressValue2;

  @NonNull
  public final TextView tvTips1;

  @NonNull
  public final TextView tvTips2;

  /**
   * Both models are null until their setter runs, so a getter read before setup returns null.
   */
  @Bindable
  protected TransferResources walletItem;

  @Bindable
  protected TransferViewModel viewModel;

  /**
   * The first three arguments go straight to ViewDataBinding. The view arguments must keep this
   * order, since several TextViews sit side by side and a swap would still compile.
   */
  protected TransferActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText amountInput, ImageView dotFrom, ImageView dotTo, TextView from, ImageView ivAddressMore,
      TextView to, TextView tvAddressTitle, TextView tvAddressValue, TextView tvAddressValue2,
      TextView tvTips1, TextView tvTips2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amountInput = amountInput;
    this.dotFrom = dotFrom;
    this.dotTo = dotTo;
    this.from = from;
    this.ivAddressMore = ivAddressMore;
    this.to = to;
    this.tvAddressTitle = tvAddressTitle;
    this.tvAddressValue = tvAddressValue;
    this.tvAddressValue2 = tvAddressValue2;
    this.tvTips1 = tvTips1;
    this.tvTips2 = tvTips2;
  }

  /**
   * Implemented by the subclass; the getter only reads the protected field, so the subclass must
   * assign it for getWalletItem to reflect the new value.
   */
  public abstract void setWalletItem(@Nullable TransferResources walletItem);

  @Nullable
  public TransferResources getWalletItem() {
    return walletItem;
  }

  public abstract void setViewModel(@Nullable TransferViewModel viewModel);

  @Nullable
  public TransferViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static TransferActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TransferActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root gives layout params and becomes the parent only when attachToRoot is true.
    return ViewDataBinding.<TransferActivityBinding>inflateInternal(inflater, R.layout.activity_transfer, root, attachToRoot, component);
  }

  @NonNull
  public static TransferActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TransferActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the result is detached and takes its layout params from the layout file alone.
    return ViewDataBinding.<TransferActivityBinding>inflateInternal(inflater, R.layout.activity_transfer, null, false, component);
  }

  public static TransferActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TransferActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view whose layout is activity_transfer.
    return (TransferActivityBinding)bind(component, view, R.layout.activity_transfer);
  }
}
