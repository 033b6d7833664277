/*
 * Holds the views of the buy_coin_asset layout (a ConstraintLayout root, a TextView and a
 * BackupImageView) together with a bindable DigitalWalletView.WalletViewResources model. Callers
 * first obtain an instance by inflating the layout or binding an already inflated view, then hand
 * the model to setModel for the subclass to apply. Every factory ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the same layout id. The shorter
 * overloads supply DataBindingUtil's default binding component.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.potato.messenger.R;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.main.DigitalWalletView;

/**
 * @see DataBindingUtil
 */
public abstract class BuyCoinAssetBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout buyCoinAsset;
    @NonNull
    public final TextView buyCoinText;
    @NonNull
    public final BackupImageView coinImgView;
    /**
     * Nothing in this class assigns it, so getModel returns null until an implementation of
     * setModel stores a value.
     */
    @Bindable
    protected DigitalWalletView.WalletViewResources model;

    /**
     * The three views are located by the caller and passed in, so the final fields are set once;
     * _localFieldCount goes straight to ViewDataBinding.
     */
    protected BuyCoinAssetBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout buyCoinAsset, TextView buyCoinText, BackupImageView coinImgView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buyCoinAsset = buyCoinAsset;
        this.buyCoinText = buyCoinText;
        this.coinImgView = coinImgView;
    }

    public abstract void setModel(@Nullable DigitalWalletView.WalletViewResources model);

    @Nullable
    public DigitalWalletView.WalletViewResources getModel() {
        return model;
    }

    @NonNull
    public static BuyCoinAssetBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, using the default binding component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method inflates the view and returns BuyCoinAssetBinding.
     * @param inflater {@link LayoutInflater} object to inflate the view.
     */
    @NonNull
    public static BuyCoinAssetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method inflates the view and returns BuyCoinAssetBinding.
     * @param inflater {@link LayoutInflater} object to inflate the view.
     */
    @Deprecated
    @NonNull
    public static BuyCoinAssetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent,
            @Nullable Object bindingComponent) {
        // The cast relies on inflateInternal producing a binding of this type for buy_coin_asset;
        // a binding of any other type would throw ClassCastException here.
        return (BuyCoinAssetBinding) ViewDataBinding.inflateInternal(inflater, R.layout.buy_coin_asset, parent, attachToParent, bindingComponent);
    }

    /**
     * This method inflates the view and returns BuyCoinAssetBinding.
     * @param inflater {@link LayoutInflater} object to inflate the view.
     */
    @Deprecated
    @NonNull
    public static BuyCoinAssetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        return (BuyCoinAssetBinding) ViewDataBinding.inflateInternal(inflater, R.layout.buy_coin_asset, null, false, bindingComponent);
    }

    public static BuyCoinAssetBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BuyCoinAssetBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        // Wraps an existing view tree instead of inflating, so the view must come from
        // buy_coin_asset for the cast to hold.
        return (BuyCoinAssetBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.buy_coin_asset);
    }
}
