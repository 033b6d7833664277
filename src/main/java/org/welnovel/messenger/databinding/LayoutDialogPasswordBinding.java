/*
 * Binds the four views of the layout_dialog_password layout under a LinearLayout root. inflate
 * builds the view tree, and bind resolves deleteDialog, tvAmountText, tvForgetPw and tvOperation
 * in that order. It returns a binding only when all four exist and otherwise throws a
 * NullPointerException naming the first missing id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

public final class LayoutDialogPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deleteDialog;

  @NonNull
  public final TextView tvAmountText;

  @NonNull
  public final TextView tvForgetPw;

  @NonNull
  public final TextView tvOperation;

  /**
   * Reachable only from bind, so every field is known to be non-null once an instance exists.
   */
  private LayoutDialogPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView deleteDialog, @NonNull TextView tvAmountText, @NonNull TextView tvForgetPw,
      @NonNull TextView tvOperation) {
    this.rootView = rootView;
    this.deleteDialog = deleteDialog;
    this.tvAmountText = tvAmountText;
    this.tvForgetPw = tvForgetPw;
    this.tvOperation = tvOperation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done by the addView call, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_dialog_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogPasswordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each failed lookup leaves id at the view just searched, and the error path turns it into a
      // name. For example, a missing tvForgetPw gives a message ending with the resource name of
      // R.id.tvForgetPw.
      id = R.id.deleteDialog;
      ImageView deleteDialog = ViewBindings.findChildViewById(rootView, id);
      if (deleteDialog == null) {
        break missingId;
      }

      id = R.id.tvAmountText;
      TextView tvAmountText = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountText == null) {
        break missingId;
      }

      id = R.id.tvForgetPw;
      TextView tvForgetPw = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPw == null) {
        break missingId;
      }

      id = R.id.tvOperation;
      TextView tvOperation = ViewBindings.findChildViewById(rootView, id);
      if (tvOperation == null) {
        break missingId;
      }

      // The cast requires the root view to be a LinearLayout, or a ClassCastException is thrown.
      return new LayoutDialogPasswordBinding((LinearLayout) rootView, deleteDialog, tvAmountText,
          tvForgetPw, tvOperation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
