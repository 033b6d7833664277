/*
 * Holds typed references to the views of the item_discovery layout so callers can reach them
 * without repeated lookups. The inflate overloads create the layout from a LayoutInflater and pass
 * its root to bind. bind finds each required child by id and throws a NullPointerException naming
 * the first id it cannot find. Only when every lookup succeeds does it build the binding through
 * the private constructor. The binding keeps no state beyond these final view references, so one
 * instance stays tied to one inflated view tree.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.Switch;
import org.welnovel.ui.myviews.DotCounterView;

/**
 * Implements ViewBinding so code that works with any binding can get the top-level view through
 * getRoot.
 */
public final class ItemDiscoveryBinding implements ViewBinding {
  /**
   * The LinearLayout passed to bind, kept private and exposed only through getRoot, which narrows
   * the interface's return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView arrowImg;

  /**
   * Despite the field name, this is the Switch component from org.welnovel.ui.components, not the
   * platform CheckBox.
   */
  @NonNull
  public final Switch checkBox;

  @NonNull
  public final View dividerView;

  @NonNull
  public final DotCounterView dotView;

  @NonNull
  public final FrameLayout frameDot;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final ImageView iconForMiniProgram;

  @NonNull
  public final ImageView iconImg;

  @NonNull
  public final LinearLayout layoutDiscovery;

  @NonNull
  public final LinearLayout layoutIcon;

  @NonNull
  public final DotCounterView miniprogramDotView;

  @NonNull
  public final TextView nearbyNewText;

  @NonNull
  public final DotCounterView nearbydotView;

  @NonNull
  public final TextView newText;

  @NonNull
  public final RecyclerView rcyExpand;

  @NonNull
  public final DotCounterView stickerDotView;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView tvTips;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found; each argument is stored as given.
   */
  private ItemDiscoveryBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrowImg,
      @NonNull Switch checkBox, @NonNull View dividerView, @NonNull DotCounterView dotView,
      @NonNull FrameLayout frameDot, @NonNull ImageView icon2,
      @NonNull ImageView iconForMiniProgram, @NonNull ImageView iconImg,
      @NonNull LinearLayout layoutDiscovery, @NonNull LinearLayout layoutIcon,
      @NonNull DotCounterView miniprogramDotView, @NonNull TextView nearbyNewText,
      @NonNull DotCounterView nearbydotView, @NonNull TextView newText,
      @NonNull RecyclerView rcyExpand, @NonNull DotCounterView stickerDotView,
      @NonNull TextView textName, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.arrowImg = arrowImg;
    this.checkBox = checkBox;
    this.dividerView = dividerView;
    this.dotView = dotView;
    this.frameDot = frameDot;
    this.icon2 = icon2;
    this.iconForMiniProgram = iconForMiniProgram;
    this.iconImg = iconImg;
    this.layoutDiscovery = layoutDiscovery;
    this.layoutIcon = layoutIcon;
    this.miniprogramDotView = miniprogramDotView;
    this.nearbyNewText = nearbyNewText;
    this.nearbydotView = nearbydotView;
    this.newText = newText;
    this.rcyExpand = rcyExpand;
    this.stickerDotView = stickerDotView;
    this.textName = textName;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ItemDiscoveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiscoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while asking for no attachment lets the inflater build layout params suited
    // to the parent's type; attaching, if wanted, happens separately below.
    View root = inflater.inflate(R.layout.item_discovery, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks children in a fixed order from arrowImg to tvTips and stops at the first one that is
   * absent; once one is missing, later ids are never looked up.
   */
  @NonNull
  public static ItemDiscoveryBinding bind(@NonNull View rootView) {
    // Holds the id being searched at each step, so after a break it names exactly the view that
    // was not found.
    int id;
    // Breaking out of this labeled block skips the constructor call and falls through to the error
    // path at the end of the method.
    missingId: {
      id = R.id.arrowImg;
      // findChildViewById searches beneath rootView and returns null when no view has the id. A
      // view of the wrong type fails at this assignment with a ClassCastException instead.
      ImageView arrowImg = ViewBindings.findChildViewById(rootView, id);
      if (arrowImg == null) {
        break missingId;
      }

      id = R.id.checkBox;
      Switch checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.dotView;
      DotCounterView dotView = ViewBindings.findChildViewById(rootView, id);
      if (dotView == null) {
        break missingId;
      }

      id = R.id.frame_dot;
      FrameLayout frameDot = ViewBindings.findChildViewById(rootView, id);
      if (frameDot == null) {
        break missingId;
      }

      id = R.id.icon2;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.iconForMiniProgram;
      ImageView iconForMiniProgram = ViewBindings.findChildViewById(rootView, id);
      if (iconForMiniProgram == null) {
        break missingId;
      }

      id = R.id.iconImg;
      ImageView iconImg = ViewBindings.findChildViewById(rootView, id);
      if (iconImg == null) {
        break missingId;
      }

      id = R.id.layout_discovery;
      LinearLayout layoutDiscovery = ViewBindings.findChildViewById(rootView, id);
      if (layoutDiscovery == null) {
        break missingId;
      }

      id = R.id.layoutIcon;
      LinearLayout layoutIcon = ViewBindings.findChildViewById(rootView, id);
      if (layoutIcon == null) {
        break missingId;
      }

      id = R.id.miniprogramDotView;
      DotCounterView miniprogramDotView = ViewBindings.findChildViewById(rootView, id);
      if (miniprogramDotView == null) {
        break missingId;
      }

      id = R.id.nearbyNewText;
      TextView nearbyNewText = ViewBindings.findChildViewById(rootView, id);
      if (nearbyNewText == null) {
        break missingId;
      }

      id = R.id.nearbydotView;
      DotCounterView nearbydotView = ViewBindings.findChildViewById(rootView, id);
      if (nearbydotView == null) {
        break missingId;
      }

      id = R.id.newText;
      TextView newText = ViewBindings.findChildViewById(rootView, id);
      if (newText == null) {
        break missingId;
      }

      id = R.id.rcy_expand;
      RecyclerView rcyExpand = ViewBindings.findChildViewById(rootView, id);
      if (rcyExpand == null) {
        break missingId;
      }

      id = R.id.stickerDotView;
      DotCounterView stickerDotView = ViewBindings.findChildViewById(rootView, id);
      if (stickerDotView == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout; any other root type throws a ClassCastException
      // here, even though all lookups succeeded.
      return new ItemDiscoveryBinding((LinearLayout) rootView, arrowImg, checkBox, dividerView,
          dotView, frameDot, icon2, iconForMiniProgram, iconImg, layoutDiscovery, layoutIcon,
          miniprogramDotView, nearbyNewText, nearbydotView, newText, rcyExpand, stickerDotView,
          textName, tvTips);
    }
    // Turns the numeric id into its full resource name for the message. For example, if arrowImg
    // and checkBox are found but dividerView is not, id is still R.id.dividerView and the message
    // ends in id/dividerView.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps the NonNull contract of bind: callers never receive a binding with a
    // missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
