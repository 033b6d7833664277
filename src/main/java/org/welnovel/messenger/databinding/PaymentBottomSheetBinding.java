/*
 * Gives typed access to the payment_bottom_sheet_layout views: a LinearLayout root and the
 * RecyclerListView with id bottomMenu. Inflation always ends in bind, which either returns a
 * binding with both references set or throws with the missing id's name.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.common.RecyclerListView;

public final class PaymentBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child that is looked up; its absence is the one way bind can report a missing view.
   */
  @NonNull
  public final RecyclerListView bottomMenu;

  private PaymentBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerListView bottomMenu) {
    this.rootView = rootView;
    this.bottomMenu = bottomMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.payment_bottom_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentBottomSheetBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bottomMenu;
      RecyclerListView bottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenu == null) {
        break missingId;
      }

      // The root is cast after the child check, so a layout without bottomMenu reports that id
      // before any mismatch in the root's type could show.
      return new PaymentBottomSheetBinding((LinearLayout) rootView, bottomMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
