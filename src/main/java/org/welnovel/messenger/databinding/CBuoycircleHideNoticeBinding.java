/*
 * Wraps the inflated c_buoycircle_hide_notice layout and keeps direct references to its notice
 * views so callers avoid repeated lookups. Both inflate overloads produce a root view and pass it
 * to bind, which checks that every required child exists before the private constructor stores
 * them. Once built, the instance never changes, since all fields are final.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class CBuoycircleHideNoticeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout gameIdBuoyHideNoticeBg;

  @NonNull
  public final FrameLayout gameIdBuoyHideNoticeView;

  @NonNull
  public final LinearLayout topNoticeBg;

  @NonNull
  public final TextView topNoticeText;

  private CBuoycircleHideNoticeBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout gameIdBuoyHideNoticeBg,
      @NonNull FrameLayout gameIdBuoyHideNoticeView, @NonNull LinearLayout topNoticeBg,
      @NonNull TextView topNoticeText) {
    this.rootView = rootView;
    this.gameIdBuoyHideNoticeBg = gameIdBuoyHideNoticeBg;
    this.gameIdBuoyHideNoticeView = gameIdBuoyHideNoticeView;
    this.topNoticeBg = topNoticeBg;
    this.topNoticeText = topNoticeText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CBuoycircleHideNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CBuoycircleHideNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only to build layout params, and attachToRoot is false,
    // so the layout root itself is returned. Attaching, if asked for, is done by addView below, so
    // passing true with a null parent fails there.
    View root = inflater.inflate(R.layout.c_buoycircle_hide_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CBuoycircleHideNoticeBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the resource id before its lookup. When a lookup returns null and the block
    // is left, id therefore names the first missing view in this order.
    missingId: {
      id = R.id.game_id_buoy_hide_notice_bg;
      LinearLayout gameIdBuoyHideNoticeBg = ViewBindings.findChildViewById(rootView, id);
      if (gameIdBuoyHideNoticeBg == null) {
        break missingId;
      }

      // The root itself serves as this view, so rootView must be a FrameLayout or this cast throws
      // ClassCastException.
      FrameLayout gameIdBuoyHideNoticeView = (FrameLayout) rootView;

      id = R.id.top_notice_bg;
      LinearLayout topNoticeBg = ViewBindings.findChildViewById(rootView, id);
      if (topNoticeBg == null) {
        break missingId;
      }

      id = R.id.top_notice_text;
      TextView topNoticeText = ViewBindings.findChildViewById(rootView, id);
      if (topNoticeText == null) {
        break missingId;
      }

      return new CBuoycircleHideNoticeBinding((FrameLayout) rootView, gameIdBuoyHideNoticeBg,
          gameIdBuoyHideNoticeView, topNoticeBg, topNoticeText);
    }
    // Turns the numeric id into its resource name so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
