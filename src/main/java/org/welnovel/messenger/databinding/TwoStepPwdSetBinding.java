/*
 * Holds typed references to the views of the two-step password form. The form has three input
 * rows, for setting, confirming and hinting a password, each made of a LinearLayout, an
 * EditTextBoldCursor and a TextView, plus a hint title and a divider view. Both inflate overloads
 * inflate the form layout and delegate to bind, which resolves each child by id and returns a
 * holder only when all eleven are found.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.EditTextBoldCursor;

public final class TwoStepPwdSetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a plain View, so bind accepts a view of any class under this id.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final EditTextBoldCursor pwdConfirmEditView;

  @NonNull
  public final LinearLayout pwdConfirmLayout;

  @NonNull
  public final TextView pwdConfirmTextView;

  @NonNull
  public final EditTextBoldCursor pwdHintEditView;

  @NonNull
  public final LinearLayout pwdHintLayout;

  @NonNull
  public final TextView pwdHintTextView;

  @NonNull
  public final TextView pwdHintTitleView;

  @NonNull
  public final EditTextBoldCursor pwdSetEditView;

  @NonNull
  public final LinearLayout pwdSetLayout;

  @NonNull
  public final TextView pwdSetTextView;

  /**
   * Reachable only from bind. The fields are final, so a binding cannot be pointed at other views
   * after construction.
   */
  private TwoStepPwdSetBinding(@NonNull LinearLayout rootView, @NonNull View dividerView,
      @NonNull EditTextBoldCursor pwdConfirmEditView, @NonNull LinearLayout pwdConfirmLayout,
      @NonNull TextView pwdConfirmTextView, @NonNull EditTextBoldCursor pwdHintEditView,
      @NonNull LinearLayout pwdHintLayout, @NonNull TextView pwdHintTextView,
      @NonNull TextView pwdHintTitleView, @NonNull EditTextBoldCursor pwdSetEditView,
      @NonNull LinearLayout pwdSetLayout, @NonNull TextView pwdSetTextView) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.pwdConfirmEditView = pwdConfirmEditView;
    this.pwdConfirmLayout = pwdConfirmLayout;
    this.pwdConfirmTextView = pwdConfirmTextView;
    this.pwdHintEditView = pwdHintEditView;
    this.pwdHintLayout = pwdHintLayout;
    this.pwdHintTextView = pwdHintTextView;
    this.pwdHintTitleView = pwdHintTitleView;
    this.pwdSetEditView = pwdSetEditView;
    this.pwdSetLayout = pwdSetLayout;
    this.pwdSetTextView = pwdSetTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind cast from its argument, not a copy and not a new
    // lookup.
    return rootView;
  }

  @NonNull
  public static TwoStepPwdSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating detached with no parent; the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoStepPwdSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attachment is deferred to addView below, so the
    // inflated root is always the view that gets bound. A true attachToParent with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.layout_twostep_pwd_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoStepPwdSetBinding bind(@NonNull View rootView) {
    // Looks up each required child view and stops at the first one that is missing.
    int id;
    // Lookups run in field order. Breaking out of the label leaves id at the first missing view,
    // so only that one is reported even when several are absent.
    missingId: {
      id = R.id.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.pwdConfirmEditView;
      EditTextBoldCursor pwdConfirmEditView = ViewBindings.findChildViewById(rootView, id);
      if (pwdConfirmEditView == null) {
        break missingId;
      }

      id = R.id.pwdConfirmLayout;
      LinearLayout pwdConfirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (pwdConfirmLayout == null) {
        break missingId;
      }

      id = R.id.pwdConfirmTextView;
      TextView pwdConfirmTextView = ViewBindings.findChildViewById(rootView, id);
      if (pwdConfirmTextView == null) {
        break missingId;
      }

      id = R.id.pwdHintEditView;
      EditTextBoldCursor pwdHintEditView = ViewBindings.findChildViewById(rootView, id);
      if (pwdHintEditView == null) {
        break missingId;
      }

      id = R.id.pwdHintLayout;
      LinearLayout pwdHintLayout = ViewBindings.findChildViewById(rootView, id);
      if (pwdHintLayout == null) {
        break missingId;
      }

      id = R.id.pwdHintTextView;
      TextView pwdHintTextView = ViewBindings.findChildViewById(rootView, id);
      if (pwdHintTextView == null) {
        break missingId;
      }

      id = R.id.pwdHintTitleView;
      TextView pwdHintTitleView = ViewBindings.findChildViewById(rootView, id);
      if (pwdHintTitleView == null) {
        break missingId;
      }

      id = R.id.pwdSetEditView;
      EditTextBoldCursor pwdSetEditView = ViewBindings.findChildViewById(rootView, id);
      if (pwdSetEditView == null) {
        break missingId;
      }

      id = R.id.pwdSetLayout;
      LinearLayout pwdSetLayout = ViewBindings.findChildViewById(rootView, id);
      if (pwdSetLayout == null) {
        break missingId;
      }

      id = R.id.pwdSetTextView;
      TextView pwdSetTextView = ViewBindings.findChildViewById(rootView, id);
      if (pwdSetTextView == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if bind is called on a view of
      // another class.
      return new TwoStepPwdSetBinding((LinearLayout) rootView, dividerView, pwdConfirmEditView,
          pwdConfirmLayout, pwdConfirmTextView, pwdHintEditView, pwdHintLayout, pwdHintTextView,
          pwdHintTitleView, pwdSetEditView, pwdSetLayout, pwdSetTextView);
    }
    // Turns the stored integer id into its resource name so the exception says which view is
    // missing. For example, a layout without pwdHintTitleView yields a message ending in that
    // entry's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
