/*
 * Binds the up_down_search_layout: an empty-state view, an included search bar and a result list
 * under a RelativeLayout root. bind looks up the three children in order. The search bar is
 * wrapped in its own SearchMiniprogramTopBinding, so its inner views are reached through
 * layoutSearchTop. The first missing child stops construction with a NullPointerException that
 * names its id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.messenger.R;

import org.welnovel.ui.miniProgram.widget.listview.XRecyclerView;
import org.welnovel.ui.myviews.EmptyView;

public final class UpDownSearchLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EmptyView emptyView;

  @NonNull
  public final SearchMiniprogramTopBinding layoutSearchTop;

  @NonNull
  public final XRecyclerView resultList;

  private UpDownSearchLayoutBinding(@NonNull RelativeLayout rootView, @NonNull EmptyView emptyView,
      @NonNull SearchMiniprogramTopBinding layoutSearchTop,
      @NonNull XRecyclerView resultList) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.layoutSearchTop = layoutSearchTop;
    this.resultList = resultList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpDownSearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpDownSearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.up_down_search_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpDownSearchLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.emptyView;
      EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.layoutSearchTop;
      // The search bar is first found as a plain View, because it is handed to another binding
      // rather than typed here.
      View layoutSearchTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchTop == null) {
        break missingId;
      }
      // SearchMiniprogramTopBinding.bind resolves the search bar's children before resultList is
      // looked up, so a failure inside the included layout happens before this file's last check.
      SearchMiniprogramTopBinding binding_layoutSearchTop = SearchMiniprogramTopBinding.bind(layoutSearchTop);

      id = R.id.resultList;
      // The generic lookup casts to XRecyclerView; a different view class under this id fails with
      // ClassCastException.
      XRecyclerView resultList = ViewBindings.findChildViewById(rootView, id);
      if (resultList == null) {
        break missingId;
      }

      return new UpDownSearchLayoutBinding((RelativeLayout) rootView, emptyView,
          binding_layoutSearchTop, resultList);
    }
    // id holds the last id tried; for example, if the empty view and search bar are found but the
    // list is not, the resultList name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
