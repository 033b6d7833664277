/*
 * Declares the base binding for a wallet asset list layout: a RecyclerView field plus two bindable
 * variables, a profile and an asset-list view model. Subclasses implement the setters. The static
 * inflate and bind overloads all end in ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * for the same layout, with the default DataBindingUtil component where none is given.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.main.DigitalWalletView.WalletViewResources;
import org.welnovel.ui.wallet.viewModel.AssetListViewModel;

public abstract class WalletAssetsListBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView assetList;

    /**
     * Readable through getProfile. Only subclass setters write it, so it stays null until
     * setProfile is called.
     */
    @androidx.databinding.Bindable
    protected WalletViewResources profile;

    @androidx.databinding.Bindable
    protected AssetListViewModel mainViewModel;

    protected WalletAssetsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      RecyclerView assetList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.assetList = assetList;
    }

    @androidx.annotation.Nullable
    public WalletViewResources getProfile() {
        return profile;
    }

    /**
     * Left abstract so the concrete binding can record a dirty flag and request a rebind along
     * with storing the value.
     */
    public abstract void setProfile(@androidx.annotation.Nullable WalletViewResources profile);

    public abstract void setMainViewModel(@androidx.annotation.Nullable
                                                  AssetListViewModel mainViewModel);

    @androidx.annotation.Nullable
    public AssetListViewModel getMainViewModel() {
        return mainViewModel;
    }

    @NonNull
    public static WalletAssetsListBinding inflate(@NonNull LayoutInflater inflater) {
        // Routes through the deprecated component overload with the default component, leaving the
        // view unattached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WalletAssetsListBinding inflate(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static WalletAssetsListBinding inflate(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object component) {
        // inflateInternal inflates the layout and creates its binding. The cast assumes the layout
        // maps to a subclass of this type.
        return (WalletAssetsListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.wallet_assets_list, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static WalletAssetsListBinding inflate(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object component) {
        return (WalletAssetsListBinding)ViewDataBinding.inflateInternal(inflater, R.layout.wallet_assets_list, null, false, component);
    }

    /**
     * Binds an already inflated view of this layout using the default component.
     */
    public static WalletAssetsListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WalletAssetsListBinding bind(@NonNull View view, @androidx.annotation.Nullable Object component) {
        // ViewDataBinding.bind attaches a binding for this layout to the existing view. The cast
        // relies on that view coming from the wallet_assets_list layout.
        return (WalletAssetsListBinding)ViewDataBinding.bind(component, view, R.layout.wallet_assets_list);
    }
}
