/*
 * Holds the views of the activity_buy_coin layout together with two bindable variables, a
 * BuyCoinViewModel and a ThemeColors handler. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id, and the base class
 * returns the concrete subclass that implements the two setters. The view fields are fixed at
 * construction, while the two variables can be replaced later and read back through the getters.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.wallet.BuyCoinFragment2.ThemeColors;
import org.welnovel.ui.wallet.viewModel.BuyCoinViewModel;

public abstract class BuyCoinBinding extends ViewDataBinding {
  @NonNull
  public final EditText amountInput;

  @NonNull
  public final LinearLayout layoutError;

  @NonNull
  public final LinearLayout layoutMain;

  @NonNull
  public final EditText nameInput;

  @NonNull
  public final TextView noteView;

  @NonNull
  public final TextView promptView;

  @NonNull
  public final RecyclerView tabHost;

  /**
   * Returned as is by getViewModel; null until something assigns it.
   */
  @Bindable
  protected BuyCoinViewModel viewModel;

  @Bindable
  protected ThemeColors handler;

  protected BuyCoinBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText amountInput, LinearLayout layoutError, LinearLayout layoutMain, EditText nameInput,
      TextView noteView, TextView promptView, RecyclerView tabHost) {
    // The base class uses _localFieldCount to set up its slots for observed fields, so it must
    // match what the concrete subclass expects.
    super(_bindingComponent, _root, _localFieldCount);
    this.amountInput = amountInput;
    this.layoutError = layoutError;
    this.layoutMain = layoutMain;
    this.nameInput = nameInput;
    this.noteView = noteView;
    this.promptView = promptView;
    this.tabHost = tabHost;
  }

  public abstract void setViewModel(@Nullable BuyCoinViewModel viewModel);

  @Nullable
  public BuyCoinViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setHandler(@Nullable ThemeColors handler);

  @Nullable
  public ThemeColors getHandler() {
    return handler;
  }

  @NonNull
  public static BuyCoinBinding inflate(@NonNull LayoutInflater inflater) {
    // Takes DataBindingUtil's default component and inflates through the two-argument overload,
    // which passes no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BuyCoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BuyCoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root; root may be null only when
    // attachToRoot is false.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_buy_coin, root, attachToRoot,
        component);
  }

  @NonNull
  @Deprecated
  public static BuyCoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_buy_coin, null, false,
        component);
  }

  public static BuyCoinBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BuyCoinBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view; the layout id tells the base class which binding to create for it.
    return ViewDataBinding.bind(component, view, R.layout.activity_buy_coin);
  }
}
