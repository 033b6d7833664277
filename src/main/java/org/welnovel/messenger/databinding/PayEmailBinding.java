/*
 * Wraps the pay-email layout so callers get its three text views as typed fields. The inflate
 * overloads create the layout and can optionally attach it. They then hand the new root to bind(),
 * which looks up each child by id in a fixed order. A missing child fails with its resource name,
 * and a root that is not a LinearLayout fails on the cast.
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

public final class PayEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView changeEmail;

  @NonNull
  public final TextView emailHint;

  @NonNull
  public final TextView emailPrompt;

  private PayEmailBinding(@NonNull LinearLayout rootView, @NonNull TextView changeEmail,
      @NonNull TextView emailHint, @NonNull TextView emailPrompt) {
    this.rootView = rootView;
    this.changeEmail = changeEmail;
    this.emailHint = emailHint;
    this.emailPrompt = emailPrompt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params derived from a parent and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching still lets parent's type supply layout params for
    // the root. Attaching is then done by hand, so attachToParent true with a null parent throws
    // in addView.
    View root = inflater.inflate(R.layout.activity_pay_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayEmailBinding bind(@NonNull View rootView) {
    // When a lookup fails, id holds the view that was not found.
    int id;
    // Lookups run in declaration order, and only the first missing id is reported even if later
    // ones are also absent.
    missingId: {
      id = R.id.change_email;
      TextView changeEmail = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (changeEmail == null) {
        break missingId;
      }

      id = R.id.email_hint;
      TextView emailHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emailHint == null) {
        break missingId;
      }

      id = R.id.emailPrompt;
      TextView emailPrompt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emailPrompt == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout; any other root throws
      // ClassCastException here, after all three lookups have succeeded.
      return new PayEmailBinding((LinearLayout) rootView, changeEmail, emailHint, emailPrompt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
