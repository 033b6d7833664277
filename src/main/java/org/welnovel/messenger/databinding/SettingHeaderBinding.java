/*
 * Wraps the inflated settings header layout and holds typed references to its avatar and avatar
 * container, arrow and QR icons, dot counter, status view and four text views. Callers either
 * inflate the layout through one of the inflate overloads or hand an existing root to bind. Both
 * paths end in bind, which resolves every child by id and builds the holder, so a binding that is
 * returned never has a null field.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.myviews.DotCounterView;
import org.welnovel.ui.myviews.StatusView;

public final class SettingHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BackupImageView avatar;

  @NonNull
  public final ConstraintLayout avatarLayout;

  @NonNull
  public final AppCompatImageView ivArrow;

  @NonNull
  public final AppCompatImageView ivQrCode;

  @NonNull
  public final DotCounterView messagePromptDot;

  @NonNull
  public final StatusView statusView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOnlineStatus;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvPotatoId;

  /**
   * Private, so every instance comes from bind, which has already checked each view for null
   * before calling it.
   */
  private SettingHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull BackupImageView avatar,
      @NonNull ConstraintLayout avatarLayout, @NonNull AppCompatImageView ivArrow,
      @NonNull AppCompatImageView ivQrCode, @NonNull DotCounterView messagePromptDot,
      @NonNull StatusView statusView, @NonNull TextView tvName, @NonNull TextView tvOnlineStatus,
      @NonNull TextView tvPhone, @NonNull TextView tvPotatoId) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarLayout = avatarLayout;
    this.ivArrow = ivArrow;
    this.ivQrCode = ivQrCode;
    this.messagePromptDot = messagePromptDot;
    this.statusView = statusView;
    this.tvName = tvName;
    this.tvOnlineStatus = tvOnlineStatus;
    this.tvPhone = tvPhone;
    this.tvPotatoId = tvPotatoId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the inflater can build layout params for the root; attaching happens
    // separately below. When attachToParent is true, parent must be non-null or the addView call
    // throws.
    View root = inflater.inflate(R.layout.setting_view_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child view and stops at the first one that is missing.
    int id;
    // A labeled block stands in for a chain of nested ifs. Each failed lookup breaks out with id
    // still holding the id that was just tried, and the code after the block turns that id into a
    // readable name.
    missingId: {
      id = R.id.avatar;
      BackupImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatarLayout;
      ConstraintLayout avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      AppCompatImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      AppCompatImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.messagePromptDot;
      DotCounterView messagePromptDot = ViewBindings.findChildViewById(rootView, id);
      if (messagePromptDot == null) {
        break missingId;
      }

      id = R.id.statusView;
      StatusView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvOnlineStatus;
      TextView tvOnlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineStatus == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tvPotatoId;
      TextView tvPotatoId = ViewBindings.findChildViewById(rootView, id);
      if (tvPotatoId == null) {
        break missingId;
      }

      // The root itself is cast to ConstraintLayout, so binding a view of another class throws
      // ClassCastException even when every child is present.
      return new SettingHeaderBinding((ConstraintLayout) rootView, avatar, avatarLayout, ivArrow,
          ivQrCode, messagePromptDot, statusView, tvName, tvOnlineStatus, tvPhone, tvPotatoId);
    }
    // Reached only after a break. For example, if tvPhone is absent, id equals R.id.tvPhone and
    // the message ends with that resource's full name as getResourceName returns it, in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
