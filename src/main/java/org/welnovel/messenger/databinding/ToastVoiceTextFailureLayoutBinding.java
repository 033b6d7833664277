/*
 * Binds the voice-text failure toast layout: a RelativeLayout root with an ImageView and a
 * TextView. inflate creates R.layout.toast_voice_text_failure_layout and calls bind. bind looks up
 * iv and then tv_note, and throws a NullPointerException naming the first id it cannot find.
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

import hppz.izmzo.tezssysh.R;

public final class ToastVoiceTextFailureLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Taken from the child with id iv; the constructor parameter uses that name too.
   */
  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView tvNote;

  private ToastVoiceTextFailureLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView iv, @NonNull TextView tvNote) {
    this.rootView = rootView;
    this.iconView = iv;
    this.tvNote = tvNote;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastVoiceTextFailureLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastVoiceTextFailureLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the toast layout root. A null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.toast_voice_text_failure_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastVoiceTextFailureLayoutBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.iv;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.tv_note;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      // Reached only when both views exist. The root must be a RelativeLayout, or the cast throws
      // a ClassCastException.
      return new ToastVoiceTextFailureLayoutBinding((RelativeLayout) rootView, iconView, tvNote);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
