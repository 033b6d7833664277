/*
 * Wraps the chat_restricted_layout tree, a FrameLayout root holding one TextView with id tv, so
 * callers can reach that text without doing their own lookup. inflate builds the tree and passes
 * it to bind, which finds the child or throws a NullPointerException naming the missing id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.welnovel.messenger.R;

public final class ChatRestrictedBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final FrameLayout root;

  @androidx.annotation.NonNull
  public final TextView textView;

  private ChatRestrictedBinding(@androidx.annotation.NonNull FrameLayout rootView,
      @androidx.annotation.NonNull TextView textView) {
    this.root = rootView;
    this.textView = textView;
  }

  @androidx.annotation.NonNull
  @Override
  public View getRoot() {
    return root;
  }

  /**
   * Returns the same object as getRoot, typed as FrameLayout for callers that need the layout's
   * own methods.
   */
  @androidx.annotation.NonNull
  public FrameLayout getRootLayout() {
    return root;
  }

  @androidx.annotation.NonNull
  public static ChatRestrictedBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ChatRestrictedBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned View is the layout's own root and not parent,
    // while parent still supplies layout params; parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.chat_restricted_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ChatRestrictedBinding bind(@androidx.annotation.NonNull View rootView) {
    // When a required child view is missing, id holds the one that was not found.
    int id;
    // A break out of this block skips the constructor and falls through to the error, with id
    // naming the view that was not found.
    missingId: {
      id = R.id.tv;
      TextView textView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new ChatRestrictedBinding((FrameLayout) rootView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
