/*
 * Holds typed references to the close icon and the description text of the cell_network_disable
 * layout, whose root is a FrameLayout. Both inflate overloads create the view tree and pass it to
 * bind. bind looks up both child ids and calls the private constructor only when both are found,
 * so every instance has all its fields set. getRoot hands back the root so it can be added to a
 * screen.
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

import app.potato.messenger.R;

public final class CellNetworkDisableBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeView;

  @NonNull
  public final TextView networkDisableDesView;

  private CellNetworkDisableBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeView,
      @NonNull TextView networkDisableDesView) {
    this.rootView = rootView;
    this.closeView = closeView;
    this.networkDisableDesView = networkDisableDesView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellNetworkDisableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellNetworkDisableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it. Attaching is left to the
    // explicit addView below, so attachToParent true with a null parent fails there with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.cell_network_disable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellNetworkDisableBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.closeView;
      ImageView closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.networkDisableDesView;
      TextView networkDisableDesView = ViewBindings.findChildViewById(rootView, id);
      if (networkDisableDesView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a FrameLayout.
      return new CellNetworkDisableBinding((FrameLayout) rootView, closeView, networkDisableDesView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
