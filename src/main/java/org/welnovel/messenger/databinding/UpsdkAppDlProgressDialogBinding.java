/*
 * Wraps the upsdk_app_dl_progress_dialog layout in an object of typed references. These are the
 * LinearLayout root, a cancel background and image, a progress text, a ProgressBar and a warning
 * text. inflate creates the view and passes it to bind. bind takes the root directly, then looks
 * up five child ids in order, failing on the first missing one.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class UpsdkAppDlProgressDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root view itself, not a child, so it is the same object as rootView.
   */
  @NonNull
  public final LinearLayout action;

  @NonNull
  public final RelativeLayout cancelBg;

  @NonNull
  public final ImageView cancelImage;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView warnText;

  /**
   * Parameters keep names derived from the resource ids while the fields use shorter ones, for
   * example thirdAppDlProgressbar becomes progressBar. Argument order, not name, decides the
   * mapping.
   */
  private UpsdkAppDlProgressDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout action, @NonNull RelativeLayout cancelBg,
      @NonNull ImageView cancelImageview, @NonNull TextView thirdAppDlProgressText,
      @NonNull ProgressBar thirdAppDlProgressbar, @NonNull TextView thirdAppWarnText) {
    this.rootView = rootView;
    this.action = action;
    this.cancelBg = cancelBg;
    this.cancelImage = cancelImageview;
    this.progressText = thirdAppDlProgressText;
    this.progressBar = thirdAppDlProgressbar;
    this.warnText = thirdAppWarnText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpsdkAppDlProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpsdkAppDlProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params. Attaching happens below, and parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.upsdk_app_dl_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpsdkAppDlProgressDialogBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error message.
    int id;
    missingId: {
      // Needs no lookup or null check because it is the root itself. A root that is not a
      // LinearLayout throws ClassCastException here, before any child id is tried.
      LinearLayout action = (LinearLayout) rootView;

      // Child lookups start here. If both cancel_bg and third_app_warn_text were absent, the
      // message would name cancel_bg, because it is checked first.
      id = R.id.cancel_bg;
      RelativeLayout cancelBg = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (cancelBg == null) {
        break missingId;
      }

      id = R.id.cancel_imageview;
      ImageView cancelImageview = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cancelImageview == null) {
        break missingId;
      }

      id = R.id.third_app_dl_progress_text;
      TextView thirdAppDlProgressText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdAppDlProgressText == null) {
        break missingId;
      }

      id = R.id.third_app_dl_progressbar;
      ProgressBar thirdAppDlProgressbar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (thirdAppDlProgressbar == null) {
        break missingId;
      }

      id = R.id.third_app_warn_text;
      TextView thirdAppWarnText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdAppWarnText == null) {
        break missingId;
      }

      return new UpsdkAppDlProgressDialogBinding((LinearLayout) rootView, action, cancelBg,
          cancelImageview, thirdAppDlProgressText, thirdAppDlProgressbar, thirdAppWarnText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
