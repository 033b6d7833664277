/*
 * Inflates or wraps a small layout with add-friend and re-match text views inside a LinearLayout
 * root. bind finds the two text views by id and uses the root itself as the container, so rootView
 * and addFriendContainer refer to the same object. A missing text view causes a
 * NullPointerException that names its resource.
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

import com.messenger.app.R;

/**
 * Bindings for {@code knock_add_friend.xml}.
 */
public final class KnockAddFriendBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Same object as rootView, so any change made through this field applies to the whole binding
   * root.
   */
  @NonNull
  public final LinearLayout addFriendContainer;

  @NonNull
  public final TextView addFriendText;

  @NonNull
  public final TextView reMatchText;

  private KnockAddFriendBinding(
      LinearLayout rootView,
      LinearLayout addFriendContainer,
      TextView addFriendText,
      TextView reMatchText
  ) {
    this.rootView = rootView;
    this.addFriendContainer = addFriendContainer;
    this.addFriendText = addFriendText;
    this.reMatchText = reMatchText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KnockAddFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KnockAddFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; the addView below attaches it only when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.knock_add_friend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KnockAddFriendBinding bind(@NonNull View root) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.addFriend;
      TextView addFriendText = ViewBindings.findChildViewById(root, id);
      if (addFriendText == null) {
        break missingId;
      }

      // The root layout itself is the container.
      LinearLayout addFriendContainer = (LinearLayout) root;

      // The root cast above runs before this lookup. A root that is not a LinearLayout therefore
      // throws ClassCastException even when reMatch is missing.
      id = R.id.reMatch;
      TextView reMatchText = ViewBindings.findChildViewById(root, id);
      if (reMatchText == null) {
        break missingId;
      }

      return new KnockAddFriendBinding((LinearLayout) root, addFriendContainer, addFriendText,
          reMatchText);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
