/*
 * Binds the activity_connect layout to five typed child views under a LinearLayout root. inflate
 * creates the tree and delegates to bind, which checks each id in turn before calling the private
 * constructor. A missing view ends binding with a NullPointerException that carries its resource
 * name.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

/**
 * All fields are final and non-null for the life of the binding.
 */
public final class ConnectActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton addFavoriteButton;

  @NonNull
  public final ImageButton connectButton;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final EditText roomEdittext;

  @NonNull
  public final ListView roomListview;

  private ConnectActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton addFavoriteButton, @NonNull ImageButton connectButton,
      @NonNull TextView emptyView, @NonNull EditText roomEdittext,
      @NonNull ListView roomListview) {
    this.rootView = rootView;
    this.addFavoriteButton = addFavoriteButton;
    this.connectButton = connectButton;
    this.emptyView = emptyView;
    this.roomEdittext = roomEdittext;
    this.roomListview = roomListview;
  }

  /**
   * Returns the same object as getRoot, typed as LinearLayout.
   */
  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation, so bind receives the layout root itself.
    View root = inflater.inflate(R.layout.activity_connect, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.add_favorite_button;
      ImageButton addFavoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (addFavoriteButton == null) {
        break missingId;
      }

      id = R.id.connect_button;
      ImageButton connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      // Uses the platform id android.R.id.empty rather than an app id, so the layout's TextView
      // must be declared with that framework id.
      id = android.R.id.empty;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.room_edittext;
      EditText roomEdittext = ViewBindings.findChildViewById(rootView, id);
      if (roomEdittext == null) {
        break missingId;
      }

      id = R.id.room_listview;
      ListView roomListview = ViewBindings.findChildViewById(rootView, id);
      if (roomListview == null) {
        break missingId;
      }

      // Only reached after all five lookups succeed; the root must be a LinearLayout for the cast.
      return new ConnectActivityBinding((LinearLayout) rootView, addFavoriteButton, connectButton,
          emptyView, roomEdittext, roomListview);
    }
    // id still holds the id whose lookup returned null, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
