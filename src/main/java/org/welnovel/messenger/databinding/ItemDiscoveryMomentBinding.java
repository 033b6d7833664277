/*
 * Maps the item_discovery_moment layout under a RelativeLayout root. The bound views are an
 * add-moment LinearLayout, a user header image, a divider line, a RecyclerView, a ShadowLayout, a
 * plain View, a small image and a tip text. Both inflate overloads build the tree and pass its
 * root to bind. bind resolves the eight children in field order and throws, naming the first id
 * not found. The constructor is private and is called only from bind with values it has checked,
 * so a returned binding always holds all eight views.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.messenger.res.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.shadowlayout.ShadowLayout;

public final class ItemDiscoveryMomentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout addMoment;

  @NonNull
  public final ImageView imgUserHeader;

  @NonNull
  public final View lineMoments;

  @NonNull
  public final RecyclerView rcyMoment;

  @NonNull
  public final ShadowLayout shadowMot;

  @NonNull
  public final View shadowStartView;

  @NonNull
  public final ImageView smallMomentsView;

  @NonNull
  public final TextView tvMomentTip;

  private ItemDiscoveryMomentBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout addMoment, @NonNull ImageView imgUserHeader,
      @NonNull View lineMoments, @NonNull RecyclerView rcyMoment,
      @NonNull ShadowLayout shadowMot, @NonNull View shadowStartView,
      @NonNull ImageView smallMomentsView, @NonNull TextView tvMomentTip) {
    this.rootView = rootView;
    this.addMoment = addMoment;
    this.imgUserHeader = imgUserHeader;
    this.lineMoments = lineMoments;
    this.rcyMoment = rcyMoment;
    this.shadowMot = shadowMot;
    this.shadowStartView = shadowStartView;
    this.smallMomentsView = smallMomentsView;
    this.tvMomentTip = tvMomentTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiscoveryMomentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiscoveryMomentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the row's own root is returned, then attaches it by hand. parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_discovery_moment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscoveryMomentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.add_moment;
      LinearLayout addMoment = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (addMoment == null) {
        break missingId;
      }

      id = R.id.img_user_header;
      ImageView imgUserHeader = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgUserHeader == null) {
        break missingId;
      }

      id = R.id.line_moments;
      // Typed as plain View, so a view of any class with this id is accepted; only a missing view
      // fails.
      View lineMoments = ViewBindings.findChildViewById(rootView, id);
      if (lineMoments == null) {
        break missingId;
      }

      id = R.id.rcy_moment;
      // The cast requires the view with this id to be a RecyclerView, otherwise ClassCastException
      // is thrown.
      RecyclerView rcyMoment = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rcyMoment == null) {
        break missingId;
      }

      id = R.id.shadow_mot;
      // The cast requires the project's ShadowLayout component, not just any layout carrying this
      // id.
      ShadowLayout shadowMot = (ShadowLayout) ViewBindings.findChildViewById(rootView, id);
      if (shadowMot == null) {
        break missingId;
      }

      id = R.id.shadowStartView;
      View shadowStartView = ViewBindings.findChildViewById(rootView, id);
      if (shadowStartView == null) {
        break missingId;
      }

      id = R.id.smallMomentsView;
      ImageView smallMomentsView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (smallMomentsView == null) {
        break missingId;
      }

      id = R.id.tv_moment_tip;
      TextView tvMomentTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMomentTip == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The root must be a RelativeLayout for the
      // cast.
      return new ItemDiscoveryMomentBinding((RelativeLayout) rootView, addMoment, imgUserHeader,
          lineMoments, rcyMoment, shadowMot, shadowStartView, smallMomentsView, tvMomentTip);
    }
    // Suppose shadow_mot is missing. addMoment, imgUserHeader, lineMoments and rcyMoment were
    // already found, the message names shadow_mot, and shadowStartView, smallMomentsView and
    // tv_moment_tip are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a binding that would carry null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
