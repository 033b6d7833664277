/*
 * Maps the hwpush_layout2 layout: a FrameLayout root containing an icon, a LinearLayout row, a
 * Button, and title and body text views. inflate takes the layout id from app.messenger.res.R.
 * bind resolves icon, line1, text and title through the imported org.litepal.R, and right_btn
 * through app.messenger.res.R. bind throws with the resource name of the first id it cannot find,
 * so a returned binding has every field set.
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

import org.litepal.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HwpushLayout2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout line1;

  @NonNull
  public final Button rightBtn;

  @NonNull
  public final FrameLayout statusBarLatestEventContent;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  private HwpushLayout2Binding(@NonNull FrameLayout rootView, @NonNull ImageView icon,
      @NonNull LinearLayout line1, @NonNull Button rightBtn,
      @NonNull FrameLayout statusBarLatestEventContent, @NonNull TextView text,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.line1 = line1;
    this.rightBtn = rightBtn;
    this.statusBarLatestEventContent = statusBarLatestEventContent;
    this.text = text;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HwpushLayout2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HwpushLayout2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the fully qualified app resource class, because a bare R in this file resolves to
    // org.litepal.R.
    View root = inflater.inflate(app.messenger.res.R.layout.hwpush_layout2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HwpushLayout2Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // A bare R here is the imported org.litepal.R. The lookup succeeds only if a view in the
      // inflated tree carries that same id value.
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

      // Qualified explicitly, because this id is taken from the app's resource class and not from
      // the imported one.
      id = app.messenger.res.R.id.right_btn;
      Button rightBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (rightBtn == null) {
        break missingId;
      }

      // No lookup happens here: this field is the root itself. id is not updated, so this step can
      // never trigger the missing-view error.
      FrameLayout statusBarLatestEventContent = (FrameLayout) rootView;

      id = R.id.text;
      TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Runs only after icon, line1, right_btn, text and title have all been found.
      return new HwpushLayout2Binding((FrameLayout) rootView, icon, line1, rightBtn, statusBarLatestEventContent, text, title);
    }
    // Names the first id that returned null. For example, if text is missing, title is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
