/*
 * Binds the float_window_delete_area layout to three typed child views. inflate builds the tree
 * and passes the root to bind, which finds ivDel, layoutDeleteArea and tvDelete in that order.
 * bind then wraps them with the root, or throws a NullPointerException naming the first missing
 * id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FloatWindowDeleteAreaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivDel;

  /**
   * A RelativeLayout found by id among the root's children, so it is a different object from
   * rootView even though both have the same type.
   */
  @NonNull
  public final RelativeLayout layoutDeleteArea;

  @NonNull
  public final TextView tvDelete;

  private FloatWindowDeleteAreaBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivDel,
      @NonNull RelativeLayout layoutDeleteArea, @NonNull TextView tvDelete) {
    this.rootView = rootView;
    this.ivDel = ivDel;
    this.layoutDeleteArea = layoutDeleteArea;
    this.tvDelete = tvDelete;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static FloatWindowDeleteAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets false so it returns the root itself; when attachToParent is true the root is
   * added to parent afterwards, which must then be non-null.
   */
  @NonNull
  public static FloatWindowDeleteAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.float_window_delete_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatWindowDeleteAreaBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named.
    int id;
    // Any null lookup breaks out here with id still holding the missing view's id. For example, if
    // tvDelete is absent, ivDel and layoutDeleteArea were found and the message names the tvDelete
    // id.
    missingId: {
      id = R.id.ivDel;
      ImageView ivDel = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDel == null) {
        break missingId;
      }

      id = R.id.layoutDeleteArea;
      RelativeLayout layoutDeleteArea = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutDeleteArea == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView tvDelete = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      return new FloatWindowDeleteAreaBinding((RelativeLayout) rootView, ivDel, layoutDeleteArea, tvDelete);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
