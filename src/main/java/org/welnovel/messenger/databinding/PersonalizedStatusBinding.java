/*
 * Wraps the chat_avatar_personalized_status_layout layout in a binding with two non-null fields: a
 * LinearLayout root holding a StatusView and a name text view. The inflate overloads only create
 * the tree and delegate to bind. bind checks statusView before tvName and throws a
 * NullPointerException naming the first one that is missing.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.myviews.StatusView;

public final class PersonalizedStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's StatusView; bind assigns the found view to it through an implicit cast, so
   * a different class under that id fails with ClassCastException.
   */
  @NonNull
  public final StatusView statusView;

  @NonNull
  public final TextView tvName;

  private PersonalizedStatusBinding(@NonNull LinearLayout rootView, @NonNull StatusView statusView,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.statusView = statusView;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonalizedStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonalizedStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the inflated LinearLayout itself; when attachToParent is true it is added
    // afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.chat_avatar_personalized_status_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonalizedStatusBinding bind(@NonNull View rootView) {
    int id;
    // Because id is set before each lookup, a layout missing both children reports statusView, the
    // first one checked.
    missingId: {
      id = R.id.statusView;
      StatusView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast assumes rootView is the LinearLayout root of this layout rather than some other
      // view containing the same ids.
      return new PersonalizedStatusBinding((LinearLayout) rootView, statusView, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
