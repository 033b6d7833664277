/*
 * Gives typed access to the hwpush_layout7 layout, whose FrameLayout root is bound twice: as the
 * root and as statusBarLatestEventContent. Both inflate methods call bind, which resolves six
 * children by id in a fixed order and stops at the first one that is absent.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.litepal.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Child ids come from org.litepal.R except linear_buttons, which comes from
 * org.welnovel.messenger.R; each lookup works only if that class holds the id the layout uses.
 */
public final class HwpushLayout7Binding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout line1;

  @NonNull
  public final LinearLayout line3;

  @NonNull
  public final LinearLayout linearButtons;

  /**
   * Same object as the root, because bind assigns the cast root view here instead of looking up a
   * child.
   */
  @NonNull
  public final FrameLayout statusBarLatestEventContent;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  private HwpushLayout7Binding(@NonNull FrameLayout rootView, @NonNull ImageView icon,
      @NonNull LinearLayout line1, @NonNull LinearLayout line3,
      @NonNull LinearLayout linearButtons, @NonNull FrameLayout statusBarLatestEventContent,
      @NonNull TextView text, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.line1 = line1;
    this.line3 = line3;
    this.linearButtons = linearButtons;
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
  public static HwpushLayout7Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HwpushLayout7Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource comes from org.welnovel.messenger.R. When attachToParent is true, parent
    // must be non-null for addView.
    View root = inflater.inflate(org.welnovel.messenger.R.layout.hwpush_layout7, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HwpushLayout7Binding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    // Lookups run in the order icon, line1, line3, linear_buttons, text, title. A break leaves id
    // on the first failed lookup, and the throw below turns it into a resource name.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.line1;
      LinearLayout line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line3;
      LinearLayout line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = org.welnovel.messenger.R.id.linear_buttons;
      LinearLayout linearButtons = ViewBindings.findChildViewById(rootView, id);
      if (linearButtons == null) {
        break missingId;
      }

      // This cast runs before text and title are searched, so a root that is not a FrameLayout
      // fails with ClassCastException even if those two children are missing.
      FrameLayout statusBarLatestEventContent = (FrameLayout) rootView;

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new HwpushLayout7Binding((FrameLayout) rootView, icon, line1, line3, linearButtons,
          statusBarLatestEventContent, text, title);
    }
    // The name is resolved through the root's resources, so the failing id must exist there or
    // getResourceName throws NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
