/*
 * Declares the data-binding base for the item_select_buy_coin_pay_type layout: five child views as
 * final fields, plus two bindable variables, a PayTypeItemViewModel and a
 * BuyCoinPayTypeSelectBottomDialog. Every static inflate and bind overload defers to
 * ViewDataBinding, using the default binding component unless one is passed, and casts the result
 * to this type. Subclasses must implement the two setters; the getters only read the protected
 * fields.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.wallet.adapter.PayTypeItemViewModel;
import org.welnovel.ui.wallet.view.BuyCoinPayTypeSelectBottomDialog;

public abstract class ItemSelectBuyCoinPayTypeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final BackupImageView icon;

  @NonNull
  public final TextView typeDesc;

  @NonNull
  public final TextView typeText;

  /**
   * Protected, so only subclasses or classes in this package can assign it. getAdapter returns
   * whatever was last stored, and null before any assignment.
   */
  @Bindable
  protected PayTypeItemViewModel adapter;

  @Bindable
  protected BuyCoinPayTypeSelectBottomDialog payTypeView;

  protected ItemSelectBuyCoinPayTypeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView arrowImg, CheckBox checkBox, BackupImageView icon,
      TextView typeDesc, TextView typeText) {
    // _localFieldCount goes straight to ViewDataBinding and is not used elsewhere in this class.
    super(_bindingComponent, _root, _localFieldCount);
    // The arrowImg argument is stored in the field named arrowImage.
    this.arrowImage = arrowImg;
    this.checkBox = checkBox;
    this.icon = icon;
    this.typeDesc = typeDesc;
    this.typeText = typeText;
  }

  @NonNull
  public static ItemSelectBuyCoinPayTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the component-taking overload, which inflates with no parent and without
    // attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemSelectBuyCoinPayTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSelectBuyCoinPayTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The deprecated overloads accept an explicit component. The non-deprecated ones reach here
    // with DataBindingUtil.getDefaultComponent().
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_select_buy_coin_pay_type, root, attachToRoot, component)
        ;
  }

  @NonNull
  @Deprecated
  public static ItemSelectBuyCoinPayTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_select_buy_coin_pay_type, null, false, component)
        ;
  }

  public static ItemSelectBuyCoinPayTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSelectBuyCoinPayTypeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind receives the layout id together with the view and component. The
    // returned binding is then cast to this type.
    return (ItemSelectBuyCoinPayTypeBinding)ViewDataBinding.bind(component, view, R.layout.item_select_buy_coin_pay_type);
  }

  @Nullable
  public PayTypeItemViewModel getAdapter() {
    return adapter;
  }

  @Nullable
  public BuyCoinPayTypeSelectBottomDialog getPayTypeView() {
    return payTypeView;
  }

  public abstract void setAdapter(@Nullable PayTypeItemViewModel adapter);

  public abstract void setPayTypeView(@Nullable BuyCoinPayTypeSelectBottomDialog payTypeView);
}
