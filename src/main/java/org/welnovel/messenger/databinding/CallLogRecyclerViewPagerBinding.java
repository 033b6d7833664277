/*
 * Wraps the call_log_recycler_view_pager layout, giving typed access to its RelativeLayout root
 * and its single required child, listView. Both inflate overloads end in bind, which throws
 * NullPointerException naming the missing id when listView is absent, so a returned instance never
 * holds a null listView.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.common.RecyclerListView;

public final class CallLogRecyclerViewPagerBinding implements ViewBinding {

  @NonNull private final RelativeLayout rootView;

  @NonNull public final RecyclerListView listView;

  private CallLogRecyclerViewPagerBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerListView listView) {
    this.rootView = rootView;
    this.listView = listView;
  }

  @NonNull
  public RelativeLayout getRootView() {
    return rootView;
  }

  @NonNull
  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CallLogRecyclerViewPagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      RecyclerListView listView = (RecyclerListView) ViewBindings.findChildViewById(rootView, R.id.listView);
      if (listView == null) {
        id = R.id.listView;
        break missingId;
      }

      // The cast needs the bound root to be a RelativeLayout; any other root type throws
      // ClassCastException even when listView was found.
      return new CallLogRecyclerViewPagerBinding((RelativeLayout) rootView, listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CallLogRecyclerViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallLogRecyclerViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root rather than parent; a non-null
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.call_log_recycler_view_pager, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }
}
