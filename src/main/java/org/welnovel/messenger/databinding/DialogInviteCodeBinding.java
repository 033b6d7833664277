/*
 * Maps the dialog_invite_code layout under a RelativeLayout root: a dialog title, an EditText for
 * the invite code, a LinearLayout container, a second title and a message text. Both inflate
 * overloads end in bind. bind looks each view up by id in field order and throws with the resource
 * name of the first missing id, so a returned binding always holds all five views.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.messenger.res.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogInviteCodeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dialogTitleView;

  @NonNull
  public final EditText inviteCodeView;

  @NonNull
  public final LinearLayout inviteContainer;

  @NonNull
  public final TextView inviteTitleView;

  @NonNull
  public final TextView leaveMsgTv;

  private DialogInviteCodeBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dialogTitleView, @NonNull EditText inviteCodeView,
      @NonNull LinearLayout inviteContainer, @NonNull TextView inviteTitleView,
      @NonNull TextView leaveMsgTv) {
    this.rootView = rootView;
    this.dialogTitleView = dialogTitleView;
    this.inviteCodeView = inviteCodeView;
    this.inviteContainer = inviteContainer;
    this.inviteTitleView = inviteTitleView;
    this.leaveMsgTv = leaveMsgTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInviteCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInviteCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned root is the dialog's own root, then attaches it by hand.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_invite_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInviteCodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.dialogTitleView;
      // A null result exits the labelled block with id naming this view.
      TextView dialogTitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dialogTitleView == null) {
        break missingId;
      }

      id = R.id.inviteCodeView;
      // The cast assumes the view with this id is an EditText. A view of another type raises
      // ClassCastException, not the missing-view error.
      EditText inviteCodeView = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (inviteCodeView == null) {
        break missingId;
      }

      id = R.id.inviteContainer;
      LinearLayout inviteContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (inviteContainer == null) {
        break missingId;
      }

      id = R.id.inviteTitleView;
      TextView inviteTitleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (inviteTitleView == null) {
        break missingId;
      }

      id = R.id.leaveMsgTv;
      TextView leaveMsgTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (leaveMsgTv == null) {
        break missingId;
      }

      // Runs only after all five lookups have returned non-null views.
      return new DialogInviteCodeBinding((RelativeLayout) rootView, dialogTitleView, inviteCodeView,
          inviteContainer, inviteTitleView, leaveMsgTv);
    }
    // id still holds the first failed lookup. If inviteContainer is missing, for instance, the
    // message names inviteContainer's resource, and inviteTitleView and leaveMsgTv are never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
