/*
 * Holds typed references to the views of the edit-online-status layout through the data binding
 * library rather than plain view binding. Each static inflate and bind method ends in
 * ViewDataBinding, which creates the concrete binding for
 * R.layout.activity_edit_online_status_layout. It uses either the caller's binding component or
 * the default one from DataBindingUtil. The constructor only stores the views it is handed, and
 * instances come from those factory methods rather than from direct construction.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.welnovel.messenger.R;

import org.welnovel.ui.myviews.StatusView;

public abstract class ActivityEditOnlineStatusLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final View firstDivider;

  @NonNull
  public final View secondDivider;

  @NonNull
  public final EditText etName;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final StatusView svEmoji;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvDurationLabel;

  @NonNull
  public final TextView tvRemainCount;

  /**
   * Passes the component, root and local field count up to ViewDataBinding before storing the
   * views; divider0 and divider1 become firstDivider and secondDivider in that order.
   */
  protected ActivityEditOnlineStatusLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Barrier barrier0, View divider0, View divider1,
      EditText etName, ImageView ivArrow, StatusView svEmoji, TextView tvDelete,
      TextView tvDuration, TextView tvDurationLabel, TextView tvRemainCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier0;
    this.firstDivider = divider0;
    this.secondDivider = divider1;
    this.etName = etName;
    this.ivArrow = ivArrow;
    this.svEmoji = svEmoji;
    this.tvDelete = tvDelete;
    this.tvDuration = tvDuration;
    this.tvDurationLabel = tvDurationLabel;
    this.tvRemainCount = tvRemainCount;
  }

  /**
   * Inflates with no parent, so layout params declared on the layout's root element are not
   * applied and the view is not attached anywhere.
   */
  @NonNull
  public static ActivityEditOnlineStatusLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityEditOnlineStatusLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The other inflate overloads end here or in the parentless variant below; root and attachToRoot
   * are handed unchanged to the layout inflation.
   */
  @NonNull
  @Deprecated
  public static ActivityEditOnlineStatusLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityEditOnlineStatusLayoutBinding>inflateInternal(inflater, R.layout.activity_edit_online_status_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityEditOnlineStatusLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityEditOnlineStatusLayoutBinding>inflateInternal(inflater, R.layout.activity_edit_online_status_layout, null, false, component);
  }

  /**
   * Binds a view that was already inflated from this layout, using the default binding component.
   */
  public static ActivityEditOnlineStatusLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast is needed because ViewDataBinding.bind returns the general binding type; the layout
   * id tells the library which concrete binding to create for the view.
   */
  @Deprecated
  public static ActivityEditOnlineStatusLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityEditOnlineStatusLayoutBinding)bind(component, view, R.layout.activity_edit_online_status_layout);
  }
}
