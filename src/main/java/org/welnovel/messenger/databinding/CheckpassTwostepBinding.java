/*
 * Maps the two-step password check layout onto typed fields: a container, title, description and
 * hint texts, a password input and a forgot-password text. inflate builds the view tree without
 * attaching it, adds it to the parent only when asked, and then calls bind. bind looks up each
 * child by id in a fixed order and builds the binding only when every child is found. Otherwise it
 * throws with the name of the first missing id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class CheckpassTwostepBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a LinearLayout child found by id, separate from the root LinearLayout returned by
   * getRoot.
   */
  @NonNull
  public final LinearLayout checkPassContainer;

  @NonNull
  public final TextView checkPassDescriptionView;

  /**
   * Filled from the view with id et_twopass, the only editable field here.
   */
  @NonNull
  public final EditText etTwopass;

  @NonNull
  public final TextView passTitleView;

  @NonNull
  public final TextView passwordHint;

  @NonNull
  public final TextView tvForgotpass;

  @NonNull
  public final TextView tvPassHint;

  /**
   * The constructor is private, so the only way to get an instance is through bind, which passes
   * only non-null views.
   */
  private CheckpassTwostepBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout checkPassContainer, @NonNull TextView checkPassDescriptionView,
      @NonNull EditText etTwopass, @NonNull TextView passTitleView,
      @NonNull TextView passwordHint, @NonNull TextView tvForgotpass,
      @NonNull TextView tvPassHint) {
    this.rootView = rootView;
    this.checkPassContainer = checkPassContainer;
    this.checkPassDescriptionView = checkPassDescriptionView;
    this.etTwopass = etTwopass;
    this.passTitleView = passTitleView;
    this.passwordHint = passwordHint;
    this.tvForgotpass = tvForgotpass;
    this.tvPassHint = tvPassHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckpassTwostepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckpassTwostepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns this layout's root, not the parent, so bind receives the
    // LinearLayout it casts.
    View root = inflater.inflate(R.layout.layout_checkpass_twostep, parent, false);
    // The view is attached only here and only when the flag is set.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckpassTwostepBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id kept for the error below.
    int id;
    missingId: {
      // The lookups run in field order and stop at the first miss. For example, if both et_twopass
      // and tv_forgotpass are absent, only et_twopass is named in the error.
      id = R.id.checkPassContainer;
      LinearLayout checkPassContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkPassContainer == null) {
        break missingId;
      }

      id = R.id.checkPassDescriptionView;
      TextView checkPassDescriptionView = ViewBindings.findChildViewById(rootView, id);
      if (checkPassDescriptionView == null) {
        break missingId;
      }

      id = R.id.et_twopass;
      EditText etTwopass = ViewBindings.findChildViewById(rootView, id);
      if (etTwopass == null) {
        break missingId;
      }

      id = R.id.passTitleView;
      TextView passTitleView = ViewBindings.findChildViewById(rootView, id);
      if (passTitleView == null) {
        break missingId;
      }

      id = R.id.password_hint;
      TextView passwordHint = ViewBindings.findChildViewById(rootView, id);
      if (passwordHint == null) {
        break missingId;
      }

      id = R.id.tv_forgotpass;
      TextView tvForgotpass = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotpass == null) {
        break missingId;
      }

      id = R.id.tv_pass_hint;
      TextView tvPassHint = ViewBindings.findChildViewById(rootView, id);
      if (tvPassHint == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other type throws
      // ClassCastException.
      return new CheckpassTwostepBinding((LinearLayout) rootView, checkPassContainer,
          checkPassDescriptionView, etTwopass, passTitleView, passwordHint, tvForgotpass,
          tvPassHint);
    }
    // The int id is turned into its resource name so the message shows which child is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
