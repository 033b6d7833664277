/*
 * Holds typed references to the four id-carrying views of the bank_item layout, whose root is a
 * LinearLayout. The inflate overloads build the view tree and hand its root to bind. bind looks up
 * each child by id and either returns a binding whose fields are all non-null, or throws a
 * NullPointerException naming the first id it could not find. Instances keep no other state, so a
 * binding only reflects the view tree it was built from.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BankItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bankNameView;

  @NonNull
  public final View driveLineView;

  @NonNull
  public final LinearLayout groupContainerView;

  @NonNull
  public final TextView groupView;

  private BankItemBinding(@NonNull LinearLayout rootView, @NonNull TextView bankNameView,
      @NonNull View driveLineView, @NonNull LinearLayout groupContainerView,
      @NonNull TextView groupView) {
    this.rootView = rootView;
    this.bankNameView = bankNameView;
    this.driveLineView = driveLineView;
    this.groupContainerView = groupContainerView;
    this.groupView = groupView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BankItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BankItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root rather than the parent, and bind
    // needs that root. Attaching is done by hand below, so a true flag with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.bank_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BankItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break leaves id pointing at the missing view for the
    // code after the block to report. When several views are absent, the order of the lookups
    // decides which id is named.
    missingId: {
      id = R.id.bankNameView;
      TextView bankNameView = ViewBindings.findChildViewById(rootView, id);
      if (bankNameView == null) {
        break missingId;
      }

      id = R.id.driveLineView;
      View driveLineView = ViewBindings.findChildViewById(rootView, id);
      if (driveLineView == null) {
        break missingId;
      }

      id = R.id.groupContainerView;
      LinearLayout groupContainerView = ViewBindings.findChildViewById(rootView, id);
      if (groupContainerView == null) {
        break missingId;
      }

      id = R.id.groupView;
      TextView groupView = ViewBindings.findChildViewById(rootView, id);
      if (groupView == null) {
        break missingId;
      }

      // The cast assumes the given view is the LinearLayout root of this layout; any other root
      // type throws ClassCastException.
      return new BankItemBinding((LinearLayout) rootView, bankNameView, driveLineView, groupContainerView, groupView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
