/*
 * Wraps the archived activity layout so callers get its root and divider views as typed fields
 * instead of looking them up by id. Either inflate overload builds the view tree and hands it to
 * bind, which checks that the divider exists and throws if not. bind can also be called directly
 * on a view inflated elsewhere.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.messenger.res.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ArchivedActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout fragmentContainer;

  private ArchivedActivityBinding(@NonNull FrameLayout rootView, @NonNull View divider,
      @NonNull FrameLayout fragmentContainer) {
    this.root = rootView;
    this.divider = divider;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ArchivedActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArchivedActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that attaching is done only by the addView below; when attachToParent
    // is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.archived_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArchivedActivityBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // No lookup here: the fragment container is the root itself cast to FrameLayout, so
      // fragmentContainer and getRoot() return the same object.
      FrameLayout fragmentContainer = (FrameLayout) rootView;

      return new ArchivedActivityBinding((FrameLayout) rootView, divider, fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
