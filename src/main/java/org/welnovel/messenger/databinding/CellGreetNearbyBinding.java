/*
 * Gives typed access to the views of the cell_greet_nearby layout, whose root is a
 * SwipeItemLayout. Callers either inflate the layout with an inflate method or pass an existing
 * root to bind, and both paths end in bind. bind resolves eight child views by id and stores them,
 * with the root, in final fields set once by the private constructor.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.welnovel.messenger.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.nearby.view.AcceptButton;
import org.welnovel.ui.nearby.view.SwipeItemLayout;

public final class CellGreetNearbyBinding implements ViewBinding {

  /**
   * Returned by getRoot. bind casts the passed view to SwipeItemLayout, so a root of any other
   * type fails there with a ClassCastException.
   */
  @NonNull
  private final SwipeItemLayout rootView;

  @NonNull
  public final AcceptButton acceptButton;

  @NonNull
  public final BackupImageView avatorView;

  @NonNull
  public final LinearLayout delete;

  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView greetingTv;

  @NonNull
  public final FrameLayout main;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final ImageView sexMark;

  /**
   * Only bind calls this, and only after every lookup has returned a non-null view, which keeps
   * the NonNull promise on each public field.
   */
  private CellGreetNearbyBinding(@NonNull SwipeItemLayout rootView,
      @NonNull AcceptButton acceptButton, @NonNull BackupImageView avatorView,
      @NonNull LinearLayout delete, @NonNull View dividerView, @NonNull TextView greetingTv,
      @NonNull FrameLayout main, @NonNull TextView nameView, @NonNull ImageView sexMark) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.avatorView = avatorView;
    this.delete = delete;
    this.dividerView = dividerView;
    this.greetingTv = greetingTv;
    this.main = main;
    this.nameView = nameView;
    this.sexMark = sexMark;
  }

  @Override
  @NonNull
  public SwipeItemLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellGreetNearbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellGreetNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, while a non-null parent still
    // supplies layout params. Attaching is done explicitly below, so attachToParent true with a
    // null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.cell_greet_nearby, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellGreetNearbyBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its id.
    int id;
    // A break skips the return and lands on the throw below, with id still holding the failed
    // lookup. For example, if only greetingTv is absent, the first four lookups succeed and the
    // message names greetingTv.
    missingId: {
      id = R.id.acceptButton;
      AcceptButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.avatorView;
      BackupImageView avatorView = ViewBindings.findChildViewById(rootView, id);
      if (avatorView == null) {
        break missingId;
      }

      id = R.id.delete;
      LinearLayout delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.greetingTv;
      TextView greetingTv = ViewBindings.findChildViewById(rootView, id);
      if (greetingTv == null) {
        break missingId;
      }

      id = R.id.main;
      FrameLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.nameView;
      TextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.sexMark;
      ImageView sexMark = ViewBindings.findChildViewById(rootView, id);
      if (sexMark == null) {
        break missingId;
      }

      // The root is cast only after all eight children are found, so a missing child is reported
      // before a wrong root type.
      return new CellGreetNearbyBinding((SwipeItemLayout) rootView, acceptButton, avatorView,
          delete, dividerView, greetingTv, main, nameView, sexMark);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
