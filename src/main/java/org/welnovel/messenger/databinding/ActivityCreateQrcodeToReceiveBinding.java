/*
 * Binds the layout activity_create_qrcode_to_receive to typed references for its root ScrollView
 * and twelve descendant views. Both inflate overloads end in bind, and callers can also hand bind
 * a tree they inflated themselves. bind looks up each child once and passes it to the private
 * constructor, which stores it in a final field, so the references never change afterwards. A
 * missing child makes bind throw rather than return a partly filled object.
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

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.BackupImageView;

public final class ActivityCreateQrcodeToReceiveBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final BackupImageView avatar;

  @NonNull
  public final LinearLayout layoutButton;

  @NonNull
  public final LinearLayout layoutInfo;

  @NonNull
  public final RelativeLayout layoutMain;

  @NonNull
  public final TextView line;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final RelativeLayout qrContainer;

  @NonNull
  public final TextView tvAmountSetting;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvSavePhoto;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that instances come only from bind, which has already null-checked every argument;
   * the constructor itself stores the values without checking.
   */
  private ActivityCreateQrcodeToReceiveBinding(@NonNull ScrollView rootView,
      @NonNull BackupImageView avatar, @NonNull LinearLayout layoutButton,
      @NonNull LinearLayout layoutInfo, @NonNull RelativeLayout layoutMain,
      @NonNull TextView line, @NonNull ImageView qrCode, @NonNull RelativeLayout qrContainer,
      @NonNull TextView tvAmountSetting, @NonNull TextView tvMoney, @NonNull TextView tvRemark,
      @NonNull TextView tvSavePhoto, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.layoutButton = layoutButton;
    this.layoutInfo = layoutInfo;
    this.layoutMain = layoutMain;
    this.line = line;
    this.qrCode = qrCode;
    this.qrContainer = qrContainer;
    this.tvAmountSetting = tvAmountSetting;
    this.tvMoney = tvMoney;
    this.tvRemark = tvRemark;
    this.tvSavePhoto = tvSavePhoto;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so LayoutInflater ignores the root element's layout parameters, and
   * the caller must attach the returned root to a container itself.
   */
  @NonNull
  public static ActivityCreateQrcodeToReceiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent, the addView
   * call below throws a NullPointerException.
   */
  @NonNull
  public static ActivityCreateQrcodeToReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a non-null parent supply layout parameters for
    // the root; the explicit addView then attaches it, and bind runs last on the new subtree.
    View root = inflater.inflate(R.layout.activity_create_qrcode_to_receive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in a fixed order, so when several views are absent the exception names the
   * first one. For example, a tree lacking both avatar and tvTitle reports avatar.
   */
  @NonNull
  public static ActivityCreateQrcodeToReceiveBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.avatar;
      BackupImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.layoutButton;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layoutInfo;
      LinearLayout layoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfo == null) {
        break missingId;
      }

      id = R.id.layoutMain;
      RelativeLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.line;
      TextView line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.qrCode;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.qrContainer;
      RelativeLayout qrContainer = ViewBindings.findChildViewById(rootView, id);
      if (qrContainer == null) {
        break missingId;
      }

      id = R.id.tvAmountSetting;
      TextView tvAmountSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountSetting == null) {
        break missingId;
      }

      id = R.id.tvMoney;
      TextView tvMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tvRemark;
      TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tvSavePhoto;
      TextView tvSavePhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvSavePhoto == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the cast still throws ClassCastException if the
      // root is not a ScrollView.
      return new ActivityCreateQrcodeToReceiveBinding((ScrollView) rootView, avatar, layoutButton,
          layoutInfo, layoutMain, line, qrCode, qrContainer, tvAmountSetting, tvMoney, tvRemark,
          tvSavePhoto, tvTitle);
    }
    // id still holds the value assigned just before the failed lookup, so the reported name, in
    // package:type/entry form, belongs to the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
