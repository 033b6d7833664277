/*
 * Abstract data binding for the item_asset layout. It holds three nullable bindable models: an
 * asset view model, wallet view resources and a wallet view model. A concrete subclass supplies
 * the setters, and the getters only read the protected fields. Every static inflate and bind entry
 * point goes through the data-binding library with R.layout.item_asset, and the shorter overloads
 * fill in DataBindingUtil's default component.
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

import potato.messenger.app.R;

import org.welnovel.ui.main.DigitalWalletView.WalletViewResources;
import org.welnovel.ui.wallet.viewModel.AssetItemViewModel;
import org.welnovel.ui.wallet.viewModel.WalletViewModel;

public abstract class AssetItemBinding extends ViewDataBinding {
  /**
   * All three models stay null until their setter runs, so a getter called before setup returns
   * null.
   */
  @Bindable
  protected AssetItemViewModel assetModel;

  @Bindable
  protected WalletViewResources itemModel;

  @Bindable
  protected WalletViewModel balanceModel;

  protected AssetItemBinding(Object _bindingComponent, View _root, int _localFieldCount
      ) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implemented by the subclass, which must store the value in the field for getAssetModel to
   * return it; the same holds for the other two setters.
   */
  public abstract void setAssetModel(@Nullable AssetItemViewModel assetModel);

  @Nullable
  public AssetItemViewModel getAssetModel() {
    return assetModel;
  }

  public abstract void setItemModel(@Nullable WalletViewResources itemModel);

  @Nullable
  public WalletViewResources getItemModel() {
    return itemModel;
  }

  public abstract void setBalanceModel(@Nullable WalletViewModel balanceModel);

  @Nullable
  public WalletViewModel getBalanceModel() {
    return balanceModel;
  }

  @NonNull
  public static AssetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AssetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root only supplies layout params unless attachToRoot is true, in which case the inflated
    // view is also added to it.
    return ViewDataBinding.<AssetItemBinding>inflateInternal(inflater, R.layout.item_asset, root, attachToRoot, component);
  }

  @NonNull
  public static AssetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AssetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the result is detached and its layout params come from the layout file alone.
    return ViewDataBinding.<AssetItemBinding>inflateInternal(inflater, R.layout.item_asset, null, false, component);
  }

  public static AssetItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AssetItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for a view whose layout is item_asset.
    return (AssetItemBinding)bind(component, view, R.layout.item_asset);
  }
}
