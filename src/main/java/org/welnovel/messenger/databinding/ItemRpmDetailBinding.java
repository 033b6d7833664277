/*
 * Gives typed access to the seven child views of the item_rpm_detail layout, whose root is a
 * ConstraintLayout. inflate creates the layout and passes its root to bind. bind looks up each
 * child by id in turn. It then either builds the binding through the private constructor or throws
 * a NullPointerException naming the first id it could not find. Instances keep only final view
 * references and no other state.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.BackupImageView;

public final class ItemRpmDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView amountTextView;

  /**
   * A BackupImageView from the app's UI components; bind requires the view with this id to be of
   * that type.
   */
  @NonNull
  public final BackupImageView avatarImageView;

  @NonNull
  public final View dividerView;

  /**
   * Found by its own id like every other field, not reached through nameTextView's parent.
   */
  @NonNull
  public final FrameLayout nameContainer;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView statusView;

  @NonNull
  public final TextView timeTextView;

  private ItemRpmDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView amountTextView, @NonNull BackupImageView avatarImageView,
      @NonNull View dividerView, @NonNull FrameLayout nameContainer,
      @NonNull TextView nameTextView, @NonNull TextView statusView, @NonNull TextView timeTextView) {
    this.rootView = rootView;
    this.amountTextView = amountTextView;
    this.avatarImageView = avatarImageView;
    this.dividerView = dividerView;
    this.nameContainer = nameContainer;
    this.nameTextView = nameTextView;
    this.statusView = statusView;
    this.timeTextView = timeTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attachment.
   */
  @NonNull
  public static ItemRpmDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null. The inflater is told not to attach, so
   * that the addView call does the attaching explicitly.
   */
  @NonNull
  public static ItemRpmDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rpm_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRpmDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run from amountTextView to timeTextView. The first null result breaks out with id
      // left at that view's id, so only one missing view is reported even if several are absent.
      id = R.id.amountTextView;
      TextView amountTextView = ViewBindings.findChildViewById(rootView, id);
      if (amountTextView == null) {
        break missingId;
      }

      id = R.id.avatarImageView;
      BackupImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.nameContainer;
      FrameLayout nameContainer = ViewBindings.findChildViewById(rootView, id);
      if (nameContainer == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.statusView;
      TextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.timeTextView;
      TextView timeTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeTextView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; otherwise a
      // ClassCastException is thrown here.
      return new ItemRpmDetailBinding((ConstraintLayout) rootView, amountTextView, avatarImageView,
          dividerView, nameContainer, nameTextView, statusView, timeTextView);
    }
    // getResourceName turns the int id into a readable name; if statusView were missing, the
    // message would end with the name of R.id.statusView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
