/*
 * Gives typed access to a share sheet layout: a title, a cancel text and five option slots, each
 * made of a container, an icon, the icon's background and a label. inflate creates the layout and
 * passes it to bind. bind fetches all 24 child views by id in a fixed order and throws naming the
 * first one not found, so a returned binding never has a null field. The fields are public and
 * final, so callers read them straight after inflating and hold the same view objects for the life
 * of the binding.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.potato.messenger.R;

/**
 * Holds no state beyond the views found at bind time; it has no setters and binds no data.
 */
public final class WebShareAlertBinding2 implements androidx.viewbinding.ViewBinding {
  /**
   * The inflated root; only getRoot returns it, and it is not a public field.
   */
  @androidx.annotation.NonNull
  private final LinearLayout rootView;

  /**
   * Looked up first in bind, so it is reported before any other absent view.
   */
  @androidx.annotation.NonNull
  public final TextView cancleView;

  /**
   * container1 to container5 are the five option slots. Slot N matches imageViewN, imageViewNBg
   * and textViewN by number only; nothing in this class links them.
   */
  @androidx.annotation.NonNull
  public final LinearLayout container1;

  @androidx.annotation.NonNull
  public final LinearLayout container2;

  @androidx.annotation.NonNull
  public final LinearLayout container3;

  @androidx.annotation.NonNull
  public final LinearLayout container4;

  @androidx.annotation.NonNull
  public final LinearLayout container5;

  /**
   * Typed only as View; bind applies no cast to it.
   */
  @androidx.annotation.NonNull
  public final View dividerView;

  @androidx.annotation.NonNull
  public final ImageView imageView1;

  /**
   * Background behind imageView1. Each imageViewNBg must be a RelativeLayout, or bind's cast
   * throws.
   */
  @androidx.annotation.NonNull
  public final RelativeLayout imageView1Bg;

  @androidx.annotation.NonNull
  public final ImageView imageView2;

  @androidx.annotation.NonNull
  public final RelativeLayout imageView2Bg;

  @androidx.annotation.NonNull
  public final ImageView imageView3;

  @androidx.annotation.NonNull
  public final RelativeLayout imageView3Bg;

  @androidx.annotation.NonNull
  public final ImageView imageView4;

  @androidx.annotation.NonNull
  public final RelativeLayout imageView4Bg;

  @androidx.annotation.NonNull
  public final ImageView imageView5;

  @androidx.annotation.NonNull
  public final RelativeLayout imageView5Bg;

  /**
   * Stored apart from rootView, which only getRoot exposes.
   */
  @androidx.annotation.NonNull
  public final LinearLayout mainLayout;

  @androidx.annotation.NonNull
  public final TextView textView1;

  @androidx.annotation.NonNull
  public final TextView textView2;

  @androidx.annotation.NonNull
  public final TextView textView3;

  @androidx.annotation.NonNull
  public final TextView textView4;

  @androidx.annotation.NonNull
  public final TextView textView5;

  /**
   * Checked last in bind, so it is reported only when all 23 earlier views were found.
   */
  @androidx.annotation.NonNull
  public final TextView tvTitle;

