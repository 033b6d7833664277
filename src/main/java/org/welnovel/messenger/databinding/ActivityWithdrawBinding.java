/*
 * Holds typed references to the views of the activity_withdraw layout, plus two bindable
 * variables: a WithdrawViewModel and a WithdrawDrawables presenter. The class is abstract. A
 * concrete subclass supplies setViewModel and setPresenter, and passes every located view up
 * through the constructor. The static inflate and bind factories create or attach an instance
 * through ViewDataBinding, keyed by the activity_withdraw layout id. Callers first obtain a
 * binding from inflate or bind and then set the two variables; the view fields stay fixed from
 * construction onward.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.messenger.res.R;

import org.welnovel.ui.wallet.WithdrawActivity.WithdrawDrawables;
import org.welnovel.ui.wallet.viewModel.WithdrawViewModel;

public abstract class ActivityWithdrawBinding extends ViewDataBinding {

  @NonNull
  public final EditText addressInput;

  @NonNull
  public final View addressLayout;

  @NonNull
  public final View amountDivider;

  @NonNull
  public final EditText amountInput;

  @NonNull
  public final View amountLayout;

  @NonNull
  public final TextView btnAllBalance;

  @NonNull
  public final AppCompatImageView btnClearAddress;

  @NonNull
  public final AppCompatImageView btnClearMemo;

  @NonNull
  public final TextView btnPast;

  @NonNull
  public final TextView btnPastMemo;

  @NonNull
  public final AppCompatImageView btnScan;

  @NonNull
  public final HorizontalScrollView chainContainer;

  @NonNull
  public final LinearLayout chainSwitchContainer;

  @NonNull
  public final NestedScrollView container;

  @NonNull
  public final FrameLayout ivCoinIcon;

  @NonNull
  public final AppCompatImageView ivMemoInfo;

  @NonNull
  public final AppCompatImageView ivServiceFeeInfo;

  @NonNull
  public final EditText memoInput;

  @NonNull
  public final View memoLayout;

  @NonNull
  public final View selectLayout;

  @NonNull
  public final TextView tbLabelAddr;

  @NonNull
  public final View tipsDivider;

  @NonNull
  public final View tipsLayout;

  @NonNull
  public final TextView tvArrival;

  @NonNull
  public final TextView tvArrivalUnit;

  @NonNull
  public final TextView tvBalence;

  @NonNull
  public final TextView tvChainLabel;

  @NonNull
  public final TextView tvLabelAmount;

  @NonNull
  public final TextView tvLabelArrival;

  @NonNull
  public final TextView tvLabelMemo;

  @NonNull
  public final TextView tvLabelServiceFee;

  @NonNull
  public final TextView tvServiceFee;

  @NonNull
  public final TextView tvServiceFeeUnit;

  @NonNull
  public final TextView tvUnit;

  @NonNull
  public final TextView tvlabelUseable;

  /**
   * Backing field read by getViewModel. It holds null until a subclass's setViewModel stores a
   * value.
   */
  @Bindable
  protected WithdrawViewModel mViewModel;

  /**
   * Backing field read by getPresenter. It stays null until setPresenter stores a presenter.
   */
  @Bindable
  protected WithdrawDrawables mPresenter;

  /**
   * Receives every view already located by the subclass, in the same order as the field list.
   * _localFieldCount is handed unchanged to ViewDataBinding, which uses it to size its slots for
   * observed local variables.
   */
  protected ActivityWithdrawBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText addressInput, View addressLayout, View amountDivider, EditText amountInput,
      View amountLayout, TextView btnAllBalance, AppCompatImageView btnClearAddress,
      AppCompatImageView btnClearMemo, TextView btnPast, TextView btnPastMemo,
      AppCompatImageView btnScan, HorizontalScrollView chainContainer,
      LinearLayout chainSwitchContainer, NestedScrollView container, FrameLayout ivCoinIcon,
      AppCompatImageView ivMemoInfo, AppCompatImageView ivServiceFeeInfo, EditText memoInput,
      View memoLayout, View selectLayout, TextView tbLabelAddr, View tipsDivider, View tipsLayout,
      TextView tvArrival, TextView tvArrivalUnit, TextView tvBalence, TextView tvChainLabel,
      TextView tvLabelAmount, TextView tvLabelArrival, TextView tvLabelMemo,
      TextView tvLabelServiceFee, TextView tvServiceFee, TextView tvServiceFeeUnit, TextView tvUnit,
      TextView tvlabelUseable) {
    // The super call must come first. After it, each final view field is assigned exactly once, so
    // nothing can rebind a field to a different view later.
    super(_bindingComponent, _root, _localFieldCount);
    this.addressInput = addressInput;
    this.addressLayout = addressLayout;
    this.amountDivider = amountDivider;
    this.amountInput = amountInput;
    this.amountLayout = amountLayout;
    this.btnAllBalance = btnAllBalance;
    this.btnClearAddress = btnClearAddress;
    this.btnClearMemo = btnClearMemo;
    this.btnPast = btnPast;
    this.btnPastMemo = btnPastMemo;
    this.btnScan = btnScan;
    this.chainContainer = chainContainer;
    this.chainSwitchContainer = chainSwitchContainer;
    this.container = container;
    this.ivCoinIcon = ivCoinIcon;
    this.ivMemoInfo = ivMemoInfo;
    this.ivServiceFeeInfo = ivServiceFeeInfo;
    this.memoInput = memoInput;
    this.memoLayout = memoLayout;
    this.selectLayout = selectLayout;
    this.tbLabelAddr = tbLabelAddr;
    this.tipsDivider = tipsDivider;
    this.tipsLayout = tipsLayout;
    this.tvArrival = tvArrival;
    this.tvArrivalUnit = tvArrivalUnit;
    this.tvBalence = tvBalence;
    this.tvChainLabel = tvChainLabel;
    this.tvLabelAmount = tvLabelAmount;
    this.tvLabelArrival = tvLabelArrival;
    this.tvLabelMemo = tvLabelMemo;
    this.tvLabelServiceFee = tvLabelServiceFee;
    this.tvServiceFee = tvServiceFee;
    this.tvServiceFeeUnit = tvServiceFeeUnit;
    this.tvUnit = tvUnit;
    this.tvlabelUseable = tvlabelUseable;
  }

  /**
   * getViewModel reads mViewModel, so an implementation has to store the argument there for the
   * getter to return it.
   */
  public abstract void setViewModel(@Nullable WithdrawViewModel viewModel);

  @Nullable
  public WithdrawViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * As with setViewModel, an implementation must write mPresenter for getPresenter to see the new
   * value.
   */
  public abstract void setPresenter(@Nullable WithdrawDrawables presenter);

  @Nullable
  public WithdrawDrawables getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static ActivityWithdrawBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates using the app-wide default DataBindingComponent from DataBindingUtil, which is
    // null unless one has been installed.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityWithdrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same default component. The four-argument overload performs the actual inflation.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityWithdrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates activity_withdraw and returns the binding that the data binding
    // mapper creates for that layout. parent supplies layout params, and the root is added to it
    // only when attachToParent is true.
    return ViewDataBinding.<ActivityWithdrawBinding>inflateInternal(inflater, R.layout.activity_withdraw, parent, attachToParent, component);
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityWithdrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root gets no parent layout params and is left detached, so the caller
    // must place it.
    return ViewDataBinding.<ActivityWithdrawBinding>inflateInternal(inflater, R.layout.activity_withdraw, null, false, component);
  }

  public static ActivityWithdrawBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static ActivityWithdrawBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds the binding for an already inflated view by the activity_withdraw id. The cast assumes
    // the view came from that layout.
    return (ActivityWithdrawBinding)ViewDataBinding.bind(component, view, R.layout.activity_withdraw);
  }
}
