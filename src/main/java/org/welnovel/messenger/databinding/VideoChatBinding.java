/*
 * Inflates the layout_video_chat layout and finds 48 descendant views by resource ID, keeping each
 * in a public final field so callers can reach them without their own lookups. Control runs from
 * either inflate overload to bind, and from bind to the private constructor; callers that already
 * hold an inflated view call bind directly. bind checks every view before it builds anything, so a
 * binding only exists when all 48 views were found. After construction the object holds only these
 * fixed references and the root, and never changes.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.messenger.resources.R;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.voip.DragRelativeLayout;
import org.webrtc.SurfaceViewRenderer;

/**
 * Implements ViewBinding so code that handles bindings generically can take the root through
 * getRoot. Each field is final and set once in the constructor, so a binding always matches the
 * view tree it was built from.
 */
public final class VideoChatBinding implements ViewBinding {
  /**
   * Returns the same object as getRootLayout, typed as View because the ViewBinding interface
   * requires that type.
   */
  @NonNull
  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Only bind calls this, and only after every lookup has returned non-null. Many parameters share
   * a type (twenty are ImageView, eight are TextView), so swapping two arguments here or at the
   * call in bind would still compile but would wire a field to the wrong view; the order must
   * match that call exactly.
   */
  private VideoChatBinding(@NonNull RelativeLayout rootView, @NonNull BackupImageView avatarBg,
      @NonNull View coverIncoming, @NonNull SurfaceViewRenderer glSurface,
      @NonNull SurfaceViewRenderer glSurfaceLocal,
      @NonNull FrameLayout hudFragmentContainer, @NonNull LinearLayout inComingAudioReply,
      @NonNull TextView inComingAudioReplyText, @NonNull TextView inComingVedioReplyText,
      @NonNull RelativeLayout inComingVideoButton, @NonNull LinearLayout inComingVideoReply,
      @NonNull ImageView ivAccept, @NonNull ImageView ivAudioAccept,
      @NonNull BackupImageView ivAudioAvatar, @NonNull ImageView ivAudioDecline,
      @NonNull ImageView ivAudioHangUp, @NonNull ImageView ivAudioMute,
      @NonNull ImageView ivAudioSpeakerSwitch, @NonNull BackupImageView ivCallAvatar,
      @NonNull BackupImageView ivCalledAvatar, @NonNull ImageView ivChangeToVoice,
      @NonNull ImageView ivCloseCamera, @NonNull ImageView ivDecline, @NonNull ImageView ivHangUp,
      @NonNull ImageView ivMute, @NonNull ImageView ivOpenCamera,
      @NonNull ImageView ivOutgoingHangUp, @NonNull ImageView ivSmallWindow,
      @NonNull ImageView ivSwitchCamera, @NonNull LinearLayout llButtons,
      @NonNull LinearLayout llCloseCamera, @NonNull RelativeLayout llVideoController,
      @NonNull RelativeLayout rlAudio, @NonNull RelativeLayout rlChatting,
      @NonNull DragRelativeLayout rlGlSurfaceLocal, @NonNull RelativeLayout rlInComing,
      @NonNull RelativeLayout rlIncomingAudioBottom, @NonNull RelativeLayout rlOutgoing,
      @NonNull RelativeLayout rlOutgoingAudioBottom, @NonNull LinearLayout rlOutgoingTop,
      @NonNull RelativeLayout rlVideo, @NonNull TextView tvAudioCalledName,
      @NonNull TextView tvAudioStatusAndDuration, @NonNull TextView tvCallName,
      @NonNull TextView tvCalledName, @NonNull TextView tvCloseCamera,
      @NonNull TextView tvDuration, @NonNull TextView tvIncomingStatus,
      @NonNull TextView tvStatus) {
    // Straight field assignments with no checks; the non-null guarantee comes entirely from bind
    // having already rejected missing views.
    this.rootView = rootView;
    this.avatarBg = avatarBg;
    this.coverIncoming = coverIncoming;
    this.glSurface = glSurface;
    this.glSurfaceLocal = glSurfaceLocal;
    this.hudFragmentContainer = hudFragmentContainer;
    this.inComingAudioReply = inComingAudioReply;
    this.inComingAudioReplyText = inComingAudioReplyText;
    this.inComingVedioReplyText = inComingVedioReplyText;
    this.inComingVideoButton = inComingVideoButton;
    this.inComingVideoReply = inComingVideoReply;
    this.ivAccept = ivAccept;
    this.ivAudioAccept = ivAudioAccept;
    this.ivAudioAvatar = ivAudioAvatar;
    this.ivAudioDecline = ivAudioDecline;
    this.ivAudioHangUp = ivAudioHangUp;
    this.ivAudioMute = ivAudioMute;
    this.ivAudioSpeakerSwitch = ivAudioSpeakerSwitch;
    this.ivCallAvatar = ivCallAvatar;
    this.ivCalledAvatar = ivCalledAvatar;
    this.ivChangeToVoice = ivChangeToVoice;
    this.ivCloseCamera = ivCloseCamera;
    this.ivDecline = ivDecline;
    this.ivHangUp = ivHangUp;
    this.ivMute = ivMute;
    this.ivOpenCamera = ivOpenCamera;
    this.ivOutgoingHangUp = ivOutgoingHangUp;
    this.ivSmallWindow = ivSmallWindow;
    this.ivSwitchCamera = ivSwitchCamera;
    this.llButtons = llButtons;
    this.llCloseCamera = llCloseCamera;
    this.llVideoController = llVideoController;
    this.rlAudio = rlAudio;
    this.rlChatting = rlChatting;
    this.rlGlSurfaceLocal = rlGlSurfaceLocal;
    this.rlInComing = rlInComing;
    this.rlIncomingAudioBottom = rlIncomingAudioBottom;
    this.rlOutgoing = rlOutgoing;
    this.rlOutgoingAudioBottom = rlOutgoingAudioBottom;
    this.rlOutgoingTop = rlOutgoingTop;
    this.rlVideo = rlVideo;
    this.tvAudioCalledName = tvAudioCalledName;
    this.tvAudioStatusAndDuration = tvAudioStatusAndDuration;
    this.tvCallName = tvCallName;
    this.tvCalledName = tvCalledName;
    this.tvCloseCamera = tvCloseCamera;
    this.tvDuration = tvDuration;
    this.tvIncomingStatus = tvIncomingStatus;
    this.tvStatus = tvStatus;
  }

