/*
 * Maps the cell_detail_new layout to typed fields: a RelativeLayout root holding two images, a
 * custom Switch, four text views and an underline view. Both inflate overloads build the view tree
 * and hand its root to bind. bind resolves each child by id in a fixed order and fails fast,
 * naming the resource of the first id it cannot find. A returned binding therefore has every field
 * non-null, and the root must be a RelativeLayout for the final cast.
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

import app.messenger.res.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.Switch;

public final class CellDetailNewBinding implements ViewBinding {
  /**
   * The same object passed to bind, cast to RelativeLayout, and returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBefore;

  @NonNull
  public final ImageView ivRightarrow;

  @NonNull
  public final Switch swOpen;

  @NonNull
  public final TextView tvCenter;

  @NonNull
  public final TextView tvLastvalue;

  @NonNull
  public final TextView tvNewcellvalue;

  @NonNull
  public final TextView tvNewversiondot;

  @NonNull
  public final View viUnderLine;

  private CellDetailNewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBefore,
      @NonNull ImageView ivRightarrow, @NonNull Switch swOpen, @NonNull TextView tvCenter,
      @NonNull TextView tvLastvalue, @NonNull TextView tvNewcellvalue,
      @NonNull TextView tvNewversiondot, @NonNull View viUnderLine) {
    this.rootView = rootView;
    this.ivBefore = ivBefore;
    this.ivRightarrow = ivRightarrow;
    this.swOpen = swOpen;
    this.tvCenter = tvCenter;
    this.tvLastvalue = tvLastvalue;
    this.tvNewcellvalue = tvNewcellvalue;
    this.tvNewversiondot = tvNewversiondot;
    this.viUnderLine = viUnderLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellDetailNewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellDetailNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when the caller asks to attach. That way the
    // returned root is the layout's own root and not the parent; it is added manually below. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.cell_detail_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellDetailNewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_before;
      // findChildViewById searches the views beneath rootView. A null result exits the block with
      // id still set to this view's id, ready for the error message.
      ImageView ivBefore = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBefore == null) {
        break missingId;
      }

      id = R.id.iv_rightarrow;
      ImageView ivRightarrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRightarrow == null) {
        break missingId;
      }

      id = R.id.sw_open;
      Switch swOpen = (Switch) ViewBindings.findChildViewById(rootView, id);
      if (swOpen == null) {
        break missingId;
      }

      id = R.id.tv_center;
      TextView tvCenter = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCenter == null) {
        break missingId;
      }

      id = R.id.tv_lastvalue;
      TextView tvLastvalue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLastvalue == null) {
        break missingId;
      }

      id = R.id.tv_newcellvalue;
      TextView tvNewcellvalue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNewcellvalue == null) {
        break missingId;
      }

      id = R.id.tv_newversiondot;
      TextView tvNewversiondot = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNewversiondot == null) {
        break missingId;
      }

      id = R.id.vi_under_line;
      View viUnderLine = ViewBindings.findChildViewById(rootView, id);
      if (viUnderLine == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast throws ClassCastException if the
      // inflated root is not a RelativeLayout.
      return new CellDetailNewBinding((RelativeLayout) rootView, ivBefore, ivRightarrow, swOpen,
          tvCenter, tvLastvalue, tvNewcellvalue, tvNewversiondot, viUnderLine);
    }
    // id holds the lookup that failed. For example, if tv_center is absent, ivBefore, ivRightarrow
    // and swOpen were found, and the message names tv_center's resource. Later ids are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
