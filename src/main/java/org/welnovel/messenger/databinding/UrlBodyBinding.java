/*
 * Binds the layout viewstub_urlbody, whose root ConstraintLayout is exposed both through getRoot
 * and as urlBody. It also holds an animation view, a text view and an image view found by id. bind
 * runs one lookup per child and throws on the first absent one.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.BackupImageView;

public final class UrlBodyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView urlAnimationView;

  @NonNull
  public final ConstraintLayout urlBody;

  @NonNull
  public final TextView urlContentTv;

  @NonNull
  public final BackupImageView urlImageIv;

  private UrlBodyBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView urlAnimationView, @NonNull ConstraintLayout urlBody,
      @NonNull TextView urlContentTv, @NonNull BackupImageView urlImageIv) {
    this.rootView = rootView;
    this.urlAnimationView = urlAnimationView;
    this.urlBody = urlBody;
    this.urlContentTv = urlContentTv;
    this.urlImageIv = urlImageIv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UrlBodyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UrlBodyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.viewstub_urlbody, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UrlBodyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.urlAnimationView;
      LottieAnimationView urlAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (urlAnimationView == null) {
        break missingId;
      }

      // The root is taken directly because findChildViewById only searches descendants. The cast
      // runs after the first lookup, so a missing urlAnimationView reports that id, while a
      // non-ConstraintLayout root with that view present throws ClassCastException.
      ConstraintLayout urlBody = (ConstraintLayout) rootView;

      id = R.id.urlContentTv;
      TextView urlContentTv = ViewBindings.findChildViewById(rootView, id);
      if (urlContentTv == null) {
        break missingId;
      }

      id = R.id.urlImageIv;
      BackupImageView urlImageIv = ViewBindings.findChildViewById(rootView, id);
      if (urlImageIv == null) {
        break missingId;
      }

      // rootView and urlBody are the same object, so getRoot() and urlBody always refer to one
      // view.
      return new UrlBodyBinding((ConstraintLayout) rootView, urlAnimationView, urlBody,
          urlContentTv, urlImageIv);
    }
    // id holds the last id assigned, which is never the urlBody id, since the root is not looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
