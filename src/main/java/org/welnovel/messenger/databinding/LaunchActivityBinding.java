/*
 * Resolves the views of launch_activity_layout into typed fields: a FrameLayout root, a bottom
 * FrameLayout, a DrawerLayoutContainer, a pull-to-extend layout with its header, and a delete area
 * holding an icon, a text view and a BackupImageView. inflate builds the layout and then calls
 * bind, which looks up the eight children one after another and throws naming the first id it
 * cannot find. The fields are final and set once in the private constructor, so a binding that
 * exists holds non-null views.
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

import org.welnovel.messenger.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.ActionBar.DrawerLayoutContainer;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.miniProgram.widget.pullextend.ExtendListHeader;
import org.welnovel.ui.miniProgram.widget.pullextend.PullExtendLayout;

public final class LaunchActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout bottomView;

  @NonNull
  public final DrawerLayoutContainer container;

  @NonNull
  public final ExtendListHeader extendHeader;

  @NonNull
  public final ImageView ivDel;

  @NonNull
  public final BackupImageView ivDraging;

  @NonNull
  public final RelativeLayout layoutDeleteArea;

  @NonNull
  public final PullExtendLayout pullExtend;

  @NonNull
  public final TextView tvDelete;

  private LaunchActivityBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout bottomView,
      @NonNull DrawerLayoutContainer container, @NonNull ExtendListHeader extendHeader,
      @NonNull ImageView ivDel, @NonNull BackupImageView ivDraging,
      @NonNull RelativeLayout layoutDeleteArea, @NonNull PullExtendLayout pullExtend,
      @NonNull TextView tvDelete) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.container = container;
    this.extendHeader = extendHeader;
    this.ivDel = ivDel;
    this.ivDraging = ivDraging;
    this.layoutDeleteArea = layoutDeleteArea;
    this.pullExtend = pullExtend;
    this.tvDelete = tvDelete;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LaunchActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller must add getRoot() to a container or set it as content
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LaunchActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view as the layout root that bind expects; attaching
    // by hand afterwards requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.launch_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LaunchActivityBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup jumps past the return to the error code below, with id still holding the id
    // that failed.
    missingId: {
      // findChildViewById searches only the descendants of rootView, so the root itself is never
      // matched, and if rootView is not a ViewGroup this first lookup returns null and bind throws
      // for bottomView.
      id = R.id.bottomView;
      FrameLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.container;
      DrawerLayoutContainer container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.extend_header;
      ExtendListHeader extendHeader = ViewBindings.findChildViewById(rootView, id);
      if (extendHeader == null) {
        break missingId;
      }

      id = R.id.ivDel;
      ImageView ivDel = ViewBindings.findChildViewById(rootView, id);
      if (ivDel == null) {
        break missingId;
      }

      id = R.id.ivDraging;
      BackupImageView ivDraging = ViewBindings.findChildViewById(rootView, id);
      if (ivDraging == null) {
        break missingId;
      }

      id = R.id.layoutDeleteArea;
      RelativeLayout layoutDeleteArea = ViewBindings.findChildViewById(rootView, id);
      if (layoutDeleteArea == null) {
        break missingId;
      }

      id = R.id.pull_extend;
      PullExtendLayout pullExtend = ViewBindings.findChildViewById(rootView, id);
      if (pullExtend == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout, the type getRoot declares.
      return new LaunchActivityBinding((FrameLayout) rootView, bottomView, container, extendHeader,
          ivDel, ivDraging, layoutDeleteArea, pullExtend, tvDelete);
    }
    // Builds a readable name for the error; for example, if only pull_extend is absent, the six
    // lookups before it pass and the message names pull_extend.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
