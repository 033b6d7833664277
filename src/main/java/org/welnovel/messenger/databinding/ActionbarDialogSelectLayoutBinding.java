/*
 * Gives typed access to the action-bar selection layout's cancel and delete icons and its count
 * text through the data-binding base class ViewDataBinding. The inflate and bind overloads that
 * take no binding component fill in DataBindingUtil's default component and pass it down to the
 * overloads that take one. Those overloads inflate or bind this layout's resource id. The class is
 * abstract, so the object they return is always a concrete subclass.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import hppz.izmzo.tezssysh.R;

public abstract class ActionbarDialogSelectLayoutBinding extends ViewDataBinding {

  @NonNull
  public final ImageView cancel;

  @NonNull
  public final TextView count;

  @NonNull
  public final ImageView delete;

  protected ActionbarDialogSelectLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView cancel, TextView count, ImageView delete) {
    // The base class keeps the binding component, the root view and the number of observable local
    // fields, which the subclass supplies.
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.count = count;
    this.delete = delete;
  }

  @NonNull
  public static ActionbarDialogSelectLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated view is left unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActionbarDialogSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActionbarDialogSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates this layout's id under root and returns its binding, typed here by
    // the explicit type argument.
    return ViewDataBinding.<ActionbarDialogSelectLayoutBinding>inflateInternal(inflater, R.layout.actionbar_dialog_select_layout, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static ActionbarDialogSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // This path always passes a null parent and attachToRoot false, so the caller must add the
    // root view to a hierarchy itself.
    return ViewDataBinding.<ActionbarDialogSelectLayoutBinding>inflateInternal(inflater, R.layout.actionbar_dialog_select_layout, null, false, bindingComponent);
  }

  public static ActionbarDialogSelectLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActionbarDialogSelectLayoutBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The base class chooses the binding by this layout's id, and the cast assumes that id maps to
    // this type.
    return (ActionbarDialogSelectLayoutBinding)bind(bindingComponent, view, R.layout.actionbar_dialog_select_layout);
  }
}
