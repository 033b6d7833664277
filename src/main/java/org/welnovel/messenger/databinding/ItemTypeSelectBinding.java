/*
 * Binds the item_type_select layout, a ConstraintLayout root holding a BackupImageView icon and
 * two text views. Inflation produces the tree, and bind looks up the three ids in order. It
 * constructs the binding only when all three are found, and otherwise throws with the resource
 * name of the first missing id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.potato.messenger.R;

import org.welnovel.ui.components.BackupImageView;

public final class ItemTypeSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BackupImageView iconView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView valueView;

  private ItemTypeSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull BackupImageView iconView, @NonNull TextView nameView, @NonNull TextView valueView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.nameView = nameView;
    this.valueView = valueView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTypeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTypeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so the result is the layout root. It is added to
    // parent afterwards only when attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_type_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTypeSelectBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.iconView;
      // The generic lookup casts to BackupImageView at assignment, so a view of another class
      // under iconView fails with ClassCastException rather than with the missing-view message.
      BackupImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.nameView;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.valueView;
      TextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ItemTypeSelectBinding((ConstraintLayout) rootView, iconView, nameView, valueView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
