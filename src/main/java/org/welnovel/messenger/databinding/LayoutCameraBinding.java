/*
 * Binds layout_camera, giving typed access to its ConstraintLayout root, a TextureView and a plain
 * View named cover. Inflating produces the root and hands it to bind. bind resolves cover and then
 * textureView and constructs the binding only when both exist. bind also works on an already
 * inflated root.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.messenger.res.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View cover;

  @NonNull
  public final TextureView textureView;

  private LayoutCameraBinding(@NonNull ConstraintLayout rootView, @NonNull View cover,
      @NonNull TextureView textureView) {
    this.rootView = rootView;
    this.cover = cover;
    this.textureView = textureView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so parent only shapes layout params. The addView below attaches it only on
    // request, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCameraBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.cover;
      View cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      // Assigned to a TextureView, so a view with this id of another type fails with a
      // ClassCastException rather than returning null.
      id = R.id.textureView;
      TextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      return new LayoutCameraBinding((ConstraintLayout) rootView, cover, textureView);
    }
    // Only the first missing id, in lookup order, ends up in the message, converted from its
    // number to a resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
