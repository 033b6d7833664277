/*
 * Wraps the scheme-test layout, a RelativeLayout that holds a RecyclerListView, and exposes that
 * list as a public field. inflate builds the hierarchy and hands the root to bind, which looks up
 * the list and throws if it is absent.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.common.RecyclerListView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SchemeTestBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerListView recyclerView;

  private SchemeTestBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerListView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchemeTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchemeTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. Attachment happens just below, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_scheme_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchemeTestBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup fall through to the error path, with id still naming
    // the missing view.
    missingId: {
      id = R.id.recyclerView;
      RecyclerListView recyclerView = (RecyclerListView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // rootView must itself be the RelativeLayout, or the cast throws.
      return new SchemeTestBinding((RelativeLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
