/*
 * Wraps the views of the choise_send_media_type layout so callers reach its text rows, dividers
 * and containers as typed fields instead of repeated lookups. Either inflate method creates the
 * layout and hands its root to bind. bind resolves all ten child views by id and only then calls
 * the private constructor. bind can also be called on a root inflated elsewhere. All fields are
 * final and set once in the constructor.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.messenger.res.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChoiseSendMediaTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancle;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final LinearLayout layoutCamera;

  @NonNull
  public final TextView tvImageOrVideo;

  @NonNull
  public final TextView useCamera;

  @NonNull
  public final TextView useImage;

  @NonNull
  public final TextView useRecord;

  @NonNull
  public final LinearLayout userRecordContainer;

  /**
   * Private so every instance comes from bind, which has already checked that each argument was
   * found and is non-null.
   */
  private ChoiseSendMediaTypeBinding(@NonNull LinearLayout rootView, @NonNull TextView cancle,
      @NonNull View divider1, @NonNull View divider2, @NonNull View divider3,
      @NonNull LinearLayout layoutCamera, @NonNull TextView tvImageOrVideo,
      @NonNull TextView useCamera, @NonNull TextView useImage, @NonNull TextView useRecord,
      @NonNull LinearLayout userRecordContainer) {
    this.rootView = rootView;
    this.cancle = cancle;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.layoutCamera = layoutCamera;
    this.tvImageOrVideo = tvImageOrVideo;
    this.useCamera = useCamera;
    this.useImage = useImage;
    this.useRecord = useRecord;
    this.userRecordContainer = userRecordContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChoiseSendMediaTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChoiseSendMediaTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attachToParent is true: the parent is still used to
    // build layout params for the root, and attaching is done separately below. If attachToParent
    // is true, parent must not be null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.choise_send_media_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChoiseSendMediaTypeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    // Each lookup runs in this fixed order, and the first one that returns null breaks out of the
    // labeled block. Only that first missing id is reported even if several are absent: if both
    // divider2 and useImage are missing, the message names divider2.
    missingId: {
      id = R.id.cancle;
      TextView cancle = ViewBindings.findChildViewById(rootView, id);
      if (cancle == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.layoutCamera;
      LinearLayout layoutCamera = ViewBindings.findChildViewById(rootView, id);
      if (layoutCamera == null) {
        break missingId;
      }

      id = R.id.tvImageOrVideo;
      TextView tvImageOrVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvImageOrVideo == null) {
        break missingId;
      }

      id = R.id.useCamera;
      TextView useCamera = ViewBindings.findChildViewById(rootView, id);
      if (useCamera == null) {
        break missingId;
      }

      id = R.id.useImage;
      TextView useImage = ViewBindings.findChildViewById(rootView, id);
      if (useImage == null) {
        break missingId;
      }

      id = R.id.useRecord;
      TextView useRecord = ViewBindings.findChildViewById(rootView, id);
      if (useRecord == null) {
        break missingId;
      }

      id = R.id.userRecordContainer;
      LinearLayout userRecordContainer = ViewBindings.findChildViewById(rootView, id);
      if (userRecordContainer == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast throws ClassCastException if
      // rootView is not a LinearLayout, so bind only fits roots of that type.
      return new ChoiseSendMediaTypeBinding((LinearLayout) rootView, cancle, divider1, divider2,
          divider3, layoutCamera, tvImageOrVideo, useCamera, useImage, useRecord,
          userRecordContainer);
    }
    // getResourceName converts the numeric id into its full resource name so the message is
    // readable; the exception is thrown instead of returning a half-filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
