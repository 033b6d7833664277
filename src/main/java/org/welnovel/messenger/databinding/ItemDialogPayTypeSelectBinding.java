/*
 * Declares the data-binding class for the item_dialog_pay_type_select layout: one TextView plus
 * two bindable variables, a CoinTypeItemViewModel named adapter and a CoinTypeDialog named
 * walletView. The class is abstract. The variable setters are left to a subclass, and the static
 * inflate and bind methods obtain that subclass through ViewDataBinding using this layout's id.
 * Overloads without a component argument fill in DataBindingUtil.getDefaultComponent().
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

public abstract class ItemDialogPayTypeSelectBinding extends ViewDataBinding {
    @androidx.databinding.Bindable
    protected org.welnovel.ui.wallet.adapter.CoinTypeItemViewModel adapter;
    @androidx.databinding.Bindable
    protected org.welnovel.ui.wallet.view.CoinTypeDialog walletView;
    @androidx.annotation.NonNull
    public final TextView payTypeText;


    /**
     * _localFieldCount is passed through to ViewDataBinding unchanged; payTypeText is stored so
     * callers can reach the TextView without a lookup.
     */
    protected ItemDialogPayTypeSelectBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView payTypeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.payTypeText = payTypeText;
    }

    public abstract void setAdapter(@androidx.annotation.Nullable org.welnovel.ui.wallet.adapter.CoinTypeItemViewModel adapter);

    @androidx.annotation.Nullable
    public org.welnovel.ui.wallet.adapter.CoinTypeItemViewModel getAdapter() {
        return adapter;
    }

    public abstract void setWalletView(@androidx.annotation.Nullable org.welnovel.ui.wallet.view.CoinTypeDialog walletView);

    @androidx.annotation.Nullable
    public org.welnovel.ui.wallet.view.CoinTypeDialog getWalletView() {
        return walletView;
    }

    @androidx.annotation.NonNull
    public static ItemDialogPayTypeSelectBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // The single-argument form inflates with no parent and attachToRoot false, using the
        // default binding component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static ItemDialogPayTypeSelectBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    @Deprecated
    public static ItemDialogPayTypeSelectBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object component) {
        // The cast assumes that the binding ViewDataBinding creates for
        // R.layout.item_dialog_pay_type_select is a subclass of this type.
        return (ItemDialogPayTypeSelectBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_dialog_pay_type_select, root, attachToRoot, component);
    }

    @androidx.annotation.NonNull
    @Deprecated
    public static ItemDialogPayTypeSelectBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object component) {
        return (ItemDialogPayTypeSelectBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_dialog_pay_type_select, null, false, component);
    }

    public static ItemDialogPayTypeSelectBinding bind(@androidx.annotation.NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemDialogPayTypeSelectBinding bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object component) {
        // Binds a view that has already been inflated from this layout. The layout id tells
        // ViewDataBinding which binding class to create for it.
        return (ItemDialogPayTypeSelectBinding) ViewDataBinding.bind(component, view, R.layout.item_dialog_pay_type_select);
    }
}
