/*
 * Binds the header layout of a recently used list, which contains one text view under a
 * RelativeLayout root. inflate() creates the layout with an optional attach and passes the root to
 * bind(). bind() finds the header by id, or throws with the missing id's resource name.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecentlyListHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView header;

  private RecentlyListHeaderBinding(@NonNull RelativeLayout rootView, @NonNull TextView header) {
    this.rootView = rootView;
    this.header = header;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentlyListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached variant: there is no parent, so the root gets no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentlyListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here, even with a parent, keeps attaching under the caller's control. A true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.miniprogram_recently_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentlyListHeaderBinding bind(@NonNull View rootView) {
    // When a lookup fails, id holds the view that was not found.
    int id;
    missingId: {
      id = R.id.header;
      // A single lookup: the header is searched for below rootView, so a null result always means
      // that id was absent.
      TextView header = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws instead of the missing-view message.
      return new RecentlyListHeaderBinding((RelativeLayout) rootView, header);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
