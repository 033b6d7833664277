/*
 * Wraps the top search bar layout: a RelativeLayout root holding a clear button, a search field, a
 * cancel text, an edit-text container and a plain View named line. Callers go through inflate or
 * bind. bind looks up the five children in a fixed order and builds the object only once all are
 * found, so every public field is non-null. getRoot returns the RelativeLayout itself.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SearchMiniprogramTopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnClear;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RelativeLayout layoutEditText;

  @NonNull
  public final View line;

  @NonNull
  public final TextView tvCancel;

  /**
   * Private; only bind calls it, passing the root and the five children it has just found.
   */
  private SearchMiniprogramTopBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnClear, @NonNull EditText etSearch,
      @NonNull RelativeLayout layoutEditText, @NonNull View line, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.etSearch = etSearch;
    this.layoutEditText = layoutEditText;
    this.line = line;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchMiniprogramTopBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchMiniprogramTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only shapes layout params here. Adding the root to it is the separate step
    // below, which needs a parent when attachToParent is true.
    View root = inflater.inflate(R.layout.search_miniprogram_layout_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchMiniprogramTopBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    // Breaking out leaves id set to the child just tried, and the code after the block reports it.
    // For example, if etSearch is absent, btnClear passes and the message names etSearch.
    missingId: {
      id = R.id.btnClear;
      ImageView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.layoutEditText;
      RelativeLayout layoutEditText = ViewBindings.findChildViewById(rootView, id);
      if (layoutEditText == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a RelativeLayout.
      return new SearchMiniprogramTopBinding((RelativeLayout) rootView, btnClear, etSearch,
          layoutEditText, line, tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
