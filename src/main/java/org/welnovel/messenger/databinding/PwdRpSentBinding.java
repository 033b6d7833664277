/*
 * Binds the activity_pwd_rp_sent layout to typed fields under a FrameLayout root: frame and linear
 * containers, several text views, a plain View and an RpPwdView. inflate creates the tree detached
 * from any parent, optionally adds it, and passes it to bind. bind fetches the eleven children by
 * id one after another and builds the instance only when every one was found. Otherwise it throws
 * a NullPointerException naming the first missing id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.pwdRp.RpPwdView;

@SuppressWarnings("unused")
public final class PwdRpSentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout actionBarContainer;

  @NonNull
  public final TextView copyButton;

  @NonNull
  public final TextView expiredTipView;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final LinearLayout pwdContainer;

  @NonNull
  public final TextView pwdTextView;

  @NonNull
  public final RpPwdView pwdView;

  @NonNull
  public final TextView rpSuccessView;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final TextView shareTextView;

  @NonNull
  public final View topBgView;

  private PwdRpSentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout actionBarContainer, @NonNull TextView copyButton,
      @NonNull TextView expiredTipView, @NonNull LinearLayout mainContainer,
      @NonNull LinearLayout pwdContainer, @NonNull TextView pwdTextView,
      @NonNull RpPwdView pwdView, @NonNull TextView rpSuccessView, @NonNull TextView saveButton,
      @NonNull TextView shareTextView, @NonNull View topBgView) {
    this.rootView = rootView;
    this.actionBarContainer = actionBarContainer;
    this.copyButton = copyButton;
    this.expiredTipView = expiredTipView;
    this.mainContainer = mainContainer;
    this.pwdContainer = pwdContainer;
    this.pwdTextView = pwdTextView;
    this.pwdView = pwdView;
    this.rpSuccessView = rpSuccessView;
    this.saveButton = saveButton;
    this.shareTextView = shareTextView;
    this.topBgView = topBgView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PwdRpSentBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload uses a null parent and a false attachToParent, so addView is never reached and
    // the FrameLayout is returned on its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PwdRpSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the inflated FrameLayout; with true, LayoutInflater would
    // return parent and bind would look for children in the wrong tree.
    View root = inflater.inflate(R.layout.activity_pwd_rp_sent, parent, false);
    // addView is called without a null check, so attachToParent true is valid only with a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PwdRpSentBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Every assignment to id comes before its lookup, so a break always leaves id holding the view
    // that was not found.
    missingId: {
      id = R.id.actionBarContainer;
      FrameLayout actionBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionBarContainer == null) {
        break missingId;
      }

      id = R.id.copyButton;
      TextView copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.expiredTipView;
      TextView expiredTipView = ViewBindings.findChildViewById(rootView, id);
      if (expiredTipView == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.pwdContainer;
      LinearLayout pwdContainer = ViewBindings.findChildViewById(rootView, id);
      if (pwdContainer == null) {
        break missingId;
      }

      id = R.id.pwdTextView;
      TextView pwdTextView = ViewBindings.findChildViewById(rootView, id);
      if (pwdTextView == null) {
        break missingId;
      }

      id = R.id.pwdView;
      // findChildViewById is generic, so its result is cast to RpPwdView at this assignment; a
      // view of another class with this id fails with ClassCastException rather than the
      // missing-view error.
      RpPwdView pwdView = ViewBindings.findChildViewById(rootView, id);
      if (pwdView == null) {
        break missingId;
      }

      id = R.id.rpSuccessView;
      TextView rpSuccessView = ViewBindings.findChildViewById(rootView, id);
      if (rpSuccessView == null) {
        break missingId;
      }

      id = R.id.saveButton;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.shareTextView;
      TextView shareTextView = ViewBindings.findChildViewById(rootView, id);
      if (shareTextView == null) {
        break missingId;
      }

      id = R.id.topBgView;
      View topBgView = ViewBindings.findChildViewById(rootView, id);
      if (topBgView == null) {
        break missingId;
      }

      // This is reached only after all eleven lookups succeed, and the cast assumes the layout's
      // root element is a FrameLayout.
      return new PwdRpSentBinding((FrameLayout) rootView, actionBarContainer, copyButton,
          expiredTipView, mainContainer, pwdContainer, pwdTextView, pwdView, rpSuccessView,
          saveButton, shareTextView, topBgView);
    }
    // Example: with actionBarContainer and copyButton present but expiredTipView absent, the text
    // reads Missing required view with ID: followed by a name of the form
    // package:id/expiredTipView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
