/*
 * Declares the data-binding class for the activity_nearby_complete_profile layout, which carries
 * one bindable handler of type BackgroundColorModel. Instances come from the static inflate and
 * bind methods, which delegate to ViewDataBinding. The overloads without a component argument fill
 * in DataBindingUtil's default component and forward to the deprecated overloads that take one
 * explicitly.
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

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.nearby.ui.CompleteProfileFragment.BackgroundColorModel;

public abstract class ActivityNearbyCompleteProfileBinding extends ViewDataBinding {
  @Bindable
  protected BackgroundColorModel handler;

  protected ActivityNearbyCompleteProfileBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setHandler(@Nullable BackgroundColorModel handler);

  @Nullable
  public BackgroundColorModel getHandler() {
    return handler;
  }

  @Deprecated
  @NonNull
  public static ActivityNearbyCompleteProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_nearby_complete_profile, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityNearbyCompleteProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_nearby_complete_profile, null, false, component);
  }

  @Deprecated
  public static ActivityNearbyCompleteProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding.bind which binding to produce. The cast assumes the view
    // was inflated from activity_nearby_complete_profile.
    return (ActivityNearbyCompleteProfileBinding)ViewDataBinding.bind(component, view, R.layout.activity_nearby_complete_profile);
  }

  public static ActivityNearbyCompleteProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNearbyCompleteProfileBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is passed, so the inflated root is not attached and gets no parent layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNearbyCompleteProfileBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
