/*
 * Binds the comment item layout: a LinearLayout root with one MomentContentTextView found by ID
 * inside it. bind throws a NullPointerException naming commentTv when that view is absent.
 * copytextContainer is not looked up; it is the root itself.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.main.resources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.moment.view.MomentContentTextView;

public final class CommentItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MomentContentTextView commentTv;

  /**
   * The same object as rootView, so getRoot() and this field refer to one LinearLayout.
   */
  @NonNull
  public final LinearLayout copytextContainer;

  private CommentItemBinding(@NonNull LinearLayout rootView,
      @NonNull MomentContentTextView commentTv, @NonNull LinearLayout copytextContainer) {
    this.rootView = rootView;
    this.commentTv = commentTv;
    this.copytextContainer = copytextContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout parameters. The root is attached separately, and
    // only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.commentTv;
      MomentContentTextView commentTv = ViewBindings.findChildViewById(rootView, id);
      if (commentTv == null) {
        break missingId;
      }

      // Taken by casting the root rather than by lookup, so it can never be missing. A root that
      // is not a LinearLayout throws a ClassCastException here.
      LinearLayout copytextContainer = (LinearLayout) rootView;

      return new CommentItemBinding((LinearLayout) rootView, commentTv, copytextContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
