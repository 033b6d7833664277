/*
 * Binds the transaction status layout, a ScrollView root holding a status icon, amount and time
 * texts, info, main and pay-note containers, and confirm and cancel texts. Both inflate overloads
 * build the tree detached, attach it only on request and hand it to bind. bind looks up the eleven
 * children one at a time and stops at the first absent one, throwing with its resource name.
 * Otherwise it returns a binding whose fields are all non-null.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.messenger.res.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TransactionStatusBinding implements ViewBinding {
  @NonNull
  private final ScrollView root;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final LinearLayout layoutInfo;

  @NonNull
  public final RelativeLayout layoutMain;

  @NonNull
  public final LinearLayout layoutPayNote;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvIfNotPay;

  @NonNull
  public final TextView tvPaidAmount;

  @NonNull
  public final TextView tvReceiveAmount;

  @NonNull
  public final TextView tvTime1;

  @NonNull
  public final TextView tvTime2;

  private TransactionStatusBinding(@NonNull ScrollView rootView, @NonNull TextView btnConfirm,
      @NonNull ImageView ivStatus, @NonNull LinearLayout layoutInfo,
      @NonNull RelativeLayout layoutMain, @NonNull LinearLayout layoutPayNote,
      @NonNull TextView tvCancel, @NonNull TextView tvIfNotPay, @NonNull TextView tvPaidAmount,
      @NonNull TextView tvReceiveAmount, @NonNull TextView tvTime1, @NonNull TextView tvTime2) {
    this.root = rootView;
    this.btnConfirm = btnConfirm;
    this.ivStatus = ivStatus;
    this.layoutInfo = layoutInfo;
    this.layoutMain = layoutMain;
    this.layoutPayNote = layoutPayNote;
    this.tvCancel = tvCancel;
    this.tvIfNotPay = tvIfNotPay;
    this.tvPaidAmount = tvPaidAmount;
    this.tvReceiveAmount = tvReceiveAmount;
    this.tvTime1 = tvTime1;
    this.tvTime2 = tvTime2;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static TransactionStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so a given parent only supplies layout params; the explicit addView then
    // attaches it, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_transcation_status_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionStatusBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // The labeled block lets every failed check share one error path: id is reassigned before each
    // lookup, so at a break it names the view that was null.
    missingId: {
      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.iv_status;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.layout_info;
      LinearLayout layoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfo == null) {
        break missingId;
      }

      id = R.id.layout_main;
      RelativeLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.layout_pay_note;
      LinearLayout layoutPayNote = ViewBindings.findChildViewById(rootView, id);
      if (layoutPayNote == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // Lookups follow the field order; if both tv_if_not_pay and tv_time_2 were absent, this
      // check breaks first and only tv_if_not_pay is reported.
      id = R.id.tv_if_not_pay;
      TextView tvIfNotPay = ViewBindings.findChildViewById(rootView, id);
      if (tvIfNotPay == null) {
        break missingId;
      }

      id = R.id.tv_paid_amount;
      TextView tvPaidAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPaidAmount == null) {
        break missingId;
      }

      id = R.id.tv_receive_amount;
      TextView tvReceiveAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveAmount == null) {
        break missingId;
      }

      id = R.id.tv_time_1;
      TextView tvTime1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTime1 == null) {
        break missingId;
      }

      id = R.id.tv_time_2;
      TextView tvTime2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTime2 == null) {
        break missingId;
      }

      // rootView must be a ScrollView; any other type throws ClassCastException here, only after
      // all eleven lookups have passed.
      return new TransactionStatusBinding((ScrollView) rootView, btnConfirm, ivStatus, layoutInfo,
          layoutMain, layoutPayNote, tvCancel, tvIfNotPay, tvPaidAmount, tvReceiveAmount, tvTime1,
          tvTime2);
    }
    // getResourceName expands the numeric id to its package:type/entry form so the message says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
