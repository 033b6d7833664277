/*
 * Gives typed access to the ten required views of the email verification layout: an EditText, a
 * FrameLayout, an inner LinearLayout and seven TextViews. inflate builds
 * R.layout.layout_email_verification, optionally adds it to parent, and passes the root to bind.
 * bind fetches the children in a fixed order and stops at the first one it cannot find, reporting
 * that id in a NullPointerException. A binding is produced only when every lookup succeeds, so
 * every public field is non-null.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class EmailVerificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editEmailCode;

  @NonNull
  public final FrameLayout frameEmailCode;

  /**
   * A nested LinearLayout found by the ll_emails id. It is separate from rootView even though both
   * have the same type.
   */
  @NonNull
  public final LinearLayout llEmails;

  @NonNull
  public final TextView tvCodeTip;

  @NonNull
  public final TextView tvEmailNext;

  @NonNull
  public final TextView tvEmailNotReceived;

  @NonNull
  public final TextView tvEmailText;

  @NonNull
  public final TextView tvEmailTip;

  @NonNull
  public final TextView tvSendCode;

  @NonNull
  public final TextView tvTitle;

  private EmailVerificationBinding(@NonNull LinearLayout rootView, @NonNull EditText editEmailCode,
      @NonNull FrameLayout frameEmailCode, @NonNull LinearLayout llEmails,
      @NonNull TextView tvCodeTip, @NonNull TextView tvEmailNext,
      @NonNull TextView tvEmailNotReceived, @NonNull TextView tvEmailText,
      @NonNull TextView tvEmailTip, @NonNull TextView tvSendCode, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.editEmailCode = editEmailCode;
    this.frameEmailCode = frameEmailCode;
    this.llEmails = llEmails;
    this.tvCodeTip = tvCodeTip;
    this.tvEmailNext = tvEmailNext;
    this.tvEmailNotReceived = tvEmailNotReceived;
    this.tvEmailText = tvEmailText;
    this.tvEmailTip = tvEmailTip;
    this.tvSendCode = tvSendCode;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailVerificationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout_ attributes produce no LayoutParams. Whoever later
    // adds getRoot() to a container must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmailVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the inflated root itself; attaching is done
    // on the next lines instead.
    View root = inflater.inflate(R.layout.layout_email_verification, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws a NullPointerException at this
      // call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailVerificationBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // Each break leaves this block with id set to the lookup that just failed, skipping the
    // remaining lookups and the constructor. The code after the block runs only in that case,
    // because the successful path returns inside it.
    missingId: {
      id = R.id.edit_email_code;
      EditText editEmailCode = ViewBindings.findChildViewById(rootView, id);
      if (editEmailCode == null) {
        break missingId;
      }

      id = R.id.frame_email_code;
      FrameLayout frameEmailCode = ViewBindings.findChildViewById(rootView, id);
      if (frameEmailCode == null) {
        break missingId;
      }

      id = R.id.ll_emails;
      LinearLayout llEmails = ViewBindings.findChildViewById(rootView, id);
      if (llEmails == null) {
        break missingId;
      }

      id = R.id.tv_code_tip;
      TextView tvCodeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeTip == null) {
        break missingId;
      }

      id = R.id.tv_email_next;
      TextView tvEmailNext = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailNext == null) {
        break missingId;
      }

      id = R.id.tv_email_not_received;
      TextView tvEmailNotReceived = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailNotReceived == null) {
        break missingId;
      }

      id = R.id.tv_email_text;
      TextView tvEmailText = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailText == null) {
        break missingId;
      }

      id = R.id.tv_email_tip;
      TextView tvEmailTip = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailTip == null) {
        break missingId;
      }

      id = R.id.tv_send_code;
      TextView tvSendCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSendCode == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting fails with a ClassCastException if the root is not a LinearLayout.
      return new EmailVerificationBinding((LinearLayout) rootView, editEmailCode, frameEmailCode,
          llEmails, tvCodeTip, tvEmailNext, tvEmailNotReceived, tvEmailText, tvEmailTip, tvSendCode,
          tvTitle);
    }
    // Order decides the report. If both tv_email_tip and tv_title are absent, the lookups stop at
    // tv_email_tip, so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
