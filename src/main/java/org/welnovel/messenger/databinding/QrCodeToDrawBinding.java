/*
 * Inflates or wraps the dialog_qrcode_todraw_layout resource and holds typed references to eight
 * of its views: three RelativeLayouts, a BackupImageView, an ImageView and three TextViews. Both
 * inflate overloads end in bind, which checks the ids one by one in alphabetical order. It throws
 * a NullPointerException naming the first missing resource, and only a complete set reaches the
 * private constructor. Several field names differ from their ids, so map fields to the layout
 * through bind.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.messenger.app.R;

import org.welnovel.ui.components.BackupImageView;

/**
 * Bindings for {@code dialog_qrcode_todraw_layout.xml}.
 */
public final class QrCodeToDrawBinding implements ViewBinding {
  /**
   * The view given to bind, cast to RelativeLayout; it is distinct from the three RelativeLayout
   * children found by id.
   */
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layoutForDraw;

  @NonNull
  public final RelativeLayout layoutQrCode;

  @NonNull
  public final RelativeLayout qrContainer;

  /**
   * Found under id ivProfilePhotoForDraw.
   */
  @NonNull
  public final BackupImageView profilePhotoView;

  @NonNull
  public final ImageView qrCodeView;

  @NonNull
  public final TextView hintText;

  /**
   * Found under id tvName2.
   */
  @NonNull
  public final TextView nameText;

  /**
   * Found under id tvUserId2.
   */
  @NonNull
  public final TextView userIdText;

  /**
   * The parameter order differs from the order of the lookups in bind, so calls must follow this
   * signature, not the lookup sequence.
   */
  private QrCodeToDrawBinding(
      RelativeLayout rootView,
      RelativeLayout layoutForDraw,
      RelativeLayout layoutQrCode,
      RelativeLayout qrContainer,
      BackupImageView profilePhotoView,
      ImageView qrCodeView,
      TextView hintText,
      TextView nameText,
      TextView userIdText
  ) {
    this.rootView = rootView;
    this.layoutForDraw = layoutForDraw;
    this.layoutQrCode = layoutQrCode;
    this.qrContainer = qrContainer;
    this.profilePhotoView = profilePhotoView;
    this.qrCodeView = qrCodeView;
    this.hintText = hintText;
    this.nameText = nameText;
    this.userIdText = userIdText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrCodeToDrawBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrCodeToDrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is left to addView, so one bind path
    // serves both cases.
    View root = inflater.inflate(R.layout.dialog_qrcode_todraw_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrCodeToDrawBinding bind(@NonNull View root) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // This is the first lookup, so when several views are missing the message names
      // ivProfilePhotoForDraw.
      id = R.id.ivProfilePhotoForDraw;
      BackupImageView profilePhotoView = ViewBindings.findChildViewById(root, id);
      if (profilePhotoView == null) {
        break missingId;
      }

      id = R.id.ivQrCodeForDraw;
      ImageView qrCodeView = ViewBindings.findChildViewById(root, id);
      if (qrCodeView == null) {
        break missingId;
      }

      id = R.id.layoutForDraw;
      RelativeLayout layoutForDraw = ViewBindings.findChildViewById(root, id);
      if (layoutForDraw == null) {
        break missingId;
      }

      id = R.id.layoutQrCode;
      RelativeLayout layoutQrCode = ViewBindings.findChildViewById(root, id);
      if (layoutQrCode == null) {
        break missingId;
      }

      id = R.id.qrContainerForDraw;
      RelativeLayout qrContainer = ViewBindings.findChildViewById(root, id);
      if (qrContainer == null) {
        break missingId;
      }

      id = R.id.tvHintForDraw;
      TextView hintText = ViewBindings.findChildViewById(root, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.tvName2;
      TextView nameText = ViewBindings.findChildViewById(root, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tvUserId2;
      TextView userIdText = ViewBindings.findChildViewById(root, id);
      if (userIdText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new QrCodeToDrawBinding((RelativeLayout) root, layoutForDraw, layoutQrCode,
          qrContainer, profilePhotoView, qrCodeView, hintText, nameText, userIdText);
    }
    // Converts the failed lookup's numeric id into its resource name for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
