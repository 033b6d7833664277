/*
 * Gives typed access to a small icon layout: a LinearLayout root with one required ImageView.
 * inflate always inflates unattached, adds the view to the parent itself only when asked, and then
 * calls bind. bind looks up the image by id and throws a NullPointerException with the resource
 * name if it is missing.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.welnovel.messenger2.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HwPushIconsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView smallIcon;

  private HwPushIconsBinding(@NonNull LinearLayout rootView, @NonNull ImageView smallIcon) {
    this.rootView = rootView;
    this.smallIcon = smallIcon;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HwPushIconsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HwPushIconsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached means the returned view is the layout root that bind expects. With
    // attachToParent true and a null parent, addView throws.
    View root = inflater.inflate(R.layout.hwpush_icons_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HwPushIconsBinding bind(@NonNull View rootView) {
    int id;
    // If the lookup fails, the break leaves id set to the missing view's id, which the code after
    // the block turns into a resource name for the exception.
    missingId: {
      id = R.id.smallicon;
      ImageView smallIcon = ViewBindings.findChildViewById(rootView, id);
      if (smallIcon == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, which throws a ClassCastException if the layout's root
      // has another type.
      return new HwPushIconsBinding((LinearLayout) rootView, smallIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
