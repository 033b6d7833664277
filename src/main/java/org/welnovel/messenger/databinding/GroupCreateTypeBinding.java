/*
 * Inflates or wraps the item_group_create_type layout and holds its inner container, dot view, two
 * image views and three text views. Inflation goes through bind, which looks up each child in the
 * alphabetical order of the ids. bind stops at the first absent one and throws with its resource
 * name; otherwise it passes all seven children to the private constructor. Several field names
 * differ from their ids, so match fields to the layout through bind rather than by name.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.messenger.app.R;

import org.welnovel.ui.myviews.DotView;

/**
 * Bindings for {@code item_group_create_type.xml}.
 */
public final class GroupCreateTypeBinding implements ViewBinding {
  /**
   * The item's outermost FrameLayout; typeContainer is a different FrameLayout, found by id
   * typeView.
   */
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout typeContainer;

  /**
   * Found under id dotView.
   */
  @NonNull
  public final DotView dot;

  @NonNull
  public final ImageView image;

  /**
   * Found under id newView.
   */
  @NonNull
  public final ImageView newBadge;

  @NonNull
  public final TextView typeHintText;

  @NonNull
  public final TextView typeText;

  /**
   * Found under id create. It is looked up first, so its absence is the one reported even if other
   * views are also missing.
   */
  @NonNull
  public final TextView createText;

  private GroupCreateTypeBinding(
      FrameLayout rootView,
      FrameLayout typeContainer,
      DotView dot,
      ImageView image,
      ImageView newBadge,
      TextView typeHintText,
      TextView typeText,
      TextView createText
  ) {
    this.rootView = rootView;
    this.typeContainer = typeContainer;
    this.dot = dot;
    this.image = image;
    this.newBadge = newBadge;
    this.typeHintText = typeHintText;
    this.typeText = typeText;
    this.createText = createText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupCreateTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupCreateTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so attachment happens only through the addView below when requested.
    View root = inflater.inflate(R.layout.item_group_create_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupCreateTypeBinding bind(@NonNull View root) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.create;
      TextView createText = ViewBindings.findChildViewById(root, id);
      if (createText == null) {
        break missingId;
      }

      id = R.id.dotView;
      DotView dot = ViewBindings.findChildViewById(root, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView image = ViewBindings.findChildViewById(root, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.newView;
      ImageView newBadge = ViewBindings.findChildViewById(root, id);
      if (newBadge == null) {
        break missingId;
      }

      id = R.id.type;
      TextView typeText = ViewBindings.findChildViewById(root, id);
      if (typeText == null) {
        break missingId;
      }

      id = R.id.typeHint;
      TextView typeHintText = ViewBindings.findChildViewById(root, id);
      if (typeHintText == null) {
        break missingId;
      }

      id = R.id.typeView;
      FrameLayout typeContainer = ViewBindings.findChildViewById(root, id);
      if (typeContainer == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new GroupCreateTypeBinding((FrameLayout) root, typeContainer, dot, image, newBadge,
          typeHintText, typeText, createText);
    }
    // id now holds whichever lookup broke out of the block.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
