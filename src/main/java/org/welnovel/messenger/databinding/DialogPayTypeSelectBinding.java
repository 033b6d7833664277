/*
 * Declares the data-binding class for the dialog_pay_type_select layout: a close ImageView, the
 * payTypeList RecyclerView, a title TextView and one bindable variable, payTypeAdapter. Every
 * static factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with a binding
 * component. The overloads that take no component use DataBindingUtil.getDefaultComponent(). The
 * class is abstract: a subclass supplies setPayTypeAdapter, while getPayTypeAdapter reads the
 * protected field directly.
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

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.wallet.view.CoinTypeDialog.CloseButtonStyle;

public abstract class DialogPayTypeSelectBinding extends ViewDataBinding {
    @NonNull
    public final ImageView closeImgView;
    @Bindable
    protected CloseButtonStyle payTypeAdapter;
    @NonNull
    public final RecyclerView payTypeList;
    @NonNull
    public final TextView titleView;

    /**
     * _localFieldCount goes to ViewDataBinding unchanged; the constructor stores closeImg in
     * closeImgView and title in titleView.
     */
    protected DialogPayTypeSelectBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView closeImg, RecyclerView payTypeList, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeImgView = closeImg;
        this.payTypeList = payTypeList;
        this.titleView = title;
    }

    @Deprecated
    public static DialogPayTypeSelectBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind returns a general ViewDataBinding for this layout id, which is
        // narrowed here by a cast.
        return (DialogPayTypeSelectBinding) ViewDataBinding.bind(component, view, R.layout.dialog_pay_type_select);
    }

    @NonNull
    public static DialogPayTypeSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogPayTypeSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attach) {
        return inflateWithComponent(inflater, container, attach, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogPayTypeSelectBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attach, @Nullable Object component) {
        // container and attach are forwarded unchanged; when attach is true, the inflated root is
        // added to container.
        return (DialogPayTypeSelectBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_pay_type_select, container, attach, component);
    }

    @Deprecated
    @NonNull
    public static DialogPayTypeSelectBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no container, so the root gets no layout params from a parent.
        return (DialogPayTypeSelectBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_pay_type_select, null, false, component);
    }

    public static DialogPayTypeSelectBinding bind(@NonNull View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public CloseButtonStyle getPayTypeAdapter() {
        // Returns the field as stored, without re-running any binding expressions.
        return this.payTypeAdapter;
    }

    /**
     * Subclasses decide how the new value reaches the views.
     */
    public abstract void setPayTypeAdapter(@Nullable CloseButtonStyle closeButtonStyle);
}
