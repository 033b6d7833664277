/*
 * View binding for miniprogram_recent_use_layout, holding an ExtendListHeader, a SearchLayout and
 * the RelativeLayout root. The root is stored twice, privately for getRoot and publicly as
 * pullToRefreshHeaderContent, so both names refer to the same view. inflate defers to bind, which
 * requires both child views and throws naming the first one missing.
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

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.miniProgram.widget.SearchLayout;
import org.welnovel.ui.miniProgram.widget.pullextend.ExtendListHeader;

public final class MiniProgramRecentUseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ExtendListHeader extendHeader;

  /**
   * This is the same object as the root; bind does no lookup for it.
   */
  @NonNull
  public final RelativeLayout pullToRefreshHeaderContent;

  @NonNull
  public final SearchLayout searchLayout;

  private MiniProgramRecentUseBinding(@NonNull RelativeLayout rootView,
      @NonNull ExtendListHeader extendHeader, @NonNull RelativeLayout pullToRefreshHeaderContent,
      @NonNull SearchLayout searchLayout) {
    this.rootView = rootView;
    this.extendHeader = extendHeader;
    this.pullToRefreshHeaderContent = pullToRefreshHeaderContent;
    this.searchLayout = searchLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MiniProgramRecentUseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MiniProgramRecentUseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.miniprogram_recent_use_layout, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it after
    // the view is inflated unattached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MiniProgramRecentUseBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A failed lookup breaks here with id still holding that view's ID. If extend_header is
    // missing, searchLayout is never looked up.
    missingId: {
      id = R.id.extend_header;
      ExtendListHeader extendHeader = ViewBindings.findChildViewById(rootView, id);
      if (extendHeader == null) {
        break missingId;
      }

      // The root takes this field's place, so id is not updated and no lookup can miss here,
      // though the cast needs a RelativeLayout root.
      RelativeLayout pullToRefreshHeaderContent = (RelativeLayout) rootView;

      id = R.id.searchLayout;
      SearchLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      return new MiniProgramRecentUseBinding((RelativeLayout) rootView, extendHeader,
          pullToRefreshHeaderContent, searchLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
