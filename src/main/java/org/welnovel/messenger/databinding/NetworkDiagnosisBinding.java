/*
 * Holds typed references to the views of the network diagnosis layout, so callers reach them as
 * fields instead of through repeated id lookups. inflate builds the view tree, may add it to a
 * parent, and passes the root to bind. bind looks up each of the seventeen required children by id
 * in a fixed order. It calls the private constructor only after all of them are found, and a
 * missing child ends binding with an exception naming its resource.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.Switch;

public final class NetworkDiagnosisBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind fills it by casting the view it receives, after all lookups succeed,
   * so a root that is not a RelativeLayout fails with ClassCastException at that point.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field is final and receives a view that bind has already checked for null, so
   * callers need no null checks.
   */
  @NonNull
  public final LottieAnimationView animDiagnosis;

  @NonNull
  public final ImageView ivInviteCode;

  @NonNull
  public final ImageView ivProxyTool;

  @NonNull
  public final ImageView ivSwitchConnect;

  @NonNull
  public final RelativeLayout layoutButton;

  @NonNull
  public final RelativeLayout layoutInviteCode;

  @NonNull
  public final RelativeLayout layoutProxyTool;

  @NonNull
  public final View line;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlSwitchConnect;

  @NonNull
  public final Switch swCheckBox;

  @NonNull
  public final TextView tvCheck;

  @NonNull
  public final TextView tvInviteCode;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvProxyTool;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvSwitchConnect;

  /**
   * Private, so instances come only from bind, which passes no null argument.
   */
  private NetworkDiagnosisBinding(@NonNull RelativeLayout rootView,
      @NonNull LottieAnimationView animDiagnosis, @NonNull ImageView ivInviteCode,
      @NonNull ImageView ivProxyTool, @NonNull ImageView ivSwitchConnect,
      @NonNull RelativeLayout layoutButton, @NonNull RelativeLayout layoutInviteCode,
      @NonNull RelativeLayout layoutProxyTool, @NonNull View line,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout rlSwitchConnect,
      @NonNull Switch swCheckBox, @NonNull TextView tvCheck, @NonNull TextView tvInviteCode,
      @NonNull TextView tvProgress, @NonNull TextView tvProxyTool, @NonNull TextView tvStatus,
      @NonNull TextView tvSwitchConnect) {
    this.rootView = rootView;
    this.animDiagnosis = animDiagnosis;
    this.ivInviteCode = ivInviteCode;
    this.ivProxyTool = ivProxyTool;
    this.ivSwitchConnect = ivSwitchConnect;
    this.layoutButton = layoutButton;
    this.layoutInviteCode = layoutInviteCode;
    this.layoutProxyTool = layoutProxyTool;
    this.line = line;
    this.progressBar = progressBar;
    this.rlSwitchConnect = rlSwitchConnect;
    this.swCheckBox = swCheckBox;
    this.tvCheck = tvCheck;
    this.tvInviteCode = tvInviteCode;
    this.tvProgress = tvProgress;
    this.tvProxyTool = tvProxyTool;
    this.tvStatus = tvStatus;
    this.tvSwitchConnect = tvSwitchConnect;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the root detached, so the caller must add getRoot() to a
   * hierarchy itself.
   */
  @NonNull
  public static NetworkDiagnosisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetworkDiagnosisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout params for the
    // parent's type. Whether to attach is left to the check below.
    View root = inflater.inflate(R.layout.activity_network_diagnosis_layout, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException. The root
    // is added before bind runs, so a bind failure leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NetworkDiagnosisBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup. Breaking out of this labeled block therefore
    // leaves id at the first view not found, for the code after the block to name.
    missingId: {
      id = R.id.animDiagnosis;
      // The lookup searches the views below rootView. Its result is cast to the declared type on
      // assignment, so a view with this id but another class fails with ClassCastException rather
      // than a null.
      LottieAnimationView animDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (animDiagnosis == null) {
        break missingId;
      }

      id = R.id.ivInviteCode;
      ImageView ivInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (ivInviteCode == null) {
        break missingId;
      }

      id = R.id.ivProxyTool;
      ImageView ivProxyTool = ViewBindings.findChildViewById(rootView, id);
      if (ivProxyTool == null) {
        break missingId;
      }

      id = R.id.ivSwitchConnect;
      ImageView ivSwitchConnect = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchConnect == null) {
        break missingId;
      }

      id = R.id.layoutButton;
      RelativeLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layoutInviteCode;
      RelativeLayout layoutInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutInviteCode == null) {
        break missingId;
      }

      id = R.id.layoutProxyTool;
      RelativeLayout layoutProxyTool = ViewBindings.findChildViewById(rootView, id);
      if (layoutProxyTool == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlSwitchConnect;
      RelativeLayout rlSwitchConnect = ViewBindings.findChildViewById(rootView, id);
      if (rlSwitchConnect == null) {
        break missingId;
      }

      id = R.id.swCheckBox;
      Switch swCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (swCheckBox == null) {
        break missingId;
      }

      id = R.id.tvCheck;
      TextView tvCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvCheck == null) {
        break missingId;
      }

      id = R.id.tvInviteCode;
      TextView tvInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCode == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvProxyTool;
      TextView tvProxyTool = ViewBindings.findChildViewById(rootView, id);
      if (tvProxyTool == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvSwitchConnect;
      TextView tvSwitchConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchConnect == null) {
        break missingId;
      }

      return new NetworkDiagnosisBinding((RelativeLayout) rootView, animDiagnosis, ivInviteCode,
          ivProxyTool, ivSwitchConnect, layoutButton, layoutInviteCode, layoutProxyTool, line,
          progressBar, rlSwitchConnect, swCheckBox, tvCheck, tvInviteCode, tvProgress, tvProxyTool,
          tvStatus, tvSwitchConnect);
    }
    // For example, if ivProxyTool is absent but the three views before it exist, id still holds
    // R.id.ivProxyTool, which getResourceName turns into its full package:id/ivProxyTool name.
    // Later lookups are never tried, so only the first missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
