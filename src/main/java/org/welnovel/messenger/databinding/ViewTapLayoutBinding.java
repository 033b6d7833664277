/*
 * Wraps the view_tap_layout layout, whose LinearLayout root holds four RadioButtons, a RadioGroup,
 * two RelativeLayouts, a RecyclerListView, a TextView and a plain View. inflate produces the tree
 * and delegates to bind, which looks up all ten children by id in a fixed order and stores them in
 * final public fields. Construction either yields a binding in which every field is non-null or
 * stops with a NullPointerException naming the first missing child, so callers can use the fields
 * without null checks.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.common.RecyclerListView;

public final class ViewTapLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View blackLine;

  @NonNull
  public final RadioButton rbAll;

  @NonNull
  public final RadioButton rbJoined;

  @NonNull
  public final RadioButton rbMy;

  @NonNull
  public final RadioButton rbMyManage;

  @NonNull
  public final RadioGroup rgTap;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final RelativeLayout rlTap;

  @NonNull
  public final RecyclerListView rvListData;

  @NonNull
  public final TextView tvShowNone;

  /**
   * Private; instances come only from bind, after all ten lookups have succeeded.
   */
  private ViewTapLayoutBinding(@NonNull LinearLayout rootView, @NonNull View blackLine,
      @NonNull RadioButton rbAll, @NonNull RadioButton rbJoined, @NonNull RadioButton rbMy,
      @NonNull RadioButton rbMyManage, @NonNull RadioGroup rgTap, @NonNull RelativeLayout rlContent,
      @NonNull RelativeLayout rlTap, @NonNull RecyclerListView rvListData,
      @NonNull TextView tvShowNone) {
    this.rootView = rootView;
    this.blackLine = blackLine;
    this.rbAll = rbAll;
    this.rbJoined = rbJoined;
    this.rbMy = rbMy;
    this.rbMyManage = rbMyManage;
    this.rgTap = rgTap;
    this.rlContent = rlContent;
    this.rlTap = rlTap;
    this.rvListData = rvListData;
    this.tvShowNone = tvShowNone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTapLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root gets no parent layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTapLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's root rather than the parent, and that
    // root is the view bind must receive; attaching, if requested, is done by the addView that
    // follows.
    View root = inflater.inflate(R.layout.view_tap_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTapLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Lookups run in this order, and id is overwritten before each one, so when a lookup fails
      // id holds the id of the view that failed.
      id = R.id.black_line;
      View blackLine = ViewBindings.findChildViewById(rootView, id);
      if (blackLine == null) {
        break missingId;
      }

      id = R.id.rb_all;
      RadioButton rbAll = ViewBindings.findChildViewById(rootView, id);
      if (rbAll == null) {
        break missingId;
      }

      id = R.id.rb_joined;
      RadioButton rbJoined = ViewBindings.findChildViewById(rootView, id);
      if (rbJoined == null) {
        break missingId;
      }

      id = R.id.rb_my;
      RadioButton rbMy = ViewBindings.findChildViewById(rootView, id);
      if (rbMy == null) {
        break missingId;
      }

      id = R.id.rb_myManage;
      RadioButton rbMyManage = ViewBindings.findChildViewById(rootView, id);
      if (rbMyManage == null) {
        break missingId;
      }

      id = R.id.rg_tap;
      RadioGroup rgTap = ViewBindings.findChildViewById(rootView, id);
      if (rgTap == null) {
        break missingId;
      }

      id = R.id.rl_content;
      RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.rl_tap;
      RelativeLayout rlTap = ViewBindings.findChildViewById(rootView, id);
      if (rlTap == null) {
        break missingId;
      }

      id = R.id.rv_list_data;
      RecyclerListView rvListData = ViewBindings.findChildViewById(rootView, id);
      if (rvListData == null) {
        break missingId;
      }

      id = R.id.tv_show_none;
      TextView tvShowNone = ViewBindings.findChildViewById(rootView, id);
      if (tvShowNone == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top element must be one.
      return new ViewTapLayoutBinding((LinearLayout) rootView, blackLine, rbAll, rbJoined, rbMy,
          rbMyManage, rgTap, rlContent, rlTap, rvListData, tvShowNone);
    }
    // getResourceName turns the numeric id into its full resource name so the message shows which
    // view is absent; for instance, if only tv_show_none is missing, all nine earlier lookups pass
    // and the message names tv_show_none.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
