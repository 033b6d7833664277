/*
 * Gives typed access to the three views of the dialog_delete_account layout under a
 * ConstraintLayout root: checkTipView, editCheckText and questionTextView. inflate creates the
 * tree and hands it to bind. bind resolves the children in that order and throws
 * NullPointerException with the resource name of the first one absent, so a returned instance
 * never holds a null field.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogDeleteAccountBinding implements ViewBinding {

  @NonNull private final ConstraintLayout rootView;

  @NonNull public final TextView checkTipView;

  @NonNull public final EditText editCheckText;

  @NonNull public final TextView questionTextView;

  private DialogDeleteAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView checkTipView, @NonNull EditText editCheckText,
      @NonNull TextView questionTextView) {
    this.rootView = rootView;
    this.checkTipView = checkTipView;
    this.editCheckText = editCheckText;
    this.questionTextView = questionTextView;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeleteAccountBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field order; if checkTipView and editCheckText are both absent, only
      // checkTipView's id is reported.
      TextView checkTipView = (TextView) ViewBindings.findChildViewById(rootView, R.id.checkTipView);
      if (checkTipView == null) {
        id = R.id.checkTipView;
        break missingId;
      }

      EditText editCheckText = (EditText) ViewBindings.findChildViewById(rootView, R.id.editCheckText);
      if (editCheckText == null) {
        id = R.id.editCheckText;
        break missingId;
      }

      TextView questionTextView = (TextView) ViewBindings.findChildViewById(rootView, R.id.questionTextView);
      if (questionTextView == null) {
        id = R.id.questionTextView;
        break missingId;
      }

      // The root cast needs a ConstraintLayout; any other root type throws ClassCastException even
      // when all three children exist.
      return new DialogDeleteAccountBinding((ConstraintLayout) rootView, checkTipView, editCheckText,
          questionTextView);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DialogDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the inflater returns the layout root, not parent; attaching
    // happens afterwards and then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
