/*
 * Binds item_select_group_label_layout: a LinearLayout root with a divider, a GroupTagsLayout, a
 * BackupImageView icon and a name TextView. Both inflate methods lead to bind. bind looks up the
 * four children by id and stops at the first missing one; otherwise it stores them, with the root,
 * in final fields set once by the private constructor.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.welnovel.messenger.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.myviews.GroupTagsLayout;

public final class ItemSelectGroupLabelLayoutBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so bind accepts a view of any type under R.id.divider.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final GroupTagsLayout groupTagsLayout;

  @NonNull
  public final BackupImageView typeIcon;

  @NonNull
  public final TextView typeName;

  private ItemSelectGroupLabelLayoutBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull GroupTagsLayout groupTagsLayout, @NonNull BackupImageView typeIcon,
      @NonNull TextView typeName) {
    this.rootView = rootView;
    this.divider = divider;
    this.groupTagsLayout = groupTagsLayout;
    this.typeIcon = typeIcon;
    this.typeName = typeName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectGroupLabelLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectGroupLabelLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_select_group_label_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectGroupLabelLayoutBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    // The lookup order decides which id is reported when several are absent. With both typeIcon
    // and typeName missing, the block breaks at typeIcon and only that name reaches the message.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.groupTagsLayout;
      GroupTagsLayout groupTagsLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupTagsLayout == null) {
        break missingId;
      }

      id = R.id.typeIcon;
      BackupImageView typeIcon = ViewBindings.findChildViewById(rootView, id);
      if (typeIcon == null) {
        break missingId;
      }

      id = R.id.typeName;
      TextView typeName = ViewBindings.findChildViewById(rootView, id);
      if (typeName == null) {
        break missingId;
      }

      // The root is cast last, so a root that is not a LinearLayout shows up as a
      // ClassCastException only after all four children are found.
      return new ItemSelectGroupLabelLayoutBinding((LinearLayout) rootView, divider,
          groupTagsLayout, typeIcon, typeName);
    }
    // getResourceName yields the full resource name, which is appended to the fixed message
    // prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
