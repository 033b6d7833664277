/*
 * Wraps the inflated mini-program item layout and exposes its root RelativeLayout, both as the
 * root and as layoutMain, together with its required SlideLayout child. inflate builds the view
 * and hands it to bind, which looks up the child and fails at once when it is absent.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import potato.messenger.app.R;

import org.welnovel.ui.myviews.slidelayout.SlideLayout;

public final class MiniProgramItemBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutMain;

  @NonNull
  public final SlideLayout slideLayout;

  private MiniProgramItemBinding2(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutMain, @NonNull SlideLayout slideLayout) {
    this.rootView = rootView;
    this.layoutMain = layoutMain;
    this.slideLayout = slideLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MiniProgramItemBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MiniProgramItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards keeps the returned view as
    // the layout root, which bind expects; parent still supplies the layout params during
    // inflation.
    View root = inflater.inflate(R.layout.mini_program_item_layout_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MiniProgramItemBinding2 bind(@NonNull View rootView) {
    // The root itself serves as layoutMain, so a root that is not a RelativeLayout fails here with
    // a ClassCastException.
    RelativeLayout layoutMain = (RelativeLayout) rootView;

    int id;
    // Breaking out of this labeled block on a missing child skips the return and reaches the
    // throw, which names the resource of the missing id.
    missingId: {
      id = R.id.slideLayout;
      SlideLayout slideLayout = ViewBindings.findChildViewById(rootView, id);
      if (slideLayout == null) {
        break missingId;
      }

      return new MiniProgramItemBinding2((RelativeLayout) rootView, layoutMain, slideLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
