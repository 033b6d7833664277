/*
 * Wraps the float_window_bg_in_pt layout. Its only bound view is the RelativeLayout root, exposed
 * both through getRoot and through the public layout field. bind performs no child lookups, so it
 * cannot fail on a missing id; it only rejects null and casts.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.messenger.res.R;

import androidx.viewbinding.ViewBinding;

public final class FloatWindowBgInPtBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layout;

  private FloatWindowBgInPtBinding(@NonNull RelativeLayout rootView,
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
  public static FloatWindowBgInPtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatWindowBgInPtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand, which requires a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.float_window_bg_in_pt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatWindowBgInPtBinding bind(@NonNull View rootView) {
    // Without this check, a null root would cast silently and yield a binding whose fields are
    // both null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // layout and rootView end up as the same object.
    RelativeLayout layout = (RelativeLayout) rootView;

    return new FloatWindowBgInPtBinding((RelativeLayout) rootView, layout);
  }
}
