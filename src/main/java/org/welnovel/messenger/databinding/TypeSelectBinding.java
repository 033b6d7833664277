/*
 * Maps a three-option type selector layout onto typed fields: three option texts and two divider
 * views inside a LinearLayout. inflate inflates without attaching, adds the root to the parent
 * only when asked, then calls bind. bind finds the five children by id in a fixed order. It
 * returns the binding only when all five exist, and otherwise throws with the first missing id's
 * name.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class TypeSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a plain View, so the layout can use any view type for the divider with that id.
   */
  @NonNull
  public final View divider0;

  @NonNull
  public final View divider1;

  @NonNull
  public final TextView type0;

  @NonNull
  public final TextView type1;

  @NonNull
  public final TextView type2;

  /**
   * Private, so bind is the only path that creates an instance, and it passes only found, non-null
   * views.
   */
  private TypeSelectBinding(@NonNull LinearLayout rootView, @NonNull View divider0,
      @NonNull View divider1, @NonNull TextView type0, @NonNull TextView type1,
      @NonNull TextView type2) {
    this.rootView = rootView;
    this.divider0 = divider0;
    this.divider1 = divider1;
    this.type0 = type0;
    this.type1 = type1;
    this.type2 = type2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TypeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TypeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns this layout's own root, which bind then casts to LinearLayout.
    View root = inflater.inflate(R.layout.layout_type_select, parent, false);
    if (attachToParent) {
      // Attaching is done here by hand, only when the caller sets the flag.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TypeSelectBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id kept for the error below.
    int id;
    missingId: {
      // The dividers are checked before the texts. For example, if divider1 and type2 are both
      // missing, the error names divider1.
      id = R.id.divider0;
      View divider0 = ViewBindings.findChildViewById(rootView, id);
      if (divider0 == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      // The texts are looked up as type0, type1 and then type2, and each miss stops the search at
      // once.
      id = R.id.type0;
      TextView type0 = ViewBindings.findChildViewById(rootView, id);
      if (type0 == null) {
        break missingId;
      }

      id = R.id.type1;
      TextView type1 = ViewBindings.findChildViewById(rootView, id);
      if (type1 == null) {
        break missingId;
      }

      id = R.id.type2;
      TextView type2 = ViewBindings.findChildViewById(rootView, id);
      if (type2 == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other type throws
      // ClassCastException.
      return new TypeSelectBinding((LinearLayout) rootView, divider0, divider1, type0, type1,
          type2);
    }
    // The int id is turned into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