  /**
   * Private, unlike the child fields; callers reach it through getRoot or getRootLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BackupImageView avatarBg;

  /**
   * Declared as plain View, so the layout may use any view class for this ID and bind will still
   * accept it.
   */
  @NonNull
  public final View coverIncoming;

  /**
   * glSurface and glSurfaceLocal are org.webrtc SurfaceViewRenderer instances, the views the
   * WebRTC library draws video frames into; this class only finds them and does nothing to prepare
   * them for rendering.
   */
  @NonNull
  public final SurfaceViewRenderer glSurface;

  @NonNull
  public final SurfaceViewRenderer glSurfaceLocal;

  @NonNull
  public final FrameLayout hudFragmentContainer;

  @NonNull
  public final LinearLayout inComingAudioReply;

  @NonNull
  public final TextView inComingAudioReplyText;

  /**
   * The spelling of this field and its resource ID match each other; renaming one without the
   * other breaks the lookup in bind.
   */
  @NonNull
  public final TextView inComingVedioReplyText;

  @NonNull
  public final RelativeLayout inComingVideoButton;

  @NonNull
  public final LinearLayout inComingVideoReply;

  @NonNull
  public final ImageView ivAccept;

  @NonNull
  public final ImageView ivAudioAccept;

  /**
   * avatarBg, ivAudioAvatar, ivCallAvatar and ivCalledAvatar are the four fields typed
   * BackupImageView rather than ImageView.
   */
  @NonNull
  public final BackupImageView ivAudioAvatar;

  @NonNull
  public final ImageView ivAudioDecline;

  @NonNull
  public final ImageView ivAudioHangUp;

  @NonNull
  public final ImageView ivAudioMute;

  @NonNull
  public final ImageView ivAudioSpeakerSwitch;

  @NonNull
  public final BackupImageView ivCallAvatar;

  @NonNull
  public final BackupImageView ivCalledAvatar;

  @NonNull
  public final ImageView ivChangeToVoice;

  @NonNull
  public final ImageView ivCloseCamera;

  @NonNull
  public final ImageView ivDecline;

  @NonNull
  public final ImageView ivHangUp;

