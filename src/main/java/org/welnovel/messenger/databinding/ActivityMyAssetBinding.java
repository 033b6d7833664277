/*
 * Declares the typed binding for the my-asset screen layout. It exposes the two included
 * sub-bindings and holds three bindable variables, whose setters a concrete subclass implements.
 * It also offers factory methods that inflate or bind R.layout.activity_my_asset. The
 * non-deprecated factories pass DataBindingUtil's default component to the deprecated overloads,
 * which do the actual inflation or binding.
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
import org.welnovel.ui.main.DigitalWalletView;
import org.welnovel.ui.wallet.viewModel.AssetListViewModel;
import org.welnovel.ui.wallet.viewModel.WalletViewModel;

public abstract class ActivityMyAssetBinding extends ViewDataBinding {

    /**
     * Bindings of the included sub-layouts, assigned once in the constructor and never reassigned
     * afterwards.
     */
    @NonNull
    public final WalletAssetBinding3 walletAsset;
    @NonNull
    public final WalletAssetsListBinding walletAssetList;

    /**
     * Bindable state used by the subclass. The getters return whatever the last setter stored, or
     * null before any setter has run.
     */
    @Bindable
    protected AssetListViewModel viewModelAsset;
    @Bindable
    protected DigitalWalletView.WalletViewResources profile;
    @Bindable
    protected WalletViewModel viewModel;

    /**
     * localFieldCount tells the base class how many observable slots the subclass may register for
     * change tracking.
     */
    protected ActivityMyAssetBinding(Object bindingComponent, View root, int localFieldCount, WalletAssetBinding3 walletAsset, WalletAssetsListBinding walletAssetList) {
        super(bindingComponent, root, localFieldCount);

        this.walletAsset = walletAsset;

        this.walletAssetList = walletAssetList;
    }

    /**
     * Abstract so the concrete subclass can store the value, mark it dirty and schedule a rebind.
     * The getter below only reads the stored field.
     */
    public abstract void setViewModelAsset(@Nullable AssetListViewModel viewModelAsset);

    @Nullable
    public AssetListViewModel getViewModelAsset() {
        return viewModelAsset;
    }

    public abstract void setProfile(@Nullable DigitalWalletView.WalletViewResources profile);

    @Nullable
    public DigitalWalletView.WalletViewResources getProfile() {
        return profile;
    }

    public abstract void setViewModel(@Nullable WalletViewModel viewModel);

    @Nullable
    public WalletViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add the returned root view
     * to a hierarchy itself.
     */
    @NonNull
    public static ActivityMyAssetBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityMyAssetBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds a view that was already inflated from activity_my_asset, and casts the result to this
     * type.
     */
    public static ActivityMyAssetBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityMyAssetBinding inflate(@NonNull final  LayoutInflater inflater, @Nullable final Object bindingComponent) {
        // Every inflation path loads the same layout id, so the returned binding always belongs to
        // activity_my_asset.
        return (ActivityMyAssetBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_my_asset, null, false, bindingComponent);
    }
    @Deprecated
    @NonNull
    public static ActivityMyAssetBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final Object bindingComponent) {
        return (ActivityMyAssetBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_my_asset, root, attachToRoot, bindingComponent);
    }
    @Deprecated
    public static ActivityMyAssetBinding bind(@NonNull final View view, @Nullable final Object bindingComponent) {
        return (ActivityMyAssetBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.activity_my_asset);
    }
}
