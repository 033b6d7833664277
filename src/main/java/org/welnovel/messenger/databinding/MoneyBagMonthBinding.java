/*
 * Wraps the money_bag_month layout: inflate builds the view tree and hands its root to bind, which
 * looks up six required child views by id and keeps them with the root in final fields. Callers
 * either inflate a fresh tree or call bind on a tree they already hold. On both paths a missing
 * child stops construction with an exception that names that child's resource.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MoneyBagMonthBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView dateView;

  @NonNull
  public final TextView incomeTitleView;

  @NonNull
  public final TextView incomeView;

  @NonNull
  public final TextView payTitleView;

  @NonNull
  public final TextView payView;

  @NonNull
  public final TextView timeView;

  /**
   * Private, so instances come only from bind, which has already checked every view for null.
   */
  private MoneyBagMonthBinding(@NonNull RelativeLayout rootView, @NonNull ImageView dateView,
      @NonNull TextView incomeTitleView, @NonNull TextView incomeView,
      @NonNull TextView payTitleView, @NonNull TextView payView, @NonNull TextView timeView) {
    this.rootView = rootView;
    this.dateView = dateView;
    this.incomeTitleView = incomeTitleView;
    this.incomeView = incomeView;
    this.payTitleView = payTitleView;
    this.payView = payView;
    this.timeView = timeView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoneyBagMonthBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoneyBagMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params and inflate
    // returns the layout's own root, which is what bind needs; any attaching is left to the
    // addView below.
    View root = inflater.inflate(R.layout.money_bag_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoneyBagMonthBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.dateView;
      ImageView dateView = ViewBindings.findChildViewById(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      id = R.id.incomeTitleView;
      TextView incomeTitleView = ViewBindings.findChildViewById(rootView, id);
      if (incomeTitleView == null) {
        break missingId;
      }

      id = R.id.incomeView;
      TextView incomeView = ViewBindings.findChildViewById(rootView, id);
      if (incomeView == null) {
        break missingId;
      }

      id = R.id.payTitleView;
      TextView payTitleView = ViewBindings.findChildViewById(rootView, id);
      if (payTitleView == null) {
        break missingId;
      }

      id = R.id.payView;
      TextView payView = ViewBindings.findChildViewById(rootView, id);
      if (payView == null) {
        break missingId;
      }

      id = R.id.timeView;
      TextView timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast requires the layout's top element to
      // be a RelativeLayout, otherwise a ClassCastException is thrown.
      return new MoneyBagMonthBinding((RelativeLayout) rootView, dateView, incomeTitleView,
          incomeView, payTitleView, payView, timeView);
    }
    // For example, if dateView is found but incomeTitleView is not, id still holds
    // R.id.incomeTitleView here, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
