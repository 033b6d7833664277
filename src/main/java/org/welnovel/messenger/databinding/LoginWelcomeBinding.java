/*
 * Wraps the layout_login_welcome layout: a LinearLayout root with one ImageView and four
 * TextViews, each kept in a public final field. inflate builds the view tree and passes its root
 * to bind, which searches for the five children in a fixed order and builds the binding only when
 * all are present; getRoot and getRootLayout then return that same root.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoginWelcomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final ImageView imgWe;

  @NonNull
  public final TextView tvStart;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvWelcome;

  @NonNull
  public final TextView tvWelcomeTip;

  private LoginWelcomeBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgWe,
      @NonNull TextView tvStart, @NonNull TextView tvUserName, @NonNull TextView tvWelcome,
      @NonNull TextView tvWelcomeTip) {
    this.rootLayout = rootView;
    this.imgWe = imgWe;
    this.tvStart = tvStart;
    this.tvUserName = tvUserName;
    this.tvWelcome = tvWelcome;
    this.tvWelcomeTip = tvWelcomeTip;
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
  public static LoginWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout params declared on the root are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is the layout root itself; attachment happens
    // afterward and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_login_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginWelcomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      // Lookups run in this order, so if both img_we and tv_welcome are absent the error names
      // img_we, the first one reached.
      id = R.id.img_we;
      ImageView imgWe = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgWe == null) {
        break missingId;
      }

      id = R.id.tv_start;
      TextView tvStart = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_welcome;
      TextView tvWelcome = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      id = R.id.tv_welcome_tip;
      TextView tvWelcomeTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWelcomeTip == null) {
        break missingId;
      }

      // The root is cast without a check and must be a LinearLayout, or a ClassCastException is
      // thrown.
      return new LoginWelcomeBinding((LinearLayout) rootView, imgWe, tvStart, tvUserName, tvWelcome,
          tvWelcomeTip);
    }
    // id still holds the value set just before the failed lookup, which makes the message point at
    // the right view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
