/*
 * Binds the activity_asset_detail layout through the data-binding library. Four icon views are
 * fixed when the object is built, and a handler and a view model are held as bindable variables.
 * Their setters are left abstract for a concrete subclass, and their getters return whatever that
 * subclass stored, which is null until it is assigned. Every static inflate and bind overload ends
 * in ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout id. The shorter
 * overloads fill in DataBindingUtil's default component.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.welnovel.messenger.R;

import org.welnovel.ui.wallet.AssetDetailActivity;
import org.welnovel.ui.wallet.viewModel.AssetDetailViewModel2;

public abstract class ActivityAssetDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView chargeIcon;

  @NonNull
  public final ImageView otcIcon;

  @NonNull
  public final ImageView transferIcon;

  @NonNull
  public final ImageView withdrawIcon;

  /**
   * Written only by the subclass's setHandler and read back unchanged by getHandler, so it may be
   * null.
   */
  @Bindable
  protected AssetDetailActivity.AssetDetailTheme handler;

  @Bindable
  protected AssetDetailViewModel2 viewModel;

  /**
   * The icons are passed in already resolved from _root, and _localFieldCount goes to
   * ViewDataBinding unchanged.
   */
  protected ActivityAssetDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView chargeIcon, ImageView otcIcon, ImageView transferIcon, ImageView withdrawIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chargeIcon = chargeIcon;
    this.otcIcon = otcIcon;
    this.transferIcon = transferIcon;
    this.withdrawIcon = withdrawIcon;
  }

  public abstract void setHandler(@Nullable AssetDetailActivity.AssetDetailTheme handler);

  @Nullable
  public AssetDetailActivity.AssetDetailTheme getHandler() {
    return handler;
  }

  public abstract void setViewModel(@Nullable AssetDetailViewModel2 viewModel);

  @Nullable
  public AssetDetailViewModel2 getViewModel() {
    return viewModel;
  }

  @NonNull
  public static ActivityAssetDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument overload, so the layout is inflated with no parent and is not
    // attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAssetDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAssetDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only while this layout id maps to this binding class, and root and
    // attachToRoot are handed to inflateInternal as given.
    return (ActivityAssetDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_asset_detail, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityAssetDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attach set to false, the returned root view has no parent until the
    // caller adds it.
    return (ActivityAssetDetailBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_asset_detail, null, false, component);
  }

  public static ActivityAssetDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAssetDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that was already inflated from activity_asset_detail instead of inflating a new
    // one.
    return (ActivityAssetDetailBinding)ViewDataBinding.bind(component, view, R.layout.activity_asset_detail);
  }
}
