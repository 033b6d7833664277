/*
 * Abstract data-binding class for item_select_address, exposing three final views (layoutName,
 * line, tvName) and two @Bindable variables, a CurrencyItemViewModel2 and an AddressViewModel. The
 * inflate and bind overloads funnel into ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with that layout id. They use DataBindingUtil.getDefaultComponent() when no component is passed.
 * The two setters are abstract and come from the concrete binding; the getters return the
 * protected m-prefixed fields as they stand.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.wallet.viewModel.AddressViewModel;
import org.welnovel.ui.wallet.viewModel.CurrencyItemViewModel2;

public abstract class ItemSelectAddressBinding extends ViewDataBinding {
    @NonNull
    public final RelativeLayout layoutName;
    /**
     * Typed as plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View line;
    @NonNull
    public final TextView tvName;
    /**
     * Read by getItemViewModel; null until assigned.
     */
    @Bindable
    protected CurrencyItemViewModel2 mItemViewModel;
    /**
     * Read by getAddressViewModel; null until assigned.
     */
    @Bindable
    protected AddressViewModel mAddressViewModel;

    /**
     * Takes the binding component, root and local field count for ViewDataBinding, then stores the
     * three views unchanged.
     */
    protected ItemSelectAddressBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout layoutName, View line, TextView tvName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutName = layoutName;
        this.line = line;
        this.tvName = tvName;
    }

    @NonNull
    public static ItemSelectAddressBinding inflate(@NonNull LayoutInflater inflater) {
        // Reaches inflateInternal with no parent and attachToRoot false after the default
        // component is supplied.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemSelectAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemSelectAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only if the binding built for item_select_address is an
        // ItemSelectAddressBinding.
        return (ItemSelectAddressBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_select_address, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ItemSelectAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ItemSelectAddressBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_select_address, null, false, component);
    }

    public static ItemSelectAddressBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemSelectAddressBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemSelectAddressBinding) ViewDataBinding.bind(component, view, R.layout.item_select_address);
    }

    @Nullable
    public CurrencyItemViewModel2 getItemViewModel() {
        return mItemViewModel;
    }

    /**
     * Abstract; the concrete binding supplies how a new item view model reaches the views.
     */
    public abstract void setItemViewModel(@Nullable CurrencyItemViewModel2 itemViewModel);

    @Nullable
    public AddressViewModel getAddressViewModel() {
        return mAddressViewModel;
    }

    /**
     * Abstract like setItemViewModel; getAddressViewModel reads only the stored field.
     */
    public abstract void setAddressViewModel(@Nullable AddressViewModel addressViewModel);

}
