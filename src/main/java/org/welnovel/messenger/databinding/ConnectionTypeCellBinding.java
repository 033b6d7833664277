/*
 * Binds the three views of the cell_connection_type layout into typed fields, so callers can reach
 * them without repeated lookups. inflate adds the layout's views straight into the given parent
 * and then binds that parent, so the parent itself becomes the root returned by getRoot. bind can
 * also be called alone on any view whose subtree holds the required ids.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class ConnectionTypeCellBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView connectionText;

  @NonNull
  public final View divider;

  @NonNull
  public final View statusCircle;

  private ConnectionTypeCellBinding(@NonNull View rootView, @NonNull TextView connectionText,
      @NonNull View divider, @NonNull View statusCircle) {
    this.rootView = rootView;
    this.connectionText = connectionText;
    this.divider = divider;
    this.statusCircle = statusCircle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectionTypeCellBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required here because it both receives the inflated views and serves as the
    // binding root, so a null one fails at once with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.cell_connection_type, parent);
    return bind(parent);
  }

  @NonNull
  public static ConnectionTypeCellBinding bind(@NonNull View rootView) {
    // id always holds the id last looked up, so after a break it names the first required view
    // that was not found, checked in the order connection_text, divider, status_circle.
    int id;
    missingId: {
      id = R.id.connection_text;
      TextView connectionText = ViewBindings.findChildViewById(rootView, id);
      if (connectionText == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.status_circle;
      View statusCircle = ViewBindings.findChildViewById(rootView, id);
      if (statusCircle == null) {
        break missingId;
      }

      return new ConnectionTypeCellBinding(rootView, connectionText, divider, statusCircle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
