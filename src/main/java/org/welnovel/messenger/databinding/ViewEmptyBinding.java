/*
 * View binding for view_empty, a RelativeLayout holding an image and two text views that are
 * exposed as public final fields. Both inflate overloads end in bind, which looks up the three
 * children in order and throws on the first one missing, so no binding exists with a null view.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class ViewEmptyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView emptyImgView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView emptyText2;

  private ViewEmptyBinding(@NonNull RelativeLayout rootView, @NonNull ImageView emptyImgView,
      @NonNull TextView emptyText, @NonNull TextView emptyText2) {
    this.rootView = rootView;
    this.emptyImgView = emptyImgView;
    this.emptyText = emptyText;
    this.emptyText2 = emptyText2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added only when asked; passing true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.view_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmptyBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A failed lookup breaks out with id on that view, so if emptyText is missing the message
    // names it and emptyText2 is never checked.
    missingId: {
      id = R.id.emptyImgView;
      ImageView emptyImgView = ViewBindings.findChildViewById(rootView, id);
      if (emptyImgView == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.emptyText2;
      TextView emptyText2 = ViewBindings.findChildViewById(rootView, id);
      if (emptyText2 == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout; any other type throws ClassCastException.
      return new ViewEmptyBinding((RelativeLayout) rootView, emptyImgView, emptyText, emptyText2);
    }
    // Converts the ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
