/*
 * Binds a list layout made of a title bar with back and search icons, an expand indicator and a
 * custom recycler view, all under a RelativeLayout root. Inflation goes through bind, which looks
 * up six children in a fixed order and stops at the first missing one, throwing with its resource
 * name. The root is reachable three ways: through getRoot, through getRootLayout and through
 * pullToRefreshHeaderContent, and all three are the same object.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.miniProgram.widget.listview.XRecyclerView;
import org.welnovel.ui.miniProgram.widget.pullextend.ExpendPoint;

public final class ExtendHeaderListBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ExpendPoint expendPoint;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSearchIcon;

  @NonNull
  public final RelativeLayout layoutTitle;

  /**
   * This is not a child view: it holds the same RelativeLayout as rootView.
   */
  @NonNull
  public final RelativeLayout pullToRefreshHeaderContent;

  @NonNull
  public final TextView title;

  @NonNull
  public final XRecyclerView xRecyclerView;

  /**
   * Only bind calls this, and only after each of the six lookups has returned a non-null view.
   */
  private ExtendHeaderListBinding2(@NonNull RelativeLayout rootView,
      @NonNull ExpendPoint expendPoint, @NonNull ImageView ivBack, @NonNull ImageView ivSearchIcon,
      @NonNull RelativeLayout layoutTitle, @NonNull RelativeLayout pullToRefreshHeaderContent,
      @NonNull TextView title, @NonNull XRecyclerView xRecyclerView) {
    this.rootView = rootView;
    this.expendPoint = expendPoint;
    this.ivBack = ivBack;
    this.ivSearchIcon = ivSearchIcon;
    this.layoutTitle = layoutTitle;
    this.pullToRefreshHeaderContent = pullToRefreshHeaderContent;
    this.title = title;
    this.xRecyclerView = xRecyclerView;
  }

  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ExtendHeaderListBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExtendHeaderListBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the new root; attaching with addView is a separate step,
    // and attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.extend_header_to_list_miniprogram_v212, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExtendHeaderListBinding2 bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.expend_point;
      ExpendPoint expendPoint = ViewBindings.findChildViewById(rootView, id);
      if (expendPoint == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivSearchIcon;
      ImageView ivSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchIcon == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      RelativeLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      // The root view itself is the pull-to-refresh header content.
      RelativeLayout pullToRefreshHeaderContent = (RelativeLayout) rootView;

      // This id comes from another library's R class rather than the app's, so the title view in
      // the layout must carry that id value for the lookup to succeed.
      id = org.litepal.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.xRecyclerView;
      XRecyclerView xRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (xRecyclerView == null) {
        break missingId;
      }

      return new ExtendHeaderListBinding2((RelativeLayout) rootView, expendPoint, ivBack,
          ivSearchIcon, layoutTitle, pullToRefreshHeaderContent, title, xRecyclerView);
    }
    // getResourceName turns the integer id into its package, type and entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
