/*
 * Gives typed, non-null access to the views of the receive-money setting layout through plain view
 * binding. inflate inflates R.layout.activity_receive_money_setting and hands the root to bind.
 * bind looks up each required child by id, then either builds the binding from all of them or
 * throws, naming the first id it could not find. The root must be a RelativeLayout: getRootLayout
 * returns it with that concrete type, while getRoot satisfies the ViewBinding interface.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.messenger.R;

public final class ActivityReceiveMoneySettingBinding implements ViewBinding {
  /**
   * Kept private; callers reach the root only through getRootLayout or getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etReason;

  @NonNull
  public final ImageView ivDropdown;

  @NonNull
  public final LinearLayout layoutAddReason;

  @NonNull
  public final LinearLayout layoutEnterReason;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvMoneyIcon;

  @NonNull
  public final TextView tvReason;

  /**
   * Only bind calls this, after every lookup has succeeded, so each argument is non-null; the
   * tvReson parameter is stored in the tvReason field.
   */
  private ActivityReceiveMoneySettingBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout container, @NonNull EditText etAmount, @NonNull EditText etReason,
      @NonNull ImageView ivDropdown, @NonNull LinearLayout layoutAddReason,
      @NonNull LinearLayout layoutEnterReason, @NonNull TextView tvAmount, @NonNull TextView tvConfirm,
      @NonNull TextView tvError, @NonNull TextView tvMoneyIcon, @NonNull TextView tvReson) {
    this.rootView = rootView;
    this.container = container;
    this.etAmount = etAmount;
    this.etReason = etReason;
    this.ivDropdown = ivDropdown;
    this.layoutAddReason = layoutAddReason;
    this.layoutEnterReason = layoutEnterReason;
    this.tvAmount = tvAmount;
    this.tvConfirm = tvConfirm;
    this.tvError = tvError;
    this.tvMoneyIcon = tvMoneyIcon;
    this.tvReason = tvReson;
  }

  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReceiveMoneySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets the parent with attachToRoot false, so the parent can supply layout params
   * without the view being attached. When attachToParent is true the view is added explicitly with
   * addView, which needs a non-null parent, and binding happens afterwards.
   */
  @NonNull
  public static ActivityReceiveMoneySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_receive_money_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup first stores its id, so when a view is missing, the break leaves id pointing at
   * that view and the later lookups are skipped. For example, if etReason is absent, container and
   * etAmount are found, id holds R.id.etReason, and the thrown message ends with that resource's
   * name.
   */
  @NonNull
  public static ActivityReceiveMoneySettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.etAmount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.etReason;
      EditText etReason = ViewBindings.findChildViewById(rootView, id);
      if (etReason == null) {
        break missingId;
      }

      id = R.id.ivDropdown;
      ImageView ivDropdown = ViewBindings.findChildViewById(rootView, id);
      if (ivDropdown == null) {
        break missingId;
      }

      id = R.id.layoutAddReason;
      LinearLayout layoutAddReason = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddReason == null) {
        break missingId;
      }

      id = R.id.layoutEnterReason;
      LinearLayout layoutEnterReason = ViewBindings.findChildViewById(rootView, id);
      if (layoutEnterReason == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvMoneyIcon;
      TextView tvMoneyIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyIcon == null) {
        break missingId;
      }

      // The field tvReason is filled from the view whose id is tvReson.
      id = R.id.tvReson;
      TextView tvReason = ViewBindings.findChildViewById(rootView, id);
      if (tvReason == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a RelativeLayout, even when
      // every child view was found.
      return new ActivityReceiveMoneySettingBinding((RelativeLayout) rootView, container, etAmount,
          etReason, ivDropdown, layoutAddReason, layoutEnterReason, tvAmount, tvConfirm, tvError,
          tvMoneyIcon, tvReason);
    }
    // Reached only through a break, so id is the first missing view; getResourceName turns the
    // numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
