/*
 * Declares the data binding for wallet_focus_main: a RecyclerView list, an empty view, a divider
 * and a more row with an icon and text. It also holds two bindable values, typed
 * WalletViewResources and FocusViewModel. Each inflate or bind overload reaches the data binding
 * library's inflateInternal or bind with this layout id, with DataBindingUtil's default component
 * filling in when omitted. Bindable values change only through abstract setters implemented by a
 * concrete subclass; the getters return the protected fields.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.main.DigitalWalletView.WalletViewResources;
import org.welnovel.ui.wallet.viewModel.FocusViewModel;

public abstract class WalletFocusMainBinding extends ViewDataBinding {
  /**
   * divider, emptyView and moreLayout are typed as plain View, so code using them gets no subclass
   * methods without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final View emptyView;

  @NonNull
  public final RecyclerView focusList;

  @NonNull
  public final AppCompatImageView ivMore;

  @NonNull
  public final View moreLayout;

  @NonNull
  public final TextView tvMore;

  /**
   * Holds a WalletViewResources, the type that setFocusListAdapter takes. It is null until the
   * subclass's setter stores a value.
   */
  @Bindable
  protected WalletViewResources focusListAdapter;

  @Bindable
  protected FocusViewModel focusViewModel;

  /**
   * Every view argument is stored as-is in a final field. The first three arguments go to
   * ViewDataBinding, which keeps the component and the root.
   */
  protected WalletFocusMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, View emptyView, RecyclerView focusList, AppCompatImageView ivMore,
      View moreLayout, TextView tvMore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.emptyView = emptyView;
    this.focusList = focusList;
    this.ivMore = ivMore;
    this.moreLayout = moreLayout;
    this.tvMore = tvMore;
  }

  @Deprecated
  public static WalletFocusMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (WalletFocusMainBinding)bind(component, view, R.layout.wallet_focus_main);
  }

  @NonNull
  public static WalletFocusMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WalletFocusMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WalletFocusMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (WalletFocusMainBinding)inflateInternal(inflater, R.layout.wallet_focus_main, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static WalletFocusMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null root with no attachment, so the inflated root has no parent and takes no layout
    // params from one.
    return (WalletFocusMainBinding)inflateInternal(inflater, R.layout.wallet_focus_main, null, false, component);
  }

  public static WalletFocusMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public abstract void setFocusListAdapter(@Nullable WalletViewResources focusListAdapter);

  @Nullable
  public WalletViewResources getFocusListAdapter() {
    return focusListAdapter;
  }

  public abstract void setFocusViewModel(@Nullable FocusViewModel focusViewModel);

  @Nullable
  public FocusViewModel getFocusViewModel() {
    return focusViewModel;
  }
}
