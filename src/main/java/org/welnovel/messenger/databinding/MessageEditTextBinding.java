/*
 * Wraps the message_edit_text layout, whose root is the chat send edit text itself. There are no
 * child views to find, so bind only rejects null and casts the root.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import org.welnovel.messenger.R;

import org.welnovel.ui.components.ChatActivityEnterView;

public final class MessageEditTextBinding implements ViewBinding {
  @NonNull
  private final ChatActivityEnterView.ChatSendEditText rootView;

  private MessageEditTextBinding(@NonNull ChatActivityEnterView.ChatSendEditText rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ChatActivityEnterView.ChatSendEditText getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageEditTextBinding bind(@NonNull View rootView) {
    // This explicit null check is needed because no child lookup exists that would otherwise fail
    // first; the message is the parameter name, since no resource id is involved.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout root must be a ChatActivityEnterView.ChatSendEditText, or this cast throws
    // ClassCastException.
    return new MessageEditTextBinding((ChatActivityEnterView.ChatSendEditText) rootView);
  }
}
