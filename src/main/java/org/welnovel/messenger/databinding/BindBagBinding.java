/*
 * Holds the views of the activity_bind_bag layout: a description, a loading indicator, a next
 * button and a number entry row with its title and edit field. inflate creates the layout and
 * passes the root to bind. bind looks up six children in a fixed order and fails on the first
 * absent one with a NullPointerException that names its id. Because the constructor is private,
 * each instance comes from bind with every view present.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.messenger.R;

import org.welnovel.ui.components.EditTextBoldCursor;

public final class BindBagBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final TextView nextView;

  @NonNull
  public final RelativeLayout numberContainerView;

  @NonNull
  public final TextView numberTitleView;

  @NonNull
  public final EditTextBoldCursor numberView;

  private BindBagBinding(@NonNull RelativeLayout rootView, @NonNull TextView descriptionView,
      @NonNull ProgressBar loadingView, @NonNull TextView nextView,
      @NonNull RelativeLayout numberContainerView, @NonNull TextView numberTitleView,
      @NonNull EditTextBoldCursor numberView) {
    this.rootView = rootView;
    this.descriptionView = descriptionView;
    this.loadingView = loadingView;
    this.nextView = nextView;
    this.numberContainerView = numberContainerView;
    this.numberTitleView = numberTitleView;
    this.numberView = numberView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BindBagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BindBagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout inflated here is activity_bind_bag, so bind must be given a root from that
    // layout.
    View root = inflater.inflate(R.layout.activity_bind_bag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BindBagBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.descriptionView;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.nextView;
      TextView nextView = ViewBindings.findChildViewById(rootView, id);
      if (nextView == null) {
        break missingId;
      }

      id = R.id.numberContainerView;
      // Unlike a root alias, the number container is a real child lookup and has to exist inside
      // the root as a RelativeLayout.
      RelativeLayout numberContainerView = ViewBindings.findChildViewById(rootView, id);
      if (numberContainerView == null) {
        break missingId;
      }

      id = R.id.numberTitleView;
      TextView numberTitleView = ViewBindings.findChildViewById(rootView, id);
      if (numberTitleView == null) {
        break missingId;
      }

      id = R.id.numberView;
      // The generic lookup casts to EditTextBoldCursor; if the view with this id is of another
      // class, the assignment throws ClassCastException rather than breaking out.
      EditTextBoldCursor numberView = ViewBindings.findChildViewById(rootView, id);
      if (numberView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new BindBagBinding((RelativeLayout) rootView, descriptionView, loadingView, nextView,
          numberContainerView, numberTitleView, numberView);
    }
    // Lookups run in field order, so when several views are missing, only the first one (starting
    // from descriptionView) is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
