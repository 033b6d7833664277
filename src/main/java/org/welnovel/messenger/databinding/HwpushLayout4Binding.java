/*
 * Binds the hwpush_layout4 layout. inflate builds the tree and bind fills seven view fields. Six
 * fields come from id lookups and one is the root itself. The unqualified R in this class is the
 * one imported from org.litepal, while the layout and two ids use the fully qualified
 * hppz.izmzo.tezssysh package. Changing that import moves four lookups to other ids.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.litepal.R;

public final class HwpushLayout4Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout line1;

  @NonNull
  public final LinearLayout line3;

  @NonNull
  public final LinearLayout linearIcons;

  @NonNull
  public final Button rightBtn;

  /**
   * Holds the same object as rootView: bind assigns it from the root rather than looking it up by
   * id.
   */
  @NonNull
  public final FrameLayout statusBarLatestEventContent;

  @NonNull
  public final TextView title;

  private HwpushLayout4Binding(@NonNull FrameLayout rootView, @NonNull ImageView icon,
      @NonNull LinearLayout line1, @NonNull LinearLayout line3, @NonNull LinearLayout linearIcons,
      @NonNull Button rightBtn, @NonNull FrameLayout statusBarLatestEventContent,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.line1 = line1;
    this.line3 = line3;
    this.linearIcons = linearIcons;
    this.rightBtn = rightBtn;
    this.statusBarLatestEventContent = statusBarLatestEventContent;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public FrameLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static HwpushLayout4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HwpushLayout4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is named through the fully qualified package because the unqualified R here
    // resolves to org.litepal.
    View root = inflater.inflate(hppz.izmzo.tezssysh.R.layout.hwpush_layout4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and stop at the first absent view; the root must be a FrameLayout
   * for the casts below.
   */
  @NonNull
  public static HwpushLayout4Binding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named.
    int id;
    missingId: {
      // The unqualified R resolves to org.litepal, so icon, line1, line3 and title use ids from
      // that package.
      id = R.id.icon;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.line1;
      LinearLayout line1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line3;
      LinearLayout line3 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      // linear_icons and right_btn are qualified with the app package, so these two ids come from
      // a different R than the lookups above.
      id = hppz.izmzo.tezssysh.R.id.linear_icons;
      LinearLayout linearIcons = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearIcons == null) {
        break missingId;
      }

      id = hppz.izmzo.tezssysh.R.id.right_btn;
      Button rightBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (rightBtn == null) {
        break missingId;
      }

      // No lookup and no update of id happen here, so this step can never be the one an exception
      // reports.
      FrameLayout statusBarLatestEventContent = (FrameLayout) rootView;

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new HwpushLayout4Binding((FrameLayout) rootView, icon, line1, line3, linearIcons,
          rightBtn, statusBarLatestEventContent, title);
    }
    // id still holds the last id tried, so the message names the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
