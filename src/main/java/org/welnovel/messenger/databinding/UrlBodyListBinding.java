/*
 * Gives typed access to a URL preview body: a content text and an image view inside a
 * ConstraintLayout. inflate inflates without attaching, adds the root to the parent only when
 * asked, then calls bind. bind treats the root itself as the URL body and finds the two children
 * by id. If either is missing it throws with that child's resource name.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.BackupImageView;

public final class UrlBodyListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, because bind casts the root instead of searching for a
   * child.
   */
  @NonNull
  public final ConstraintLayout urlBody;

  @NonNull
  public final TextView urlContent;

  /**
   * A BackupImageView from the app's UI components, found by the id urlImageIv.
   */
  @NonNull
  public final BackupImageView urlImage;

  private UrlBodyListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout urlBody, @NonNull TextView urlContent,
      @NonNull BackupImageView urlImage) {
    this.rootView = rootView;
    this.urlBody = urlBody;
    this.urlContent = urlContent;
    this.urlImage = urlImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UrlBodyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UrlBodyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns this layout's root, which bind casts to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.viewstub_urlbody_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UrlBodyListBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id kept for the error below.
    int id;
    missingId: {
      // This is a cast, not a lookup, so there is no null check here; a root of another type
      // throws ClassCastException.
      ConstraintLayout urlBody = (ConstraintLayout) rootView;

      // The content text is checked first, so if both children are missing the error names
      // urlContentTv.
      id = R.id.urlContentTv;
      TextView urlContent = ViewBindings.findChildViewById(rootView, id);
      if (urlContent == null) {
        break missingId;
      }

      id = R.id.urlImageIv;
      BackupImageView urlImage = ViewBindings.findChildViewById(rootView, id);
      if (urlImage == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as urlBody.
      return new UrlBodyListBinding((ConstraintLayout) rootView, urlBody, urlContent, urlImage);
    }
    // The readable resource name of the missing id goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
