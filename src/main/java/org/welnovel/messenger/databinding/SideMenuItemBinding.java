/*
 * Gives typed access to a side-menu item: an icon, a main text and a right-hand text inside a
 * LinearLayout. inflate inflates without attaching, adds the root to the parent only when asked,
 * then calls bind. bind takes the root itself as the content container and finds the three
 * children by id. If any child is missing it throws with that child's resource name.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class SideMenuItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, because bind casts the root rather than looking up a
   * child.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView rightText;

  @NonNull
  public final TextView text;

  private SideMenuItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout content,
      @NonNull ImageView icon, @NonNull TextView rightText, @NonNull TextView text) {
    this.rootView = rootView;
    this.content = content;
    this.icon = icon;
    this.rightText = rightText;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SideMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is built without parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SideMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns this layout's root, which bind then treats as the
    // content LinearLayout.
    View root = inflater.inflate(R.layout.side_menu_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SideMenuItemBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id kept for the error below.
    int id;
    missingId: {
      // This is a cast, not a lookup, so there is no null check; a root that is not a LinearLayout
      // throws ClassCastException before any id is checked.
      LinearLayout content = (LinearLayout) rootView;

      // The view with id iv fills the icon field.
      id = R.id.iv;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The view with id rightTV fills rightText; it is checked before tv, so that order decides
      // which id the error names.
      id = R.id.rightTV;
      TextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as content.
      return new SideMenuItemBinding((LinearLayout) rootView, content, icon, rightText, text);
    }
    // The readable name of the first missing id is put into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
