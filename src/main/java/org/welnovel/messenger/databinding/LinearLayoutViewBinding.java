/*
 * Wraps the layout resource named layout and exposes only its LinearLayout root; inflate creates
 * the tree and bind wraps it without looking up any children.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.welnovel.messenger.R;

public final class LinearLayoutViewBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final LinearLayout root;

  private LinearLayoutViewBinding(@androidx.annotation.NonNull LinearLayout rootView) {
    this.root = rootView;
  }

  @androidx.annotation.NonNull
  @Override
  public View getRoot() {
    return root;
  }

  @androidx.annotation.NonNull
  public LinearLayout getRootLayout() {
    return root;
  }

  @androidx.annotation.NonNull
  public static LinearLayoutViewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static LinearLayoutViewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set would return parent, so the view is inflated detached and added
    // afterwards.
    View root = inflater.inflate(R.layout.layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static LinearLayoutViewBinding bind(@androidx.annotation.NonNull View rootView) {
    // rootView is annotated non-null, yet bind still checks it and throws with the parameter name
    // as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the given view is not a LinearLayout.
    return new LinearLayoutViewBinding((LinearLayout) rootView);
  }
}
