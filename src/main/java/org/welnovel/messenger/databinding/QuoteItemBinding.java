/*
 * Declares the data-binding class for quote_item_layout: five TextViews for pair name, two prices,
 * change and volume, plus three bindable variables. Static factories forward to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with a binding component, and the
 * overloads without one use DataBindingUtil.getDefaultComponent(). The class is abstract:
 * subclasses implement the three setters, while the getters read the protected fields directly.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.wallet.QuoteFragment.ArrowDrawables;
import org.welnovel.ui.wallet.adapter.QuoteItemViewModel;
import org.welnovel.ui.wallet.viewModel.QuoteViewModel;

public abstract class QuoteItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView changeView;
    /**
     * Holds a QuoteItemViewModel despite its name; protected so a subclass setter can write it.
     */
    @Bindable
    protected QuoteItemViewModel adapter;
    /**
     * Holds an ArrowDrawables value under the name model.
     */
    @Bindable
    protected ArrowDrawables model;
    @Bindable
    protected QuoteViewModel viewModel;
    @NonNull
    public final TextView pairNameView;
    @NonNull
    public final TextView price1View;
    @NonNull
    public final TextView price2View;
    @NonNull
    public final TextView volumeView;

    /**
     * _localFieldCount is passed to ViewDataBinding unchanged; the five TextViews are stored in
     * the order given.
     */
    protected QuoteItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView changeView, TextView pairNameView, TextView price1View, TextView price2View, TextView volumeView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.changeView = changeView;
        this.pairNameView = pairNameView;
        this.price1View = price1View;
        this.price2View = price2View;
        this.volumeView = volumeView;
    }

    @Deprecated
    public static QuoteItemBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
        // The general ViewDataBinding returned for quote_item_layout is narrowed by this cast.
        return (QuoteItemBinding) ViewDataBinding.bind(component, view, R.layout.quote_item_layout);
    }

    @NonNull
    public static QuoteItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static QuoteItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attach) {
        // container and attach reach inflateInternal unchanged; with attach true, the root is
        // added to container.
        return inflateWithComponent(inflater, container, attach, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static QuoteItemBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attach, @Nullable Object component) {
        return (QuoteItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.quote_item_layout, container, attach, component);
    }

    @Deprecated
    @NonNull
    public static QuoteItemBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no container and no attach, so the root gets no layout params from a
        // parent.
        return (QuoteItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.quote_item_layout, null, false, component);
    }

    public static QuoteItemBinding bind(@NonNull View view) {
        // Uses the default component, the same one the inflate overloads use.
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public ArrowDrawables getModel() {
        // Returns the stored field with no re-evaluation; setModel writes the same field through
        // the subclass.
        return this.model;
    }

    @Nullable
    public QuoteItemViewModel getAdapter() {
        // getAdapter returns the QuoteItemViewModel field, not an adapter type.
        return this.adapter;
    }

    @Nullable
    public QuoteViewModel getViewModel() {
        return this.viewModel;
    }

    /**
     * The three setters are independent; none of them reads or changes the other two fields here.
     */
    public abstract void setModel(@Nullable ArrowDrawables arrowDrawables);

    public abstract void setAdapter(@Nullable QuoteItemViewModel quoteItemViewModel);

    public abstract void setViewModel(@Nullable QuoteViewModel quoteViewModel);
}
