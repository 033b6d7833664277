/*
 * Inflates or wraps the attach panel's robot list layout and exposes its line view and
 * GridViewPager. Both inflate overloads end in bind. bind finds the two children by id and reports
 * the first missing one by resource name. Otherwise it builds the binding around a RelativeLayout
 * root.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.messenger.app.R;

import org.welnovel.ui.components.ChatAttachView.GridViewPager;

/**
 * Bindings for {@code chat_attach_rotbot_list_layout.xml}.
 */
public final class ChatAttachRobotListBinding implements ViewBinding {
  /**
   * Same object that was passed to bind, cast to RelativeLayout; getRoot returns it.
   */
  private final RelativeLayout rootView;

  @NonNull
  public final View lineView;

  @NonNull
  public final GridViewPager robotListView;

  private ChatAttachRobotListBinding(
      RelativeLayout rootView,
      View lineView,
      GridViewPager robotListView
  ) {
    this.rootView = rootView;
    this.lineView = lineView;
    this.robotListView = robotListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatAttachRobotListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAttachRobotListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the addView below controls attachment; a null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.chat_attach_rotbot_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAttachRobotListBinding bind(@NonNull View root) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // line is looked up before robotList, so if both are absent the message names line.
    missingId: {
      id = R.id.line;
      View lineView = ViewBindings.findChildViewById(root, id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.robotList;
      GridViewPager robotListView = ViewBindings.findChildViewById(root, id);
      if (robotListView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new ChatAttachRobotListBinding((RelativeLayout) root, lineView, robotListView);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
