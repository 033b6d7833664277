/*
 * Binds the landscape camera-filter layout, whose root is a ScrollView. For each of the seven
 * names Auto, Lomo, Onss, Sketch, Valencia, Walden and Xpro it holds a FrameLayout, a TextureView
 * and a TextView, all found by ID in bind, plus the root itself exposed again as
 * filterScrollViewLandscape. bind checks the 21 child views in a fixed order and throws a
 * NullPointerException naming the first ID it cannot find. Both inflate overloads go through bind,
 * so every field of a returned instance is set.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

public final class LayoutCameraFilterLandscapeBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Root of the layout, and the same object as filterScrollViewLandscape and as the value of
   * getFilterScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Not looked up by ID: bind assigns it by casting the root, so it is always the same object as
   * rootView.
   */
  @NonNull
  public final ScrollView filterScrollViewLandscape;

  /**
   * The TextureView for Auto. Its matching FrameLayout is textureViewLandscapeLayoutAuto and its
   * TextView is tvLandscapeAuto; the other six names follow the same three-field pattern.
   */
  @NonNull
  public final TextureView textureViewLandscapeAuto;

  /**
   * One FrameLayout per name. bind resolves all seven right after the Auto TextureView and before
   * the other six TextureViews.
   */
  @NonNull
  public final FrameLayout textureViewLandscapeLayoutAuto;

  @NonNull
  public final FrameLayout textureViewLandscapeLayoutLomo;

  @NonNull
  public final FrameLayout textureViewLandscapeLayoutOnss;

  @NonNull
  public final FrameLayout textureViewLandscapeLayoutSketch;

  @NonNull
  public final FrameLayout textureViewLandscapeLayoutValencia;

  @NonNull
  public final FrameLayout textureViewLandscapeLayoutWalden;

  @NonNull
  public final FrameLayout textureViewLandscapeLayoutXpro;

  /**
   * The remaining six TextureViews, in the same name order as the FrameLayouts: Lomo, Onss,
   * Sketch, Valencia, Walden, Xpro.
   */
  @NonNull
  public final TextureView textureViewLandscapeLomo;

  @NonNull
  public final TextureView textureViewLandscapeOnss;

  @NonNull
  public final TextureView textureViewLandscapeSketch;

  @NonNull
  public final TextureView textureViewLandscapeValencia;

  @NonNull
  public final TextureView textureViewLandscapeWalden;

  @NonNull
  public final TextureView textureViewLandscapeXpro;

  /**
   * One TextView per name, all resolved last in bind.
   */
  @NonNull
  public final TextView tvLandscapeAuto;

  @NonNull
  public final TextView tvLandscapeLomo;

  @NonNull
  public final TextView tvLandscapeOnss;

  @NonNull
  public final TextView tvLandscapeSketch;

  @NonNull
  public final TextView tvLandscapeValencia;

  @NonNull
  public final TextView tvLandscapeWalden;

  @NonNull
  public final TextView tvLandscapeXpro;

  /**
   * Private, so instances come only from bind. It receives the root twice, as rootView and as
   * filterScrollViewLandscape, and when called from bind both are the same ScrollView.
   */
  private LayoutCameraFilterLandscapeBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView filterScrollViewLandscape,
      @NonNull TextureView textureViewLandscapeAuto,
      @NonNull FrameLayout textureViewLandscapeLayoutAuto,
      @NonNull FrameLayout textureViewLandscapeLayoutLomo,
      @NonNull FrameLayout textureViewLandscapeLayoutOnss,
      @NonNull FrameLayout textureViewLandscapeLayoutSketch,
      @NonNull FrameLayout textureViewLandscapeLayoutValencia,
      @NonNull FrameLayout textureViewLandscapeLayoutWalden,
      @NonNull FrameLayout textureViewLandscapeLayoutXpro,
      @NonNull TextureView textureViewLandscapeLomo,
      @NonNull TextureView textureViewLandscapeOnss,
      @NonNull TextureView textureViewLandscapeSketch,
      @NonNull TextureView textureViewLandscapeValencia,
      @NonNull TextureView textureViewLandscapeWalden,
      @NonNull TextureView textureViewLandscapeXpro, @NonNull TextView tvLandscapeAuto,
      @NonNull TextView tvLandscapeLomo, @NonNull TextView tvLandscapeOnss,
      @NonNull TextView tvLandscapeSketch, @NonNull TextView tvLandscapeValencia,
      @NonNull TextView tvLandscapeWalden, @NonNull TextView tvLandscapeXpro) {
    this.rootView = rootView;
    this.filterScrollViewLandscape = filterScrollViewLandscape;
    this.textureViewLandscapeAuto = textureViewLandscapeAuto;
    this.textureViewLandscapeLayoutAuto = textureViewLandscapeLayoutAuto;
    this.textureViewLandscapeLayoutLomo = textureViewLandscapeLayoutLomo;
    this.textureViewLandscapeLayoutOnss = textureViewLandscapeLayoutOnss;
    this.textureViewLandscapeLayoutSketch = textureViewLandscapeLayoutSketch;
    this.textureViewLandscapeLayoutValencia = textureViewLandscapeLayoutValencia;
    this.textureViewLandscapeLayoutWalden = textureViewLandscapeLayoutWalden;
    this.textureViewLandscapeLayoutXpro = textureViewLandscapeLayoutXpro;
    this.textureViewLandscapeLomo = textureViewLandscapeLomo;
    this.textureViewLandscapeOnss = textureViewLandscapeOnss;
    this.textureViewLandscapeSketch = textureViewLandscapeSketch;
    this.textureViewLandscapeValencia = textureViewLandscapeValencia;
    this.textureViewLandscapeWalden = textureViewLandscapeWalden;
    this.textureViewLandscapeXpro = textureViewLandscapeXpro;
    this.tvLandscapeAuto = tvLandscapeAuto;
    this.tvLandscapeLomo = tvLandscapeLomo;
    this.tvLandscapeOnss = tvLandscapeOnss;
    this.tvLandscapeSketch = tvLandscapeSketch;
    this.tvLandscapeValencia = tvLandscapeValencia;
    this.tvLandscapeWalden = tvLandscapeWalden;
    this.tvLandscapeXpro = tvLandscapeXpro;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Returns rootView, which bind also stores as filterScrollViewLandscape, so getRoot, this method
   * and that field all give the same ScrollView.
   */
  @NonNull
  public ScrollView getFilterScrollView() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_* attributes are not applied against any container until the
   * caller adds the view to one.
   */
  @NonNull
  public static LayoutCameraFilterLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCameraFilterLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the ScrollView root that bind casts.
    // If the layout were attached here, inflate would return parent instead, and that cast could
    // fail.
    View root = inflater.inflate(R.layout.layout_camera_filter_landscape, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCameraFilterLandscapeBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a ScrollView throws
    // ClassCastException rather than the missing-view NullPointerException.
    ScrollView filterScrollViewLandscape = (ScrollView) rootView;
    // Tracks the lookup in progress so the error path after the block reports exactly the view
    // that was absent.
    int id;
    // Each null result breaks out of this labeled block. Control reaches the return inside it only
    // when all 21 lookups succeed.
    missingId: {
      // The order decides which ID an error names: first the Auto TextureView, then the seven
      // FrameLayouts, the other six TextureViews, and finally the seven TextViews. The first
      // absent view is the one reported.
      id = R.id.textureViewLandscapeAuto;
      // If a view with this ID exists but has another class, the cast throws ClassCastException
      // instead of reaching the null check.
      TextureView textureViewLandscapeAuto = (TextureView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textureViewLandscapeAuto == null) {
        break missingId;
      }
      // The FrameLayout lookups follow the Auto TextureView rather than being grouped with their
      // own name's TextureView.
      id = R.id.textureViewLandscapeLayoutAuto;
      FrameLayout textureViewLandscapeLayoutAuto = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textureViewLandscapeLayoutAuto == null) {
        break missingId;
      }
      id = R.id.textureViewLandscapeLayoutLomo;
      FrameLayout textureViewLandscapeLayoutLomo = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textureViewLandscapeLayoutLomo == null) {
        break missingId;
      }
      id = R.id.textureViewLandscapeLayoutOnss;
      FrameLayout textureViewLandscapeLayoutOnss = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textureViewLandscapeLayoutOnss == null) {
        break missingId;
      }
      id = R.id.textureViewLandscapeLayoutSketch;
      FrameLayout textureViewLandscapeLayoutSketch = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textureViewLandscapeLayoutSketch == null) {
        break missingId;
      }
      id = R.id.textureViewLandscapeLayoutValencia;
      FrameLayout textureViewLandscapeLayoutValencia = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textureViewLandscapeLayoutValencia == null) {
        break missingId;
      }
      id = R.id.textureViewLandscapeLayoutWalden;
      FrameLayout textureViewLandscapeLayoutWalden = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textureViewLandscapeLayoutWalden == null) {
        break missingId;
      }
      id = R.id.textureViewLandscapeLayoutXpro;
      FrameLayout textureViewLandscapeLayoutXpro = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textureViewLandscapeLayoutXpro == null) {
        break missingId;
      }
      // The remaining TextureViews, checked in name order from Lomo to Xpro.
      id = R.id.textureViewLandscapeLomo;
      TextureView textureViewLandscapeLomo = (TextureView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textureViewLandscapeLomo == null) {
        break missingId;
      }
      id = R.id.textureViewLandscapeOnss;
      TextureView textureViewLandscapeOnss = (TextureView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textureViewLandscapeOnss == null) {
        break missingId;
      }
      id = R.id.textureViewLandscapeSketch;
      TextureView textureViewLandscapeSketch = (TextureView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textureViewLandscapeSketch == null) {
        break missingId;
      }
      id = R.id.textureViewLandscapeValencia;
      TextureView textureViewLandscapeValencia = (TextureView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textureViewLandscapeValencia == null) {
        break missingId;
      }
      id = R.id.textureViewLandscapeWalden;
      TextureView textureViewLandscapeWalden = (TextureView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textureViewLandscapeWalden == null) {
        break missingId;
      }
      id = R.id.textureViewLandscapeXpro;
      TextureView textureViewLandscapeXpro = (TextureView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textureViewLandscapeXpro == null) {
        break missingId;
      }
      // The TextViews come last, so a layout missing only these fails after all 14 FrameLayouts
      // and TextureViews have been found.
      id = R.id.tvLandscapeAuto;
      TextView tvLandscapeAuto = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvLandscapeAuto == null) {
        break missingId;
      }
      id = R.id.tvLandscapeLomo;
      TextView tvLandscapeLomo = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvLandscapeLomo == null) {
        break missingId;
      }
      id = R.id.tvLandscapeOnss;
      TextView tvLandscapeOnss = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvLandscapeOnss == null) {
        break missingId;
      }
      id = R.id.tvLandscapeSketch;
      TextView tvLandscapeSketch = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvLandscapeSketch == null) {
        break missingId;
      }
      id = R.id.tvLandscapeValencia;
      TextView tvLandscapeValencia = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvLandscapeValencia == null) {
        break missingId;
      }
      id = R.id.tvLandscapeWalden;
      TextView tvLandscapeWalden = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvLandscapeWalden == null) {
        break missingId;
      }
      id = R.id.tvLandscapeXpro;
      TextView tvLandscapeXpro = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvLandscapeXpro == null) {
        break missingId;
      }
      // rootView is cast again here. It is the same object as filterScrollViewLandscape, so both
      // constructor arguments refer to one ScrollView.
      return new LayoutCameraFilterLandscapeBinding((ScrollView) rootView, filterScrollViewLandscape,
          textureViewLandscapeAuto, textureViewLandscapeLayoutAuto,
          textureViewLandscapeLayoutLomo, textureViewLandscapeLayoutOnss,
          textureViewLandscapeLayoutSketch, textureViewLandscapeLayoutValencia,
          textureViewLandscapeLayoutWalden, textureViewLandscapeLayoutXpro, textureViewLandscapeLomo,
          textureViewLandscapeOnss, textureViewLandscapeSketch, textureViewLandscapeValencia,
          textureViewLandscapeWalden, textureViewLandscapeXpro, tvLandscapeAuto, tvLandscapeLomo,
          tvLandscapeOnss, tvLandscapeSketch, tvLandscapeValencia, tvLandscapeWalden, tvLandscapeXpro);
    }
    // getResourceName returns the package:type/name form of id, for example ending in
    // id/tvLandscapeXpro when only the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so code that binds this layout and
    // wants to recover must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
