/*
 * Holds the nine child views of the rpm_detail_list_cell layout, under a FrameLayout root, so a
 * list cell can be filled through plain field access. Callers either inflate the layout,
 * optionally attaching it to a parent, or pass an already inflated tree to bind. Both routes reach
 * the private constructor only through bind, after each child has been found by id. A missing
 * child aborts binding with an exception naming its id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.messenger.R;

import org.welnovel.ui.components.BackupImageView;

public final class RpmDetailListCellBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to FrameLayout, so a root of another type fails
   * with ClassCastException.
   */
  @androidx.annotation.NonNull private final FrameLayout rootView;

  @androidx.annotation.NonNull public final ImageView bestLuckIcon;

  @androidx.annotation.NonNull public final LinearLayout bestLuckLayout;

  @androidx.annotation.NonNull public final TextView bestLuckText;

  /**
   * Typed only as View, so any view kind carrying the divider id satisfies the lookup.
   */
  @androidx.annotation.NonNull public final View divider;

  @androidx.annotation.NonNull public final BackupImageView listHeadView;

  @androidx.annotation.NonNull public final TextView listLegalValue;

  @androidx.annotation.NonNull public final TextView listName;

  @androidx.annotation.NonNull public final TextView listTime;

  @androidx.annotation.NonNull public final TextView listValue;

  /**
   * Private, so an instance exists only once bind has found all nine views.
   */
  private RpmDetailListCellBinding(@androidx.annotation.NonNull FrameLayout rootView,
      @androidx.annotation.NonNull ImageView bestLuckIcon,
      @androidx.annotation.NonNull LinearLayout bestLuckLayout,
      @androidx.annotation.NonNull TextView bestLuckText, @androidx.annotation.NonNull View divider,
      @androidx.annotation.NonNull BackupImageView listHeadView,
      @androidx.annotation.NonNull TextView listLegalValue,
      @androidx.annotation.NonNull TextView listName, @androidx.annotation.NonNull TextView listTime,
      @androidx.annotation.NonNull TextView listValue) {
    this.rootView = rootView;
    this.bestLuckIcon = bestLuckIcon;
    this.bestLuckLayout = bestLuckLayout;
    this.bestLuckText = bestLuckText;
    this.divider = divider;
    this.listHeadView = listHeadView;
    this.listLegalValue = listLegalValue;
    this.listName = listName;
    this.listTime = listTime;
    this.listValue = listValue;
  }

  @Override
  @androidx.annotation.NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static RpmDetailListCellBinding inflate(
      @androidx.annotation.NonNull final LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root gets no container layout parameters.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static RpmDetailListCellBinding inflate(
      @androidx.annotation.NonNull final LayoutInflater inflater,
      @androidx.annotation.Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates unattached and then calls addView if asked, so bind always sees the finished tree.
    // A true attachToParent with a null parent fails at addView.
    final View root = inflater.inflate(R.layout.rpm_detail_list_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static RpmDetailListCellBinding bind(@androidx.annotation.NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    // Checks run from bestLuckIcon to listValue and stop at the first missing view. Only that
    // first absent id appears in the error, even if later ones are also absent.
    missingId: {
      id = R.id.bestLuckIcon;
      ImageView bestLuckIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bestLuckIcon == null) {
        break missingId;
      }

      id = R.id.bestLuckLayout;
      LinearLayout bestLuckLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bestLuckLayout == null) {
        break missingId;
      }

      id = R.id.bestLuckText;
      TextView bestLuckText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bestLuckText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.listHeadView;
      BackupImageView listHeadView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (listHeadView == null) {
        break missingId;
      }

      id = R.id.listLegalValue;
      TextView listLegalValue = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (listLegalValue == null) {
        break missingId;
      }

      id = R.id.listName;
      TextView listName = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (listName == null) {
        break missingId;
      }

      id = R.id.listTime;
      TextView listTime = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (listTime == null) {
        break missingId;
      }

      id = R.id.listValue;
      TextView listValue = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (listValue == null) {
        break missingId;
      }

      // The FrameLayout cast happens after every lookup, so a root of the wrong type is reported
      // only when all children exist.
      return new RpmDetailListCellBinding((FrameLayout) rootView, bestLuckIcon, bestLuckLayout,
          bestLuckText, divider, listHeadView, listLegalValue, listName, listTime, listValue);
    }
    // Maps the id of the failed lookup to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
