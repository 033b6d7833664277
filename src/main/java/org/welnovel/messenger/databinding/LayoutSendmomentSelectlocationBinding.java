/*
 * Wraps the layout_sendmoment_selectlocation tree, whose SwipeToLoadLayout root holds a load-more
 * footer, a refresh header and a RecyclerListView. bind finds the three children in order and
 * wraps the footer and header in their own binding classes through their bind methods. It throws a
 * NullPointerException naming the first id it cannot find. The root is stored twice, as root and
 * as swipeLayout.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.welnovel.messenger.R;

import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.moment.componets.fresh.SwipeToLoadLayout;

public final class LayoutSendmomentSelectlocationBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final SwipeToLoadLayout root;

  /**
   * A nested binding built from the view found under swipe_load_more_footer, not the view itself.
   */
  @androidx.annotation.NonNull
  public final LoadMoreFooterBinding swipeLoadMoreFooter;

  @androidx.annotation.NonNull
  public final LayoutCircleHeaderBinding swipeRefreshHeader;

  @androidx.annotation.NonNull
  public final RecyclerListView swipeTarget;

  /**
   * The same object as root, exposed as a public field.
   */
  @androidx.annotation.NonNull
  public final SwipeToLoadLayout swipeLayout;

  private LayoutSendmomentSelectlocationBinding(@androidx.annotation.NonNull SwipeToLoadLayout rootView,
      @androidx.annotation.NonNull LoadMoreFooterBinding swipeLoadMoreFooter,
      @androidx.annotation.NonNull LayoutCircleHeaderBinding swipeRefreshHeader,
      @androidx.annotation.NonNull RecyclerListView swipeTarget,
      @androidx.annotation.NonNull SwipeToLoadLayout swipeLayout) {
    this.root = rootView;
    this.swipeLoadMoreFooter = swipeLoadMoreFooter;
    this.swipeRefreshHeader = swipeRefreshHeader;
    this.swipeTarget = swipeTarget;
    this.swipeLayout = swipeLayout;
  }

  @androidx.annotation.NonNull
  @Override
  public View getRoot() {
    return root;
  }

  @androidx.annotation.NonNull
  public SwipeToLoadLayout getRootLayout() {
    return root;
  }

  @androidx.annotation.NonNull
  public static LayoutSendmomentSelectlocationBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static LayoutSendmomentSelectlocationBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_sendmoment_selectlocation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static LayoutSendmomentSelectlocationBinding bind(@androidx.annotation.NonNull View rootView) {
    // When a required child view is missing, id holds the one that was not found.
    int id;
    missingId: {
      id = R.id.swipe_load_more_footer;
      // Found as a plain View because it is passed to LoadMoreFooterBinding.bind rather than
      // stored.
      View swipeLoadMoreFooter = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (swipeLoadMoreFooter == null) {
        break missingId;
      }
      // This is built before the header lookup, so when the footer view is present its nested bind
      // runs even if a later child turns out to be missing.
      LoadMoreFooterBinding binding_swipeLoadMoreFooter = LoadMoreFooterBinding.bind(swipeLoadMoreFooter);

      id = R.id.swipe_refresh_header;
      View swipeRefreshHeader = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshHeader == null) {
        break missingId;
      }
      LayoutCircleHeaderBinding binding_swipeRefreshHeader = LayoutCircleHeaderBinding.bind(swipeRefreshHeader);

      id = R.id.swipe_target;
      RecyclerListView swipeTarget = (RecyclerListView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (swipeTarget == null) {
        break missingId;
      }

      // Taken from the root by a cast, not by a lookup.
      SwipeToLoadLayout swipeLayout = (SwipeToLoadLayout) rootView;

      // For example, if swipe_target is absent after both nested bindings are built, the break
      // leaves id as R.id.swipe_target and those bindings are discarded.
      return new LayoutSendmomentSelectlocationBinding((SwipeToLoadLayout) rootView, binding_swipeLoadMoreFooter, binding_swipeRefreshHeader, swipeTarget, swipeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
