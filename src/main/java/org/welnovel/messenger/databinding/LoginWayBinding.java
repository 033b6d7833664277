/*
 * Binds a layout rooted in a ConstraintLayout to typed fields: an ExtendGroup, three plain divider
 * Views, three item Views and four TextViews. inflate creates the layout detached, optionally adds
 * it to a parent, and hands it to bind. bind resolves each id in declaration order and constructs
 * the instance only if none is missing. A missing view ends the search with a NullPointerException
 * naming the first absent id, and a root that is not a ConstraintLayout fails at the final cast.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.myviews.ExtendGroup;

/**
 * A view binding class for the layout login_way_layout.xml.
 */
public final class LoginWayBinding implements ViewBinding {
  /**
   * The root is kept as ConstraintLayout so getRootLayout can return it typed, while getRoot
   * returns it as a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike divider0 to divider2, this one is typed as ExtendGroup, so its lookup result is
   * assigned to that type.
   */
  @NonNull
  public final ExtendGroup divider;

  @NonNull
  public final View divider0;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  /**
   * The item fields are plain Views, so callers reach them only through the View API unless they
   * cast.
   */
  @NonNull
  public final View itemGoogle;

  @NonNull
  public final View itemSms;

  @NonNull
  public final View itemTourist;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvGoogle;

  @NonNull
  public final TextView tvSms;

  @NonNull
  public final TextView tvTourist;

  /**
   * Only stores the references. bind is the only caller, and it passes nothing null.
   */
  private LoginWayBinding(@NonNull ConstraintLayout rootView, @NonNull ExtendGroup divider,
      @NonNull View divider0, @NonNull View divider1, @NonNull View divider2,
      @NonNull View itemGoogle, @NonNull View itemSms, @NonNull View itemTourist,
      @NonNull TextView tvCancel, @NonNull TextView tvGoogle, @NonNull TextView tvSms,
      @NonNull TextView tvTourist) {
    this.rootView = rootView;
    this.divider = divider;
    this.divider0 = divider0;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.itemGoogle = itemGoogle;
    this.itemSms = itemSms;
    this.itemTourist = itemTourist;
    this.tvCancel = tvCancel;
    this.tvGoogle = tvGoogle;
    this.tvSms = tvSms;
    this.tvTourist = tvTourist;
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginWayBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root is neither attached nor given
    // parent-specific layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginWayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is always deferred here and done by addView below. Because of this, attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.login_way_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginWayBinding bind(@NonNull View rootView) {
    // id lives outside the labeled block so the failure path below can read whichever id was
    // assigned last.
    int id;
    missingId: {
      // Each lookup assigns id first. If, say, itemSms is missing, the break leaves id at
      // R.id.itemSms, and the checks from itemTourist onward are skipped.
      id = R.id.divider;
      ExtendGroup divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider0;
      View divider0 = ViewBindings.findChildViewById(rootView, id);
      if (divider0 == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.itemGoogle;
      View itemGoogle = ViewBindings.findChildViewById(rootView, id);
      if (itemGoogle == null) {
        break missingId;
      }

      id = R.id.itemSms;
      View itemSms = ViewBindings.findChildViewById(rootView, id);
      if (itemSms == null) {
        break missingId;
      }

      id = R.id.itemTourist;
      View itemTourist = ViewBindings.findChildViewById(rootView, id);
      if (itemTourist == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvGoogle;
      TextView tvGoogle = ViewBindings.findChildViewById(rootView, id);
      if (tvGoogle == null) {
        break missingId;
      }

      id = R.id.tvSms;
      TextView tvSms = ViewBindings.findChildViewById(rootView, id);
      if (tvSms == null) {
        break missingId;
      }

      id = R.id.tvTourist;
      TextView tvTourist = ViewBindings.findChildViewById(rootView, id);
      if (tvTourist == null) {
        break missingId;
      }

      // The root cast comes only after all eleven lookups. A wrong root type therefore shows up as
      // ClassCastException only when every child was found.
      return new LoginWayBinding((ConstraintLayout) rootView, divider, divider0, divider1, divider2,
          itemGoogle, itemSms, itemTourist, tvCancel, tvGoogle, tvSms, tvTourist);
    }
    // Reached only by a break. The id is turned into its resource name so the exception states
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
