package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

/**
 * A view binding class for the view layout_rpm_type_select.xml.
 */
public final class LayoutRpmTypeSelectBinding implements ViewBinding {
  /**
   * A reference back to the root view.
   */
  @NonNull
  private final LinearLayout root;

  /**
   * The view at R.id.divider1.
   */
  @NonNull
  public final View divider1;

  /**
   * The view at R.id.divider2.
   */
  @NonNull
  public final View divider2;

  /**
   * The view at R.id.typeExclusive.
   */
  @NonNull
  public final TextView typeExclusive;

  /**
   * The view at R.id.typeLuck.
   */
  @NonNull
  public final TextView typeLuck;

  /**
   * The view at R.id.typeNormal.
   */
  @NonNull
  public final TextView typeNormal;

  /**
   * The constructor only stores references. bind has already checked every view.
   */
  private LayoutRpmTypeSelectBinding(@NonNull final LinearLayout rootView,
      @NonNull final View divider1, @NonNull final View divider2,
      @NonNull final TextView typeExclusive, @NonNull final TextView typeLuck,
      @NonNull final TextView typeNormal) {
    this.root = rootView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.typeExclusive = typeExclusive;
    this.typeLuck = typeLuck;
    this.typeNormal = typeNormal;
  }

  /**
   * Bind the given view to a new LayoutRpmTypeSelectBinding instance.
   *
   * @param rootView The root view to bind.
   * @return A new instance of LayoutRpmTypeSelectBinding.
   */
  @NonNull
  public static LayoutRpmTypeSelectBinding bind(@NonNull final View rootView) {
    // id tracks the current lookup, so the exception names the first of the five views that is
    // absent.
    int id;
    id = R.id.divider1;
    // Lookups go divider1, divider2, typeExclusive, typeLuck, typeNormal. They stop at the first
    // null.
    final View divider1 = ViewBindings.findChildViewById(rootView, id);
    if (divider1 != null) {
      id = R.id.divider2;
      final View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 != null) {
        id = R.id.typeExclusive;
        final TextView typeExclusive = ViewBindings.findChildViewById(rootView, id);
        if (typeExclusive != null) {
          id = R.id.typeLuck;
          final TextView typeLuck = ViewBindings.findChildViewById(rootView, id);
          if (typeLuck != null) {
            id = R.id.typeNormal;
            final TextView typeNormal = ViewBindings.findChildViewById(rootView, id);
            if (typeNormal != null) {
              // The root must be a LinearLayout. Any other root type throws ClassCastException
              // here.
              return new LayoutRpmTypeSelectBinding((LinearLayout) rootView, divider1, divider2, typeExclusive, typeLuck, typeNormal);
            }
          }
        }
      }
    }
    // This is reached only when some lookup returned null. The message carries the resource name,
    // not the number.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: "
        .concat(missingId));
  }

  /**
   * Inflate a new instance of LayoutRpmTypeSelectBinding from the given LayoutInflater.
   *
   * @param inflater The LayoutInflater to use when inflating the view.
   * @return A new instance of LayoutRpmTypeSelectBinding.
   */
  @NonNull
  public static LayoutRpmTypeSelectBinding inflate(@NonNull final LayoutInflater inflater) {
    // This delegates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of LayoutRpmTypeSelectBinding from the given LayoutInflater optionally
   * attached to the given parent.
   *
   * @param inflater The LayoutInflater to use when inflating the view.
   * @param container The parent to optionally attach the inflated view to.
   * @return A new instance of LayoutRpmTypeSelectBinding.
   */
  @NonNull
  public static LayoutRpmTypeSelectBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup container,
      final boolean attachToParent) {
    // inflate is always called with attachToParent false, so the result is the layout root. The
    // flag is applied by the addView below instead.
    final View root = inflater.inflate(R.layout.layout_rpm_type_select, container, false);
    if (attachToParent) {
      container.addView(root);
    }
    // bind runs after any addView, so a failed bind leaves the root attached to container.
    return bind(root);
  }

  /**
   * Getter for the root LinearLayout.
   */
  @NonNull
  public LinearLayout getRootLayout() {
    // This is the same object as getRoot, typed as LinearLayout.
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
