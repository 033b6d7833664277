/*
 * Binds the wallet_asset_bak layout to nine views and two nullable data-binding variables: a
 * DigitalWalletView.WalletViewResources mainModel and a WalletViewModel. Every inflate and bind
 * overload ends in a ViewDataBinding call keyed on R.layout.wallet_asset_bak. The overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent(). Each variable has a
 * concrete getter that returns the protected field and an abstract setter left to the concrete
 * subclass, so what the views show depends on that subclass.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.welnovel.messenger.R;
import org.welnovel.ui.main.DigitalWalletView;
import org.welnovel.ui.wallet.view.TextBannerView;
import org.welnovel.ui.wallet.viewModel.WalletViewModel;

public abstract class WalletAssetBinding3 extends ViewDataBinding {
    @NonNull
    public final LinearLayout announcementContainer;
    @NonNull
    public final TextView assetTotalTip;
    /**
     * topStub, middleStub and bottomStub are typed as plain View, so callers get only View methods
     * on them without a cast.
     */
    @NonNull
    public final View bottomStub;
    @NonNull
    public final TextBannerView broadcast;
    @NonNull
    public final LinearLayout cashBtnContainer;
    @NonNull
    public final ImageView ivBeneficiary;
    @NonNull
    public final View middleStub;
    @NonNull
    public final View topStub;
    @NonNull
    public final LinearLayout totalAssetContainer;
    /**
     * Both bindable fields start null and stay null until assigned; the getters below return them
     * unchanged.
     */
    @Bindable
    protected DigitalWalletView.WalletViewResources mainModel;
    @Bindable
    protected WalletViewModel walletViewModel;

    /**
     * _localFieldCount goes straight to ViewDataBinding, which sizes its observable-field tracking
     * from it.
     */
    protected WalletAssetBinding3(Object _bindingComponent, View _root, int _localFieldCount,
                                 LinearLayout announcementContainer, TextView assetTotalTip, View bottomStub, TextBannerView broadcast,
                                 LinearLayout cashBtnContainer, ImageView ivBeneficiary, View middleStub, View topStub,
                                 LinearLayout totalAssetContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.announcementContainer = announcementContainer;
        this.assetTotalTip = assetTotalTip;
        this.bottomStub = bottomStub;
        this.broadcast = broadcast;
        this.cashBtnContainer = cashBtnContainer;
        this.ivBeneficiary = ivBeneficiary;
        this.middleStub = middleStub;
        this.topStub = topStub;
        this.totalAssetContainer = totalAssetContainer;
    }

    @NonNull
    public static WalletAssetBinding3 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WalletAssetBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and a false attach flag give a detached result with no layout params from
        // a parent.
        return ViewDataBinding.inflateInternal(inflater, R.layout.wallet_asset_bak, null, false, component);
    }

    @NonNull
    public static WalletAssetBinding3 inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WalletAssetBinding3 inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true and root is non-null, the inflated layout is added to root;
        // the binding still covers the layout's own views.
        return ViewDataBinding.inflateInternal(inflater, R.layout.wallet_asset_bak, root, attachToRoot, component);
    }

    public static WalletAssetBinding3 bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WalletAssetBinding3 bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view inflated from wallet_asset_bak, the layout id passed to
        // ViewDataBinding.bind.
        return (WalletAssetBinding3)bind(component, view, R.layout.wallet_asset_bak);
    }

    public abstract void setMainModel(@Nullable DigitalWalletView.WalletViewResources mainModel);

    @Nullable
    public DigitalWalletView.WalletViewResources getMainModel() {
        return mainModel;
    }

    public abstract void setWalletViewModel(@Nullable WalletViewModel walletViewModel);

    @Nullable
    public WalletViewModel getWalletViewModel() {
        return walletViewModel;
    }
}
