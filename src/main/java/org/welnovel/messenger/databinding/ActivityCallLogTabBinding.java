/*
 * Wraps the call-log tab layout, a LinearLayout root with two TextViews, so callers reach those
 * views through final fields instead of repeated lookups. Both inflate overloads inflate the
 * layout and hand the result to bind, which finds each required child and builds the instance. The
 * constructor is private, so bind is the only way to create one.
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

import hppz.izmzo.tezssysh.R;

public final class ActivityCallLogTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAllCallLog;

  @NonNull
  public final TextView tvAllMissed;

  private ActivityCallLogTabBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAllCallLog, @NonNull TextView tvAllMissed) {
    this.rootView = rootView;
    this.tvAllCallLog = tvAllCallLog;
    this.tvAllMissed = tvAllMissed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallLogTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallLogTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater take layout params from parent
    // without attaching. The explicit addView then attaches, so a true attachToParent with a null
    // parent fails there.
    View root = inflater.inflate(R.layout.activity_call_log_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallLogTabBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tvAllCallLog;
      TextView tvAllCallLog = ViewBindings.findChildViewById(rootView, id);
      if (tvAllCallLog == null) {
        break missingId;
      }

      id = R.id.tvAllMissed;
      TextView tvAllMissed = ViewBindings.findChildViewById(rootView, id);
      if (tvAllMissed == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout. Any other root type throws
      // ClassCastException here, after both lookups have succeeded.
      return new ActivityCallLogTabBinding((LinearLayout) rootView, tvAllCallLog, tvAllMissed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
