/*
 * Binds the views of the dialog_edit_group_nickname layout into final typed fields: the avatar,
 * the two buttons, the nickname input, the hint, count, name and about texts, and the layout
 * containers. Callers either inflate through one of the inflate methods or call bind on an
 * existing tree. Both paths end in bind, which looks up each required id beneath the root and
 * either builds the binding or throws an exception naming the first missing id. The root must be a
 * ConstraintLayout, since bind casts it.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.BackupImageView;

public final class GroupNicknameDialogBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; it is the same view that was passed to bind,
   * cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final BackupImageView avatarImage;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final AppCompatButton okButton;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final EditText nicknameInput;

  @NonNull
  public final View nicknameLayout;

  @NonNull
  public final TextView editNickHint;

  @NonNull
  public final TextView groupAbout;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final TextView nicknameRemainCount;

  private GroupNicknameDialogBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull BackupImageView avatarImage, @NonNull AppCompatButton cancelButton,
      @NonNull AppCompatButton okButton, @NonNull ConstraintLayout contentLayout,
      @NonNull View divider, @NonNull EditText nicknameInput, @NonNull View nicknameLayout,
      @NonNull TextView editNickHint, @NonNull TextView groupAbout, @NonNull TextView groupName,
      @NonNull TextView nicknameRemainCount) {
    this.rootLayout = rootLayout;
    this.avatarImage = avatarImage;
    this.cancelButton = cancelButton;
    this.okButton = okButton;
    this.contentLayout = contentLayout;
    this.divider = divider;
    this.nicknameInput = nicknameInput;
    this.nicknameLayout = nicknameLayout;
    this.editNickHint = editNickHint;
    this.groupAbout = groupAbout;
    this.groupName = groupName;
    this.nicknameRemainCount = nicknameRemainCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static GroupNicknameDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's layout attributes from the XML
    // are not turned into LayoutParams, and the caller must add the root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupNicknameDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. When attachToParent is true, the root is added
    // afterwards with addView, so parent must be non-null in that case or a NullPointerException
    // results. Passing parent still lets the inflater build LayoutParams for the root.
    View root = inflater.inflate(R.layout.dialog_edit_group_nickname, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupNicknameDialogBinding bind(@NonNull View rootView) {
    // Holds the id being checked, and each break leaves it at the id that failed. For example, if
    // et_nickname is absent, the lookups from biv_avatar through divider succeed and the exception
    // names et_nickname.
    int id;
    missingId: {
      id = R.id.biv_avatar;
      BackupImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      AppCompatButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.et_nickname;
      EditText nicknameInput = ViewBindings.findChildViewById(rootView, id);
      if (nicknameInput == null) {
        break missingId;
      }

      id = R.id.nickname_layout;
      View nicknameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nicknameLayout == null) {
        break missingId;
      }

      id = R.id.tv_edit_nick_hint;
      TextView editNickHint = ViewBindings.findChildViewById(rootView, id);
      if (editNickHint == null) {
        break missingId;
      }

      id = R.id.tv_group_about;
      TextView groupAbout = ViewBindings.findChildViewById(rootView, id);
      if (groupAbout == null) {
        break missingId;
      }

      id = R.id.tv_group_name;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.tv_nickname_remain_count;
      TextView nicknameRemainCount = ViewBindings.findChildViewById(rootView, id);
      if (nicknameRemainCount == null) {
        break missingId;
      }

      // Reached only when all eleven child lookups returned non-null views. A root that is not a
      // ConstraintLayout fails here with a ClassCastException.
      return new GroupNicknameDialogBinding((ConstraintLayout) rootView, avatarImage, cancelButton,
          okButton, contentLayout, divider, nicknameInput, nicknameLayout, editNickHint, groupAbout,
          groupName, nicknameRemainCount);
    }
    // getResourceName yields the full package:type/entry name of the failing id, which is appended
    // to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
