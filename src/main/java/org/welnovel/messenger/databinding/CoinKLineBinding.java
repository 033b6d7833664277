/*
 * Binds the activity_coin_k_line layout to two child views, a KLineView and a RecyclerView, and to
 * two bindable variables, a CoinKLineFragment handler and a CoinKLineViewModel. Each static
 * factory either inflates that layout or wraps a view already inflated from it, then hands the
 * work to ViewDataBinding, which returns the concrete subclass that implements the abstract
 * setters.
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
import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.messenger.R;

import org.welnovel.ui.wallet.CoinKLineFragment;
import org.welnovel.ui.wallet.view.KLineView;
import org.welnovel.ui.wallet.viewModel.CoinKLineViewModel;

public abstract class CoinKLineBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView klineTypeView;

  @NonNull
  public final KLineView klineView;

  @Bindable
  protected CoinKLineFragment handler;

  @Bindable
  protected CoinKLineViewModel viewModel;

  /**
   * Receives the two child views already resolved by the concrete subclass; _localFieldCount goes
   * unchanged to ViewDataBinding, which uses it for its local field observers.
   */
  protected CoinKLineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView klineTypeView, KLineView klineView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.klineTypeView = klineTypeView;
    this.klineView = klineView;
  }

  /**
   * Abstract, so the layout-specific subclass supplies the body; the getter below reads the
   * protected field as it stands, which is null until something assigns it.
   */
  public abstract void setHandler(@Nullable CoinKLineFragment handler);

  @Nullable
  public CoinKLineFragment getHandler() {
    return handler;
  }

  public abstract void setViewModel(@Nullable CoinKLineViewModel viewModel);

  @Nullable
  public CoinKLineViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static CoinKLineBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes the default binding component from DataBindingUtil, which is null unless the app has
    // installed one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CoinKLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CoinKLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object bindingComponent) {
    // The layout id is fixed here, so every binding returned belongs to activity_coin_k_line; root
    // and attachToRoot pass through to the inflation unchanged.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_coin_k_line, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static CoinKLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_coin_k_line, null, false, bindingComponent);
  }

  public static CoinKLineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CoinKLineBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The cast holds only when the view was inflated from activity_coin_k_line, because
    // ViewDataBinding.bind resolves the binding for the layout id given here.
    return (CoinKLineBinding)ViewDataBinding.bind(bindingComponent, view, R.layout.activity_coin_k_line);
  }
}