  @NonNull
  public final ImageView ivMute;

  @NonNull
  public final ImageView ivOpenCamera;

  @NonNull
  public final ImageView ivOutgoingHangUp;

  @NonNull
  public final ImageView ivSmallWindow;

  @NonNull
  public final ImageView ivSwitchCamera;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final LinearLayout llCloseCamera;

  /**
   * Typed RelativeLayout even though its name starts with ll, while rlOutgoingTop is typed
   * LinearLayout despite its rl prefix; bind checks the declared type, not the prefix.
   */
  @NonNull
  public final RelativeLayout llVideoController;

  @NonNull
  public final RelativeLayout rlAudio;

  @NonNull
  public final RelativeLayout rlChatting;

  /**
   * The only field typed DragRelativeLayout, so the layout element with this ID must be that class
   * or a subclass of it.
   */
  @NonNull
  public final DragRelativeLayout rlGlSurfaceLocal;

  @NonNull
  public final RelativeLayout rlInComing;

  @NonNull
  public final RelativeLayout rlIncomingAudioBottom;

  @NonNull
  public final RelativeLayout rlOutgoing;

  @NonNull
  public final RelativeLayout rlOutgoingAudioBottom;

  @NonNull
  public final LinearLayout rlOutgoingTop;

  @NonNull
  public final RelativeLayout rlVideo;

  @NonNull
  public final TextView tvAudioCalledName;

  @NonNull
  public final TextView tvAudioStatusAndDuration;

  @NonNull
  public final TextView tvCallName;

  @NonNull
  public final TextView tvCalledName;

  @NonNull
  public final TextView tvCloseCamera;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvIncomingStatus;

  @NonNull
  public final TextView tvStatus;

