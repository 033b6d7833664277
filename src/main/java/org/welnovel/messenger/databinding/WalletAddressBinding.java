/*
 * Declares the data-binding contract for the wallet address screen: a RecyclerView for the list
 * plus two view-model variables that the layout's expressions read. The setters are abstract, and
 * the getters return the @Bindable fields directly. Every inflate and bind overload ends in
 * ViewDataBinding with layout activity_wallet_address; the shorter overloads only fill in the
 * default component from DataBindingUtil.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.messenger.client.R;

import org.welnovel.ui.wallet.viewModel.AddressListViewModel;
import org.welnovel.ui.wallet.viewModel.AddressViewModel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class WalletAddressBinding extends ViewDataBinding {
    @Bindable
    protected AddressListViewModel walletViewModel;
    @Bindable
    protected AddressViewModel addressViewModel;
    @NonNull
    public final RecyclerView addressList;

    /**
     * _localFieldCount is passed to the base class as the number of observable fields the binding
     * may track.
     */
    protected WalletAddressBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView addressList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addressList = addressList;
    }

    public abstract void setWalletViewModel(@Nullable AddressListViewModel walletViewModel);

    @Nullable
    public AddressListViewModel getWalletViewModel() {
        return walletViewModel;
    }

    public abstract void setAddressViewModel(@Nullable AddressViewModel addressViewModel);

    @Nullable
    public AddressViewModel getAddressViewModel() {
        return addressViewModel;
    }

    @NonNull
    public static WalletAddressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Passing the default component makes binding adapters follow the component set through
        // DataBindingUtil; the four-argument overload does the inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WalletAddressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static WalletAddressBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static WalletAddressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns the binding registered for it, which the
        // cast assumes is a WalletAddressBinding; a layout mapped to another binding class throws
        // ClassCastException here.
        return (WalletAddressBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_wallet_address, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static WalletAddressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return (WalletAddressBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_wallet_address, null, false, component);
    }

    @Deprecated
    public static WalletAddressBinding bind(@NonNull View view, @Nullable Object component) {
        // Delegates to ViewDataBinding's static bind with the component first, tying the existing
        // view to activity_wallet_address.
        return (WalletAddressBinding)bind(component, view, R.layout.activity_wallet_address);
    }
}
