/*
 * Holds typed references to the views of the activity_group_qrcode layout: an avatar, two text
 * views, the QR image and its container. Both inflate overloads end in bind. bind finds each child
 * by id in a fixed order and throws at the first one that is missing, so any returned binding has
 * every field set.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.BackupImageView;

public final class GroupQrcodeBinding implements ViewBinding {
  /**
   * Root of the inflated layout; it is private and reachable only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BackupImageView avatar;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final ConstraintLayout qrContainer;

  private GroupQrcodeBinding(@NonNull ConstraintLayout rootView, @NonNull BackupImageView avatar,
      @NonNull TextView hint, @NonNull TextView name, @NonNull ImageView qrCode,
      @NonNull ConstraintLayout qrContainer) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.hint = hint;
    this.name = name;
    this.qrCode = qrCode;
    this.qrContainer = qrContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and then adds the view itself, because LayoutInflater returns
   * the parent rather than the new view when it attaches, and bind needs the layout's own root. If
   * attachToParent is true and parent is null, addView throws NullPointerException.
   */
  @NonNull
  public static GroupQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_group_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupQrcodeBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.avatar;
      BackupImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.qrCode;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.qrContainer;
      ConstraintLayout qrContainer = ViewBindings.findChildViewById(rootView, id);
      if (qrContainer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails with ClassCastException
      // here, after all five children were found.
      return new GroupQrcodeBinding((ConstraintLayout) rootView, avatar, hint, name, qrCode,
          qrContainer);
    }
    // Reached only through a break, so id still holds the first lookup that returned null, for
    // example R.id.hint when the avatar was found but the hint was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
