/*
 * Gives typed access to the "no recommended group" cell layout: a create button text and a message
 * text, under a LinearLayout root. inflate inflates without attaching, adds the root to the parent
 * only when asked, then calls bind. bind finds both children by id and throws with the missing
 * id's name if either is absent.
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

public final class NoneRecommendGroupCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView createBtn;

  /**
   * Bound from the view with id tv, so the field name and the id differ.
   */
  @NonNull
  public final TextView text;

  private NoneRecommendGroupCellBinding(@NonNull LinearLayout rootView,
      @NonNull TextView createBtn, @NonNull TextView text) {
    this.rootView = rootView;
    this.createBtn = createBtn;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoneRecommendGroupCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoneRecommendGroupCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns this layout's own root, which bind then casts to
    // LinearLayout.
    View root = inflater.inflate(R.layout.none_recommend_group_cell_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoneRecommendGroupCellBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id kept for the error below.
    int id;
    missingId: {
      // createBtn is checked first, so if both views are missing, the error names createBtn.
      id = R.id.createBtn;
      TextView createBtn = ViewBindings.findChildViewById(rootView, id);
      if (createBtn == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new NoneRecommendGroupCellBinding((LinearLayout) rootView, createBtn, text);
    }
    // The readable resource name of the id that failed goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
