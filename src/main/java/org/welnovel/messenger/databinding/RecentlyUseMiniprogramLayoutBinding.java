/*
 * Binds the recently_use_miniprogram_layout layout. Its RelativeLayout root is itself exposed as
 * headerView and holds a SearchView, a RecyclerListView, two ImageViews, two TextViews, two
 * LinearLayouts, a nested RelativeLayout and two plain View lines. Inflation passes through bind,
 * which casts the root and then finds the eleven descendants in a fixed order. The binding is
 * built only after every lookup succeeds; the first absent view ends bind with a
 * NullPointerException naming its id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.SearchView;
import org.welnovel.ui.components.common.RecyclerListView;

public final class RecentlyUseMiniprogramLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * headerView and rootView are one object, so changes made through headerView apply to the whole
   * layout.
   */
  @NonNull
  public final RelativeLayout headerView;

  @NonNull
  public final ImageView ivRecentUse;

  @NonNull
  public final ImageView ivRecommend;

  @NonNull
  public final LinearLayout layoutRecent;

  /**
   * A RelativeLayout found below the root, separate from headerView.
   */
  @NonNull
  public final RelativeLayout layoutRecentAll;

  @NonNull
  public final LinearLayout layoutRecommend;

  @NonNull
  public final SearchView layoutSearch;

  @NonNull
  public final View line;

  @NonNull
  public final View line2;

  @NonNull
  public final RecyclerListView list;

  @NonNull
  public final TextView tvRecentUse;

  @NonNull
  public final TextView tvRecommend;

  /**
   * Only bind calls this, and only after it has checked every view for null.
   */
  private RecentlyUseMiniprogramLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout headerView, @NonNull ImageView ivRecentUse,
      @NonNull ImageView ivRecommend, @NonNull LinearLayout layoutRecent,
      @NonNull RelativeLayout layoutRecentAll, @NonNull LinearLayout layoutRecommend,
      @NonNull SearchView layoutSearch, @NonNull View line, @NonNull View line2,
      @NonNull RecyclerListView list, @NonNull TextView tvRecentUse,
      @NonNull TextView tvRecommend) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.ivRecentUse = ivRecentUse;
    this.ivRecommend = ivRecommend;
    this.layoutRecent = layoutRecent;
    this.layoutRecentAll = layoutRecentAll;
    this.layoutRecommend = layoutRecommend;
    this.layoutSearch = layoutSearch;
    this.line = line;
    this.line2 = line2;
    this.list = list;
    this.tvRecentUse = tvRecentUse;
    this.tvRecommend = tvRecommend;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentlyUseMiniprogramLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated with no container layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentlyUseMiniprogramLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does, and it needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.recently_use_miniprogram_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentlyUseMiniprogramLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the labeled block to the error below.
    int id;
    missingId: {
      // The root is cast instead of looked up, because findChildViewById searches only below
      // rootView; a root of another type throws ClassCastException here, before any id is
      // assigned, so this failure never reaches the missing-id message.
      RelativeLayout headerView = (RelativeLayout) rootView;

      id = R.id.ivRecentUse;
      ImageView ivRecentUse = ViewBindings.findChildViewById(rootView, id);
      if (ivRecentUse == null) {
        break missingId;
      }

      id = R.id.ivRecommend;
      ImageView ivRecommend = ViewBindings.findChildViewById(rootView, id);
      if (ivRecommend == null) {
        break missingId;
      }

      id = R.id.layoutRecent;
      LinearLayout layoutRecent = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecent == null) {
        break missingId;
      }

      id = R.id.layoutRecentAll;
      RelativeLayout layoutRecentAll = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecentAll == null) {
        break missingId;
      }

      id = R.id.layoutRecommend;
      LinearLayout layoutRecommend = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecommend == null) {
        break missingId;
      }

      id = R.id.layoutSearch;
      SearchView layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      // line and line2 are separate ids; if only line2 is missing, id is R.id.line2 at the break
      // and the message ends in :id/line2.
      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tvRecentUse;
      TextView tvRecentUse = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentUse == null) {
        break missingId;
      }

      id = R.id.tvRecommend;
      TextView tvRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommend == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as headerView.
      return new RecentlyUseMiniprogramLayoutBinding((RelativeLayout) rootView, headerView,
          ivRecentUse, ivRecommend, layoutRecent, layoutRecentAll, layoutRecommend, layoutSearch,
          line, line2, list, tvRecentUse, tvRecommend);
    }
    // Only the first missing id in check order is reported, because the views after it are never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
