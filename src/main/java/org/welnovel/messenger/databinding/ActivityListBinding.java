/*
 * Wraps the inflated list layout, keeping its LinearLayout root and the RecyclerListView child
 * found by id. Callers either use inflate, which passes the new root to bind, or call bind on a
 * view they already hold. bind throws if the child is absent, or if the root is not a
 * LinearLayout.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.common.RecyclerListView;

/**
 * A view binding class for the layout activity_list_layout.xml.
 */
public final class ActivityListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerListView listView;

  /**
   * Only stores the references. bind is the only caller, and it passes non-null views.
   */
  private ActivityListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerListView listView) {
    this.rootView = rootView;
    this.listView = listView;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root take layout params that suit that parent, while false defers
    // attaching. Because of this, attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump past the constructor, with id still naming the
    // view that was not found.
    missingId: {
      id = R.id.listView;
      RecyclerListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      return new ActivityListBinding((LinearLayout) rootView, listView);
    }
    // Reached only by the break. getResourceName turns the numeric id into a readable name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
