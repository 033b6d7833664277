/*
 * Declares the views and the two bindable inputs of the pay-type selection sheet, along with the
 * static ways to create or attach the binding. The view references are fixed at construction. The
 * inputs are stored by the concrete subclass's setters and read back through the getters here.
 * Every inflate overload ends in inflateInternal with the same layout, using the default
 * data-binding component unless one is passed in.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.wallet.view.BuyCoinPayTypeSelectBottomDialog;

/**
 * Data-binding base for R.layout.bottom_sheet_list_select (the pay-type sheet of
 * BuyCoinPayTypeSelectBottomDialog); WalletDoneBinding is the concrete subclass that applies the
 * dialog's style and done state.
 */
public abstract class BottomSheetListSelectBinding extends ViewDataBinding {
    /**
     * These are non-null view references, assigned once in the constructor.
     */
    @NonNull
    public final ImageView backView;
    @NonNull
    public final ImageView close;
    @NonNull
    public final RecyclerView selectListView;
    @NonNull
    public final TextView title;
    @NonNull
    public final FrameLayout titleLayout;
    /**
     * Written only by the subclass setter, and null until it is set.
     */
    @Bindable
    protected BuyCoinPayTypeSelectBottomDialog.DialogStyle selectListener;
    @Bindable
    protected BuyCoinPayTypeSelectBottomDialog viewModel;

    /**
     * The local field count tells ViewDataBinding how many observables the subclass may register.
     */
    protected BottomSheetListSelectBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backView,
                                           ImageView close, RecyclerView selectListView, TextView title, FrameLayout titleLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backView = backView;
        this.close = close;
        this.selectListView = selectListView;
        this.title = title;
        this.titleLayout = titleLayout;
    }

    public abstract void setSelectListener(@Nullable BuyCoinPayTypeSelectBottomDialog.DialogStyle selectListener);

    @Nullable
    public BuyCoinPayTypeSelectBottomDialog.DialogStyle getSelectListener() {
        // Returns the last stored value, which may be null.
        return selectListener;
    }

    public abstract void setViewModel(@Nullable BuyCoinPayTypeSelectBottomDialog viewModel);

    @Nullable
    public BuyCoinPayTypeSelectBottomDialog getViewModel() {
        return viewModel;
    }

    @NonNull
    public static BottomSheetListSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component; the result is attached to root only when attachToRoot is
        // true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static BottomSheetListSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The deprecated entry that accepts a custom component; both other inflate overloads route
        // through it.
        return ViewDataBinding.<BottomSheetListSelectBinding>inflateInternal(inflater, R.layout.bottom_sheet_list_select, root, attachToRoot, component);
    }

    @NonNull
    public static BottomSheetListSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the caller must add the returned root to a view tree itself.
        return inflate(inflater, null, false, DataBindingUtil.getDefaultComponent());
    }

    public static BottomSheetListSelectBinding bind(@NonNull View view) {
        // Takes a view already inflated from bottom_sheet_list_select, binds it with the default
        // component and casts the result.
        return (BottomSheetListSelectBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.bottom_sheet_list_select);
    }
}
