/*
 * Binds the item_allowlist layout to a LinearLayout root that holds a divider View, a
 * BackupImageView and a TextView. The inflate overloads inflate the layout and pass its root to
 * bind. bind finds the three children by id and builds the binding only when all of them are
 * present; otherwise it throws NullPointerException naming the first missing id.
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

import org.welnovel.ui.components.BackupImageView;

public final class ItemAllowlistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final BackupImageView itemavatar;

  @NonNull
  public final TextView itemname;

  private ItemAllowlistBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull BackupImageView itemavatar, @NonNull TextView itemname) {
    this.rootView = rootView;
    this.divider = divider;
    this.itemavatar = itemavatar;
    this.itemname = itemname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAllowlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAllowlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true and parent is null, addView throws; otherwise parent only gives
    // the root its layout params.
    View root = inflater.inflate(R.layout.item_allowlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAllowlistBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the labeled block to the error below.
    int id;
    // The checks run in the order divider, itemavatar, itemname; if divider and itemname are both
    // absent, the error names divider.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.itemavatar;
      BackupImageView itemavatar = ViewBindings.findChildViewById(rootView, id);
      if (itemavatar == null) {
        break missingId;
      }

      id = R.id.itemname;
      TextView itemname = ViewBindings.findChildViewById(rootView, id);
      if (itemname == null) {
        break missingId;
      }

      // This throws ClassCastException if the inflated root is not a LinearLayout.
      return new ItemAllowlistBinding((LinearLayout) rootView, divider, itemavatar, itemname);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
