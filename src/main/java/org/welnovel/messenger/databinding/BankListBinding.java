/*
 * Wraps the bank-list screen layout in typed references to its five required children. Both
 * inflate overloads create R.layout.activity_bank_list and pass the new root to bind. bind looks
 * up each child by id and builds the binding only when all of them are present. Otherwise it
 * throws a NullPointerException naming the first absent id. Callers then use the public fields for
 * the children and getRoot for the layout root.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.myviews.ClearEditText;
import org.welnovel.ui.myviews.SideBar;

public final class BankListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dialog;

  @NonNull
  public final ClearEditText filterEdit;

  @NonNull
  public final RecyclerListView listView;

  @NonNull
  public final ProgressBar loadingView;

  /**
   * Filled from the child whose id is sidrbar, not sideBar.
   */
  @NonNull
  public final SideBar sideBar;

  private BankListBinding(@NonNull RelativeLayout rootView, @NonNull TextView dialog,
      @NonNull ClearEditText filterEdit, @NonNull RecyclerListView listView,
      @NonNull ProgressBar loadingView, @NonNull SideBar sidrbar) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.filterEdit = filterEdit;
    this.listView = listView;
    this.loadingView = loadingView;
    this.sideBar = sidrbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BankListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BankListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the new layout root rather than parent, and bind
    // needs that root. parent is still passed so its layout params apply to the root.
    View root = inflater.inflate(R.layout.activity_bank_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BankListBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.dialog;
      TextView dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      id = R.id.filter_edit;
      ClearEditText filterEdit = ViewBindings.findChildViewById(rootView, id);
      if (filterEdit == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.sidrbar;
      SideBar sidrbar = ViewBindings.findChildViewById(rootView, id);
      if (sidrbar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. Any other root type fails here with a
      // ClassCastException, after all lookups have succeeded.
      return new BankListBinding((RelativeLayout) rootView, dialog, filterEdit, listView,
          loadingView, sidrbar);
    }
    // id still holds the id whose lookup failed. If only filter_edit is absent, the message ends
    // in a name of the form package:id/filter_edit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
