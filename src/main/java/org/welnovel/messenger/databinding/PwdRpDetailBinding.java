/*
 * Binds a detail layout whose LinearLayout root holds an avatar, name, title, status, amount with
 * its unit and group, wallet and tip texts, a list and a middle container. bind finds the twelve
 * child views in field order. The first one it cannot find ends the binding with a
 * NullPointerException naming that resource, so a partly built binding is never returned. Both
 * inflate overloads feed bind, and getRoot and getRootLayout return the same root.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.common.RecyclerListView;

public final class PwdRpDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amountUnitView;

  @NonNull
  public final TextView amountView;

  /**
   * A ConstraintLayout Group is a helper that sets the visibility of the views it references; here
   * it is looked up like any other child.
   */
  @NonNull
  public final Group amountViewGroup;

  @NonNull
  public final BackupImageView avatarImageView;

  @NonNull
  public final TextView bottomTipView;

  @NonNull
  public final RecyclerListView listView;

  @NonNull
  public final ConstraintLayout middleContainer;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final TextView rpStatusView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView viewPwdView;

  @NonNull
  public final TextView walletView;

  /**
   * The parameter order matches bind's lookup order, with rootView placed first.
   */
  private PwdRpDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView amountUnitView,
      @NonNull TextView amountView, @NonNull Group amountViewGroup,
      @NonNull BackupImageView avatarImageView, @NonNull TextView bottomTipView,
      @NonNull RecyclerListView listView, @NonNull ConstraintLayout middleContainer,
      @NonNull TextView nameView, @NonNull TextView rpStatusView, @NonNull TextView titleView,
      @NonNull TextView viewPwdView, @NonNull TextView walletView) {
    this.rootView = rootView;
    this.amountUnitView = amountUnitView;
    this.amountView = amountView;
    this.amountViewGroup = amountViewGroup;
    this.avatarImageView = avatarImageView;
    this.bottomTipView = bottomTipView;
    this.listView = listView;
    this.middleContainer = middleContainer;
    this.nameView = nameView;
    this.rpStatusView = rpStatusView;
    this.titleView = titleView;
    this.viewPwdView = viewPwdView;
    this.walletView = walletView;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PwdRpDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PwdRpDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps the returned view as the layout root for bind; a given parent only lends
    // layout params until addView attaches the root. Passing true with a null parent throws from
    // addView.
    View root = inflater.inflate(R.layout.activity_pwdrp_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PwdRpDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in field order, so if amountUnitView and walletView were both absent, only
      // amountUnitView would be reported.
      id = R.id.amountUnitView;
      TextView amountUnitView = ViewBindings.findChildViewById(rootView, id);
      if (amountUnitView == null) {
        break missingId;
      }

      id = R.id.amountView;
      TextView amountView = ViewBindings.findChildViewById(rootView, id);
      if (amountView == null) {
        break missingId;
      }

      id = R.id.amountViewGroup;
      // Group extends View, so the same generic child search finds it like any widget.
      Group amountViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (amountViewGroup == null) {
        break missingId;
      }

      id = R.id.avatarImageView;
      BackupImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.bottomTipView;
      TextView bottomTipView = ViewBindings.findChildViewById(rootView, id);
      if (bottomTipView == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.middleContainer;
      ConstraintLayout middleContainer = ViewBindings.findChildViewById(rootView, id);
      if (middleContainer == null) {
        break missingId;
      }

      id = R.id.nameView;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.rpStatusView;
      TextView rpStatusView = ViewBindings.findChildViewById(rootView, id);
      if (rpStatusView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.viewPwdView;
      TextView viewPwdView = ViewBindings.findChildViewById(rootView, id);
      if (viewPwdView == null) {
        break missingId;
      }

      id = R.id.walletView;
      TextView walletView = ViewBindings.findChildViewById(rootView, id);
      if (walletView == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; a root that is not a LinearLayout fails
      // this cast with a ClassCastException.
      return new PwdRpDetailBinding((LinearLayout) rootView, amountUnitView, amountView,
          amountViewGroup, avatarImageView, bottomTipView, listView, middleContainer, nameView,
          rpStatusView, titleView, viewPwdView, walletView);
    }
    // Here id is the first missing view's id, and getResourceName gives its full package, type and
    // entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a layout without a required child never gives callers a binding with
    // null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
