/*
 * Gives typed access to the item_discovery_live layout: a FrameLayout root holding an ImageView,
 * two BackupImageView children and four TextViews. bind checks six children in a fixed order and
 * throws NullPointerException naming the first missing one. The seventh field, liveBackground, is
 * the root itself. inflate builds the tree detached, attaches it only on request, and always
 * passes through bind, so every public field of a returned instance is non-null.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.BackupImageView;

public final class ItemDiscoveryLiveBinding implements ViewBinding {

  @NonNull private final FrameLayout rootView;

  @NonNull public final ImageView hotIcon;

  @NonNull public final BackupImageView imgGameLive;

  /**
   * Same object as rootView and getRoot(); anything set through it applies to the whole item root.
   */
  @NonNull public final FrameLayout liveBackground;

  @NonNull public final TextView livepeople;

  @NonNull public final TextView livetitle;

  @NonNull public final BackupImageView livetype;

  @NonNull public final TextView liveusername;

  private ItemDiscoveryLiveBinding(@NonNull FrameLayout rootView, @NonNull ImageView hotIcon,
      @NonNull BackupImageView imgGameLive, @NonNull FrameLayout liveBackground,
      @NonNull TextView livepeople, @NonNull TextView livetitle,
      @NonNull BackupImageView livetype, @NonNull TextView liveusername) {
    this.rootView = rootView;
    this.hotIcon = hotIcon;
    this.imgGameLive = imgGameLive;
    this.liveBackground = liveBackground;
    this.livepeople = livepeople;
    this.livetitle = livetitle;
    this.livetype = livetype;
    this.liveusername = liveusername;
  }

  @NonNull
  public FrameLayout getRootView() {
    return rootView;
  }

  @NonNull
  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiscoveryLiveBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      ImageView hotIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.hotIcon);
      if (hotIcon == null) {
        id = R.id.hotIcon;
        break missingId;
      }

      // The id img_game_live comes from the layout; the field name imgGameLive is separate from
      // it.
      BackupImageView imgGameLive = (BackupImageView) ViewBindings.findChildViewById(rootView, R.id.img_game_live);
      if (imgGameLive == null) {
        id = R.id.img_game_live;
        break missingId;
      }

      // Taken from the root instead of being looked up, so this entry can never be reported
      // missing. The cast throws ClassCastException if the root is not a FrameLayout.
      FrameLayout liveBackground = (FrameLayout) rootView;

      // Lookup order is hotIcon, img_game_live, livepeople, livetitle, livetype, liveusername.
      // With livetitle and liveusername both absent, only livetitle is named.
      TextView livepeople = (TextView) ViewBindings.findChildViewById(rootView, R.id.livepeople);
      if (livepeople == null) {
        id = R.id.livepeople;
        break missingId;
      }

      TextView livetitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.livetitle);
      if (livetitle == null) {
        id = R.id.livetitle;
        break missingId;
      }

      BackupImageView livetype = (BackupImageView) ViewBindings.findChildViewById(rootView, R.id.livetype);
      if (livetype == null) {
        id = R.id.livetype;
        break missingId;
      }

      TextView liveusername = (TextView) ViewBindings.findChildViewById(rootView, R.id.liveusername);
      if (liveusername == null) {
        id = R.id.liveusername;
        break missingId;
      }

      // rootView is passed twice: once as the root and once more as liveBackground.
      return new ItemDiscoveryLiveBinding((FrameLayout) rootView, hotIcon, imgGameLive,
          liveBackground, livepeople, livetitle, livetype, liveusername);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemDiscoveryLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiscoveryLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the item root, not parent; a given parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.item_discovery_live, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }
}