  /**
   * Passes a null parent, so the layout's root element has no parent to resolve its layout_
   * attributes against, and nothing is attached.
   */
  @NonNull
  public static VideoChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null; with a null parent the addView call
   * fails with a NullPointerException.
   */
  @NonNull
  public static VideoChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent set to false and attaches separately, so the returned
    // root is the layout's own root view rather than the parent. Passing parent still lets the
    // inflater build layout params for that parent.
    View root = inflater.inflate(R.layout.layout_video_chat, parent, false);
    if (attachToParent) {
      // Runs before bind, so if bind then throws because a view is missing, the root has already
      // been added to parent.
      parent.addView(root);
    }
    // Lookups happen on the root itself, whether or not it was attached above.
    return bind(root);
  }

  /**
   * Works on any already inflated view, not only one from inflate, so the same checks apply to
   * layouts inflated elsewhere. Example: if every view up to hud_fragment_container is found but
   * inComingAudioReply is not, id still holds R.id.inComingAudioReply when the block is left, and
   * the message names that ID.
   */
  @NonNull
  public static VideoChatBinding bind(@NonNull View rootView) {
    // Every view is required; the first missing one is reported by its resource name.
    int id;
    // Every null check leaves this labeled block with a break, which skips the return and falls
    // through to the throw below; the only way out without an exception is the return at the end
    // of the block.
    missingId: {
      // id is set before each lookup, not after, so when a lookup fails it still holds the ID of
      // the view that was missing.
      id = R.id.avatarBg;
      // findChildViewById is generic, so the cast to each local's declared type happens at
      // assignment; a view of the wrong class fails there with ClassCastException instead of
      // reaching the missing-view message.
      BackupImageView avatarBg = ViewBindings.findChildViewById(rootView, id);
      if (avatarBg == null) {
        break missingId;
      }

      id = R.id.coverIncoming;
      View coverIncoming = ViewBindings.findChildViewById(rootView, id);
      if (coverIncoming == null) {
        break missingId;
      }

      // Resource IDs in this layout mix styles (gl_surface, hud_fragment_container next to
      // camelCase ones); each lookup must use the exact R.id constant, since the field name is not
      // used to find anything.
      id = R.id.gl_surface;
      SurfaceViewRenderer glSurface = ViewBindings.findChildViewById(rootView, id);
      if (glSurface == null) {
        break missingId;
      }

      id = R.id.gl_surface_local;
      SurfaceViewRenderer glSurfaceLocal = ViewBindings.findChildViewById(rootView, id);
      if (glSurfaceLocal == null) {
        break missingId;
      }

      id = R.id.hud_fragment_container;
      FrameLayout hudFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (hudFragmentContainer == null) {
        break missingId;
      }

      id = R.id.inComingAudioReply;
      LinearLayout inComingAudioReply = ViewBindings.findChildViewById(rootView, id);
      if (inComingAudioReply == null) {
        break missingId;
      }

      id = R.id.inComingAudioReplyText;
      TextView inComingAudioReplyText = ViewBindings.findChildViewById(rootView, id);
      if (inComingAudioReplyText == null) {
        break missingId;
      }

      id = R.id.inComingVedioReplyText;
      TextView inComingVedioReplyText = ViewBindings.findChildViewById(rootView, id);
      if (inComingVedioReplyText == null) {
        break missingId;
      }

      id = R.id.inComingVideoButton;
      RelativeLayout inComingVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (inComingVideoButton == null) {
        break missingId;
      }

      id = R.id.inComingVideoReply;
      LinearLayout inComingVideoReply = ViewBindings.findChildViewById(rootView, id);
      if (inComingVideoReply == null) {
        break missingId;
      }

      id = R.id.ivAccept;
      ImageView ivAccept = ViewBindings.findChildViewById(rootView, id);
      if (ivAccept == null) {
        break missingId;
      }

      id = R.id.ivAudioAccept;
      ImageView ivAudioAccept = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioAccept == null) {
        break missingId;
      }

      id = R.id.ivAudioAvatar;
      BackupImageView ivAudioAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioAvatar == null) {
        break missingId;
      }

      id = R.id.ivAudioDecline;
      ImageView ivAudioDecline = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioDecline == null) {
        break missingId;
      }

      id = R.id.ivAudioHangUp;
      ImageView ivAudioHangUp = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioHangUp == null) {
        break missingId;
      }

      id = R.id.ivAudioMute;
      ImageView ivAudioMute = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioMute == null) {
        break missingId;
      }

      id = R.id.ivAudioSpeakerSwitch;
      ImageView ivAudioSpeakerSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioSpeakerSwitch == null) {
        break missingId;
      }

      id = R.id.ivCallAvatar;
      BackupImageView ivCallAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivCallAvatar == null) {
        break missingId;
      }

      id = R.id.ivCalledAvatar;
      BackupImageView ivCalledAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivCalledAvatar == null) {
        break missingId;
      }

      id = R.id.ivChangeToVoice;
      ImageView ivChangeToVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivChangeToVoice == null) {
        break missingId;
      }

      id = R.id.ivCloseCamera;
      ImageView ivCloseCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseCamera == null) {
        break missingId;
      }

      id = R.id.ivDecline;
      ImageView ivDecline = ViewBindings.findChildViewById(rootView, id);
      if (ivDecline == null) {
        break missingId;
      }

      id = R.id.ivHangUp;
      ImageView ivHangUp = ViewBindings.findChildViewById(rootView, id);
      if (ivHangUp == null) {
        break missingId;
      }

      id = R.id.ivMute;
      ImageView ivMute = ViewBindings.findChildViewById(rootView, id);
      if (ivMute == null) {
        break missingId;
      }

      id = R.id.ivOpenCamera;
      ImageView ivOpenCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivOpenCamera == null) {
        break missingId;
      }

      id = R.id.ivOutgoingHangUp;
      ImageView ivOutgoingHangUp = ViewBindings.findChildViewById(rootView, id);
      if (ivOutgoingHangUp == null) {
        break missingId;
      }

      id = R.id.ivSmallWindow;
      ImageView ivSmallWindow = ViewBindings.findChildViewById(rootView, id);
      if (ivSmallWindow == null) {
        break missingId;
      }

      id = R.id.ivSwitchCamera;
      ImageView ivSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchCamera == null) {
        break missingId;
      }

      id = R.id.llButtons;
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.llCloseCamera;
      LinearLayout llCloseCamera = ViewBindings.findChildViewById(rootView, id);
      if (llCloseCamera == null) {
        break missingId;
      }

      id = R.id.llVideoController;
      RelativeLayout llVideoController = ViewBindings.findChildViewById(rootView, id);
      if (llVideoController == null) {
        break missingId;
      }

      id = R.id.rlAudio;
      RelativeLayout rlAudio = ViewBindings.findChildViewById(rootView, id);
      if (rlAudio == null) {
        break missingId;
      }

      id = R.id.rlChatting;
      RelativeLayout rlChatting = ViewBindings.findChildViewById(rootView, id);
      if (rlChatting == null) {
        break missingId;
      }

      // A view with this ID that is not a DragRelativeLayout is caught by the cast at this
      // assignment, not by the null check.
      id = R.id.rlGlSurfaceLocal;
      DragRelativeLayout rlGlSurfaceLocal = ViewBindings.findChildViewById(rootView, id);
      if (rlGlSurfaceLocal == null) {
        break missingId;
      }

      id = R.id.rlInComing;
      RelativeLayout rlInComing = ViewBindings.findChildViewById(rootView, id);
      if (rlInComing == null) {
        break missingId;
      }

      id = R.id.rlIncomingAudioBottom;
      RelativeLayout rlIncomingAudioBottom = ViewBindings.findChildViewById(rootView, id);
      if (rlIncomingAudioBottom == null) {
        break missingId;
      }

      id = R.id.rlOutgoing;
      RelativeLayout rlOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (rlOutgoing == null) {
        break missingId;
      }

      id = R.id.rlOutgoingAudioBottom;
      RelativeLayout rlOutgoingAudioBottom = ViewBindings.findChildViewById(rootView, id);
      if (rlOutgoingAudioBottom == null) {
        break missingId;
      }

      id = R.id.rlOutgoingTop;
      LinearLayout rlOutgoingTop = ViewBindings.findChildViewById(rootView, id);
      if (rlOutgoingTop == null) {
        break missingId;
      }

      id = R.id.rlVideo;
      RelativeLayout rlVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlVideo == null) {
        break missingId;
      }

      id = R.id.tvAudioCalledName;
      TextView tvAudioCalledName = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioCalledName == null) {
        break missingId;
      }

      id = R.id.tvAudioStatusAndDuration;
      TextView tvAudioStatusAndDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioStatusAndDuration == null) {
        break missingId;
      }

      id = R.id.tvCallName;
      TextView tvCallName = ViewBindings.findChildViewById(rootView, id);
      if (tvCallName == null) {
        break missingId;
      }

      id = R.id.tvCalledName;
      TextView tvCalledName = ViewBindings.findChildViewById(rootView, id);
      if (tvCalledName == null) {
        break missingId;
      }

      id = R.id.tvCloseCamera;
      TextView tvCloseCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseCamera == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvIncomingStatus;
      TextView tvIncomingStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomingStatus == null) {
        break missingId;
      }

      // The last check; only once tvStatus is found have all 48 lookups succeeded.
      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Casts the root itself to RelativeLayout, so a layout whose root element is another class
      // fails here with ClassCastException, after all child lookups have passed.
      return new VideoChatBinding((RelativeLayout) rootView, avatarBg, coverIncoming, glSurface,
          glSurfaceLocal, hudFragmentContainer, inComingAudioReply, inComingAudioReplyText,
          inComingVedioReplyText, inComingVideoButton, inComingVideoReply, ivAccept, ivAudioAccept,
          ivAudioAvatar, ivAudioDecline, ivAudioHangUp, ivAudioMute, ivAudioSpeakerSwitch,
          ivCallAvatar, ivCalledAvatar, ivChangeToVoice, ivCloseCamera, ivDecline, ivHangUp, ivMute,
          ivOpenCamera, ivOutgoingHangUp, ivSmallWindow, ivSwitchCamera, llButtons, llCloseCamera,
          llVideoController, rlAudio, rlChatting, rlGlSurfaceLocal, rlInComing,
          rlIncomingAudioBottom, rlOutgoing, rlOutgoingAudioBottom, rlOutgoingTop, rlVideo,
          tvAudioCalledName, tvAudioStatusAndDuration, tvCallName, tvCalledName, tvCloseCamera,
          tvDuration, tvIncomingStatus, tvStatus);
    }
    // Turns the integer ID into its full resource name in package:type/entry form, so the message
    // reads as, for example, "Missing required view with ID: <package>:id/tvStatus" rather than a
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers of bind and inflate never need a null check,
    // in line with their @NonNull return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the same object as getRoot, but typed RelativeLayout, so callers that need
   * layout-specific methods can skip a cast.
   */
  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }
}
