package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.BackupImageView;

/**
 * A view binding class for the view item_moment_loc.xml.
 */
public final class ItemMomentLocBinding implements ViewBinding {
  /**
   * A reference back to the root view.
   */
  @NonNull
  private final RelativeLayout root;

  /**
   * The view at R.id.iv_locatinoicon.
   */
  @NonNull
  public final BackupImageView locationIcon;

  /**
   * The view at R.id.location_divider1.
   */
  @NonNull
  public final View locationDivider1;

  /**
   * The view at R.id.location_divider2.
   */
  @NonNull
  public final View locationDivider2;

  /**
   * The view at R.id.rl_locationContent.
   */
  @NonNull
  public final RelativeLayout rlLocationContent;

  /**
   * The view at R.id.rl_locationheader.
   */
  @NonNull
  public final RelativeLayout rlLocationHeader;

  /**
   * The view at R.id.tv_headertitle.
   */
  @NonNull
  public final TextView tvHeaderTitle;

  /**
   * The view at R.id.tv_locdetail.
   */
  @NonNull
  public final TextView tvLocDetail;

  /**
   * The view at R.id.tv_loctitle.
   */
  @NonNull
  public final TextView tvLocTitle;

  /**
   * The constructor only stores references. All presence checks happen in bind.
   */
  private ItemMomentLocBinding(@NonNull final RelativeLayout rootView,
      @NonNull final BackupImageView ivLocatinoicon,
      @NonNull final View locationDivider1, @NonNull final View locationDivider2,
      @NonNull final RelativeLayout rlLocationContent,
      @NonNull final RelativeLayout rlLocationheader,
      @NonNull final TextView tvHeadertitle, @NonNull final TextView tvLocdetail,
      @NonNull final TextView tvLoctitle) {
    this.root = rootView;
    this.locationIcon = ivLocatinoicon;
    this.locationDivider1 = locationDivider1;
    this.locationDivider2 = locationDivider2;
    this.rlLocationContent = rlLocationContent;
    this.rlLocationHeader = rlLocationheader;
    this.tvHeaderTitle = tvHeadertitle;
    this.tvLocDetail = tvLocdetail;
    this.tvLocTitle = tvLoctitle;
  }

  /**
   * Bind the given view to a new ItemMomentLocBinding instance.
   *
   * @param rootView The root view to bind.
   * @return A new instance of ItemMomentLocBinding.
   */
  @NonNull
  public static ItemMomentLocBinding bind(@NonNull final View rootView) {
    // id is reassigned before each lookup, so if a lookup fails it still holds the ID of the first
    // missing view and the exception names that view.
    int id;
    id = R.id.iv_locatinoicon;
    // Lookups run in field order and stop at the first null. Views after a missing one are never
    // searched.
    final BackupImageView ivLocatinoicon = ViewBindings.findChildViewById(rootView, id);
    if (ivLocatinoicon != null) {
      id = R.id.location_divider1;
      final View locationDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (locationDivider1 != null) {
        id = R.id.location_divider2;
        final View locationDivider2 = ViewBindings.findChildViewById(rootView, id);
        if (locationDivider2 != null) {
          id = R.id.rl_locationContent;
          final RelativeLayout rlLocationContent = ViewBindings.findChildViewById(rootView, id);
          if (rlLocationContent != null) {
            id = R.id.rl_locationheader;
            final RelativeLayout rlLocationheader = ViewBindings.findChildViewById(rootView, id);
            if (rlLocationheader != null) {
              id = R.id.tv_headertitle;
              final TextView tvHeadertitle = ViewBindings.findChildViewById(rootView, id);
              if (tvHeadertitle != null) {
                id = R.id.tv_locdetail;
                final TextView tvLocdetail = ViewBindings.findChildViewById(rootView, id);
                if (tvLocdetail != null) {
                  id = R.id.tv_loctitle;
                  final TextView tvLoctitle = ViewBindings.findChildViewById(rootView, id);
                  if (tvLoctitle != null) {
                    // The cast assumes the layout root is a RelativeLayout. Any other root type
                    // throws ClassCastException here, not the missing-view exception.
                    return new ItemMomentLocBinding((RelativeLayout) rootView, ivLocatinoicon, locationDivider1, locationDivider2, rlLocationContent, rlLocationheader, tvHeadertitle, tvLocdetail, tvLoctitle);
                  }
                }
              }
            }
          }
        }
      }
    }
    // This is reached only when a lookup returned null. getResourceName turns the numeric ID into
    // its "package:type/name" form for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: "
        .concat(missingId));
  }

  /**
   * Inflate a new instance of ItemMomentLocBinding from the given LayoutInflater.
   *
   * @param inflater The LayoutInflater to use when inflating the view.
   * @return A new instance of ItemMomentLocBinding.
   */
  @NonNull
  public static ItemMomentLocBinding inflate(@NonNull final LayoutInflater inflater) {
    // Inflating with no parent means the root's XML layout params are not generated against any
    // container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of ItemMomentLocBinding from the given LayoutInflater optionally
   * attached to the given parent.
   *
   * @param inflater The LayoutInflater to use when inflating the view.
   * @param container The parent to optionally attach the inflated view to.
   * @return A new instance of ItemMomentLocBinding.
   */
  @NonNull
  public static ItemMomentLocBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup container,
      final boolean attachToParent) {
    // The container is passed only so layout params can be generated. Attaching happens separately
    // through addView, so the returned view is always the layout root and never the container.
    final View root = inflater.inflate(R.layout.item_moment_loc, container, false);
    if (attachToParent) {
      container.addView(root);
    }
    // bind runs after any addView. A missing view therefore throws after the root is already
    // attached to container.
    return bind(root);
  }

  /**
   * Getter for the root RelativeLayout.
   */
  @NonNull
  public RelativeLayout getRootLayout() {
    // This returns the same object as getRoot, typed as RelativeLayout so callers need no cast.
    return root;
  }

  /**
   * {@inheritDoc}
   *
   * @return The root view of this instance.
   */
  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
