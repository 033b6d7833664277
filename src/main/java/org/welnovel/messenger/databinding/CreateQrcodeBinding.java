/*
 * Wraps the QR-code screen layout so callers reach its thirteen named views through typed fields
 * instead of repeated id lookups. A caller either inflates the layout with an inflate overload or
 * hands an already inflated root to bind. Both routes end in bind, which checks every required
 * child and only then calls the private constructor. The resulting object only holds references
 * and changes none of the views. getRoot returns the same ConstraintLayout that layoutMain points
 * to.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.SnackView;

public final class CreateQrcodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView ivArrow;

  @NonNull
  public final BackupImageView ivCoinIcon;

  /**
   * Not found by a child lookup: bind assigns the root itself here, so this field and getRoot
   * refer to one view.
   */
  @NonNull
  public final ConstraintLayout layoutMain;

  @NonNull
  public final AppCompatImageView qrCode;

  @NonNull
  public final View selectLayout;

  @NonNull
  public final SnackView snackView;

  @NonNull
  public final TextView tvCoinType;

  @NonNull
  public final TextView tvLedger;

  @NonNull
  public final TextView tvSaveCode;

  @NonNull
  public final TextView tvShareCode;

  @NonNull
  public final TextView tvTips;

  /**
   * Private, so every instance comes from bind after all child lookups have succeeded, which keeps
   * each field non-null.
   */
  private CreateQrcodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerLayout, @NonNull View divider,
      @NonNull AppCompatImageView ivArrow, @NonNull BackupImageView ivCoinIcon,
      @NonNull ConstraintLayout layoutMain, @NonNull AppCompatImageView qrCode,
      @NonNull View selectLayout, @NonNull SnackView snackView, @NonNull TextView tvCoinType,
      @NonNull TextView tvLedger, @NonNull TextView tvSaveCode, @NonNull TextView tvShareCode,
      @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.divider = divider;
    this.ivArrow = ivArrow;
    this.ivCoinIcon = ivCoinIcon;
    this.layoutMain = layoutMain;
    this.qrCode = qrCode;
    this.selectLayout = selectLayout;
    this.snackView = snackView;
    this.tvCoinType = tvCoinType;
    this.tvLedger = tvLedger;
    this.tvSaveCode = tvSaveCode;
    this.tvShareCode = tvShareCode;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to that
    // parent, while the lines below handle attaching.
    View root = inflater.inflate(R.layout.activity_create_qrcode, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateQrcodeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    // A break out of this labelled block skips the return and reaches the error path with id still
    // holding the id that was not found. Lookup order decides the message: if both divider and
    // tvTips were absent, divider would be named because its check comes first.
    missingId: {
      id = R.id.containerLayout;
      ConstraintLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      AppCompatImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivCoinIcon;
      BackupImageView ivCoinIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCoinIcon == null) {
        break missingId;
      }

      // The root becomes layoutMain without a lookup, so this step never trips the missing-id
      // path. A root that is not a ConstraintLayout throws ClassCastException instead.
      ConstraintLayout layoutMain = (ConstraintLayout) rootView;

      id = R.id.qrCode;
      AppCompatImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.selectLayout;
      View selectLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectLayout == null) {
        break missingId;
      }

      id = R.id.snackView;
      SnackView snackView = ViewBindings.findChildViewById(rootView, id);
      if (snackView == null) {
        break missingId;
      }

      id = R.id.tvCoinType;
      TextView tvCoinType = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinType == null) {
        break missingId;
      }

      id = R.id.tvLedger;
      TextView tvLedger = ViewBindings.findChildViewById(rootView, id);
      if (tvLedger == null) {
        break missingId;
      }

      id = R.id.tvSaveCode;
      TextView tvSaveCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveCode == null) {
        break missingId;
      }

      id = R.id.tvShareCode;
      TextView tvShareCode = ViewBindings.findChildViewById(rootView, id);
      if (tvShareCode == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      return new CreateQrcodeBinding((ConstraintLayout) rootView, containerLayout, divider,
          ivArrow, ivCoinIcon, layoutMain, qrCode, selectLayout, snackView, tvCoinType, tvLedger,
          tvSaveCode, tvShareCode, tvTips);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the view
    // rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
