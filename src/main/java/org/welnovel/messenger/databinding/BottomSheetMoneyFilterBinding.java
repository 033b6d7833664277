/*
 * Binds the bottom_sheet_money_filter layout to typed fields. The inflate overloads build the view
 * tree and pass its root to bind. bind looks up thirteen child views by id, and the private
 * constructor stores them next to the RelativeLayout root. Code that already has an inflated view
 * can call bind directly. Both paths end in the constructor, so every field is non-null once an
 * instance exists.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

/**
 * Fields are final, so a binding keeps pointing at the views found when it was built, even if the
 * tree changes later.
 */
public final class BottomSheetMoneyFilterBinding implements ViewBinding {
  /**
   * The root is kept private and exposed in two ways: getRootLayout returns it as a
   * RelativeLayout, and getRoot returns it as a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is the child found under the matching id in bind. Eight are typed Button, so
   * callers can set click listeners without a cast.
   */
  @NonNull
  public final Button allView;

  @NonNull
  public final View dividie;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final Button potatoPay;

  @NonNull
  public final Button potatoReceipt;

  @NonNull
  public final Button rechargeView;

  @NonNull
  public final Button redView;

  @NonNull
  public final Button refundView;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final TextView selectType;

  @NonNull
  public final FrameLayout titleContainer;

  @NonNull
  public final Button transferView;

  @NonNull
  public final Button withdrawView;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private BottomSheetMoneyFilterBinding(@NonNull RelativeLayout rootView,
      @NonNull Button allView, @NonNull View dividie, @NonNull LinearLayout firstLayout,
      @NonNull Button potatoPay, @NonNull Button potatoReceipt, @NonNull Button rechargeView,
      @NonNull Button redView, @NonNull Button refundView, @NonNull LinearLayout secondRow,
      @NonNull TextView selectType, @NonNull FrameLayout titleContainer,
      @NonNull Button transferView, @NonNull Button withdrawView) {
    this.rootView = rootView;
    this.allView = allView;
    this.dividie = dividie;
    this.firstLayout = firstLayout;
    this.potatoPay = potatoPay;
    this.potatoReceipt = potatoReceipt;
    this.rechargeView = rechargeView;
    this.redView = redView;
    this.refundView = refundView;
    this.secondRow = secondRow;
    this.selectType = selectType;
    this.titleContainer = titleContainer;
    this.transferView = transferView;
    this.withdrawView = withdrawView;
  }

  /**
   * Returns the same object as getRoot, typed as RelativeLayout so layout-specific calls need no
   * cast.
   */
  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is attached nowhere and the caller must add it to a
   * container itself.
   */
  @NonNull
  public static BottomSheetMoneyFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetMoneyFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflater can build LayoutParams for the root. attachToRoot stays false
    // so that inflate returns the layout's own root rather than parent, which is the view bind
    // expects.
    View root = inflater.inflate(R.layout.bottom_sheet_money_filter, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is then called on
    // it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also accepts a view inflated elsewhere, as long as it is a RelativeLayout containing all
   * thirteen ids.
   */
  @NonNull
  public static BottomSheetMoneyFilterBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each break skips the constructor call and falls through to the error path with id still
    // holding the id that failed. For example, if dividie is absent, id equals R.id.dividie even
    // though allView was found.
    missingId: {
      id = R.id.allView;
      Button allView = ViewBindings.findChildViewById(rootView, id);
      if (allView == null) {
        break missingId;
      }

      id = R.id.dividie;
      View dividie = ViewBindings.findChildViewById(rootView, id);
      if (dividie == null) {
        break missingId;
      }

      id = R.id.firstLayout;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.potatoPay;
      Button potatoPay = ViewBindings.findChildViewById(rootView, id);
      if (potatoPay == null) {
        break missingId;
      }

      id = R.id.potatoReceipt;
      Button potatoReceipt = ViewBindings.findChildViewById(rootView, id);
      if (potatoReceipt == null) {
        break missingId;
      }

      id = R.id.rechargeView;
      Button rechargeView = ViewBindings.findChildViewById(rootView, id);
      if (rechargeView == null) {
        break missingId;
      }

      id = R.id.redView;
      Button redView = ViewBindings.findChildViewById(rootView, id);
      if (redView == null) {
        break missingId;
      }

      id = R.id.refundView;
      Button refundView = ViewBindings.findChildViewById(rootView, id);
      if (refundView == null) {
        break missingId;
      }

      id = R.id.secondRow;
      LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = R.id.selectType;
      TextView selectType = ViewBindings.findChildViewById(rootView, id);
      if (selectType == null) {
        break missingId;
      }

      id = R.id.titleContainer;
      FrameLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.transferView;
      Button transferView = ViewBindings.findChildViewById(rootView, id);
      if (transferView == null) {
        break missingId;
      }

      id = R.id.withdrawView;
      Button withdrawView = ViewBindings.findChildViewById(rootView, id);
      if (withdrawView == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null. The cast throws
      // ClassCastException if the root is some other view type.
      return new BottomSheetMoneyFilterBinding((RelativeLayout) rootView, allView, dividie,
          firstLayout, potatoPay, potatoReceipt, rechargeView, redView, refundView, secondRow,
          selectType, titleContainer, transferView, withdrawView);
    }
    // Converts the numeric id into its full resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
