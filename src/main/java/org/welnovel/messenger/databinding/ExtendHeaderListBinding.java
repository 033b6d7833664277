/*
 * Binds the extend_header_to_list_miniprogram layout, whose RelativeLayout root holds image views,
 * relative and linear layouts, a plain View, a RecyclerListView, a SearchLayout, an ExpendPoint
 * and text views. inflate builds the tree detached, attaches it if asked, and delegates to bind.
 * bind resolves eleven children by id in a fixed order and assigns the root itself to
 * pullToRefreshHeaderContent, so twelve public view fields are filled. Construction either yields
 * an instance with all of them set or fails with a NullPointerException naming the first absent
 * id.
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

import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.miniProgram.widget.SearchLayout;
import org.welnovel.ui.miniProgram.widget.pullextend.ExpendPoint;

@SuppressWarnings("unused")
public final class ExtendHeaderListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ExpendPoint expendPoint;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivDel;

  @NonNull
  public final RelativeLayout layoutDeleteArea;

  @NonNull
  public final LinearLayout layoutRecent;

  @NonNull
  public final RelativeLayout layoutRecentList;

  @NonNull
  public final View line;

  @NonNull
  public final RecyclerListView list;

  @NonNull
  public final RelativeLayout pullToRefreshHeaderContent;

  @NonNull
  public final SearchLayout searchLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvRecentUse;

  private ExtendHeaderListBinding(@NonNull RelativeLayout rootView,
      @NonNull ExpendPoint expendPoint, @NonNull ImageView ivClose, @NonNull ImageView ivDel,
      @NonNull RelativeLayout layoutDeleteArea, @NonNull LinearLayout layoutRecent,
      @NonNull RelativeLayout layoutRecentList, @NonNull View line,
      @NonNull RecyclerListView list, @NonNull RelativeLayout pullToRefreshHeaderContent,
      @NonNull SearchLayout searchLayout, @NonNull TextView title, @NonNull TextView tvRecentUse) {
    this.rootView = rootView;
    this.expendPoint = expendPoint;
    this.ivClose = ivClose;
    this.ivDel = ivDel;
    this.layoutDeleteArea = layoutDeleteArea;
    this.layoutRecent = layoutRecent;
    this.layoutRecentList = layoutRecentList;
    this.line = line;
    this.list = list;
    this.pullToRefreshHeaderContent = pullToRefreshHeaderContent;
    this.searchLayout = searchLayout;
    this.title = title;
    this.tvRecentUse = tvRecentUse;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExtendHeaderListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExtendHeaderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated RelativeLayout, which bind needs as its
    // search root. When attaching is requested, the root is added to parent afterwards, and parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.extend_header_to_list_miniprogram, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExtendHeaderListBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Because the lookups run in a fixed order, only the earliest absent view is reported when
    // several are missing, starting with expend_point.
    missingId: {
      id = R.id.expend_point;
      ExpendPoint expendPoint = ViewBindings.findChildViewById(rootView, id);
      if (expendPoint == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivDel;
      ImageView ivDel = ViewBindings.findChildViewById(rootView, id);
      if (ivDel == null) {
        break missingId;
      }

      id = R.id.layoutDeleteArea;
      RelativeLayout layoutDeleteArea = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeleteArea == null) {
        break missingId;
      }

      id = R.id.layoutRecent;
      LinearLayout layoutRecent = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecent == null) {
        break missingId;
      }

      id = R.id.layoutRecentList;
      RelativeLayout layoutRecentList = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecentList == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.list;
      // findChildViewById walks each child's whole subtree, so the list is found however deeply
      // the layout nests it.
      RecyclerListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The header content is the root view itself.
      RelativeLayout pullToRefreshHeaderContent = (RelativeLayout) rootView;

      // The root cast just above runs before this lookup, so a root that is not a RelativeLayout
      // throws ClassCastException before searchLayout is checked. The root is taken by cast
      // because findChildViewById only searches below it.
      id = R.id.searchLayout;
      SearchLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      // The id is read from org.litepal.R, so the title view must use the id that field resolves
      // to; a null here aborts like the other lookups.
      id = org.litepal.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tvRecentUse;
      TextView tvRecentUse = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentUse == null) {
        break missingId;
      }

      // Both RelativeLayout casts apply to the same rootView, so getRoot() and
      // pullToRefreshHeaderContent refer to one object.
      return new ExtendHeaderListBinding((RelativeLayout) rootView, expendPoint, ivClose, ivDel,
          layoutDeleteArea, layoutRecent, layoutRecentList, line, list, pullToRefreshHeaderContent,
          searchLayout, title, tvRecentUse);
    }
    // getResourceName turns the stored id into a readable name, for example package:id/ivDel when
    // ivDel is the first view absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
