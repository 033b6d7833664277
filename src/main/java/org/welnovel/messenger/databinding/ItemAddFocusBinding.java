/*
 * Declares the binding for the add-focus item layout, holding three bindable values: an
 * AddFocusViewModel, an AddFocusTheme and a CoinFocusViewModel. Every inflate and bind overload
 * ends in the data binding library's inflateInternal or bind with the item_add_focus layout id.
 * DataBindingUtil's default component is supplied when the caller gives none. The setters are
 * abstract, so a concrete subclass decides how a new value is stored and applied to views. The
 * getters only read back the protected fields, which stay null until that subclass assigns them.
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

import org.welnovel.ui.wallet.AddFocusFragment.AddFocusTheme;
import org.welnovel.ui.wallet.viewModel.AddFocusViewModel;
import org.welnovel.ui.wallet.viewModel.CoinFocusViewModel;

public abstract class ItemAddFocusBinding extends ViewDataBinding {
  @Bindable
  protected AddFocusViewModel addFocusViewModel;

  @Bindable
  protected AddFocusTheme addFocusHandler;

  @Bindable
  protected CoinFocusViewModel addFocusDataModel;

  /**
   * The local field count is forwarded unchanged to ViewDataBinding, which uses it to size its
   * tracking of observable fields.
   */
  protected ItemAddFocusBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @Deprecated
  public static ItemAddFocusBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast without a check, so the view is expected to be the root of an
    // item_add_focus layout; a binding of another type fails the cast.
    return (ItemAddFocusBinding)bind(component, view, R.layout.item_add_focus);
  }

  @NonNull
  public static ItemAddFocusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemAddFocusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAddFocusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return (ItemAddFocusBinding)inflateInternal(inflater, R.layout.item_add_focus, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemAddFocusBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null root and no attachment, the returned root view has no parent, and the caller
    // must add it.
    return (ItemAddFocusBinding)inflateInternal(inflater, R.layout.item_add_focus, null, false, component);
  }

  public static ItemAddFocusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public abstract void setAddFocusViewModel(@Nullable AddFocusViewModel addFocusViewModel);

  @Nullable
  public AddFocusViewModel getAddFocusViewModel() {
    return addFocusViewModel;
  }

  public abstract void setAddFocusHandler(@Nullable AddFocusTheme addFocusHandler);

  @Nullable
  public AddFocusTheme getAddFocusHandler() {
    return addFocusHandler;
  }

  public abstract void setAddFocusDataModel(@Nullable CoinFocusViewModel addFocusDataModel);

  @Nullable
  public CoinFocusViewModel getAddFocusDataModel() {
    return addFocusDataModel;
  }
}
