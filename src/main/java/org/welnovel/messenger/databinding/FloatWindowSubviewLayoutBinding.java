/*
 * Wraps the float_window_subview_layout layout, whose only bound view is its RelativeLayout root.
 * inflate builds the view tree, and bind wraps it without looking up any children.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.welnovel.messenger.R;

import androidx.viewbinding.ViewBinding;

public final class FloatWindowSubviewLayoutBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same object as rootView, because bind assigns the cast root to both fields.
   */
  @NonNull
  public final RelativeLayout layout;

  private FloatWindowSubviewLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layout) {
    this.rootView = rootView;
    this.layout = layout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatWindowSubviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatWindowSubviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.float_window_subview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatWindowSubviewLayoutBinding bind(@NonNull View rootView) {
    // This explicit check gives a NullPointerException that names rootView, since no id lookup
    // runs here to report a missing view.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a RelativeLayout.
    RelativeLayout layout = (RelativeLayout) rootView;

    return new FloatWindowSubviewLayoutBinding((RelativeLayout) rootView, layout);
  }
}
