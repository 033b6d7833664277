/*
 * Binds the activity_add_focus layout through the data binding library, exposing its RecyclerView
 * as listView and two bindable variables: a handler and a view model. Callers get an instance from
 * an inflate overload, or from bind on a view already inflated from that layout. Every path goes
 * through ViewDataBinding, and the result is cast back to this abstract type, so the object
 * returned is always some concrete subclass of it.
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
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.wallet.AddFocusFragment;
import org.welnovel.ui.wallet.viewModel.CoinFocusViewModel;

public abstract class ActivityAddFocusBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView listView;

    /**
     * Backing value read by getWalletHandler. setWalletHandler is abstract, so storing a new value
     * here and refreshing the layout is left to the concrete subclass.
     */
    @Bindable
    protected AddFocusFragment.AddFocusTheme mWalletHandler;

    /**
     * Read by getWalletViewModel. Like the handler, it stays null until the subclass's setter
     * stores a value.
     */
    @Bindable
    protected CoinFocusViewModel mWalletViewModel;

    protected ActivityAddFocusBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView listView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
    }

    /**
     * Accepts null. The getter below returns whatever the implementation has stored in
     * mWalletHandler.
     */
    public abstract void setWalletHandler(@Nullable AddFocusFragment.AddFocusTheme walletHandler);

    @Nullable
    public AddFocusFragment.AddFocusTheme getWalletHandler() {
        return mWalletHandler;
    }

    public abstract void setWalletViewModel(@Nullable CoinFocusViewModel walletViewModel);

    @Nullable
    public CoinFocusViewModel getWalletViewModel() {
        return mWalletViewModel;
    }

    @NonNull
    public static ActivityAddFocusBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses the default binding component and delegates to the two-argument overload, which
        // passes a null parent and attachToParent false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAddFocusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAddFocusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
        // The library performs both the inflation and any attachment to parent. The cast assumes
        // activity_add_focus maps to this binding type.
        return (ActivityAddFocusBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_add_focus, parent, attachToParent, component);
    }

    @NonNull
    @Deprecated
    public static ActivityAddFocusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return (ActivityAddFocusBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_add_focus, null, false, component);
    }

    public static ActivityAddFocusBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAddFocusBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view that has already been inflated. The cast fails if the view did not come
        // from activity_add_focus.
        return (ActivityAddFocusBinding)ViewDataBinding.bind(component, view, R.layout.activity_add_focus);
    }
}
