/*
 * Binds the layout activity_pwd_rp_send to typed references for its root FrameLayout and
 * twenty-seven descendant views, among them three EditText inputs, a LoadingView and an RpPwdView.
 * Both inflate overloads end in bind, which finds each child by id in a fixed order and passes all
 * of them to the private constructor. The resulting fields are final, so a binding always reflects
 * the tree it was built from. If any one child is missing, no binding is created and bind throws
 * instead.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.myviews.LoadingView;
import org.welnovel.ui.pwdRp.RpPwdView;

public final class ActivityPwdRpSendBinding implements ViewBinding {
  /**
   * The inflated root; exposed through getRoot typed as FrameLayout rather than plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout actionBarContainer;

  @NonNull
  public final TextView amountTextView;

  @NonNull
  public final TextView balanceView;

  @NonNull
  public final TextView changeTypeTextView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView customPwdView;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final TextView promptView;

  @NonNull
  public final ConstraintLayout rpAmountContainer;

  @NonNull
  public final EditText rpAmountEditTextView;

  @NonNull
  public final TextView rpAmountTextView;

  @NonNull
  public final TextView rpAmountUnitView;

  @NonNull
  public final ConstraintLayout rpCountContainer;

  @NonNull
  public final EditText rpCountEditTextView;

  @NonNull
  public final TextView rpCountTextView;

  @NonNull
  public final TextView rpCountUnitView;

  @NonNull
  public final ConstraintLayout rpPwdContainer;

  @NonNull
  public final TextView rpPwdTextView;

  @NonNull
  public final RpPwdView rpPwdView;

  @NonNull
  public final ConstraintLayout rpScopeContainer;

  @NonNull
  public final TextView rpScopeSelectView;

  @NonNull
  public final TextView rpScopeTextView;

  @NonNull
  public final TextView sendButton;

  @NonNull
  public final TextView tipView;

  @NonNull
  public final EditText titleEditView;

  /**
   * Declared as plain View, so a widget of any type with this id satisfies bind; code needing a
   * specific subtype must cast it.
   */
  @NonNull
  public final View topBg;

  @NonNull
  public final TextView unitTextView;

  /**
   * Many neighbouring parameters share the TextView type, so reordering this list or the argument
   * list in bind still compiles but stores views in the wrong fields. The two lists must change
   * together.
   */
  private ActivityPwdRpSendBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout actionBarContainer, @NonNull TextView amountTextView,
      @NonNull TextView balanceView, @NonNull TextView changeTypeTextView,
      @NonNull LinearLayout container, @NonNull TextView customPwdView,
      @NonNull LoadingView loadingView, @NonNull TextView promptView,
      @NonNull ConstraintLayout rpAmountContainer, @NonNull EditText rpAmountEditTextView,
      @NonNull TextView rpAmountTextView, @NonNull TextView rpAmountUnitView,
      @NonNull ConstraintLayout rpCountContainer, @NonNull EditText rpCountEditTextView,
      @NonNull TextView rpCountTextView, @NonNull TextView rpCountUnitView,
      @NonNull ConstraintLayout rpPwdContainer, @NonNull TextView rpPwdTextView,
      @NonNull RpPwdView rpPwdView, @NonNull ConstraintLayout rpScopeContainer,
      @NonNull TextView rpScopeSelectView, @NonNull TextView rpScopeTextView,
      @NonNull TextView sendButton, @NonNull TextView tipView,
      @NonNull EditText titleEditView, @NonNull View topBg, @NonNull TextView unitTextView) {
    this.rootView = rootView;
    this.actionBarContainer = actionBarContainer;
    this.amountTextView = amountTextView;
    this.balanceView = balanceView;
    this.changeTypeTextView = changeTypeTextView;
    this.container = container;
    this.customPwdView = customPwdView;
    this.loadingView = loadingView;
    this.promptView = promptView;
    this.rpAmountContainer = rpAmountContainer;
    this.rpAmountEditTextView = rpAmountEditTextView;
    this.rpAmountTextView = rpAmountTextView;
    this.rpAmountUnitView = rpAmountUnitView;
    this.rpCountContainer = rpCountContainer;
    this.rpCountEditTextView = rpCountEditTextView;
    this.rpCountTextView = rpCountTextView;
    this.rpCountUnitView = rpCountUnitView;
    this.rpPwdContainer = rpPwdContainer;
    this.rpPwdTextView = rpPwdTextView;
    this.rpPwdView = rpPwdView;
    this.rpScopeContainer = rpScopeContainer;
    this.rpScopeSelectView = rpScopeSelectView;
    this.rpScopeTextView = rpScopeTextView;
    this.sendButton = sendButton;
    this.tipView = tipView;
    this.titleEditView = titleEditView;
    this.topBg = topBg;
    this.unitTextView = unitTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's own layout parameters are dropped and the caller is
   * responsible for adding the root to a container.
   */
  @NonNull
  public static ActivityPwdRpSendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, since it is dereferenced for addView.
   */
  @NonNull
  public static ActivityPwdRpSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attachment happens only through the explicit addView, and
    // a non-null parent still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_pwd_rp_send, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree whose root is a FrameLayout and whose descendants carry all twenty-seven ids.
   * Each id costs one search of the subtree, and the first null result abandons the rest.
   */
  @NonNull
  public static ActivityPwdRpSendBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is reassigned before every lookup, so at each break it identifies exactly the view that
    // was not found.
    missingId: {
      id = R.id.actionBarContainer;
      // findChildViewById searches only the descendants of rootView, so the root's own id can
      // never be matched here.
      FrameLayout actionBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionBarContainer == null) {
        break missingId;
      }

      id = R.id.amountTextView;
      TextView amountTextView = ViewBindings.findChildViewById(rootView, id);
      if (amountTextView == null) {
        break missingId;
      }

      id = R.id.balanceView;
      TextView balanceView = ViewBindings.findChildViewById(rootView, id);
      if (balanceView == null) {
        break missingId;
      }

      id = R.id.changeTypeTextView;
      TextView changeTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (changeTypeTextView == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.customPwdView;
      TextView customPwdView = ViewBindings.findChildViewById(rootView, id);
      if (customPwdView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      // The generic result is cast on assignment, so if the view with this id is not a
      // LoadingView, bind throws ClassCastException rather than the missing-view exception.
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.promptView;
      TextView promptView = ViewBindings.findChildViewById(rootView, id);
      if (promptView == null) {
        break missingId;
      }

      id = R.id.rpAmountContainer;
      ConstraintLayout rpAmountContainer = ViewBindings.findChildViewById(rootView, id);
      if (rpAmountContainer == null) {
        break missingId;
      }

      id = R.id.rpAmountEditTextView;
      // This and the other EditText lookups fail the same way if the layout uses a plain TextView
      // for the id.
      EditText rpAmountEditTextView = ViewBindings.findChildViewById(rootView, id);
      if (rpAmountEditTextView == null) {
        break missingId;
      }

      id = R.id.rpAmountTextView;
      TextView rpAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (rpAmountTextView == null) {
        break missingId;
      }

      id = R.id.rpAmountUnitView;
      TextView rpAmountUnitView = ViewBindings.findChildViewById(rootView, id);
      if (rpAmountUnitView == null) {
        break missingId;
      }

      id = R.id.rpCountContainer;
      ConstraintLayout rpCountContainer = ViewBindings.findChildViewById(rootView, id);
      if (rpCountContainer == null) {
        break missingId;
      }

      id = R.id.rpCountEditTextView;
      EditText rpCountEditTextView = ViewBindings.findChildViewById(rootView, id);
      if (rpCountEditTextView == null) {
        break missingId;
      }

      id = R.id.rpCountTextView;
      TextView rpCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (rpCountTextView == null) {
        break missingId;
      }

      id = R.id.rpCountUnitView;
      TextView rpCountUnitView = ViewBindings.findChildViewById(rootView, id);
      if (rpCountUnitView == null) {
        break missingId;
      }

      id = R.id.rpPwdContainer;
      ConstraintLayout rpPwdContainer = ViewBindings.findChildViewById(rootView, id);
      if (rpPwdContainer == null) {
        break missingId;
      }

      id = R.id.rpPwdTextView;
      TextView rpPwdTextView = ViewBindings.findChildViewById(rootView, id);
      if (rpPwdTextView == null) {
        break missingId;
      }

      id = R.id.rpPwdView;
      // The layout element must be RpPwdView or a subclass of it; otherwise the assignment cast
      // fails here.
      RpPwdView rpPwdView = ViewBindings.findChildViewById(rootView, id);
      if (rpPwdView == null) {
        break missingId;
      }

      id = R.id.rpScopeContainer;
      ConstraintLayout rpScopeContainer = ViewBindings.findChildViewById(rootView, id);
      if (rpScopeContainer == null) {
        break missingId;
      }

      id = R.id.rpScopeSelectView;
      TextView rpScopeSelectView = ViewBindings.findChildViewById(rootView, id);
      if (rpScopeSelectView == null) {
        break missingId;
      }

      id = R.id.rpScopeTextView;
      TextView rpScopeTextView = ViewBindings.findChildViewById(rootView, id);
      if (rpScopeTextView == null) {
        break missingId;
      }

      id = R.id.sendButton;
      TextView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.tipView;
      TextView tipView = ViewBindings.findChildViewById(rootView, id);
      if (tipView == null) {
        break missingId;
      }

      id = R.id.titleEditView;
      EditText titleEditView = ViewBindings.findChildViewById(rootView, id);
      if (titleEditView == null) {
        break missingId;
      }

      id = R.id.topBg;
      // Only the null check applies to topBg, because any View type is accepted for it.
      View topBg = ViewBindings.findChildViewById(rootView, id);
      if (topBg == null) {
        break missingId;
      }

      id = R.id.unitTextView;
      TextView unitTextView = ViewBindings.findChildViewById(rootView, id);
      if (unitTextView == null) {
        break missingId;
      }

      // Reached only when all twenty-seven lookups succeed; the FrameLayout cast throws if the
      // root element is of another type.
      return new ActivityPwdRpSendBinding((FrameLayout) rootView, actionBarContainer,
          amountTextView, balanceView, changeTypeTextView, container, customPwdView, loadingView,
          promptView, rpAmountContainer, rpAmountEditTextView, rpAmountTextView, rpAmountUnitView,
          rpCountContainer, rpCountEditTextView, rpCountTextView, rpCountUnitView, rpPwdContainer,
          rpPwdTextView, rpPwdView, rpScopeContainer, rpScopeSelectView, rpScopeTextView,
          sendButton, tipView, titleEditView, topBg, unitTextView);
    }
    // The resource name is built from the id still held from the failed lookup, so the exception
    // text points at the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
