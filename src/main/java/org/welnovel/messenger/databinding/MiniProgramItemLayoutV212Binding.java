/*
 * Gives typed access to mini_program_item_layout_v212: a RelativeLayout root with an image, a
 * nested RelativeLayout and a name TextView. bind checks the three child ids in order and builds
 * the binding. The root is stored twice, as the private rootView and as the public layoutItem
 * field.
 */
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

public final class MiniProgramItemLayoutV212Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BackupImageView ivImg;

  /**
   * Holds the same object as getRoot(), since bind assigns the root view to it rather than looking
   * up a child.
   */
  @NonNull
  public final RelativeLayout layoutItem;

  @NonNull
  public final RelativeLayout layoutItem2;

  @NonNull
  public final TextView tvName;

  private MiniProgramItemLayoutV212Binding(@NonNull RelativeLayout rootView,
      @NonNull BackupImageView ivImg, @NonNull RelativeLayout layoutItem,
      @NonNull RelativeLayout layoutItem2, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivImg = ivImg;
    this.layoutItem = layoutItem;
    this.layoutItem2 = layoutItem2;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MiniProgramItemLayoutV212Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MiniProgramItemLayoutV212Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mini_program_item_layout_v212, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MiniProgramItemLayoutV212Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_img;
      BackupImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      // There is no lookup here because layoutItem is the root itself. The cast runs before the
      // layoutItem2 and tv_name checks, so a non-RelativeLayout root throws ClassCastException
      // even if those children are missing.
      RelativeLayout layoutItem = (RelativeLayout) rootView;

      id = R.id.layoutItem2;
      RelativeLayout layoutItem2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutItem2 == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new MiniProgramItemLayoutV212Binding((RelativeLayout) rootView, ivImg, layoutItem,
          layoutItem2, tvName);
    }
    // id still holds the last id tried. For example, when iv_img is found but layoutItem2 is not,
    // id is layoutItem2, and getResourceName reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
