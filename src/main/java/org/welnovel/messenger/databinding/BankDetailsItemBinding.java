/*
 * Holds typed references to the ten named children of the item_bank_details layout, whose root is
 * a FrameLayout, so callers read fields instead of searching the view tree. Each inflate overload
 * creates the layout and hands its root to bind. bind looks up each child by id in a fixed order
 * and builds an instance only when all ten are found. The private constructor sets every field
 * once, so an instance always refers to the single tree it was bound to.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.messenger.client.R;

public final class BankDetailsItemBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, which gives callers the FrameLayout type rather than a
   * plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView bankIconView;

  @NonNull
  public final TextView bankNameView;

  @NonNull
  public final LinearLayout bankNumberContainer;

  @NonNull
  public final TextView bankTypeView;

  @NonNull
  public final RelativeLayout containerView;

  @NonNull
  public final ImageView emptyImgView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView emptyText2;

  @NonNull
  public final RelativeLayout emptyView;

  @NonNull
  public final ProgressBar loadingView;

  private BankDetailsItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView bankIconView,
      @NonNull TextView bankNameView, @NonNull LinearLayout bankNumberContainer,
      @NonNull TextView bankTypeView, @NonNull RelativeLayout containerView,
      @NonNull ImageView emptyImgView, @NonNull TextView emptyText, @NonNull TextView emptyText2,
      @NonNull RelativeLayout emptyView, @NonNull ProgressBar loadingView) {
    this.rootView = rootView;
    this.bankIconView = bankIconView;
    this.bankNameView = bankNameView;
    this.bankNumberContainer = bankNumberContainer;
    this.bankTypeView = bankTypeView;
    this.containerView = containerView;
    this.emptyImgView = emptyImgView;
    this.emptyText = emptyText;
    this.emptyText2 = emptyText2;
    this.emptyView = emptyView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Each lookup searches the descendants of rootView, not rootView itself. The first id without a
   * match ends the block, and its name goes into a NullPointerException. For example, if
   * bankIconView is found but bankNameView is not, id is left at R.id.bankNameView and only that
   * name is reported. After all ten lookups succeed, the cast to FrameLayout throws
   * ClassCastException for a root of any other type.
   */
  @NonNull
  public static BankDetailsItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.bankIconView;
      ImageView bankIconView = ViewBindings.findChildViewById(rootView, id);
      if (bankIconView == null) {
        break missingId;
      }

      id = R.id.bankNameView;
      TextView bankNameView = ViewBindings.findChildViewById(rootView, id);
      if (bankNameView == null) {
        break missingId;
      }

      id = R.id.bankNumberContainer;
      LinearLayout bankNumberContainer = ViewBindings.findChildViewById(rootView, id);
      if (bankNumberContainer == null) {
        break missingId;
      }

      id = R.id.bankTypeView;
      TextView bankTypeView = ViewBindings.findChildViewById(rootView, id);
      if (bankTypeView == null) {
        break missingId;
      }

      id = R.id.containerView;
      RelativeLayout containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.emptyImgView;
      ImageView emptyImgView = ViewBindings.findChildViewById(rootView, id);
      if (emptyImgView == null) {
        break missingId;
      }

      id = R.id.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.emptyText2;
      TextView emptyText2 = ViewBindings.findChildViewById(rootView, id);
      if (emptyText2 == null) {
        break missingId;
      }

      id = R.id.emptyView;
      RelativeLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      return new BankDetailsItemBinding((FrameLayout) rootView, bankIconView, bankNameView,
          bankNumberContainer, bankTypeView, containerView, emptyImgView, emptyText, emptyText2,
          emptyView, loadingView);
    }
    // getResourceName turns the numeric id into its package:id/entry form so the message is
    // readable. This runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static BankDetailsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attach set to false lets the root get layout parameters that suit parent
   * without adding it yet. The addView below attaches it only when asked, and attachToParent true
   * needs a non-null parent.
   */
  @NonNull
  public static BankDetailsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_bank_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a failed lookup throws with the root already added to
    // parent.
    return bind(root);
  }
}
