/*
 * Binds the activity_transcation_layout layout, whose root is a ScrollView, and exposes 24 of its
 * child views of mixed types, including a FraudFloatView, as public final fields. The inflate
 * overloads build the view tree and pass its root to bind. bind looks up every child by ID in a
 * fixed order and builds the binding only when all are found. The binding's fields are final and
 * never reassigned, so callers can keep it for as long as the view lives and read the fields
 * directly.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.Cells.FraudFloatView;

/**
 * Instances come only from bind, because the constructor is private, so every field is non-null
 * once the object exists.
 */
public final class TransactionLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as ScrollView rather than
   * plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final EditText etAccountFrom;

  @NonNull
  public final EditText etAccountTo;

  /**
   * FraudFloatView is a project view class; bind only checks that a view with this ID exists and
   * can be assigned to this type.
   */
  @NonNull
  public final FraudFloatView fraudView;

  @NonNull
  public final ImageView ivChangeCoin;

  @NonNull
  public final ImageView ivFromCoinIcon;

  @NonNull
  public final ImageView ivToCoinIcon;

  @NonNull
  public final LinearLayout layoutAmount;

  @NonNull
  public final LinearLayout layoutMain;

  @NonNull
  public final FrameLayout layoutOut;

  @NonNull
  public final FrameLayout layoutOutClick;

  @NonNull
  public final RelativeLayout layoutSelectCoinFromLayout;

  @NonNull
  public final RelativeLayout layoutSelectCoinToLayout;

  @NonNull
  public final FrameLayout layoutTo;

  @NonNull
  public final FrameLayout layoutToClick;

  @NonNull
  public final TextView tvActuallyReceivedKey;

  @NonNull
  public final TextView tvActuallyReceivedValue;

  @NonNull
  public final TextView tvFromCoinName;

  @NonNull
  public final TextView tvHandlingKey;

  @NonNull
  public final TextView tvHandlingValue;

  @NonNull
  public final TextView tvPayTips;

  @NonNull
  public final TextView tvRateKey;

  @NonNull
  public final TextView tvRateValue;

  @NonNull
  public final TextView tvToCoinName;

  /**
   * Takes the root first and then the 24 children in alphabetical field order, matching the
   * argument list built at the end of bind. Adding a view means changing the field, this signature
   * and that call together.
   */
  private TransactionLayoutBinding(@NonNull ScrollView rootView, @NonNull TextView btnConfirm,
      @NonNull EditText etAccountFrom, @NonNull EditText etAccountTo,
      @NonNull FraudFloatView fraudView, @NonNull ImageView ivChangeCoin,
      @NonNull ImageView ivFromCoinIcon, @NonNull ImageView ivToCoinIcon,
      @NonNull LinearLayout layoutAmount, @NonNull LinearLayout layoutMain,
      @NonNull FrameLayout layoutOut, @NonNull FrameLayout layoutOutClick,
      @NonNull RelativeLayout layoutSelectCoinFromLayout,
      @NonNull RelativeLayout layoutSelectCoinToLayout, @NonNull FrameLayout layoutTo,
      @NonNull FrameLayout layoutToClick, @NonNull TextView tvActuallyReceivedKey,
      @NonNull TextView tvActuallyReceivedValue, @NonNull TextView tvFromCoinName,
      @NonNull TextView tvHandlingKey, @NonNull TextView tvHandlingValue,
      @NonNull TextView tvPayTips, @NonNull TextView tvRateKey, @NonNull TextView tvRateValue,
      @NonNull TextView tvToCoinName) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.etAccountFrom = etAccountFrom;
    this.etAccountTo = etAccountTo;
    this.fraudView = fraudView;
    this.ivChangeCoin = ivChangeCoin;
    this.ivFromCoinIcon = ivFromCoinIcon;
    this.ivToCoinIcon = ivToCoinIcon;
    this.layoutAmount = layoutAmount;
    this.layoutMain = layoutMain;
    this.layoutOut = layoutOut;
    this.layoutOutClick = layoutOutClick;
    this.layoutSelectCoinFromLayout = layoutSelectCoinFromLayout;
    this.layoutSelectCoinToLayout = layoutSelectCoinToLayout;
    this.layoutTo = layoutTo;
    this.layoutToClick = layoutToClick;
    this.tvActuallyReceivedKey = tvActuallyReceivedKey;
    this.tvActuallyReceivedValue = tvActuallyReceivedValue;
    this.tvFromCoinName = tvFromCoinName;
    this.tvHandlingKey = tvHandlingKey;
    this.tvHandlingValue = tvHandlingValue;
    this.tvPayTips = tvPayTips;
    this.tvRateKey = tvRateKey;
    this.tvRateValue = tvRateValue;
    this.tvToCoinName = tvToCoinName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return this.rootView;
  }

  @NonNull
  public static TransactionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and no attach, so the root is created
    // without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true, the root is added explicitly
    // below, and parent must then be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_transcation_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block stands in for deep nesting: any null lookup jumps past the return to the
    // code that reports id.
    missingId: {
      // Resource IDs in snake_case map to camelCase fields, for example R.id.et_account_from to
      // etAccountFrom, though btnConfirm and fraudView keep the same spelling as their IDs.
      id = R.id.btnConfirm;
      // findChildViewById is generic, so this assignment casts the found view to TextView. A view
      // of another type under this ID fails with ClassCastException rather than with the
      // missing-ID message.
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.et_account_from;
      EditText etAccountFrom = ViewBindings.findChildViewById(rootView, id);
      if (etAccountFrom == null) {
        break missingId;
      }

      id = R.id.et_account_to;
      EditText etAccountTo = ViewBindings.findChildViewById(rootView, id);
      if (etAccountTo == null) {
        break missingId;
      }

      id = R.id.fraudView;
      FraudFloatView fraudView = ViewBindings.findChildViewById(rootView, id);
      if (fraudView == null) {
        break missingId;
      }

      id = R.id.iv_change_coin;
      ImageView ivChangeCoin = ViewBindings.findChildViewById(rootView, id);
      if (ivChangeCoin == null) {
        break missingId;
      }

      id = R.id.iv_from_coin_icon;
      ImageView ivFromCoinIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFromCoinIcon == null) {
        break missingId;
      }

      id = R.id.iv_to_coin_icon;
      ImageView ivToCoinIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivToCoinIcon == null) {
        break missingId;
      }

      id = R.id.layout_amount;
      LinearLayout layoutAmount = ViewBindings.findChildViewById(rootView, id);
      if (layoutAmount == null) {
        break missingId;
      }

      id = R.id.layout_main;
      LinearLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.layout_out;
      FrameLayout layoutOut = ViewBindings.findChildViewById(rootView, id);
      if (layoutOut == null) {
        break missingId;
      }

      id = R.id.layout_out_click;
      FrameLayout layoutOutClick = ViewBindings.findChildViewById(rootView, id);
      if (layoutOutClick == null) {
        break missingId;
      }

      // The two select-coin containers are RelativeLayouts, while layoutOut, layoutTo and their
      // click variants are FrameLayouts. Changing a view's type in the layout XML requires
      // changing its field and local type here as well.
      id = R.id.layout_select_coin_from_layout;
      RelativeLayout layoutSelectCoinFromLayout = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectCoinFromLayout == null) {
        break missingId;
      }

      id = R.id.layout_select_coin_to_layout;
      RelativeLayout layoutSelectCoinToLayout = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectCoinToLayout == null) {
        break missingId;
      }

      id = R.id.layout_to;
      FrameLayout layoutTo = ViewBindings.findChildViewById(rootView, id);
      if (layoutTo == null) {
        break missingId;
      }

      id = R.id.layout_to_click;
      FrameLayout layoutToClick = ViewBindings.findChildViewById(rootView, id);
      if (layoutToClick == null) {
        break missingId;
      }

      id = R.id.tv_actually_received_key;
      TextView tvActuallyReceivedKey = ViewBindings.findChildViewById(rootView, id);
      if (tvActuallyReceivedKey == null) {
        break missingId;
      }

      id = R.id.tv_actually_received_value;
      TextView tvActuallyReceivedValue = ViewBindings.findChildViewById(rootView, id);
      if (tvActuallyReceivedValue == null) {
        break missingId;
      }

      id = R.id.tv_from_coin_name;
      TextView tvFromCoinName = ViewBindings.findChildViewById(rootView, id);
      if (tvFromCoinName == null) {
        break missingId;
      }

      id = R.id.tv_handling_key;
      TextView tvHandlingKey = ViewBindings.findChildViewById(rootView, id);
      if (tvHandlingKey == null) {
        break missingId;
      }

      id = R.id.tv_handling_value;
      TextView tvHandlingValue = ViewBindings.findChildViewById(rootView, id);
      if (tvHandlingValue == null) {
        break missingId;
      }

      // Example: if the layout lacks tv_pay_tips, the 20 earlier lookups succeed, id is left at
      // R.id.tv_pay_tips, and the exception names that resource. The views already found are
      // simply discarded.
      id = R.id.tv_pay_tips;
      TextView tvPayTips = ViewBindings.findChildViewById(rootView, id);
      if (tvPayTips == null) {
        break missingId;
      }

      id = R.id.tv_rate_key;
      TextView tvRateKey = ViewBindings.findChildViewById(rootView, id);
      if (tvRateKey == null) {
        break missingId;
      }

      id = R.id.tv_rate_value;
      TextView tvRateValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRateValue == null) {
        break missingId;
      }

      id = R.id.tv_to_coin_name;
      TextView tvToCoinName = ViewBindings.findChildViewById(rootView, id);
      if (tvToCoinName == null) {
        break missingId;
      }

      // Reached only when all 24 lookups return non-null. The root cast throws ClassCastException
      // if bind was given a view that is not a ScrollView.
      return new TransactionLayoutBinding((ScrollView) rootView, btnConfirm, etAccountFrom,
          etAccountTo, fraudView, ivChangeCoin, ivFromCoinIcon, ivToCoinIcon, layoutAmount,
          layoutMain, layoutOut, layoutOutClick, layoutSelectCoinFromLayout,
          layoutSelectCoinToLayout, layoutTo, layoutToClick, tvActuallyReceivedKey,
          tvActuallyReceivedValue, tvFromCoinName, tvHandlingKey, tvHandlingValue, tvPayTips,
          tvRateKey, tvRateValue, tvToCoinName);
    }
    // Runs only after a break, when id holds the first missing view's ID, and resolves that
    // numeric ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
