/*
 * Binds the layout_recharge layout, whose FrameLayout root holds thirteen required views: an
 * EditTextBoldCursor, two RecyclerListView lists, a Button, four TextViews, an ImageView, two
 * LinearLayouts, a nested FrameLayout and a plain View. Callers can inflate through either inflate
 * overload or pass an existing root to bind. Both routes end in bind, which alone calls the
 * private constructor. bind fetches the views one by one in a fixed order and stops at the first
 * one it cannot find, throwing NullPointerException with that id's resource name, so it never
 * returns a half-filled binding.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.EditTextBoldCursor;
import org.welnovel.ui.components.common.RecyclerListView;

public final class LayoutRechargeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditTextBoldCursor customEdit;

  @NonNull
  public final LinearLayout customRechargeView;

  @NonNull
  public final View dividerLine;

  @NonNull
  public final Button rechargeButton;

  /**
   * rechargeContainer is a FrameLayout below the root, not the root itself, because bind finds it
   * with a child lookup that does not match the root.
   */
  @NonNull
  public final FrameLayout rechargeContainer;

  @NonNull
  public final RecyclerListView rechargeFixedList;

  @NonNull
  public final ImageView rechargeHelpIcon;

  @NonNull
  public final TextView rechargeHelpText;

  @NonNull
  public final LinearLayout rechargeHelpView;

  @NonNull
  public final TextView rechargePrompt;

  @NonNull
  public final TextView rechargeTitle;

  @NonNull
  public final RecyclerListView rechargeTypeList;

  @NonNull
  public final TextView unit;

  /**
   * bind has already checked every argument for null before this runs.
   */
  private LayoutRechargeBinding(@NonNull FrameLayout rootView,
      @NonNull EditTextBoldCursor customEdit, @NonNull LinearLayout customRechargeView,
      @NonNull View dividerLine, @NonNull Button rechargeButton,
      @NonNull FrameLayout rechargeContainer, @NonNull RecyclerListView rechargeFixedList,
      @NonNull ImageView rechargeHelpIcon, @NonNull TextView rechargeHelpText,
      @NonNull LinearLayout rechargeHelpView, @NonNull TextView rechargePrompt,
      @NonNull TextView rechargeTitle, @NonNull RecyclerListView rechargeTypeList,
      @NonNull TextView unit) {
    this.rootView = rootView;
    this.customEdit = customEdit;
    this.customRechargeView = customRechargeView;
    this.dividerLine = dividerLine;
    this.rechargeButton = rechargeButton;
    this.rechargeContainer = rechargeContainer;
    this.rechargeFixedList = rechargeFixedList;
    this.rechargeHelpIcon = rechargeHelpIcon;
    this.rechargeHelpText = rechargeHelpText;
    this.rechargeHelpView = rechargeHelpView;
    this.rechargePrompt = rechargePrompt;
    this.rechargeTitle = rechargeTitle;
    this.rechargeTypeList = rechargeTypeList;
    this.unit = unit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater give the root layout params that suit parent
    // without adding it; addView below attaches only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_recharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRechargeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the labeled block to the error below.
    int id;
    // The order of checks decides which id is reported: if both rechargeButton and unit are
    // absent, the break comes at rechargeButton, so id holds R.id.rechargeButton and the message
    // names it.
    missingId: {
      id = R.id.customEdit;
      EditTextBoldCursor customEdit = ViewBindings.findChildViewById(rootView, id);
      if (customEdit == null) {
        break missingId;
      }

      id = R.id.customRechargeView;
      LinearLayout customRechargeView = ViewBindings.findChildViewById(rootView, id);
      if (customRechargeView == null) {
        break missingId;
      }

      id = R.id.dividerLine;
      View dividerLine = ViewBindings.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.rechargeButton;
      Button rechargeButton = ViewBindings.findChildViewById(rootView, id);
      if (rechargeButton == null) {
        break missingId;
      }

      id = R.id.rechargeContainer;
      FrameLayout rechargeContainer = ViewBindings.findChildViewById(rootView, id);
      if (rechargeContainer == null) {
        break missingId;
      }

      id = R.id.rechargeFixedList;
      RecyclerListView rechargeFixedList = ViewBindings.findChildViewById(rootView, id);
      if (rechargeFixedList == null) {
        break missingId;
      }

      id = R.id.rechargeHelpIcon;
      ImageView rechargeHelpIcon = ViewBindings.findChildViewById(rootView, id);
      if (rechargeHelpIcon == null) {
        break missingId;
      }

      id = R.id.rechargeHelpText;
      TextView rechargeHelpText = ViewBindings.findChildViewById(rootView, id);
      if (rechargeHelpText == null) {
        break missingId;
      }

      id = R.id.rechargeHelpView;
      LinearLayout rechargeHelpView = ViewBindings.findChildViewById(rootView, id);
      if (rechargeHelpView == null) {
        break missingId;
      }

      id = R.id.rechargePrompt;
      TextView rechargePrompt = ViewBindings.findChildViewById(rootView, id);
      if (rechargePrompt == null) {
        break missingId;
      }

      id = R.id.rechargeTitle;
      TextView rechargeTitle = ViewBindings.findChildViewById(rootView, id);
      if (rechargeTitle == null) {
        break missingId;
      }

      id = R.id.rechargeTypeList;
      RecyclerListView rechargeTypeList = ViewBindings.findChildViewById(rootView, id);
      if (rechargeTypeList == null) {
        break missingId;
      }

      id = R.id.unit;
      TextView unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      // If the root is not a FrameLayout, this cast fails with ClassCastException after all
      // thirteen lookups succeeded.
      return new LayoutRechargeBinding((FrameLayout) rootView, customEdit, customRechargeView,
          dividerLine, rechargeButton, rechargeContainer, rechargeFixedList, rechargeHelpIcon,
          rechargeHelpText, rechargeHelpView, rechargePrompt, rechargeTitle, rechargeTypeList,
          unit);
    }
    // getResourceName returns the package:type/entry form; for example, the message ends in
    // :id/unit when only unit is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
