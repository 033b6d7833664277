/*
 * Binds the game item layout: a ConstraintLayout root holding a BackupImageView, an ImageView and
 * two TextViews. Either inflate overload builds the root and passes it to bind. bind checks the
 * four children in field order and throws a NullPointerException naming the first missing one, or
 * otherwise builds the binding through the private constructor.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.main.resources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.BackupImageView;

public final class GameItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BackupImageView avatarImageView;

  @NonNull
  public final ImageView checkedImage;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so each instance comes from bind with all four children already checked for null.
   */
  private GameItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull BackupImageView avatarImageView, @NonNull ImageView checkedImage,
      @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.avatarImageView = avatarImageView;
    this.checkedImage = checkedImage;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only to get matching layout parameters. attachToParent decides
    // separately whether the root is added, and a true value requires a non-null parent.
    View root = inflater.inflate(R.layout.game_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups stop at the first null. Example: if avatarImageView is found but checkedImage is
      // not, id is left equal to R.id.checkedImage, and the two TextView lookups are skipped.
      id = R.id.avatarImageView;
      BackupImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.checkedImage;
      ImageView checkedImage = ViewBindings.findChildViewById(rootView, id);
      if (checkedImage == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast happens only after all four lookups succeed. So a layout that is missing a
      // child reports the missing ID even if its root type is also wrong.
      return new GameItemBinding((ConstraintLayout) rootView, avatarImageView, checkedImage,
          tvSubTitle, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
