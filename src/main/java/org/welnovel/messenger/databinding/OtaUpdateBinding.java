/*
 * Wraps an inflated update-info panel as typed references to its text views, layouts, scroll view
 * and divider image. inflate builds the panel and always routes its root through bind. bind
 * resolves eleven child views by id in a fixed order and fails on the first one missing. The
 * private constructor then stores them in final fields, so a returned binding never holds a null
 * view. Nothing is shared between instances; each binding belongs to the one view tree it was
 * built from.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

public final class OtaUpdateBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Returned by getRoot. bind fills it by casting the view it is given, so the panel layout's top
   * element has to be a LinearLayout.
   */
  @androidx.annotation.NonNull
  private final LinearLayout rootView;

  @androidx.annotation.NonNull
  public final TextView allsizeTextview;

  @androidx.annotation.NonNull
  public final TextView appsizeTextview;

  @androidx.annotation.NonNull
  public final LinearLayout contentLayout;

  @androidx.annotation.NonNull
  public final TextView contentTextview;

  /**
   * Looked up as an ImageView, so the view carrying this id must be an ImageView or a subclass, or
   * bind fails with ClassCastException rather than the missing-view message.
   */
  @androidx.annotation.NonNull
  public final ImageView divider;

  @androidx.annotation.NonNull
  public final LinearLayout nameLayout;

  @androidx.annotation.NonNull
  public final TextView nameTextview;

  /**
   * A ScrollView child found by id, distinct from rootView. Callers reach the scrolled content
   * through it, not through getRoot.
   */
  @androidx.annotation.NonNull
  public final ScrollView scrollLayout;

  @androidx.annotation.NonNull
  public final LinearLayout sizeLayout;

  @androidx.annotation.NonNull
  public final LinearLayout versionLayout;

  @androidx.annotation.NonNull
  public final TextView versionTextview;

  /**
   * Reached only from bind, once all eleven lookups have returned non-null views.
   */
  private OtaUpdateBinding(@androidx.annotation.NonNull LinearLayout rootView,
      @androidx.annotation.NonNull TextView allsizeTextview,
      @androidx.annotation.NonNull TextView appsizeTextview,
      @androidx.annotation.NonNull LinearLayout contentLayout,
      @androidx.annotation.NonNull TextView contentTextview, @androidx.annotation.NonNull ImageView divider,
      @androidx.annotation.NonNull LinearLayout nameLayout, @androidx.annotation.NonNull TextView nameTextview,
      @androidx.annotation.NonNull ScrollView scrollLayout,
      @androidx.annotation.NonNull LinearLayout sizeLayout,
      @androidx.annotation.NonNull LinearLayout versionLayout,
      @androidx.annotation.NonNull TextView versionTextview) {
    this.rootView = rootView;
    this.allsizeTextview = allsizeTextview;
    this.appsizeTextview = appsizeTextview;
    this.contentLayout = contentLayout;
    this.contentTextview = contentTextview;
    this.divider = divider;
    this.nameLayout = nameLayout;
    this.nameTextview = nameTextview;
    this.scrollLayout = scrollLayout;
    this.sizeLayout = sizeLayout;
    this.versionLayout = versionLayout;
    this.versionTextview = versionTextview;
  }

  @Override
  @androidx.annotation.NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static OtaUpdateBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // With no parent there are no layout params to inherit. The caller must attach the returned
    // getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static OtaUpdateBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards means parent still supplies the layout
    // params. It also means attaching is the only effect of attachToParent, and that path requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.upsdk_ota_update_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static OtaUpdateBinding bind(@androidx.annotation.NonNull View rootView) {
    // The first view that is not found breaks out with its id.
    int id;
    // The lookups run top to bottom and stop at the first null. For example, if content_layout is
    // the only id absent, three searches run (allsize_textview, appsize_textview, content_layout)
    // and id is left holding content_layout's value for the error below.
    missingId: {
      id = R.id.allsize_textview;
      TextView allsizeTextview = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (allsizeTextview == null) {
        break missingId;
      }

      id = R.id.appsize_textview;
      TextView appsizeTextview = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appsizeTextview == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.content_textview;
      TextView contentTextview = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentTextview == null) {
        break missingId;
      }

      id = R.id.divider;
      ImageView divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.name_layout;
      LinearLayout nameLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.name_textview;
      TextView nameTextview = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (nameTextview == null) {
        break missingId;
      }

      id = R.id.scroll_layout;
      ScrollView scrollLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (scrollLayout == null) {
        break missingId;
      }

      id = R.id.size_layout;
      LinearLayout sizeLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (sizeLayout == null) {
        break missingId;
      }

      id = R.id.version_layout;
      LinearLayout versionLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (versionLayout == null) {
        break missingId;
      }

      id = R.id.version_textview;
      TextView versionTextview = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (versionTextview == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order, because several
      // parameters share a type. Swapping two LinearLayout or TextView arguments would still
      // compile but wire the wrong views.
      return new OtaUpdateBinding((LinearLayout) rootView, allsizeTextview, appsizeTextview,
          contentLayout, contentTextview, divider, nameLayout, nameTextview, scrollLayout,
          sizeLayout, versionLayout, versionTextview);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // identifies the missing view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
