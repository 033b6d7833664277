/*
 * Inflates or wraps the call screen layout and holds typed references to its capture-format
 * slider, four image buttons, button container and two text views. Both inflate overloads end in
 * bind, which looks up every child by id and passes them to the private constructor, so a binding
 * exists only when all eight children were found. The root must be a RelativeLayout. Beyond the
 * final view references, set once in the constructor, the binding keeps no state.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.messenger.app.R;

/**
 * Bindings for {@code fragment_call.xml}.
 */
public final class CallBinding implements ViewBinding {
  /**
   * Returned by getRoot; this is the view passed to bind, cast to RelativeLayout, not a child
   * looked up by id.
   */
  private final RelativeLayout rootView;

  @NonNull
  public final SeekBar captureFormatSlider;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final ImageButton disconnectButton;

  @NonNull
  public final ImageButton scalingModeButton;

  @NonNull
  public final ImageButton switchCameraButton;

  @NonNull
  public final ImageButton toggleMicButton;

  @NonNull
  public final TextView captureFormatText;

  @NonNull
  public final TextView contactNameText;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private CallBinding(
      RelativeLayout rootView,
      SeekBar captureFormatSlider,
      LinearLayout buttonsContainer,
      ImageButton disconnectButton,
      ImageButton scalingModeButton,
      ImageButton switchCameraButton,
      ImageButton toggleMicButton,
      TextView captureFormatText,
      TextView contactNameText
  ) {
    this.rootView = rootView;
    this.captureFormatSlider = captureFormatSlider;
    this.buttonsContainer = buttonsContainer;
    this.disconnectButton = disconnectButton;
    this.scalingModeButton = scalingModeButton;
    this.switchCameraButton = switchCameraButton;
    this.toggleMicButton = toggleMicButton;
    this.captureFormatText = captureFormatText;
    this.contactNameText = contactNameText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root gets no layout params from a parent and
    // is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is given only so the inflater can build layout params that fit it. Attaching is
    // done separately below, so attachToParent set true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallBinding bind(@NonNull View root) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block ends early at the first missing view, and control falls past it with id
    // still holding that view's id. Only the first absent view in this lookup order is reported.
    missingId: {
      id = R.id.button_call_disconnect;
      ImageButton disconnectButton = ViewBindings.findChildViewById(root, id);
      if (disconnectButton == null) {
        break missingId;
      }

      id = R.id.button_call_scaling_mode;
      ImageButton scalingModeButton = ViewBindings.findChildViewById(root, id);
      if (scalingModeButton == null) {
        break missingId;
      }

      id = R.id.button_call_switch_camera;
      ImageButton switchCameraButton = ViewBindings.findChildViewById(root, id);
      if (switchCameraButton == null) {
        break missingId;
      }

      id = R.id.button_call_toggle_mic;
      ImageButton toggleMicButton = ViewBindings.findChildViewById(root, id);
      if (toggleMicButton == null) {
        break missingId;
      }

      id = R.id.buttons_call_container;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(root, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.capture_format_slider_call;
      SeekBar captureFormatSlider = ViewBindings.findChildViewById(root, id);
      if (captureFormatSlider == null) {
        break missingId;
      }

      id = R.id.capture_format_text_call;
      TextView captureFormatText = ViewBindings.findChildViewById(root, id);
      if (captureFormatText == null) {
        break missingId;
      }

      id = R.id.contact_name_call;
      TextView contactNameText = ViewBindings.findChildViewById(root, id);
      if (contactNameText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout, even when
      // every child was found.
      return new CallBinding((RelativeLayout) root, captureFormatSlider, buttonsContainer,
          disconnectButton, scalingModeButton, switchCameraButton, toggleMicButton,
          captureFormatText, contactNameText);
    }
    // getResourceName turns the numeric id into its full resource name, which the exception
    // message carries.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
