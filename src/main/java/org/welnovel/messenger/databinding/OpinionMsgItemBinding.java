/*
 * Binds the views of one opinion message item to typed fields, including emoji text views, backup
 * image views and two right-side containers. inflate creates R.layout.opinion_msg_item and passes
 * its root to bind. bind finds all twelve child views by id in a fixed order, then either
 * constructs the binding or throws a NullPointerException naming the first missing id. The root is
 * cast to RelativeLayout, which getRootLayout exposes directly.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.messenger.R;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.moment.componets.EmojiTextView;

public final class OpinionMsgItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EmojiTextView comment;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final TextView date;

  @NonNull
  public final View divider;

  @NonNull
  public final BackupImageView head;

  @NonNull
  public final ImageView like;

  @NonNull
  public final ImageView msgAudioview;

  @NonNull
  public final EmojiTextView name;

  @NonNull
  public final FrameLayout rightContainer;

  @NonNull
  public final EmojiTextView rightContent;

  @NonNull
  public final BackupImageView rightImage;

  @NonNull
  public final ImageView rightplayview;

  /**
   * Private so that a binding only exists once bind has found every view; the arguments arrive in
   * the same order as the lookups.
   */
  private OpinionMsgItemBinding(@NonNull RelativeLayout rootView, @NonNull EmojiTextView comment,
      @NonNull FrameLayout contentContainer, @NonNull TextView date, @NonNull View divider,
      @NonNull BackupImageView head, @NonNull ImageView like, @NonNull ImageView msgAudioview,
      @NonNull EmojiTextView name, @NonNull FrameLayout rightContainer, @NonNull EmojiTextView rightContent,
      @NonNull BackupImageView rightImage, @NonNull ImageView rightplayview) {
    this.rootView = rootView;
    this.comment = comment;
    this.contentContainer = contentContainer;
    this.date = date;
    this.divider = divider;
    this.head = head;
    this.like = like;
    this.msgAudioview = msgAudioview;
    this.name = name;
    this.rightContainer = rightContainer;
    this.rightContent = rightContent;
    this.rightImage = rightImage;
    this.rightplayview = rightplayview;
  }

  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent, so the root is neither attached nor given layout params from
   * a parent.
   */
  @NonNull
  public static OpinionMsgItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the view itself; when attachToParent is true, addView is called on
   * the parent directly, so that parent must be non-null.
   */
  @NonNull
  public static OpinionMsgItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.opinion_msg_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Uses the same labeled-block scheme: id is updated before each lookup, so a break exits with
   * the id of the view that failed. If msg_audioview is absent, the six views before it are found,
   * the exception names msg_audioview, and name and the right-side views are never looked up.
   */
  @NonNull
  public static OpinionMsgItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.comment;
      EmojiTextView comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.head;
      BackupImageView head = ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }

      id = R.id.like;
      ImageView like = ViewBindings.findChildViewById(rootView, id);
      if (like == null) {
        break missingId;
      }

      // The field msgAudioview comes from the id msg_audioview, which is written with an
      // underscore unlike the other ids here.
      id = R.id.msg_audioview;
      ImageView msgAudioview = ViewBindings.findChildViewById(rootView, id);
      if (msgAudioview == null) {
        break missingId;
      }

      id = R.id.name;
      EmojiTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.rightContainer;
      FrameLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      id = R.id.rightContent;
      EmojiTextView rightContent = ViewBindings.findChildViewById(rootView, id);
      if (rightContent == null) {
        break missingId;
      }

      id = R.id.rightImage;
      BackupImageView rightImage = ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      id = R.id.rightplayview;
      ImageView rightplayview = ViewBindings.findChildViewById(rootView, id);
      if (rightplayview == null) {
        break missingId;
      }

      // Casting to RelativeLayout fails with ClassCastException if the item root is another view
      // type, even when all the children exist.
      return new OpinionMsgItemBinding((RelativeLayout) rootView, comment, contentContainer, date,
          divider, head, like, msgAudioview, name, rightContainer, rightContent, rightImage,
          rightplayview);
    }
    // Only a break reaches this point, so the message names the first child view not found under
    // the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
