/*
 * Binds the imageview_layout layout, a RelativeLayout root holding one ImageView with id iv.
 * inflate creates the layout and hands its root to bind, which finds the image by id and throws a
 * NullPointerException naming iv when it is absent.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class ImageviewLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  private ImageviewLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and then added by hand, so the returned view is the layout
    // root and not the parent. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.imageview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageviewLayoutBinding bind(@NonNull View rootView) {
    // A missing child view is reported by its resource name.
    String missingId;
    missingId: {
      ImageView imageView = ViewBindings.findChildViewById(rootView, R.id.iv);
      if (imageView == null) {
        missingId = rootView.getResources().getResourceName(R.id.iv);
        break missingId;
      }
      // A root that is not a RelativeLayout fails this cast with ClassCastException.
      return new ImageviewLayoutBinding((RelativeLayout) rootView, imageView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
