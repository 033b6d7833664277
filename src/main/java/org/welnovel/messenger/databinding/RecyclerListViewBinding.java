/*
 * View binding for layout_recyclerlistview, whose root is a SwipeRefreshLayout wrapping a
 * RecyclerListView. The root is exposed twice, privately through getRoot and publicly as
 * swipeToLoadLayout. bind only needs to look up swipe_target, and it throws with that view's
 * resource name if it is absent.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.moment.view.swiperefresh.SwipeRefreshLayout;

public final class RecyclerListViewBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootLayout;

  @NonNull
  public final RecyclerListView swipeTarget;

  /**
   * Same object as the private root, set from rootView in bind.
   */
  @NonNull
  public final SwipeRefreshLayout swipeToLoadLayout;

  private RecyclerListViewBinding(@NonNull SwipeRefreshLayout rootLayout,
      @NonNull RecyclerListView swipeTarget, @NonNull SwipeRefreshLayout swipeToLoadLayout) {
    this.rootLayout = rootLayout;
    this.swipeTarget = swipeTarget;
    this.swipeToLoadLayout = swipeToLoadLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static RecyclerListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent's layout params still apply; attaching then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_recyclerlistview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.swipe_target;
      RecyclerListView swipeTarget = ViewBindings.findChildViewById(rootView, id);
      if (swipeTarget == null) {
        break missingId;
      }

      // No lookup is made here, so id keeps swipe_target's value and this step can fail only
      // through the cast if the root has another type.
      SwipeRefreshLayout swipeToLoadLayout = (SwipeRefreshLayout) rootView;

      return new RecyclerListViewBinding((SwipeRefreshLayout) rootView, swipeTarget,
          swipeToLoadLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
