/*
 * Wraps the SMS verification layout, giving typed access to the codeView container and seven text
 * views for the code, phone number, error, sending, timer and verifying states. Instances come
 * only from bind, reached directly or through the inflate overloads. bind confirms that all eight
 * children exist before calling the private constructor, so no field is null afterwards. The
 * binding only holds references and sets no text or listeners itself.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SmsVerificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView codeTextView;

  /**
   * The only LinearLayout child; every other child field is a TextView.
   */
  @NonNull
  public final LinearLayout codeView;

  @NonNull
  public final TextView errorTextView;

  @NonNull
  public final TextView phoneNumTextView;

  @NonNull
  public final TextView quickSendView;

  @NonNull
  public final TextView sendView;

  @NonNull
  public final TextView timerTV;

  @NonNull
  public final TextView verifyingView;

  /**
   * Takes the root first, then the children in the same alphabetical order in which bind finds
   * them.
   */
  private SmsVerificationBinding(@NonNull LinearLayout rootView, @NonNull TextView codeTextView,
      @NonNull LinearLayout codeView, @NonNull TextView errorTextView,
      @NonNull TextView phoneNumTextView, @NonNull TextView quickSendView,
      @NonNull TextView sendView, @NonNull TextView timerTV, @NonNull TextView verifyingView) {
    this.rootView = rootView;
    this.codeTextView = codeTextView;
    this.codeView = codeView;
    this.errorTextView = errorTextView;
    this.phoneNumTextView = phoneNumTextView;
    this.quickSendView = quickSendView;
    this.sendView = sendView;
    this.timerTV = timerTV;
    this.verifyingView = verifyingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmsVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent, so the root gets no parent-specific layout params
    // and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmsVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself, which bind can then read.
    // Attaching, if requested, comes next and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_sms_verification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmsVerificationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    // A failed lookup breaks out with id left at that child's id. For example, if timerTV is
    // absent, the first six lookups pass, the seventh breaks, and the message names timerTV.
    missingId: {
      id = R.id.codeTextView;
      TextView codeTextView = ViewBindings.findChildViewById(rootView, id);
      if (codeTextView == null) {
        break missingId;
      }

      id = R.id.codeView;
      LinearLayout codeView = ViewBindings.findChildViewById(rootView, id);
      if (codeView == null) {
        break missingId;
      }

      id = R.id.errorTextView;
      TextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.phoneNumTextView;
      TextView phoneNumTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumTextView == null) {
        break missingId;
      }

      id = R.id.quickSendView;
      TextView quickSendView = ViewBindings.findChildViewById(rootView, id);
      if (quickSendView == null) {
        break missingId;
      }

      id = R.id.sendView;
      TextView sendView = ViewBindings.findChildViewById(rootView, id);
      if (sendView == null) {
        break missingId;
      }

      id = R.id.timerTV;
      TextView timerTV = ViewBindings.findChildViewById(rootView, id);
      if (timerTV == null) {
        break missingId;
      }

      id = R.id.verifyingView;
      TextView verifyingView = ViewBindings.findChildViewById(rootView, id);
      if (verifyingView == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new SmsVerificationBinding((LinearLayout) rootView, codeTextView, codeView,
          errorTextView, phoneNumTextView, quickSendView, sendView, timerTV, verifyingView);
    }
    // Converting the id to its resource name makes the NullPointerException text identify the
    // missing child by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
