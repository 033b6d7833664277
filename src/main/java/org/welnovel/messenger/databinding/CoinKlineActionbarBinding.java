/*
 * Data-binding class for the activity_coin_k_line_actionbar_layout layout. It holds two
 * RadioButtons and their RadioGroup as final public fields, plus two bindable variables: a
 * CoinKLineViewModel and a CoinKLineFragment. The views are supplied once through the constructor,
 * while the bindable variables change later through abstract setters that a concrete subclass
 * implements. The inflate overloads without a component add DataBindingUtil's default component
 * before delegating, and bind attaches to a view inflated elsewhere.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

public abstract class CoinKlineActionbarBinding extends ViewDataBinding {

  /**
   * The public final view references are set once in the constructor and never reassigned; the
   * annotations mark them as non-null.
   */
  @NonNull
  public final RadioButton cnyButton;

  @NonNull
  public final RadioGroup tabGroup;

  @NonNull
  public final RadioButton usdtButton;

  @Bindable
  protected org.welnovel.ui.wallet.viewModel.CoinKLineViewModel kLineViewModel;

  /**
   * This field is typed as the fragment despite its name; getCurrencyType returns it as last
   * stored.
   */
  @Bindable
  protected org.welnovel.ui.wallet.CoinKLineFragment currencyType;

  /**
   * The three views arrive already found in the inflated hierarchy and are assigned after the
   * superclass has recorded the root.
   */
  protected CoinKlineActionbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton cnyButton,
      RadioGroup tabGroup,
      RadioButton usdtButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cnyButton = cnyButton;
    this.tabGroup = tabGroup;
    this.usdtButton = usdtButton;
  }

  public abstract void setKLineViewModel(
      @Nullable org.welnovel.ui.wallet.viewModel.CoinKLineViewModel kLineViewModel);

  @Nullable
  public org.welnovel.ui.wallet.viewModel.CoinKLineViewModel getKLineViewModel() {
    return kLineViewModel;
  }

  public abstract void setCurrencyType(
      @Nullable org.welnovel.ui.wallet.CoinKLineFragment currencyType);

  @Nullable
  public org.welnovel.ui.wallet.CoinKLineFragment getCurrencyType() {
    return currencyType;
  }

  @NonNull
  public static CoinKlineActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CoinKlineActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CoinKlineActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_coin_k_line_actionbar_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static CoinKlineActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attach set to false, the returned root is detached and has no parent
    // layout params.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_coin_k_line_actionbar_layout, null, false, component);
  }

  public static CoinKlineActionbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CoinKlineActionbarBinding bind(@NonNull View view, @Nullable Object component) {
    // This three-argument call resolves to the inherited static ViewDataBinding.bind rather than
    // this class's overloads, because its parameters are ordered (Object, View, int).
    return (CoinKlineActionbarBinding)bind(component, view, R.layout.activity_coin_k_line_actionbar_layout);
  }
}
