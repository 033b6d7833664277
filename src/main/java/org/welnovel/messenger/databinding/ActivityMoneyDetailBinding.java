/*
 * Holds typed references to the views of the activity_money_detail layout, so callers avoid
 * repeated id lookups. Both inflate overloads create the layout without attaching it, add it to
 * the parent if asked, and then pass the root to bind. bind finds each required child in a fixed
 * order and wraps the footer child in its own LoadMoreFooterBinding. A missing child stops
 * construction with a NullPointerException that names the first absent id, so any instance
 * returned by bind has all four views.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.messenger.R;

import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.moment.componets.fresh.SwipeToLoadLayout;

public final class ActivityMoneyDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final LoadMoreFooterBinding swipeLoadMoreFooter;

  @NonNull
  public final RecyclerListView swipeTarget;

  @NonNull
  public final SwipeToLoadLayout swipeToLoadLayout;

  private ActivityMoneyDetailBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar loadingView, @NonNull LoadMoreFooterBinding swipeLoadMoreFooter,
      @NonNull RecyclerListView swipeTarget, @NonNull SwipeToLoadLayout swipeToLoadLayout) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.swipeLoadMoreFooter = swipeLoadMoreFooter;
    this.swipeTarget = swipeTarget;
    this.swipeToLoadLayout = swipeToLoadLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMoneyDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoneyDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from the parent while
    // still returning the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_money_detail, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoneyDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.swipe_load_more_footer;
      View swipeLoadMoreFooter = ViewBindings.findChildViewById(rootView, id);
      if (swipeLoadMoreFooter == null) {
        break missingId;
      }
      // The footer's own children are resolved by LoadMoreFooterBinding.bind before the remaining
      // ids here are checked.
      LoadMoreFooterBinding binding_swipeLoadMoreFooter = LoadMoreFooterBinding.bind(swipeLoadMoreFooter);

      id = R.id.swipe_target;
      RecyclerListView swipeTarget = ViewBindings.findChildViewById(rootView, id);
      if (swipeTarget == null) {
        break missingId;
      }

      id = R.id.swipeToLoadLayout;
      SwipeToLoadLayout swipeToLoadLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeToLoadLayout == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type fails with
      // ClassCastException, not with the missing-view message.
      return new ActivityMoneyDetailBinding((FrameLayout) rootView, loadingView,
          binding_swipeLoadMoreFooter, swipeTarget, swipeToLoadLayout);
    }
    // id still holds the last id tried, so the message names the view that was absent; for
    // example, if the first three lookups succeed, it names the swipeToLoadLayout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
