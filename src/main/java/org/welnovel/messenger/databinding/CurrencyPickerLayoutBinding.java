/*
 * Holds the views of the currency_picker_layout (a close icon, a RecyclerView and a title
 * TextView) plus a bindable CurrencyPickerViewModel. Instances come from inflating that layout or
 * binding a view already inflated from it. All paths reach ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with that one layout id. Once an instance exists, setModel passes the view
 * model to the implementing subclass. Overloads without a binding component use DataBindingUtil's
 * default one.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.potato.messenger.R;

import org.welnovel.ui.wallet.viewModel.CurrencyPickerViewModel;

/**
 * @see DataBindingUtil
 */
public abstract class CurrencyPickerLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ImageView closeIcon;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView titleText;
    /**
     * Left null by this class; getModel reports whatever the implementation of setModel last
     * stored.
     */
    @Bindable
    protected CurrencyPickerViewModel model;

    /**
     * The parameter names differ from the field names: ivClose fills closeIcon, rv fills
     * recyclerView and tvTitle fills titleText, so keep that order if the signature changes.
     */
    protected CurrencyPickerLayoutBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView ivClose, RecyclerView rv,
            TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeIcon = ivClose;
        this.recyclerView = rv;
        this.titleText = tvTitle;
    }

    public abstract void setModel(@Nullable CurrencyPickerViewModel model);

    @Nullable
    public CurrencyPickerViewModel getModel() {
        return model;
    }

    @NonNull
    public static CurrencyPickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for inflating without a parent, delegating to the two-argument form with the
        // default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method inflates the view and returns CurrencyPickerLayoutBinding.
     * @param inflater {@link LayoutInflater} object to inflate the view.
     */
    @NonNull
    public static CurrencyPickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method inflates the view and returns CurrencyPickerLayoutBinding.
     * @param inflater {@link LayoutInflater} object to inflate the view.
     */
    @Deprecated
    @NonNull
    public static CurrencyPickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent,
            @Nullable Object bindingComponent) {
        // The cast assumes the binding built for currency_picker_layout is this class; otherwise a
        // ClassCastException is thrown.
        return (CurrencyPickerLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.currency_picker_layout, parent, attachToParent, bindingComponent);
    }

    /**
     * This method inflates the view and returns CurrencyPickerLayoutBinding.
     * @param inflater {@link LayoutInflater} object to inflate the view.
     */
    @Deprecated
    @NonNull
    public static CurrencyPickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        return (CurrencyPickerLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.currency_picker_layout, null, false, bindingComponent);
    }

    public static CurrencyPickerLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CurrencyPickerLayoutBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        // Attaches to an already inflated tree rather than creating one; the view must be the root
        // of currency_picker_layout.
        return (CurrencyPickerLayoutBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.currency_picker_layout);
    }
}
