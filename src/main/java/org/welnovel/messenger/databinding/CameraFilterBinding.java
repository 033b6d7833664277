/*
 * Binds the camera filter strip layout, whose root is a horizontal scroll view. Each of seven name
 * suffixes (Auto, Lomo, Onss, Sketch, Valencia, Walden, Xpro) contributes a TextureView, a
 * FrameLayout and a TextView, and all are exposed as final fields. bind first takes the scroll
 * view from the root itself, then checks the twenty-one child lookups in a fixed order. It throws
 * a NullPointerException naming the first missing ID, or otherwise builds the binding through the
 * private constructor.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.main.resources.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CameraFilterBinding implements ViewBinding {
  /**
   * The same object as filterScrollView, because bind passes the root view for both parameters.
   */
  @NonNull
  private final HorizontalScrollView rootView;

  /**
   * Not found by an ID lookup: bind takes it from the root by cast, so it needs no null check and
   * is present whenever the cast succeeds.
   */
  @NonNull
  public final HorizontalScrollView filterScrollView;

  /**
   * One of seven TextureViews. Each shares its suffix with one FrameLayout and one TextView, for
   * example textureViewAuto with textureViewLayoutAuto and tvAuto.
   */
  @NonNull
  public final TextureView textureViewAuto;

  /**
   * The seven FrameLayouts are declared and looked up in suffix order Auto, Lomo, Onss, Sketch,
   * Valencia, Walden, Xpro. The TextureViews and TextViews use the same suffix order.
   */
  @NonNull
  public final FrameLayout textureViewLayoutAuto;

  @NonNull
  public final FrameLayout textureViewLayoutLomo;

  @NonNull
  public final FrameLayout textureViewLayoutOnss;

  @NonNull
  public final FrameLayout textureViewLayoutSketch;

  @NonNull
  public final FrameLayout textureViewLayoutValencia;

  @NonNull
  public final FrameLayout textureViewLayoutWalden;

  @NonNull
  public final FrameLayout textureViewLayoutXpro;

  @NonNull
  public final TextureView textureViewLomo;

  @NonNull
  public final TextureView textureViewOnss;

  @NonNull
  public final TextureView textureViewSketch;

  @NonNull
  public final TextureView textureViewValencia;

  @NonNull
  public final TextureView textureViewWalden;

  @NonNull
  public final TextureView textureViewXpro;

  /**
   * The seven TextViews are checked last in bind. So if a layout lacks both a TextureView and a
   * label, the error names the TextureView.
   */
  @NonNull
  public final TextView tvAuto;

  @NonNull
  public final TextView tvLomo;

  @NonNull
  public final TextView tvOnss;

  @NonNull
  public final TextView tvSketch;

  @NonNull
  public final TextView tvValencia;

  @NonNull
  public final TextView tvWalden;

  @NonNull
  public final TextView tvXpro;

  /**
   * Takes the root plus twenty-two views, in exactly the order bind passes them. Adding or
   * removing a view means changing the field list, this signature, the assignments and the call in
   * bind together.
   */
  private CameraFilterBinding(@NonNull HorizontalScrollView rootView,
      @NonNull HorizontalScrollView filterScrollView, @NonNull TextureView textureViewAuto,
      @NonNull FrameLayout textureViewLayoutAuto, @NonNull FrameLayout textureViewLayoutLomo,
      @NonNull FrameLayout textureViewLayoutOnss, @NonNull FrameLayout textureViewLayoutSketch,
      @NonNull FrameLayout textureViewLayoutValencia, @NonNull FrameLayout textureViewLayoutWalden,
      @NonNull FrameLayout textureViewLayoutXpro, @NonNull TextureView textureViewLomo,
      @NonNull TextureView textureViewOnss, @NonNull TextureView textureViewSketch,
      @NonNull TextureView textureViewValencia, @NonNull TextureView textureViewWalden,
      @NonNull TextureView textureViewXpro, @NonNull TextView tvAuto, @NonNull TextView tvLomo,
      @NonNull TextView tvOnss, @NonNull TextView tvSketch, @NonNull TextView tvValencia,
      @NonNull TextView tvWalden, @NonNull TextView tvXpro) {
    this.rootView = rootView;
    this.filterScrollView = filterScrollView;
    this.textureViewAuto = textureViewAuto;
    this.textureViewLayoutAuto = textureViewLayoutAuto;
    this.textureViewLayoutLomo = textureViewLayoutLomo;
    this.textureViewLayoutOnss = textureViewLayoutOnss;
    this.textureViewLayoutSketch = textureViewLayoutSketch;
    this.textureViewLayoutValencia = textureViewLayoutValencia;
    this.textureViewLayoutWalden = textureViewLayoutWalden;
    this.textureViewLayoutXpro = textureViewLayoutXpro;
    this.textureViewLomo = textureViewLomo;
    this.textureViewOnss = textureViewOnss;
    this.textureViewSketch = textureViewSketch;
    this.textureViewValencia = textureViewValencia;
    this.textureViewWalden = textureViewWalden;
    this.textureViewXpro = textureViewXpro;
    this.tvAuto = tvAuto;
    this.tvLomo = tvLomo;
    this.tvOnss = tvOnss;
    this.tvSketch = tvSketch;
    this.tvValencia = tvValencia;
    this.tvWalden = tvWalden;
    this.tvXpro = tvXpro;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without layout parameters from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for layout parameters. Attaching happens below, so bind always
    // receives the scroll view root.
    View root = inflater.inflate(R.layout.layout_camera_filter, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraFilterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a HorizontalScrollView fails with a
      // ClassCastException. findChildViewById searches the root's children, so the root itself
      // could not be found by ID.
      HorizontalScrollView filterScrollView = (HorizontalScrollView) rootView;
      // Lookups stop at the first null. Example: if textureViewLomo is absent, the eight lookups
      // before it succeed, the break leaves id equal to R.id.textureViewLomo, and the twelve after
      // it are never attempted.
      id = R.id.textureViewAuto;
      TextureView textureViewAuto = ViewBindings.findChildViewById(rootView, id);
      if (textureViewAuto == null) {
        break missingId;
      }

      id = R.id.textureViewLayoutAuto;
      FrameLayout textureViewLayoutAuto = ViewBindings.findChildViewById(rootView, id);
      if (textureViewLayoutAuto == null) {
        break missingId;
      }

      id = R.id.textureViewLayoutLomo;
      FrameLayout textureViewLayoutLomo = ViewBindings.findChildViewById(rootView, id);
      if (textureViewLayoutLomo == null) {
        break missingId;
      }

      id = R.id.textureViewLayoutOnss;
      FrameLayout textureViewLayoutOnss = ViewBindings.findChildViewById(rootView, id);
      if (textureViewLayoutOnss == null) {
        break missingId;
      }

      id = R.id.textureViewLayoutSketch;
      FrameLayout textureViewLayoutSketch = ViewBindings.findChildViewById(rootView, id);
      if (textureViewLayoutSketch == null) {
        break missingId;
      }

      id = R.id.textureViewLayoutValencia;
      FrameLayout textureViewLayoutValencia = ViewBindings.findChildViewById(rootView, id);
      if (textureViewLayoutValencia == null) {
        break missingId;
      }

      id = R.id.textureViewLayoutWalden;
      FrameLayout textureViewLayoutWalden = ViewBindings.findChildViewById(rootView, id);
      if (textureViewLayoutWalden == null) {
        break missingId;
      }

      id = R.id.textureViewLayoutXpro;
      FrameLayout textureViewLayoutXpro = ViewBindings.findChildViewById(rootView, id);
      if (textureViewLayoutXpro == null) {
        break missingId;
      }

      id = R.id.textureViewLomo;
      TextureView textureViewLomo = ViewBindings.findChildViewById(rootView, id);
      if (textureViewLomo == null) {
        break missingId;
      }

      id = R.id.textureViewOnss;
      TextureView textureViewOnss = ViewBindings.findChildViewById(rootView, id);
      if (textureViewOnss == null) {
        break missingId;
      }

      id = R.id.textureViewSketch;
      TextureView textureViewSketch = ViewBindings.findChildViewById(rootView, id);
      if (textureViewSketch == null) {
        break missingId;
      }

      id = R.id.textureViewValencia;
      TextureView textureViewValencia = ViewBindings.findChildViewById(rootView, id);
      if (textureViewValencia == null) {
        break missingId;
      }

      id = R.id.textureViewWalden;
      TextureView textureViewWalden = ViewBindings.findChildViewById(rootView, id);
      if (textureViewWalden == null) {
        break missingId;
      }

      id = R.id.textureViewXpro;
      TextureView textureViewXpro = ViewBindings.findChildViewById(rootView, id);
      if (textureViewXpro == null) {
        break missingId;
      }

      id = R.id.tvAuto;
      TextView tvAuto = ViewBindings.findChildViewById(rootView, id);
      if (tvAuto == null) {
        break missingId;
      }

      id = R.id.tvLomo;
      TextView tvLomo = ViewBindings.findChildViewById(rootView, id);
      if (tvLomo == null) {
        break missingId;
      }

      id = R.id.tvOnss;
      TextView tvOnss = ViewBindings.findChildViewById(rootView, id);
      if (tvOnss == null) {
        break missingId;
      }

      id = R.id.tvSketch;
      TextView tvSketch = ViewBindings.findChildViewById(rootView, id);
      if (tvSketch == null) {
        break missingId;
      }

      id = R.id.tvValencia;
      TextView tvValencia = ViewBindings.findChildViewById(rootView, id);
      if (tvValencia == null) {
        break missingId;
      }

      id = R.id.tvWalden;
      TextView tvWalden = ViewBindings.findChildViewById(rootView, id);
      if (tvWalden == null) {
        break missingId;
      }

      id = R.id.tvXpro;
      TextView tvXpro = ViewBindings.findChildViewById(rootView, id);
      if (tvXpro == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as filterScrollView, so both fields
      // hold the same scroll view.
      return new CameraFilterBinding((HorizontalScrollView) rootView, filterScrollView,
          textureViewAuto, textureViewLayoutAuto, textureViewLayoutLomo, textureViewLayoutOnss,
          textureViewLayoutSketch, textureViewLayoutValencia, textureViewLayoutWalden,
          textureViewLayoutXpro, textureViewLomo, textureViewOnss, textureViewSketch,
          textureViewValencia, textureViewWalden, textureViewXpro, tvAuto, tvLomo, tvOnss,
          tvSketch, tvValencia, tvWalden, tvXpro);
    }
    // Converts the ID that failed into its package:type/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
