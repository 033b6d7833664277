/*
 * Binds the activity_pay_money_setting layout to typed final fields: a ScrollView root holding an
 * avatar, amount and reason input fields, two reason layouts and several text views. Both inflate
 * overloads create the tree without attaching it and pass the root to bind, which resolves
 * thirteen ids in a fixed order. Either all thirteen views are found and the binding is returned
 * with every field non-null, or the first absent id is turned into its resource name and thrown in
 * a NullPointerException. The binding reads no text and holds no state beyond these references.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.BackupImageView;

public final class PayMoneySettingBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the ScrollView so callers can pass it
   * to setContentView or add it to a container.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final BackupImageView avatar;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etReason;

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
  public final TextView tvPayTo;

  @NonNull
  public final TextView tvReson;

  @NonNull
  public final TextView tvWithIn;

  private PayMoneySettingBinding(@NonNull ScrollView rootView, @NonNull BackupImageView avatar,
      @NonNull LinearLayout container, @NonNull EditText etAmount, @NonNull EditText etReason,
      @NonNull LinearLayout layoutAddReason, @NonNull LinearLayout layoutEnterReason,
      @NonNull TextView tvAmount, @NonNull TextView tvConfirm, @NonNull TextView tvError,
      @NonNull TextView tvMoneyIcon, @NonNull TextView tvPayTo, @NonNull TextView tvReson,
      @NonNull TextView tvWithIn) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.container = container;
    this.etAmount = etAmount;
    this.etReason = etReason;
    this.layoutAddReason = layoutAddReason;
    this.layoutEnterReason = layoutEnterReason;
    this.tvAmount = tvAmount;
    this.tvConfirm = tvConfirm;
    this.tvError = tvError;
    this.tvMoneyIcon = tvMoneyIcon;
    this.tvPayTo = tvPayTo;
    this.tvReson = tvReson;
    this.tvWithIn = tvWithIn;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PayMoneySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayMoneySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is still passed so the inflater can build the root's layout params from it. false
    // keeps the tree detached and makes the call return the ScrollView itself.
    View root = inflater.inflate(R.layout.activity_pay_money_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayMoneySettingBinding bind(@NonNull View rootView) {
    int id;
    // The same id-tracking rule applies across all thirteen lookups. For example, a layout missing
    // both tvError and tvPayTo reports tvError, because tvError is checked first.
    missingId: {
      id = R.id.avatar;
      // findChildViewById returns a generic type, so assigning it to BackupImageView inserts an
      // implicit cast. A view of another class under this id fails here with ClassCastException
      // rather than returning null.
      BackupImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.etAmount;
      // Both inputs are typed as EditText, so the views under etAmount and etReason must be
      // EditText or a subclass for the implicit cast to pass.
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.etReason;
      EditText etReason = ViewBindings.findChildViewById(rootView, id);
      if (etReason == null) {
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

      id = R.id.tvPayTo;
      TextView tvPayTo = ViewBindings.findChildViewById(rootView, id);
      if (tvPayTo == null) {
        break missingId;
      }

      id = R.id.tvReson;
      TextView tvReson = ViewBindings.findChildViewById(rootView, id);
      if (tvReson == null) {
        break missingId;
      }

      id = R.id.tvWithIn;
      TextView tvWithIn = ViewBindings.findChildViewById(rootView, id);
      if (tvWithIn == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. The cast requires the supplied root to
      // be this layout's ScrollView.
      return new PayMoneySettingBinding((ScrollView) rootView, avatar, container, etAmount, etReason, layoutAddReason, layoutEnterReason, tvAmount, tvConfirm, tvError, tvMoneyIcon, tvPayTo, tvReson, tvWithIn);
    }
    // Reached only through a break, when id still holds the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
