package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.myviews.pwlib.PasswordInput;

/**
 * A view binding class for the view layou_pay_passwrod_verify.xml.
 */
public final class PayPasswordVerifyBinding implements ViewBinding {
  /**
   * A reference back to the root view.
   */
  @NonNull
  private final ScrollView root;

  /**
   * The view at R.id.passwordInputView.
   */
  @NonNull
  public final PasswordInput passwordInput;

  /**
   * The view at R.id.verifyHintView.
   */
  @NonNull
  public final TextView verifyHintView;

  /**
   * The view at R.id.verifyHintView1.
   */
  @NonNull
  public final TextView verifyHintView1;

  private PayPasswordVerifyBinding(@NonNull final ScrollView rootView,
      @NonNull final PasswordInput passwordInputView,
      @NonNull final TextView verifyHintView,
      @NonNull final TextView verifyHintView1) {
    this.root = rootView;
    this.passwordInput = passwordInputView;
    this.verifyHintView = verifyHintView;
    this.verifyHintView1 = verifyHintView1;
  }

  /**
   * Bind the given view to a new PayPasswordVerifyBinding instance.
   *
   * @param rootView The root view to bind.
   * @return A new instance of PayPasswordVerifyBinding.
   */
  @NonNull
  public static PayPasswordVerifyBinding bind(@NonNull final View rootView) {
    // id always holds the ID of the lookup in progress, so the exception reports the first view
    // that is absent.
    int id;
    id = R.id.passwordInputView;
    // The three views are looked up in order, and the first null skips the rest.
    final PasswordInput passwordInputview = ViewBindings.findChildViewById(rootView, id);
    if (passwordInputview != null) {
      id = R.id.verifyHintView;
      final TextView verifyHintview = ViewBindings.findChildViewById(rootView, id);
      if (verifyHintview != null) {
        id = R.id.verifyHintView1;
        final TextView verifyHintview1 = ViewBindings.findChildViewById(rootView, id);
        if (verifyHintview1 != null) {
          // The cast requires the layout root to be a ScrollView. Another root type fails with
          // ClassCastException rather than the missing-view message.
          return new PayPasswordVerifyBinding((ScrollView) rootView, passwordInputview, verifyHintview, verifyHintview1);
        }
      }
    }
    // This is reached only after a failed lookup. The resource name makes the message readable
    // instead of a raw integer.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: "
        .concat(missingId));
  }

  /**
   * Inflate a new instance of PayPasswordVerifyBinding from the given LayoutInflater.
   *
   * @param inflater The LayoutInflater to use when inflating the view.
   * @return A new instance of PayPasswordVerifyBinding.
   */
  @NonNull
  public static PayPasswordVerifyBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of PayPasswordVerifyBinding from the given LayoutInflater optionally
   * attached to the given parent.
   *
   * @param inflater The LayoutInflater to use when inflating the view.
   * @param container The parent to optionally attach the inflated view to.
   * @return A new instance of PayPasswordVerifyBinding.
   */
  @NonNull
  public static PayPasswordVerifyBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup container,
      final boolean attachToParent) {
    // The inflater never attaches the view itself. attachToParent is honoured by the explicit
    // addView below, so the binding always wraps the inflated root.
    final View root = inflater.inflate(R.layout.layou_pay_passwrod_verify, container, false);
    if (attachToParent) {
      container.addView(root);
    }
    // Binding happens after attachment, so a layout missing a required view is already in
    // container when bind throws.
    return bind(root);
  }

  /**
   * Getter for the root ScrollView.
   */
  @NonNull
  public ScrollView getRootLayout() {
    // This is the same object as getRoot, exposed as ScrollView.
    return root;
  }

  /**
   * {@inheritDoc}
   *
   * @return The root view of this instance.
   */
  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
