/*
 * Binds the layout_magic_text layout: a LinearLayout root with a MomentContentTextView, a
 * BackupImageView and two plain text views. The inflate overloads create the tree and pass it to
 * bind, which resolves the four ids in a fixed order. bind builds the binding only when all four
 * exist, so no public field is null. getRoot returns the root for placing on screen.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.potato.messenger.R;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.moment.view.MomentContentTextView;

public final class LayoutMagicTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as the custom MomentContentTextView, so the layout's contentText element must be that
   * class or a subclass for bind to succeed.
   */
  @NonNull
  public final MomentContentTextView contentText;

  @NonNull
  public final BackupImageView imgBackupImage;

  @NonNull
  public final TextView textPlus;

  @NonNull
  public final TextView updateStatusText;

  private LayoutMagicTextBinding(@NonNull LinearLayout rootView,
      @NonNull MomentContentTextView contentText, @NonNull BackupImageView imgBackupImage,
      @NonNull TextView textPlus, @NonNull TextView updateStatusText) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.imgBackupImage = imgBackupImage;
    this.textPlus = textPlus;
    this.updateStatusText = updateStatusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMagicTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMagicTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout root; attaching to parent happens
    // below only on request.
    View root = inflater.inflate(R.layout.layout_magic_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMagicTextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // This is the first id checked; if contentText and textPlus are both missing, the error
      // reports contentText.
      id = R.id.contentText;
      MomentContentTextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.img_backupImage;
      BackupImageView imgBackupImage = ViewBindings.findChildViewById(rootView, id);
      if (imgBackupImage == null) {
        break missingId;
      }

      id = R.id.textPlus;
      TextView textPlus = ViewBindings.findChildViewById(rootView, id);
      if (textPlus == null) {
        break missingId;
      }

      id = R.id.updateStatusText;
      TextView updateStatusText = ViewBindings.findChildViewById(rootView, id);
      if (updateStatusText == null) {
        break missingId;
      }

      return new LayoutMagicTextBinding((LinearLayout) rootView, contentText, imgBackupImage,
          textPlus, updateStatusText);
    }
    // id is the last value assigned before the break, so the message names the resource whose
    // lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
