/*
 * Abstract data-binding class for the fast_buy_coin layout. It holds sixteen final view references
 * and two @Bindable variables, viewState and payViewModel. Every inflate and bind overload routes
 * to ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.fast_buy_coin. The
 * overloads without a component argument fill in DataBindingUtil.getDefaultComponent(). The
 * concrete subclass returned by those calls supplies setViewState and setPayViewModel. The getters
 * here only read the protected fields, so they return null until those fields are assigned.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.wallet.view.BuyCoinView;
import org.welnovel.ui.wallet.viewModel.FastBuyCoinViewModel;

public abstract class FastBuyCoinBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnBuyForPayType;
    @NonNull
    public final TextView buyCoinTypeLabel;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final RecyclerView payIconList;
    @NonNull
    public final LinearLayout payTypeRemainCountLayout;
    @NonNull
    public final TextView questionLabel;
    @NonNull
    public final TextView questionText;
    @NonNull
    public final LinearLayout rateAndQuestionContainer;
    @NonNull
    public final TextView rateLabel;
    @NonNull
    public final RecyclerView rateTextList;
    @NonNull
    public final ImageView rightArrow;
    @NonNull
    public final RecyclerView selectListView;
    @NonNull
    public final LinearLayout selectTypeLayout;
    @NonNull
    public final TextView tvPayTypeRemainCount;
    @NonNull
    public final TextView tvPayTypeRemainHint;
    @NonNull
    public final TextView tvTypeDes;
    /**
     * Protected, so the concrete class's setter can assign it; getViewState returns it unchanged.
     */
    @Bindable
    protected BuyCoinView.BuyCoinStyles viewState;
    /**
     * Backs getPayViewModel in the same way as viewState.
     */
    @Bindable
    protected FastBuyCoinViewModel payViewModel;

    /**
     * The binding component, root and local field count go to ViewDataBinding. The sixteen view
     * arguments are then stored as given, in the same order as the parameter list.
     */
    protected FastBuyCoinBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView btnBuyForPayType, TextView buyCoinTypeLabel, Button confirmButton,
                                 RecyclerView payIconList, LinearLayout payTypeRemainCountLayout, TextView questionLabel, TextView questionText, LinearLayout rateAndQuestionContainer,
                                 TextView rateLabel, RecyclerView rateTextList, ImageView rightArrow, RecyclerView selectListView, LinearLayout selectTypeLayout,
                                 TextView tvPayTypeRemainCount, TextView tvPayTypeRemainHint, TextView tvTypeDes) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBuyForPayType = btnBuyForPayType;
        this.buyCoinTypeLabel = buyCoinTypeLabel;
        this.confirmButton = confirmButton;
        this.payIconList = payIconList;
        this.payTypeRemainCountLayout = payTypeRemainCountLayout;
        this.questionLabel = questionLabel;
        this.questionText = questionText;
        this.rateAndQuestionContainer = rateAndQuestionContainer;
        this.rateLabel = rateLabel;
        this.rateTextList = rateTextList;
        this.rightArrow = rightArrow;
        this.selectListView = selectListView;
        this.selectTypeLayout = selectTypeLayout;
        this.tvPayTypeRemainCount = tvPayTypeRemainCount;
        this.tvPayTypeRemainHint = tvPayTypeRemainHint;
        this.tvTypeDes = tvTypeDes;
    }

    @NonNull
    public static FastBuyCoinBinding inflate(@NonNull LayoutInflater inflater) {
        // Two-step delegation: this adds the default component, then the deprecated overload
        // inflates with no parent and attachToRoot false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FastBuyCoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Keeps the caller's parent and attach choice and adds only the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FastBuyCoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id is fixed, so root and attachToRoot are the only placement choices. The
        // cast holds only if the binding created for fast_buy_coin is a FastBuyCoinBinding.
        return (FastBuyCoinBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fast_buy_coin, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static FastBuyCoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (FastBuyCoinBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fast_buy_coin, null, false, component);
    }

    /**
     * Binds a view tree that already exists instead of inflating a new one, using the default
     * component.
     */
    public static FastBuyCoinBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FastBuyCoinBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells ViewDataBinding which binding class to build for the given view.
        return (FastBuyCoinBinding) ViewDataBinding.bind(component, view, R.layout.fast_buy_coin);
    }

    @Nullable
    public BuyCoinView.BuyCoinStyles getViewState() {
        return viewState;
    }

    /**
     * Abstract; the concrete binding decides how the new value reaches the views.
     */
    public abstract void setViewState(@Nullable BuyCoinView.BuyCoinStyles viewState);

    @Nullable
    public FastBuyCoinViewModel getPayViewModel() {
        return payViewModel;
    }

    /**
     * Abstract like setViewState; getPayViewModel reads back only what has been stored in
     * payViewModel.
     */
    public abstract void setPayViewModel(@Nullable FastBuyCoinViewModel payViewModel);

}
