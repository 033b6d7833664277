/*
 * Gives typed access to the views of a web share alert, whose root is a LinearLayout holding a
 * title row, a menu area and a GridViewPager. inflate creates R.layout.layout_web_share_alert_2,
 * and bind resolves the eight child views by id. The binding is constructed only when all eight
 * exist; otherwise bind throws a NullPointerException carrying the missing id's resource name.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.messenger.R;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.ChatAttachView.GridViewPager;

public final class WebShareAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancleView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final BackupImageView ivIcon;

  @NonNull
  public final LinearLayout layoutMenu;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final View line;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final GridViewPager viewPager;

  /**
   * All arguments come from bind after its lookups succeed, and they are stored in the same order
   * as the lookups.
   */
  private WebShareAlertBinding(@NonNull LinearLayout rootView, @NonNull TextView cancleView,
      @NonNull View dividerView, @NonNull BackupImageView ivIcon, @NonNull LinearLayout layoutMenu,
      @NonNull LinearLayout layoutTitle, @NonNull View line, @NonNull TextView tvTitle,
      @NonNull GridViewPager viewPager) {
    this.rootView = rootView;
    this.cancleView = cancleView;
    this.dividerView = dividerView;
    this.ivIcon = ivIcon;
    this.layoutMenu = layoutMenu;
    this.layoutTitle = layoutTitle;
    this.line = line;
    this.tvTitle = tvTitle;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WebShareAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params to the inflater; when attachToParent is true, the view
   * is attached afterwards with addView, which needs a non-null parent.
   */
  @NonNull
  public static WebShareAlertBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_web_share_alert_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is assigned before each lookup, so on a break it holds the first unresolved view. For
   * example, with layoutMenu absent, cancleView, dividerView and ivIcon are found, and the message
   * names layoutMenu.
   */
  @NonNull
  public static WebShareAlertBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cancleView;
      TextView cancleView = ViewBindings.findChildViewById(rootView, id);
      if (cancleView == null) {
        break missingId;
      }

      id = R.id.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      BackupImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.layoutMenu;
      LinearLayout layoutMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutMenu == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewPager;
      GridViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new WebShareAlertBinding((LinearLayout) rootView, cancleView, dividerView, ivIcon,
          layoutMenu, layoutTitle, line, tvTitle, viewPager);
    }
    // Reached only by a break; the resource name turns the numeric id into a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
