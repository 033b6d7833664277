/*
 * Wraps item_text_layout_01, a LinearLayout root with a single TextView, id_tv. With only one
 * child to find, bind checks it directly instead of tracking an id through a labeled block, and
 * throws a NullPointerException naming id_tv when it is absent.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TextLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final TextView idTv;

  private TextLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView idTv) {
    this.rootLayout = rootView;
    this.idTv = idTv;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static TextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so bind receives the layout root; addView then attaches it
    // if asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_text_layout_01, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextLayoutBinding bind(@NonNull View rootView) {
    TextView idTv = (TextView) ViewBindings.findChildViewById(rootView, R.id.id_tv);
    if (idTv == null) {
      String missingId = rootView.getResources().getResourceName(R.id.id_tv);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root other than a LinearLayout fails this cast with ClassCastException.
    return new TextLayoutBinding((LinearLayout) rootView, idTv);
  }
}
