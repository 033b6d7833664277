/*
 * Binds the item_discovery_robots item, a RelativeLayout root with two ImageViews and three
 * TextViews. inflate builds the tree, and bind resolves the five ids in order, creating the
 * binding only when none is missing. The public final fields then give direct access to each view.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.potato.messenger.R;

public final class ItemDiscoveryRobotsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgRobots;

  @NonNull
  public final ImageView imgRobotsDesc;

  @NonNull
  public final TextView tvBotDsc;

  @NonNull
  public final TextView tvBotName;

  @NonNull
  public final TextView tvEnterTheHall;

  private ItemDiscoveryRobotsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgRobots, @NonNull ImageView imgRobotsDesc,
      @NonNull TextView tvBotDsc, @NonNull TextView tvBotName, @NonNull TextView tvEnterTheHall) {
    this.rootView = rootView;
    this.imgRobots = imgRobots;
    this.imgRobotsDesc = imgRobotsDesc;
    this.tvBotDsc = tvBotDsc;
    this.tvBotName = tvBotName;
    this.tvEnterTheHall = tvEnterTheHall;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiscoveryRobotsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiscoveryRobotsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; passing attachToParent true with a null parent
    // makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.item_discovery_robots, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscoveryRobotsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // For example, if img_robots is found but tv_bot_dsc is not, id is left at tv_bot_dsc when
      // the block is exited, and the message names that resource.
      id = R.id.img_robots;
      ImageView imgRobots = ViewBindings.findChildViewById(rootView, id);
      if (imgRobots == null) {
        break missingId;
      }

      id = R.id.img_robots_desc;
      ImageView imgRobotsDesc = ViewBindings.findChildViewById(rootView, id);
      if (imgRobotsDesc == null) {
        break missingId;
      }

      id = R.id.tv_bot_dsc;
      TextView tvBotDsc = ViewBindings.findChildViewById(rootView, id);
      if (tvBotDsc == null) {
        break missingId;
      }

      id = R.id.tv_bot_name;
      TextView tvBotName = ViewBindings.findChildViewById(rootView, id);
      if (tvBotName == null) {
        break missingId;
      }

      id = R.id.tv_enter_the_hall;
      TextView tvEnterTheHall = ViewBindings.findChildViewById(rootView, id);
      if (tvEnterTheHall == null) {
        break missingId;
      }

      // This line is reached only when all five lookups returned non-null views; a root of any
      // type other than RelativeLayout makes the cast throw ClassCastException.
      return new ItemDiscoveryRobotsBinding((RelativeLayout) rootView, imgRobots, imgRobotsDesc,
          tvBotDsc, tvBotName, tvEnterTheHall);
    }
    // The NullPointerException here signals a layout without a required id, not a null argument.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
