/*
 * Binds a layout rooted in a RelativeLayout to typed fields for its containers, a line View, an
 * AppCompatImageView and four TextViews. layoutNeedToScanContainer is the root itself, taken by
 * cast, while every other field comes from an id lookup in bind. inflate creates the root
 * detached, optionally adds it to a parent, and calls bind. bind throws a NullPointerException
 * naming the first id it cannot find.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout to_save_qrcode_for_bitcoin_layout.xml.
 */
public final class SaveQrcodeForBitcoinBinding implements ViewBinding {
  /**
   * After bind, this and layoutNeedToScanContainer refer to the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Set by casting the root, not by a lookup, so it cannot be missing. It is only as present as
   * the root itself.
   */
  @NonNull
  public final RelativeLayout layoutNeedToScanContainer;

  @NonNull
  public final RelativeLayout layoutQrCode;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final View line;

  /**
   * Typed as AppCompatImageView, so the lookup result must be that type or a subclass.
   */
  @NonNull
  public final AppCompatImageView qrCodeForScan;

  @NonNull
  public final RelativeLayout qrContainer;

  @NonNull
  public final TextView tvSelectCoin;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitle2;

  @NonNull
  public final TextView tvType;

  /**
   * Only stores the references. bind is the only caller, and it passes nothing null.
   */
  private SaveQrcodeForBitcoinBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutNeedToScanContainer, @NonNull RelativeLayout layoutQrCode,
      @NonNull LinearLayout layoutTitle, @NonNull View line,
      @NonNull AppCompatImageView qrCodeForScan, @NonNull RelativeLayout qrContainer,
      @NonNull TextView tvSelectCoin, @NonNull TextView tvTitle, @NonNull TextView tvTitle2,
      @NonNull TextView tvType) {
    this.rootView = rootView;
    this.layoutNeedToScanContainer = layoutNeedToScanContainer;
    this.layoutQrCode = layoutQrCode;
    this.layoutTitle = layoutTitle;
    this.line = line;
    this.qrCodeForScan = qrCodeForScan;
    this.qrContainer = qrContainer;
    this.tvSelectCoin = tvSelectCoin;
    this.tvTitle = tvTitle;
    this.tvTitle2 = tvTitle2;
    this.tvType = tvType;
  }

  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SaveQrcodeForBitcoinBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SaveQrcodeForBitcoinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is done by addView. Because of
    // this, attachToParent true with a null parent fails.
    View root = inflater.inflate(R.layout.to_save_qrcode_for_bitcoin_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SaveQrcodeForBitcoinBinding bind(@NonNull View rootView) {
    // id holds the most recently tried id, so the failure path below can name it.
    int id;
    missingId: {
      // The cast runs before any lookup and assigns no id. A root that is not a RelativeLayout
      // therefore fails with ClassCastException before any missing child is reported.
      RelativeLayout layoutNeedToScanContainer = (RelativeLayout) rootView;

      // Each lookup sets id first. For example, if tvTitle2 is absent, the break leaves id at
      // R.id.tvTitle2 and the tvType lookup never runs.
      id = R.id.layoutQrCode;
      RelativeLayout layoutQrCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutQrCode == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.qrCodeForScan;
      AppCompatImageView qrCodeForScan = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeForScan == null) {
        break missingId;
      }

      id = R.id.qrContainer;
      RelativeLayout qrContainer = ViewBindings.findChildViewById(rootView, id);
      if (qrContainer == null) {
        break missingId;
      }

      id = R.id.tvSelectCoin;
      TextView tvSelectCoin = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectCoin == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle2;
      TextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      id = R.id.tvType;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // The root cast cannot fail here, because the same cast already succeeded at the start of
      // the block.
      return new SaveQrcodeForBitcoinBinding((RelativeLayout) rootView,
          layoutNeedToScanContainer, layoutQrCode, layoutTitle, line, qrCodeForScan, qrContainer,
          tvSelectCoin, tvTitle, tvTitle2, tvType);
    }
    // Reached only through a break. The numeric id becomes its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
