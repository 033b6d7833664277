/*
 * Inflates the mini-program search bar layout and binds its magnifier icon, edit-text container
 * and search text view. bind finds the three children by id and throws naming the first one
 * missing, while the search layout field is not looked up but is the root view itself. The inflate
 * overloads differ only in whether a parent is supplied and the new root attached to it.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.messenger.resources.R;

public final class SearchMiniprogramBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView magnifierIcon;

  @NonNull
  public final LinearLayout editTextLayout;

  /**
   * Same object as rootView, so changes made through this field change the view returned by
   * getRoot.
   */
  @NonNull
  public final RelativeLayout searchLayout;

  @NonNull
  public final TextView searchText;

  /**
   * Parameter names follow the layout ids while the fields use other names; the order is icon,
   * edit-text layout, search layout, text.
   */
  private SearchMiniprogramBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivMagnifier, @NonNull LinearLayout layoutEditText,
      @NonNull RelativeLayout layoutSearch, @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.magnifierIcon = ivMagnifier;
    this.editTextLayout = layoutEditText;
    this.searchLayout = layoutSearch;
    this.searchText = tvSearch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchMiniprogramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchMiniprogramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since the view is added to it by hand after
    // inflation.
    View root = inflater.inflate(R.layout.search_miniprogram_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchMiniprogramBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ivMagnifier;
      ImageView magnifierIcon = ViewBindings.findChildViewById(rootView, id);
      if (magnifierIcon == null) {
        break missingId;
      }

      id = R.id.layoutEditText;
      LinearLayout editTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (editTextLayout == null) {
        break missingId;
      }

      // The root is reused for the search layout rather than found by id, so it needs no
      // missing-view check.
      RelativeLayout searchLayout = (RelativeLayout) rootView;

      id = R.id.tvSearch;
      TextView searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      return new SearchMiniprogramBinding((RelativeLayout) rootView, magnifierIcon,
          editTextLayout, searchLayout, searchText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