  /**
   * Private, so only bind calls it, after checking every argument; this keeps each field non-null.
   */
  private WebShareAlertBinding2(@androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull TextView cancleView,
      @androidx.annotation.NonNull LinearLayout container1,
      @androidx.annotation.NonNull LinearLayout container2,
      @androidx.annotation.NonNull LinearLayout container3,
      @androidx.annotation.NonNull LinearLayout container4,
      @androidx.annotation.NonNull LinearLayout container5, @androidx.annotation.NonNull View dividerView,
      @androidx.annotation.NonNull ImageView imageView1,
      @androidx.annotation.NonNull RelativeLayout imageView1Bg,
      @androidx.annotation.NonNull ImageView imageView2,
      @androidx.annotation.NonNull RelativeLayout imageView2Bg,
      @androidx.annotation.NonNull ImageView imageView3,
      @androidx.annotation.NonNull RelativeLayout imageView3Bg,
      @androidx.annotation.NonNull ImageView imageView4,
      @androidx.annotation.NonNull RelativeLayout imageView4Bg,
      @androidx.annotation.NonNull ImageView imageView5,
      @androidx.annotation.NonNull RelativeLayout imageView5Bg,
      @androidx.annotation.NonNull LinearLayout mainLayout, @androidx.annotation.NonNull TextView textView1,
      @androidx.annotation.NonNull TextView textView2, @androidx.annotation.NonNull TextView textView3,
      @androidx.annotation.NonNull TextView textView4, @androidx.annotation.NonNull TextView textView5,
      @androidx.annotation.NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cancleView = cancleView;
    this.container1 = container1;
    this.container2 = container2;
    this.container3 = container3;
    this.container4 = container4;
    this.container5 = container5;
    this.dividerView = dividerView;
    this.imageView1 = imageView1;
    this.imageView1Bg = imageView1Bg;
    this.imageView2 = imageView2;
    this.imageView2Bg = imageView2Bg;
    this.imageView3 = imageView3;
    this.imageView3Bg = imageView3Bg;
    this.imageView4 = imageView4;
    this.imageView4Bg = imageView4Bg;
    this.imageView5 = imageView5;
    this.imageView5Bg = imageView5Bg;
    this.mainLayout = mainLayout;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.tvTitle = tvTitle;
  }

  @Override
  @androidx.annotation.NonNull
  public LinearLayout getRoot() {
    // Returns the root that bind received, so a caller that passed attachToParent false can add it
    // to a container itself.
    return rootView;
  }

  @androidx.annotation.NonNull
  public static WebShareAlertBinding2 inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // Leaves the root detached and without layout params from any parent.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static WebShareAlertBinding2 inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false even when requested, so the root is added only once, by
    // addView below. A null parent with attachToParent true fails at that call.
    View root = inflater.inflate(R.layout.layout_web_share_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a child is missing, the exception is thrown with the root
    // already inside the parent.
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static WebShareAlertBinding2 bind(@androidx.annotation.NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // The order is: cancleView, the five containers, dividerView, each imageViewN followed by
      // imageViewNBg, mainLayout, the five text views, then tvTitle. This order decides which id
      // the error names.
      id = R.id.cancleView;
      TextView cancleView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cancleView == null) {
        break missingId;
      }

      id = R.id.container1;
      LinearLayout container1 = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (container1 == null) {
        break missingId;
      }

      id = R.id.container2;
      LinearLayout container2 = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (container2 == null) {
        break missingId;
      }

      id = R.id.container3;
      LinearLayout container3 = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (container3 == null) {
        break missingId;
      }

      id = R.id.container4;
      LinearLayout container4 = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (container4 == null) {
        break missingId;
      }

      id = R.id.container5;
      LinearLayout container5 = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (container5 == null) {
        break missingId;
      }

      id = R.id.dividerView;
      // No cast here, so any view with this id is accepted.
      View dividerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.imageView1Bg;
      // The cast comes before the null check, so a view of the wrong class with this id throws
      // ClassCastException instead of the missing-view error.
      RelativeLayout imageView1Bg = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageView1Bg == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView2Bg;
      RelativeLayout imageView2Bg = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageView2Bg == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView3Bg;
      RelativeLayout imageView3Bg = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageView3Bg == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.imageView4Bg;
      RelativeLayout imageView4Bg = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageView4Bg == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.imageView5Bg;
      RelativeLayout imageView5Bg = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageView5Bg == null) {
        break missingId;
      }

      id = R.id.mainLayout;
      LinearLayout mainLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      // Last check; reaching the return below means all 24 views were found.
      TextView tvTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; this cast is the only check on the root's type.
      return new WebShareAlertBinding2((LinearLayout) rootView, cancleView, container1, container2,
          container3, container4, container5, dividerView, imageView1, imageView1Bg, imageView2,
          imageView2Bg, imageView3, imageView3Bg, imageView4, imageView4Bg, imageView5, imageView5Bg,
          mainLayout, textView1, textView2, textView3, textView4, textView5, tvTitle);
    }
    // For example, if imageView3 is present but imageView3Bg is absent, id holds R.id.imageView3Bg
    // here and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
