/*
 * Binds the loading indicator and the received-items list of the activity_rpm_detail layout, whose
 * root is a FrameLayout, into typed fields. inflate builds the tree without attaching it,
 * optionally adds it to parent, and then hands the root to bind. bind looks up both ids and throws
 * an exception naming the first one that is missing.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.myviews.LoadingView;

public final class RpmDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootLayout;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final RecyclerListView receivedList;

  private RpmDetailBinding(@NonNull FrameLayout rootLayout, @NonNull LoadingView loadingView,
      @NonNull RecyclerListView receivedList) {
    this.rootLayout = rootLayout;
    this.loadingView = loadingView;
    this.receivedList = receivedList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static RpmDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RpmDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below rather than by the inflater, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_rpm_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RpmDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups run in the order loadingView, then receivedList, and id is left at whichever
      // one was not found.
      id = R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.receivedList;
      RecyclerListView receivedList = ViewBindings.findChildViewById(rootView, id);
      if (receivedList == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout, so binding a tree with another root type throws a
      // ClassCastException.
      return new RpmDetailBinding((FrameLayout) rootView, loadingView, receivedList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
