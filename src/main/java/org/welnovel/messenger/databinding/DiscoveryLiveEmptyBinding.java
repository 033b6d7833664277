/*
 * Gives typed access to an empty-state layout whose root is a FrameLayout holding a required text
 * view. Both inflate overloads inflate the layout and pass the root to bind. bind looks up the
 * child by id and throws a NullPointerException naming the missing id when the view is absent. The
 * root is exposed both as rootView and as liveEmptyBackground.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.welnovel.messenger2.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DiscoveryLiveEmptyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final FrameLayout liveEmptyBackground;

  private DiscoveryLiveEmptyBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyText,
      @NonNull FrameLayout liveEmptyBackground) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.liveEmptyBackground = liveEmptyBackground;
  }

  @NonNull
  public FrameLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscoveryLiveEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscoveryLiveEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and then added by hand, so bind gets the inflated
    // root and not the parent. If attachToParent is true but parent is null, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_discovery_live_emty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscoveryLiveEmptyBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup skip straight to the error path, with id still
    // holding the id that was not found.
    missingId: {
      id = R.id.emty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // The root view itself serves as liveEmptyBackground, so that field and rootView refer to
      // the same object. The cast fails if the layout's root is not a FrameLayout.
      FrameLayout liveEmptyBackground = (FrameLayout) rootView;

      return new DiscoveryLiveEmptyBinding((FrameLayout) rootView, emptyText, liveEmptyBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
