/*
 * Gives typed references to the views of the dialog_call_small layout: layout containers, two
 * BackupImageView views, four ImageView views, three WebRTC SurfaceViewRenderer views and a
 * TextView. Control runs from inflate to bind to the private constructor. bind looks up all
 * thirteen child views in a fixed order and builds the instance only when every one is present;
 * otherwise it throws, naming the first absent id. The renderers are only located here, and
 * preparing them for rendering is left to whoever holds the binding.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.BackupImageView;
import org.webrtc.SurfaceViewRenderer;

public final class DialogCallSmallBinding implements ViewBinding {
  /**
   * The outer LinearLayout that bind received; it is stored as given, not found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BackupImageView ivCallsmall;

  @NonNull
  public final ImageView ivCloseCamera;

  @NonNull
  public final ImageView ivCloseCameraBig;

  @NonNull
  public final ImageView ivSignal;

  @NonNull
  public final ImageView ivSignalFream;

  @NonNull
  public final BackupImageView ivVideoOther;

  @NonNull
  public final SurfaceViewRenderer ivVideoSelf;

  @NonNull
  public final LinearLayout llWindowAudio;

  @NonNull
  public final RelativeLayout rlWindowVideo;

  @NonNull
  public final RelativeLayout rlWindowVideoRequest;

  @NonNull
  public final SurfaceViewRenderer smallLocalSurfaceView;

  @NonNull
  public final SurfaceViewRenderer smallRemoteSurfaceView;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, so that only bind can create an instance, and only after every lookup succeeded;
   * every argument is therefore non-null.
   */
  private DialogCallSmallBinding(@NonNull LinearLayout rootView,
      @NonNull BackupImageView ivCallsmall, @NonNull ImageView ivCloseCamera,
      @NonNull ImageView ivCloseCameraBig, @NonNull ImageView ivSignal,
      @NonNull ImageView ivSignalFream, @NonNull BackupImageView ivVideoOther,
      @NonNull SurfaceViewRenderer ivVideoSelf, @NonNull LinearLayout llWindowAudio,
      @NonNull RelativeLayout rlWindowVideo, @NonNull RelativeLayout rlWindowVideoRequest,
      @NonNull SurfaceViewRenderer smallLocalSurfaceView,
      @NonNull SurfaceViewRenderer smallRemoteSurfaceView, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivCallsmall = ivCallsmall;
    this.ivCloseCamera = ivCloseCamera;
    this.ivCloseCameraBig = ivCloseCameraBig;
    this.ivSignal = ivSignal;
    this.ivSignalFream = ivSignalFream;
    this.ivVideoOther = ivVideoOther;
    this.ivVideoSelf = ivVideoSelf;
    this.llWindowAudio = llWindowAudio;
    this.rlWindowVideo = rlWindowVideo;
    this.rlWindowVideoRequest = rlWindowVideoRequest;
    this.smallLocalSurfaceView = smallLocalSurfaceView;
    this.smallRemoteSurfaceView = smallRemoteSurfaceView;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * unattached.
   */
  @NonNull
  public static DialogCallSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCallSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that the inflated root, not the parent, comes back for
    // bind. Attachment is then done separately and needs a non-null parent whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.dialog_call_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCallSmallBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so the code after the block can still read the
    // last id tried.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first null, leaving the rest unsearched. For
      // example, if ivSignal is absent, ivSignalFream through tvTime are never looked up, and
      // ivSignal is the id reported.
      id = R.id.iv_callsmall;
      BackupImageView ivCallsmall = ViewBindings.findChildViewById(rootView, id);
      if (ivCallsmall == null) {
        break missingId;
      }

      id = R.id.ivCloseCamera;
      ImageView ivCloseCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseCamera == null) {
        break missingId;
      }

      id = R.id.ivCloseCameraBig;
      ImageView ivCloseCameraBig = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseCameraBig == null) {
        break missingId;
      }

      id = R.id.ivSignal;
      ImageView ivSignal = ViewBindings.findChildViewById(rootView, id);
      if (ivSignal == null) {
        break missingId;
      }

      id = R.id.iv_signal_fream;
      ImageView ivSignalFream = ViewBindings.findChildViewById(rootView, id);
      if (ivSignalFream == null) {
        break missingId;
      }

      id = R.id.ivVideoOther;
      BackupImageView ivVideoOther = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoOther == null) {
        break missingId;
      }

      // findChildViewById is generic, so the cast to SurfaceViewRenderer happens at this
      // assignment. A view of another class under this id throws ClassCastException instead of
      // giving null.
      id = R.id.ivVideoSelf;
      SurfaceViewRenderer ivVideoSelf = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoSelf == null) {
        break missingId;
      }

      id = R.id.llWindowAudio;
      LinearLayout llWindowAudio = ViewBindings.findChildViewById(rootView, id);
      if (llWindowAudio == null) {
        break missingId;
      }

      id = R.id.rlWindowVideo;
      RelativeLayout rlWindowVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlWindowVideo == null) {
        break missingId;
      }

      id = R.id.rlWindowVideoRequest;
      RelativeLayout rlWindowVideoRequest = ViewBindings.findChildViewById(rootView, id);
      if (rlWindowVideoRequest == null) {
        break missingId;
      }

      id = R.id.smallLocalSurfaceView;
      SurfaceViewRenderer smallLocalSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (smallLocalSurfaceView == null) {
        break missingId;
      }

      id = R.id.smallRemoteSurfaceView;
      SurfaceViewRenderer smallRemoteSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (smallRemoteSurfaceView == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all thirteen lookups have succeeded.
      return new DialogCallSmallBinding((LinearLayout) rootView, ivCallsmall, ivCloseCamera,
          ivCloseCameraBig, ivSignal, ivSignalFream, ivVideoOther, ivVideoSelf, llWindowAudio,
          rlWindowVideo, rlWindowVideoRequest, smallLocalSurfaceView, smallRemoteSurfaceView,
          tvTime);
    }
    // Reached only through a break. getResourceName turns the stored id into a package:type/entry
    // name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
