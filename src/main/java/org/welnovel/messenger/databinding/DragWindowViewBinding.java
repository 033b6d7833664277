/*
 * Holds typed references to the views of one layout whose root is a LinearLayout: image views,
 * several containers including three ShadowLayouts, eight TextViews and a plain View. The inflate
 * overloads create the layout and pass its root to bind. bind looks up each child by id in a fixed
 * order and builds the instance only when every lookup succeeds. The first lookup that returns
 * null ends the search with a NullPointerException naming that id, so a built instance never holds
 * a null field.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.shadowlayout.ShadowLayout;

/**
 * A view binding class for the layout layout_drag_window_view.xml.
 */
public final class DragWindowViewBinding implements ViewBinding {
  /**
   * The root, kept as its LinearLayout type. getRootLayout returns it without a cast, and getRoot
   * returns it as the View that ViewBinding requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgLeftArrow;

  @NonNull
  public final BackupImageView imgSvg;

  @NonNull
  public final BackupImageView imgSvgLottery;

  @NonNull
  public final LinearLayout linerExpand;

  @NonNull
  public final ShadowLayout linerLottery;

  @NonNull
  public final RelativeLayout linerNotExpand;

  /**
   * bind fills this with the root itself rather than a found child, so it is the same object as
   * rootView.
   */
  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final ShadowLayout relatExpand;

  @NonNull
  public final RelativeLayout relatPeriods;

  @NonNull
  public final ShadowLayout shadowNotExpands;

  @NonNull
  public final TextView tvBetNumber;

  @NonNull
  public final TextView tvBetStatus;

  @NonNull
  public final TextView tvFrontData;

  @NonNull
  public final TextView tvHistoryLottery;

  @NonNull
  public final TextView tvLast;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvNotData;

  @NonNull
  public final TextView tvPeriod;

  /**
   * Bound as a plain View, so callers get only the View API unless they cast it.
   */
  @NonNull
  public final View views;

