/*
 * Wraps the money_detail_info_v2 tree, a FrameLayout root holding three TextViews found under
 * moneyView, timeView and typeView. bind looks them up in that order and returns a binding only
 * when all three exist. Otherwise it throws a NullPointerException that names the first missing
 * id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.welnovel.messenger.R;

public final class MoneyDetailInfoBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final FrameLayout root;

  /**
   * Field names differ from the ids: moneyText is found under moneyView, timeText under timeView
   * and typeText under typeView.
   */
  @androidx.annotation.NonNull
  public final TextView moneyText;

  @androidx.annotation.NonNull
  public final TextView timeText;

  @androidx.annotation.NonNull
  public final TextView typeText;

  private MoneyDetailInfoBinding(@androidx.annotation.NonNull FrameLayout rootView,
      @androidx.annotation.NonNull TextView moneyText, @androidx.annotation.NonNull TextView timeText,
      @androidx.annotation.NonNull TextView typeText) {
    this.root = rootView;
    this.moneyText = moneyText;
    this.timeText = timeText;
    this.typeText = typeText;
  }

  @androidx.annotation.NonNull
  @Override
  public View getRoot() {
    return root;
  }

  @androidx.annotation.NonNull
  public FrameLayout getRootLayout() {
    return root;
  }

  @androidx.annotation.NonNull
  public static MoneyDetailInfoBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static MoneyDetailInfoBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates money_detail_info_v2, the same layout whose ids bind expects.
    View root = inflater.inflate(R.layout.money_detail_info_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static MoneyDetailInfoBinding bind(@androidx.annotation.NonNull View rootView) {
    // When a required child view is missing, id holds the one that was not found.
    int id;
    // Each lookup sets id before searching, so after a break id holds exactly the view that
    // failed; with only timeView missing, moneyView is found first and the message names timeView.
    missingId: {
      id = R.id.moneyView;
      TextView moneyText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (moneyText == null) {
        break missingId;
      }

      id = R.id.timeView;
      TextView timeText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.typeView;
      TextView typeText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      return new MoneyDetailInfoBinding((FrameLayout) rootView, moneyText, timeText, typeText);
    }
    // Reached only through a break, since the successful path returns from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
