/*
 * Gives named access to the force-update screen's progress bar and two text views. inflate() adds
 * the layout's views straight into a caller-supplied parent, and that same parent then becomes the
 * root that bind() searches. The three lookups run in a fixed order, and the first missing id
 * stops binding with an exception naming it. A binding is only ever built once every view has been
 * found.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ForceUpdatePluginBinding implements ViewBinding {
  /**
   * Holds the parent given to inflate(), or the view given to bind(), rather than a top element of
   * the layout, so getRoot() returns that container.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ProgressBar forceUpdateProgressBar;

  @NonNull
  public final TextView forceUpdateProgressText;

  @NonNull
  public final TextView forceUpdateTitleText;

  private ForceUpdatePluginBinding(@NonNull View rootView,
      @NonNull ProgressBar forceUpdateProgressBar, @NonNull TextView forceUpdateProgressText,
      @NonNull TextView forceUpdateTitleText) {
    this.rootView = rootView;
    this.forceUpdateProgressBar = forceUpdateProgressBar;
    this.forceUpdateProgressText = forceUpdateProgressText;
    this.forceUpdateTitleText = forceUpdateTitleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ForceUpdatePluginBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the layout is inflated into it and then reused as the search
    // root; a null fails here with the short message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument LayoutInflater.inflate attaches the new views to parent when parent is
    // non-null, so no addView call follows, and bind() then searches inside parent.
    inflater.inflate(R.layout.view_force_update_plugin, parent);
    return bind(parent);
  }

  @NonNull
  public static ForceUpdatePluginBinding bind(@NonNull View rootView) {
    // When a lookup fails, id holds the view that was not found.
    int id;
    // Each lookup sets id first, so if it returns null the code after the block reports that id;
    // the block is left normally only through the return.
    missingId: {
      id = R.id.forceUpdateProgressBar;
      ProgressBar forceUpdateProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (forceUpdateProgressBar == null) {
        break missingId;
      }

      id = R.id.forceUpdateProgressText;
      TextView forceUpdateProgressText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (forceUpdateProgressText == null) {
        break missingId;
      }

      id = R.id.forceUpdateTitleText;
      TextView forceUpdateTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (forceUpdateTitleText == null) {
        break missingId;
      }

      return new ForceUpdatePluginBinding(rootView, forceUpdateProgressBar, forceUpdateProgressText,
          forceUpdateTitleText);
    }
    // Reached only by a break: getResourceName turns the numeric id into its resource name. If the
    // progress text were missing, the message would name that id and not the progress bar's, which
    // was already found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
