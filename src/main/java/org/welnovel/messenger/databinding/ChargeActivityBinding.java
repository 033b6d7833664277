/*
 * Holds direct references to the views of the activity_charge layout plus two bindable variables:
 * a ChargeActivity.ChargeTheme presenter and a ChargeViewModel. Every static inflate and bind
 * method ends in ViewDataBinding, which inflates or binds R.layout.activity_charge and returns an
 * object cast to this abstract type. The getters only read the protected fields, so the concrete
 * subclass that implements the abstract setters decides how those fields are filled and when views
 * are refreshed. Callers get an instance from these factories and then assign the presenter and
 * view model.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.SnackView;
import org.welnovel.ui.wallet.ChargeActivity;
import org.welnovel.ui.wallet.viewModel.ChargeViewModel;

public abstract class ChargeActivityBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout addrTypeLayout;

    @NonNull
    public final Barrier barrierMemo;

    @NonNull
    public final FrameLayout btnCopy;

    @NonNull
    public final TextView btnCopyAddress;

    @NonNull
    public final TextView btnCopyMemo;

    @NonNull
    public final LinearLayout btnLayout;

    @NonNull
    public final FrameLayout btnSave;

    @NonNull
    public final HorizontalScrollView chainLayout;

    @NonNull
    public final LinearLayout chainSwitchContainer;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final AppCompatImageView ivArrow;

    @NonNull
    public final AppCompatImageView ivQrCode;

    @NonNull
    public final ConstraintLayout minLayout;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final ConstraintLayout selectLayout;

    @NonNull
    public final SnackView snackView;

    @NonNull
    public final TextView tvLabelMin;

    @NonNull
    public final TextView tvLabelSelectChainType;

    @NonNull
    public final LinearLayout tvLayout;

    @NonNull
    public final TextView tvMainAddress;

    @NonNull
    public final TextView tvMemo;

    @NonNull
    public final TextView tvMin;

    @Bindable
    protected ChargeActivity.ChargeTheme presenter;

    @Bindable
    protected ChargeViewModel viewModel;

    /**
     * Receives views that the concrete subclass has already located and stores each one unchanged
     * in its final field, so the references are fixed for the life of the binding. The binding
     * component, the root view and the count of observed local fields go to ViewDataBinding.
     */
    protected ChargeActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout addrTypeLayout, Barrier barrierMemo, FrameLayout btnCopy, TextView btnCopyAddress, TextView btnCopyMemo, LinearLayout btnLayout, FrameLayout btnSave, HorizontalScrollView chainLayout, LinearLayout chainSwitchContainer, ConstraintLayout container, AppCompatImageView ivArrow, AppCompatImageView ivQrCode, ConstraintLayout minLayout, NestedScrollView scrollView, ConstraintLayout selectLayout, SnackView snackView, TextView tvLabelMin, TextView tvLabelSelectChainType, LinearLayout tvLayout, TextView tvMainAddress, TextView tvMemo, TextView tvMin) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addrTypeLayout = addrTypeLayout;
        this.barrierMemo = barrierMemo;
        this.btnCopy = btnCopy;
        this.btnCopyAddress = btnCopyAddress;
        this.btnCopyMemo = btnCopyMemo;
        this.btnLayout = btnLayout;
        this.btnSave = btnSave;
        this.chainLayout = chainLayout;
        this.chainSwitchContainer = chainSwitchContainer;
        this.container = container;
        this.ivArrow = ivArrow;
        this.ivQrCode = ivQrCode;
        this.minLayout = minLayout;
        this.scrollView = scrollView;
        this.selectLayout = selectLayout;
        this.snackView = snackView;
        this.tvLabelMin = tvLabelMin;
        this.tvLabelSelectChainType = tvLabelSelectChainType;
        this.tvLayout = tvLayout;
        this.tvMainAddress = tvMainAddress;
        this.tvMemo = tvMemo;
        this.tvMin = tvMin;
    }

    /**
     * Abstract, so the concrete subclass decides how the presenter is stored and when views are
     * rebound.
     */
    public abstract void setPresenter(@Nullable ChargeActivity.ChargeTheme presenter);

    /**
     * Returns null until something has stored a presenter in the protected field.
     */
    @Nullable
    public ChargeActivity.ChargeTheme getPresenter() {
        return presenter;
    }

    public abstract void setViewModel(@Nullable ChargeViewModel viewModel);

    @Nullable
    public ChargeViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Uses the default binding component registered with DataBindingUtil; root and attachToRoot
     * have the same meaning as in LayoutInflater.inflate.
     */
    @NonNull
    public static ChargeActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add the returned root view
     * to a hierarchy itself.
     */
    @NonNull
    public static ChargeActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Takes an explicit binding component instead of the default one. The cast assumes
     * activity_charge maps to a subclass of this type; any other binding class throws
     * ClassCastException.
     */
    @NonNull
    @Deprecated
    public static ChargeActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ChargeActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_charge, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static ChargeActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (ChargeActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_charge, null, false, component);
    }

    /**
     * Binds a view tree that is already inflated, using the default component, instead of
     * inflating a new one.
     */
    public static ChargeActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ChargeActivityBinding bind(@NonNull View view, @Nullable Object component) {
        return (ChargeActivityBinding) ViewDataBinding.bind(component, view, R.layout.activity_charge);
    }
}
