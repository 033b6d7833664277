/*
 * Binds the controls of the fragment_hud layout under a RelativeLayout root: one ImageButton and
 * five TextViews. Each inflate overload builds the tree and passes the root to bind. bind resolves
 * the six children in the same order as the constructor parameters and throws as soon as one is
 * absent. The references are final, so each newly inflated tree needs its own binding.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.messenger.client.R;

public final class HudFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonToggleDebug;

  @NonNull
  public final TextView encoderStatCall;

  @NonNull
  public final TextView hudStatBwe;

  @NonNull
  public final TextView hudStatConnection;

  @NonNull
  public final TextView hudStatVideoRecv;

  @NonNull
  public final TextView hudStatVideoSend;

  private HudFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton buttonToggleDebug, @NonNull TextView encoderStatCall,
      @NonNull TextView hudStatBwe, @NonNull TextView hudStatConnection,
      @NonNull TextView hudStatVideoRecv, @NonNull TextView hudStatVideoSend) {
    this.rootView = rootView;
    this.buttonToggleDebug = buttonToggleDebug;
    this.encoderStatCall = encoderStatCall;
    this.hudStatBwe = hudStatBwe;
    this.hudStatConnection = hudStatConnection;
    this.hudStatVideoRecv = hudStatVideoRecv;
    this.hudStatVideoSend = hudStatVideoSend;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The first null lookup leaves the block with id still holding that view's id. For example, if
   * button_toggle_debug and encoder_stat_call exist but hud_stat_bwe does not, the message carries
   * the resource name of R.id.hud_stat_bwe. The remaining ids are never checked in that case.
   */
  @NonNull
  public static HudFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.button_toggle_debug;
      ImageButton buttonToggleDebug = ViewBindings.findChildViewById(rootView, id);
      if (buttonToggleDebug == null) {
        break missingId;
      }

      id = R.id.encoder_stat_call;
      TextView encoderStatCall = ViewBindings.findChildViewById(rootView, id);
      if (encoderStatCall == null) {
        break missingId;
      }

      id = R.id.hud_stat_bwe;
      TextView hudStatBwe = ViewBindings.findChildViewById(rootView, id);
      if (hudStatBwe == null) {
        break missingId;
      }

      id = R.id.hud_stat_connection;
      TextView hudStatConnection = ViewBindings.findChildViewById(rootView, id);
      if (hudStatConnection == null) {
        break missingId;
      }

      id = R.id.hud_stat_video_recv;
      TextView hudStatVideoRecv = ViewBindings.findChildViewById(rootView, id);
      if (hudStatVideoRecv == null) {
        break missingId;
      }

      id = R.id.hud_stat_video_send;
      TextView hudStatVideoSend = ViewBindings.findChildViewById(rootView, id);
      if (hudStatVideoSend == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null. The cast requires the root to be a
      // RelativeLayout.
      return new HudFragmentBinding((RelativeLayout) rootView, buttonToggleDebug, encoderStatCall,
          hudStatBwe, hudStatConnection, hudStatVideoRecv, hudStatVideoSend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static HudFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root has no parent-derived layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HudFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters here, and attaching is left to the addView below. That
    // call needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_hud, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
