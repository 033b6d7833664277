/*
 * Binds the activity_sdk_oauth layout to its root and a single ProgressBar. inflate creates the
 * layout from this app's resources and hands the root to bind. bind looks up the progress view and
 * throws a NullPointerException naming the id if that view is absent.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gen.mh.webapps.R;

/**
 * Ids come from com.gen.mh.webapps.R and the layout from org.welnovel.messenger.R; both must resolve
 * to the same merged resources.
 */
public final class ActivitySdkOauthBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progress;

  private ActivitySdkOauthBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySdkOauthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySdkOauthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout id is fully qualified because the imported R in this file is the webapps one.
    View root = inflater.inflate(org.welnovel.messenger.R.layout.activity_sdk_oauth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySdkOauthBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.progress;
      // A view with this id that is not a ProgressBar fails here with ClassCastException, because
      // the generic lookup casts to the assigned type.
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast fails.
      return new ActivitySdkOauthBinding((RelativeLayout) rootView, progress);
    }
    // Only one id can be missing, so the message always names the progress view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
