/*
 * Gives typed access to the two children of the chat_attach_view_layout, a BottomPagesView and a
 * GridViewPager, under a LinearLayout root. inflate creates the tree and passes its root to bind.
 * bind looks for bottomPagesView first and viewPager second, and it fails on the first one that is
 * absent.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.messenger.client.R;

import org.welnovel.ui.components.ChatAttachView.BottomPagesView;
import org.welnovel.ui.components.ChatAttachView.GridViewPager;

public final class ChatAttachViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomPagesView bottomPagesView;

  @NonNull
  public final GridViewPager viewPager;

  private ChatAttachViewBinding(@NonNull LinearLayout rootView,
      @NonNull BottomPagesView bottomPagesView, @NonNull GridViewPager viewPager) {
    this.rootView = rootView;
    this.bottomPagesView = bottomPagesView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A missing child throws NullPointerException with that id's resource name. If both are missing,
   * only bottomPagesView is reported, because the block stops at the first null. A root that is
   * not a LinearLayout fails the cast with ClassCastException.
   */
  @NonNull
  public static ChatAttachViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.bottomPagesView;
      BottomPagesView bottomPagesView = ViewBindings.findChildViewById(rootView, id);
      if (bottomPagesView == null) {
        break missingId;
      }

      id = R.id.viewPager;
      GridViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ChatAttachViewBinding((LinearLayout) rootView, bottomPagesView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ChatAttachViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAttachViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters while attach stays false. The addView below does any
    // attaching, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.chat_attach_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
