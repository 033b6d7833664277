/*
 * Holds typed references to four children of the hms_download_progress layout, a ProgressBar, two
 * TextView views and a RelativeLayout, alongside its RelativeLayout root. inflate builds the view
 * tree and hands it to bind. bind finds each child by id, throws if any is missing, and only then
 * calls the private constructor, so a returned instance has every field set.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class HmsDownloadProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar downloadInfoProgress;

  @NonNull
  public final TextView hmsMessageText;

  @NonNull
  public final RelativeLayout hmsProgressBar;

  @NonNull
  public final TextView hmsProgressText;

  private HmsDownloadProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar downloadInfoProgress, @NonNull TextView hmsMessageText,
      @NonNull RelativeLayout hmsProgressBar, @NonNull TextView hmsProgressText) {
    this.rootView = rootView;
    this.downloadInfoProgress = downloadInfoProgress;
    this.hmsMessageText = hmsMessageText;
    this.hmsProgressBar = hmsProgressBar;
    this.hmsProgressText = hmsProgressText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HmsDownloadProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the returned root is unattached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HmsDownloadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself rather than the parent,
    // which is what bind needs. Attaching is done separately and requires a non-null parent.
    View root = inflater.inflate(R.layout.hms_download_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HmsDownloadProgressBinding bind(@NonNull View rootView) {
    int id;
    // On a null lookup the block is left with id still holding that view's id. For example, a
    // layout lacking hms_message_text stops right after download_info_progress and reports
    // hms_message_text.
    missingId: {
      id = R.id.download_info_progress;
      ProgressBar downloadInfoProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadInfoProgress == null) {
        break missingId;
      }

      id = R.id.hms_message_text;
      TextView hmsMessageText = ViewBindings.findChildViewById(rootView, id);
      if (hmsMessageText == null) {
        break missingId;
      }

      id = R.id.hms_progress_bar;
      RelativeLayout hmsProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (hmsProgressBar == null) {
        break missingId;
      }

      id = R.id.hms_progress_text;
      TextView hmsProgressText = ViewBindings.findChildViewById(rootView, id);
      if (hmsProgressText == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout only here, after all four children were found.
      return new HmsDownloadProgressBinding((RelativeLayout) rootView, downloadInfoProgress,
          hmsMessageText, hmsProgressBar, hmsProgressText);
    }
    // Only a break reaches this point; the resource name makes the missing view identifiable in
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
