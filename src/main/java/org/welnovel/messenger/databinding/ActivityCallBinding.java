/*
 * Holds typed references to the views of the activity_call layout: a FrameLayout root, two
 * fragment containers and two WebRTC SurfaceViewRenderer video surfaces. Both inflate overloads
 * end in bind, which looks up each child by id and builds the binding only when all four are
 * found. A failed lookup stops the search and throws a NullPointerException naming the missing id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.webrtc.SurfaceViewRenderer;

public final class ActivityCallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout callFragmentContainer;

  @NonNull
  public final SurfaceViewRenderer fullscreenVideoView;

  @NonNull
  public final FrameLayout hudFragmentContainer;

  @NonNull
  public final SurfaceViewRenderer pipVideoView;

  private ActivityCallBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout callFragmentContainer,
      @NonNull SurfaceViewRenderer fullscreenVideoView, @NonNull FrameLayout hudFragmentContainer,
      @NonNull SurfaceViewRenderer pipVideoView) {
    this.rootView = rootView;
    this.callFragmentContainer = callFragmentContainer;
    this.fullscreenVideoView = fullscreenVideoView;
    this.hudFragmentContainer = hudFragmentContainer;
    this.pipVideoView = pipVideoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false and attached by hand, because inflate
    // would otherwise return the parent rather than the layout's root, which bind needs. A given
    // parent still supplies layout params. With attachToParent true the parent must be non-null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.activity_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing child view can be reported by name.
    int id;
    missingId: {
      id = R.id.call_fragment_container;
      FrameLayout callFragmentContainer = ViewBindings.findChildViewById(rootView, R.id.call_fragment_container);
      if (callFragmentContainer == null) {
        break missingId;
      }

      id = R.id.fullscreen_video_view;
      SurfaceViewRenderer fullscreenVideoView = ViewBindings.findChildViewById(rootView, R.id.fullscreen_video_view);
      if (fullscreenVideoView == null) {
        break missingId;
      }

      id = R.id.hud_fragment_container;
      FrameLayout hudFragmentContainer = ViewBindings.findChildViewById(rootView, R.id.hud_fragment_container);
      if (hudFragmentContainer == null) {
        break missingId;
      }

      id = R.id.pip_video_view;
      SurfaceViewRenderer pipVideoView = ViewBindings.findChildViewById(rootView, R.id.pip_video_view);
      if (pipVideoView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a root of another type fails here with
      // ClassCastException rather than the missing-id error.
      return new ActivityCallBinding((FrameLayout) rootView, callFragmentContainer,
          fullscreenVideoView, hudFragmentContainer, pipVideoView);
    }
    // This is reached only through a break, and id holds the last id tried; for example,
    // hud_fragment_container when the first two lookups succeeded and the third returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
