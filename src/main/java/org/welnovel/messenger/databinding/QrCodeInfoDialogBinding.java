/*
 * View binding for the dialog_qrcode_info layout. inflate creates the view tree, and bind resolves
 * twenty named views: image views for the QR code and its actions, a profile photo and its frame,
 * several section and button containers, and text views for the name, user ID, hint and buttons.
 * bind checks each ID in declaration order and stops at the first absent one with a
 * NullPointerException naming it. A binding is therefore built only when every view was found.
 * layoutRoot is not looked up: it is the root view itself, so it and getRoot return the same
 * object.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import potato.messenger.app.R;

import org.welnovel.ui.components.BackupImageView;

public final class QrCodeInfoDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Fields, constructor parameters and lookups in bind all follow one order; adding a view means
   * adding a field, a parameter and a lookup in matching positions.
   */
  @NonNull
  public final ImageView ivChangeQrCodeStyle;

  @NonNull
  public final BackupImageView ivProfilePhoto;

  /**
   * Typed as FrameLayout, not ImageView, so only FrameLayout and ViewGroup methods apply to it.
   */
  @NonNull
  public final FrameLayout ivProfilePhotoBg;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final ImageView ivResetQrCode;

  @NonNull
  public final ImageView ivSaveQrCode;

  @NonNull
  public final ImageView ivScan;

  @NonNull
  public final ImageView ivShareQrCode;

  @NonNull
  public final LinearLayout layoutButton;

  @NonNull
  public final RelativeLayout layoutMain;

  @NonNull
  public final RelativeLayout layoutQrCode;

  /**
   * Same object as rootView; bind takes it by casting the root rather than by an ID lookup.
   */
  @NonNull
  public final RelativeLayout layoutRoot;

  @NonNull
  public final LinearLayout layoutThreeButton;

  @NonNull
  public final RelativeLayout layoutTitle;

  @NonNull
  public final RelativeLayout qrContainer;

  @NonNull
  public final TextView tvBottomButton;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSendToChat;

  @NonNull
  public final TextView tvUserId;

  /**
   * Twenty-one parameters with long runs of ImageView and TextView. bind must pass them in this
   * exact order, because a swapped pair of the same type would still compile and bind the wrong
   * view.
   */
  private QrCodeInfoDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivChangeQrCodeStyle, @NonNull BackupImageView ivProfilePhoto,
      @NonNull FrameLayout ivProfilePhotoBg, @NonNull ImageView ivQrCode,
      @NonNull ImageView ivResetQrCode, @NonNull ImageView ivSaveQrCode, @NonNull ImageView ivScan,
      @NonNull ImageView ivShareQrCode, @NonNull LinearLayout layoutButton,
      @NonNull RelativeLayout layoutMain, @NonNull RelativeLayout layoutQrCode,
      @NonNull RelativeLayout layoutRoot, @NonNull LinearLayout layoutThreeButton,
      @NonNull RelativeLayout layoutTitle, @NonNull RelativeLayout qrContainer,
      @NonNull TextView tvBottomButton, @NonNull TextView tvHint, @NonNull TextView tvName,
      @NonNull TextView tvSendToChat, @NonNull TextView tvUserId) {
    this.rootView = rootView;
    this.ivChangeQrCodeStyle = ivChangeQrCodeStyle;
    this.ivProfilePhoto = ivProfilePhoto;
    this.ivProfilePhotoBg = ivProfilePhotoBg;
    this.ivQrCode = ivQrCode;
    this.ivResetQrCode = ivResetQrCode;
    this.ivSaveQrCode = ivSaveQrCode;
    this.ivScan = ivScan;
    this.ivShareQrCode = ivShareQrCode;
    this.layoutButton = layoutButton;
    this.layoutMain = layoutMain;
    this.layoutQrCode = layoutQrCode;
    this.layoutRoot = layoutRoot;
    this.layoutThreeButton = layoutThreeButton;
    this.layoutTitle = layoutTitle;
    this.qrContainer = qrContainer;
    this.tvBottomButton = tvBottomButton;
    this.tvHint = tvHint;
    this.tvName = tvName;
    this.tvSendToChat = tvSendToChat;
    this.tvUserId = tvUserId;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrCodeInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrCodeInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent only supplies layout params; attaching happens below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_qrcode_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrCodeInfoDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // Lookups run top to bottom; if both ivQrCode and tvUserId are absent, the exception names
      // ivQrCode because it is checked first.
      id = R.id.ivChangeQrCodeStyle;
      ImageView ivChangeQrCodeStyle = ViewBindings.findChildViewById(rootView, id);
      if (ivChangeQrCodeStyle == null) {
        break missingId;
      }

      id = R.id.ivProfilePhoto;
      BackupImageView ivProfilePhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivProfilePhoto == null) {
        break missingId;
      }

      id = R.id.ivProfilePhotoBg;
      FrameLayout ivProfilePhotoBg = ViewBindings.findChildViewById(rootView, id);
      if (ivProfilePhotoBg == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.ivResetQrCode;
      ImageView ivResetQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivResetQrCode == null) {
        break missingId;
      }

      id = R.id.ivSaveQrCode;
      ImageView ivSaveQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivSaveQrCode == null) {
        break missingId;
      }

      id = R.id.ivScan;
      ImageView ivScan = ViewBindings.findChildViewById(rootView, id);
      if (ivScan == null) {
        break missingId;
      }

      id = R.id.ivShareQrCode;
      ImageView ivShareQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivShareQrCode == null) {
        break missingId;
      }

      id = R.id.layoutButton;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layoutMain;
      RelativeLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.layoutQrCode;
      RelativeLayout layoutQrCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutQrCode == null) {
        break missingId;
      }

      // The root is cast instead of looked up among its descendants. This cast runs before the
      // remaining children are checked, so a non-RelativeLayout root throws ClassCastException
      // even when a later child is also missing.
      RelativeLayout layoutRoot = (RelativeLayout) rootView;

      id = R.id.layoutThreeButton;
      LinearLayout layoutThreeButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutThreeButton == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      RelativeLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.qrContainer;
      RelativeLayout qrContainer = ViewBindings.findChildViewById(rootView, id);
      if (qrContainer == null) {
        break missingId;
      }

      id = R.id.tvBottomButton;
      TextView tvBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomButton == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvSendToChat;
      TextView tvSendToChat = ViewBindings.findChildViewById(rootView, id);
      if (tvSendToChat == null) {
        break missingId;
      }

      id = R.id.tvUserId;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      // Reached only once every lookup has succeeded; rootView is passed twice, as the private
      // root and as layoutRoot.
      return new QrCodeInfoDialogBinding((RelativeLayout) rootView, ivChangeQrCodeStyle,
          ivProfilePhoto, ivProfilePhotoBg, ivQrCode, ivResetQrCode, ivSaveQrCode, ivScan,
          ivShareQrCode, layoutButton, layoutMain, layoutQrCode, layoutRoot, layoutThreeButton,
          layoutTitle, qrContainer, tvBottomButton, tvHint, tvName, tvSendToChat, tvUserId);
    }
    // Turns the numeric id of the failed lookup into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
