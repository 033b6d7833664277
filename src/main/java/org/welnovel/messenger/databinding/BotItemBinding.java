/*
 * Holds typed references to the eight child views of the bot_item layout so a bot entry can be
 * filled without repeated lookups. Both inflate overloads build the view tree and then hand it to
 * bind. bind looks up every child by id and calls the private constructor only after all lookups
 * succeed. A missing child makes bind throw instead of returning a partly filled object, so every
 * public field of a built instance is non-null.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.welnovel.messenger.R;

import org.welnovel.ui.components.BackupImageView;

public final class BotItemBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming view to LinearLayout, so a root of any other type
   * fails there with ClassCastException.
   */
  @androidx.annotation.NonNull private final LinearLayout rootView;

  @androidx.annotation.NonNull public final TextView botCategory;

  @androidx.annotation.NonNull public final ConstraintLayout botContent;

  @androidx.annotation.NonNull public final TextView botDescription;

  @androidx.annotation.NonNull public final BackupImageView botHeader;

  @androidx.annotation.NonNull public final ImageView botMessage;

  @androidx.annotation.NonNull public final TextView botName;

  @androidx.annotation.NonNull public final TextView botUsername;

  /**
   * Typed only as View, so bind accepts any kind of view that carries the divider id.
   */
  @androidx.annotation.NonNull public final View divider;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private BotItemBinding(@androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull TextView botCategory,
      @androidx.annotation.NonNull ConstraintLayout botContent,
      @androidx.annotation.NonNull TextView botDescription,
      @androidx.annotation.NonNull BackupImageView botHeader,
      @androidx.annotation.NonNull ImageView botMessage,
      @androidx.annotation.NonNull TextView botName,
      @androidx.annotation.NonNull TextView botUsername, @androidx.annotation.NonNull View divider) {
    this.rootView = rootView;
    this.botCategory = botCategory;
    this.botContent = botContent;
    this.botDescription = botDescription;
    this.botHeader = botHeader;
    this.botMessage = botMessage;
    this.botName = botName;
    this.botUsername = botUsername;
    this.divider = divider;
  }

  @Override
  @androidx.annotation.NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static BotItemBinding inflate(@androidx.annotation.NonNull final LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root is neither attached nor given
    // layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static BotItemBinding inflate(@androidx.annotation.NonNull final LayoutInflater inflater,
      @androidx.annotation.Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates with attach set to false even when attachToParent is true, so that addView runs as
    // its own step before bind. Passing the parent still lets its layout parameters apply to the
    // root. When attachToParent is true, parent must be non-null, because addView is called on it.
    final View root = inflater.inflate(R.layout.bot_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static BotItemBinding bind(@androidx.annotation.NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    // Lookups run in this fixed order and stop at the first null. If both bot_category and divider
    // are absent, only bot_category is named in the error.
    missingId: {
      id = R.id.bot_category;
      TextView botCategory = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (botCategory == null) {
        break missingId;
      }

      id = R.id.bot_content;
      ConstraintLayout botContent = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (botContent == null) {
        break missingId;
      }

      id = R.id.bot_description;
      TextView botDescription = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (botDescription == null) {
        break missingId;
      }

      id = R.id.bot_header;
      BackupImageView botHeader = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (botHeader == null) {
        break missingId;
      }

      id = R.id.bot_message;
      ImageView botMessage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (botMessage == null) {
        break missingId;
      }

      id = R.id.bot_name;
      TextView botName = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (botName == null) {
        break missingId;
      }

      id = R.id.bot_username;
      TextView botUsername = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (botUsername == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new BotItemBinding((LinearLayout) rootView, botCategory, botContent, botDescription,
          botHeader, botMessage, botName, botUsername, divider);
    }
    // Turns the numeric id back into its full resource name, so the exception message names the
    // absent view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