  /**
   * Only stores the references. bind is the only caller, and it reaches this point only after
   * every lookup has returned a view.
   */
  private DragWindowViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgLeftArrow,
      @NonNull BackupImageView imgSvg, @NonNull BackupImageView imgSvgLottery,
      @NonNull LinearLayout linerExpand, @NonNull ShadowLayout linerLottery,
      @NonNull RelativeLayout linerNotExpand, @NonNull LinearLayout mainLayout,
      @NonNull ShadowLayout relatExpand, @NonNull RelativeLayout relatPeriods,
      @NonNull ShadowLayout shadowNotExpands, @NonNull TextView tvBetNumber,
      @NonNull TextView tvBetStatus, @NonNull TextView tvFrontData,
      @NonNull TextView tvHistoryLottery, @NonNull TextView tvLast, @NonNull TextView tvMsg,
      @NonNull TextView tvNotData, @NonNull TextView tvPeriod, @NonNull View views) {
    this.rootView = rootView;
    this.imgLeftArrow = imgLeftArrow;
    this.imgSvg = imgSvg;
    this.imgSvgLottery = imgSvgLottery;
    this.linerExpand = linerExpand;
    this.linerLottery = linerLottery;
    this.linerNotExpand = linerNotExpand;
    this.mainLayout = mainLayout;
    this.relatExpand = relatExpand;
    this.relatPeriods = relatPeriods;
    this.shadowNotExpands = shadowNotExpands;
    this.tvBetNumber = tvBetNumber;
    this.tvBetStatus = tvBetStatus;
    this.tvFrontData = tvFrontData;
    this.tvHistoryLottery = tvHistoryLottery;
    this.tvLast = tvLast;
    this.tvMsg = tvMsg;
    this.tvNotData = tvNotData;
    this.tvPeriod = tvPeriod;
    this.views = views;
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attaching, so the root gets no parent-specific layout params
   * and stays detached.
   */
  @NonNull
  public static DragWindowViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DragWindowViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so the root's layout params fit it, but attaching is deferred to the
    // next step. Because of this, attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_drag_window_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DragWindowViewBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that its last value survives a break and
    // identifies the view that was not found.
    int id;
    // Each step sets id before its lookup. For example, if img_svg is missing, the break leaves id
    // at R.id.img_svg, the message names that id, and the later lookups never run.
    missingId: {
      id = R.id.img_left_arrow;
      ImageView imgLeftArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgLeftArrow == null) {
        break missingId;
      }

      id = R.id.img_svg;
      BackupImageView imgSvg = ViewBindings.findChildViewById(rootView, id);
      if (imgSvg == null) {
        break missingId;
      }

      id = R.id.img_svg_lottery;
      BackupImageView imgSvgLottery = ViewBindings.findChildViewById(rootView, id);
      if (imgSvgLottery == null) {
        break missingId;
      }

      id = R.id.liner_expand;
      LinearLayout linerExpand = ViewBindings.findChildViewById(rootView, id);
      if (linerExpand == null) {
        break missingId;
      }

      id = R.id.liner_lottery;
      ShadowLayout linerLottery = ViewBindings.findChildViewById(rootView, id);
      if (linerLottery == null) {
        break missingId;
      }

      id = R.id.liner_not_expand;
      RelativeLayout linerNotExpand = ViewBindings.findChildViewById(rootView, id);
      if (linerNotExpand == null) {
        break missingId;
      }

      // The child lookup searches beneath the root, so this field is taken by casting the root
      // itself. The cast throws ClassCastException if the root is not a LinearLayout; it runs
      // after the first six lookups, so a missing view among those is reported first.
      LinearLayout mainLayout = (LinearLayout) rootView;

      id = R.id.relat_expand;
      ShadowLayout relatExpand = ViewBindings.findChildViewById(rootView, id);
      if (relatExpand == null) {
        break missingId;
      }

      id = R.id.relat_periods;
      RelativeLayout relatPeriods = ViewBindings.findChildViewById(rootView, id);
      if (relatPeriods == null) {
        break missingId;
      }

      id = R.id.shadow_not_expands;
      ShadowLayout shadowNotExpands = ViewBindings.findChildViewById(rootView, id);
      if (shadowNotExpands == null) {
        break missingId;
      }

      id = R.id.tv_bet_number;
      TextView tvBetNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvBetNumber == null) {
        break missingId;
      }

      id = R.id.tv_bet_status;
      TextView tvBetStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvBetStatus == null) {
        break missingId;
      }

      id = R.id.tv_front_data;
      TextView tvFrontData = ViewBindings.findChildViewById(rootView, id);
      if (tvFrontData == null) {
        break missingId;
      }

      id = R.id.tv_history_lottery;
      TextView tvHistoryLottery = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryLottery == null) {
        break missingId;
      }

      id = R.id.tv_last;
      TextView tvLast = ViewBindings.findChildViewById(rootView, id);
      if (tvLast == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tv_not_data;
      TextView tvNotData = ViewBindings.findChildViewById(rootView, id);
      if (tvNotData == null) {
        break missingId;
      }

      id = R.id.tv_period;
      TextView tvPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvPeriod == null) {
        break missingId;
      }

      id = R.id.views;
      View views = ViewBindings.findChildViewById(rootView, id);
      if (views == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The root is cast again here; this cannot fail,
      // since the same cast already succeeded for mainLayout.
      return new DragWindowViewBinding((LinearLayout) rootView, imgLeftArrow, imgSvg,
          imgSvgLottery, linerExpand, linerLottery, linerNotExpand, mainLayout, relatExpand,
          relatPeriods, shadowNotExpands, tvBetNumber, tvBetStatus, tvFrontData, tvHistoryLottery,
          tvLast, tvMsg, tvNotData, tvPeriod, views);
    }
    // Reached only through a break. The failing id is converted to its full resource name so the
    // message is readable, not just a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
