package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.camera.CameraView;

/**
 * A view binding class for the view module_qr_scan_layout_portrait.xml.
 */
public final class QrScanPortraitBinding implements ViewBinding {
  /**
   * A reference back to the root view.
   */
  @NonNull
  private final ConstraintLayout root;

  /**
   * The view at R.id.camera.
   */
  @NonNull
  public final CameraView camera;

  private QrScanPortraitBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final CameraView camera) {
    this.root = rootView;
    this.camera = camera;
  }

  /**
   * Bind the given view to a new QrScanPortraitBinding instance.
   *
   * @param rootView The root view to bind.
   * @return A new instance of QrScanPortraitBinding.
   */
  @NonNull
  public static QrScanPortraitBinding bind(@NonNull final View rootView) {
    // There is one lookup, so id can be final and assigned once.
    final int id;
    id = R.id.camera;
    final CameraView camera = ViewBindings.findChildViewById(rootView, id);
    // A missing camera view throws with the resource name of R.id.camera.
    if (camera == null) {
      final String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: "
          .concat(missingId));
    }
    // The cast requires the layout root to be a ConstraintLayout. Any other root type throws
    // ClassCastException.
    return new QrScanPortraitBinding((ConstraintLayout) rootView, camera);
  }

  /**
   * Inflate a new instance of QrScanPortraitBinding from the given LayoutInflater.
   *
   * @param inflater The LayoutInflater to use when inflating the view.
   * @return A new instance of QrScanPortraitBinding.
   */
  @NonNull
  public static QrScanPortraitBinding inflate(@NonNull final LayoutInflater inflater) {
    // This inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of QrScanPortraitBinding from the given LayoutInflater optionally
   * attached to the given parent.
   *
   * @param inflater The LayoutInflater to use when inflating the view.
   * @param container The parent to optionally attach the inflated view to.
   * @return A new instance of QrScanPortraitBinding.
   */
  @NonNull
  public static QrScanPortraitBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup container,
      final boolean attachToParent) {
    // The inflater never attaches the view. attachToParent is applied by the addView below, so the
    // binding always wraps the layout root.
    final View root = inflater.inflate(R.layout.module_qr_scan_layout_portrait, container, false);
    if (attachToParent) {
      container.addView(root);
    }
    // bind runs after attachment, so a missing camera view throws with the root already in
    // container.
    return bind(root);
  }

  /**
   * Getter for the root ConstraintLayout.
   */
  @NonNull
  public ConstraintLayout getRootLayout() {
    // This is the same object as getRoot, typed as ConstraintLayout.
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
