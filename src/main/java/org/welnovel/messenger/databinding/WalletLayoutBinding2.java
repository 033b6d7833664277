/*
 * Binds the activity_wallet_layout_v2 layout, rooted in a ScrollView, to typed fields for its text
 * views, image views, relative layouts, a plain View and a LinearLayout. inflate produces the
 * detached tree and sends it through bind, which is the only place instances are created. bind
 * looks up twelve children by id in a fixed order and constructs the binding only when none of
 * them is null. Any absent view ends binding with a NullPointerException naming the first such id,
 * so callers either get every field populated or no instance at all.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

@SuppressWarnings("unused")
public final class WalletLayoutBinding2 implements ViewBinding {
  /**
   * The ScrollView is private, and callers reach it through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btnRecharge;

  @NonNull
  public final TextView btnWithDraw;

  @NonNull
  public final TextView coinBagView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView ivRecharge;

  @NonNull
  public final ImageView ivWithdraw;

  @NonNull
  public final RelativeLayout layoutRecharge;

  @NonNull
  public final RelativeLayout layoutWithdraw;

  @NonNull
  public final RelativeLayout rechargeAndWithdrawContainer;

  @NonNull
  public final TextView tvReceive;

  @NonNull
  public final TextView tvWallet;

  @NonNull
  public final LinearLayout walletContainer;

  private WalletLayoutBinding2(@NonNull ScrollView rootView, @NonNull TextView btnRecharge,
      @NonNull TextView btnWithDraw, @NonNull TextView coinBagView, @NonNull View dividerView,
      @NonNull ImageView ivRecharge, @NonNull ImageView ivWithdraw,
      @NonNull RelativeLayout layoutRecharge, @NonNull RelativeLayout layoutWithdraw,
      @NonNull RelativeLayout rechargeAndWithdrawContainer, @NonNull TextView tvReceive,
      @NonNull TextView tvWallet, @NonNull LinearLayout walletContainer) {
    this.rootView = rootView;
    this.btnRecharge = btnRecharge;
    this.btnWithDraw = btnWithDraw;
    this.coinBagView = coinBagView;
    this.dividerView = dividerView;
    this.ivRecharge = ivRecharge;
    this.ivWithdraw = ivWithdraw;
    this.layoutRecharge = layoutRecharge;
    this.layoutWithdraw = layoutWithdraw;
    this.rechargeAndWithdrawContainer = rechargeAndWithdrawContainer;
    this.tvReceive = tvReceive;
    this.tvWallet = tvWallet;
    this.walletContainer = walletContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletLayoutBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: there is no parent and nothing is attached, so the ScrollView is
    // returned on its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletLayoutBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this returns the ScrollView itself, which bind needs as its search
    // root; attaching, if requested, happens on the next lines.
    View root = inflater.inflate(R.layout.activity_wallet_layout_v2, parent, false);
    if (attachToParent) {
      // parent is used here without a null check, so it must be non-null whenever attachToParent
      // is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletLayoutBinding2 bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // The checks run from top to bottom. For example, if both ivRecharge and tvWallet are missing,
    // the block exits at ivRecharge, and only that id is reported.
    missingId: {
      id = R.id.btnRecharge;
      TextView btnRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnRecharge == null) {
        break missingId;
      }

      id = R.id.btnWithDraw;
      TextView btnWithDraw = ViewBindings.findChildViewById(rootView, id);
      if (btnWithDraw == null) {
        break missingId;
      }

      id = R.id.coinBagView;
      TextView coinBagView = ViewBindings.findChildViewById(rootView, id);
      if (coinBagView == null) {
        break missingId;
      }

      id = R.id.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.ivRecharge;
      ImageView ivRecharge = ViewBindings.findChildViewById(rootView, id);
      if (ivRecharge == null) {
        break missingId;
      }

      id = R.id.ivWithdraw;
      ImageView ivWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (ivWithdraw == null) {
        break missingId;
      }

      id = R.id.layoutRecharge;
      RelativeLayout layoutRecharge = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecharge == null) {
        break missingId;
      }

      id = R.id.layoutWithdraw;
      RelativeLayout layoutWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (layoutWithdraw == null) {
        break missingId;
      }

      // Like every other lookup, this searches the subtrees of the root's children, so the
      // container's nesting depth in the layout does not affect the result.
      id = R.id.rechargeAndWithdrawContainer;
      RelativeLayout rechargeAndWithdrawContainer = ViewBindings.findChildViewById(rootView, id);
      if (rechargeAndWithdrawContainer == null) {
        break missingId;
      }

      id = R.id.tvReceive;
      TextView tvReceive = ViewBindings.findChildViewById(rootView, id);
      if (tvReceive == null) {
        break missingId;
      }

      id = R.id.tvWallet;
      TextView tvWallet = ViewBindings.findChildViewById(rootView, id);
      if (tvWallet == null) {
        break missingId;
      }

      id = R.id.walletContainer;
      LinearLayout walletContainer = ViewBindings.findChildViewById(rootView, id);
      if (walletContainer == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ScrollView; a different root throws
      // ClassCastException instead of the missing-view error.
      return new WalletLayoutBinding2((ScrollView) rootView, btnRecharge, btnWithDraw,
          coinBagView, dividerView, ivRecharge, ivWithdraw, layoutRecharge, layoutWithdraw,
          rechargeAndWithdrawContainer, tvReceive, tvWallet, walletContainer);
    }
    // getResourceName converts the numeric id kept from the failed lookup into a readable entry
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
