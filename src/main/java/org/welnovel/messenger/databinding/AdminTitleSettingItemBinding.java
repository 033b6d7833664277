/*
 * Wraps one inflated title-setting row as a set of typed view references. The inflate overloads
 * build the layout and pass its root to bind. bind looks up the text input and three text views by
 * id and hands them, with the root, to the private constructor. It throws as soon as one required
 * view is absent, so a returned binding always holds non-null views and keeps no other state.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import hppz.izmzo.tezssysh.R;

public final class AdminTitleSettingItemBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final EditText titleInput;

  @androidx.annotation.NonNull
  public final TextView counterText;

  @androidx.annotation.NonNull
  public final TextView infoText;

  @androidx.annotation.NonNull
  public final TextView labelText;

  /**
   * Private, so instances come only from bind, after every view has passed its null check.
   */
  private AdminTitleSettingItemBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull EditText titleInput, @androidx.annotation.NonNull TextView counterText,
      @androidx.annotation.NonNull TextView infoText, @androidx.annotation.NonNull TextView labelText) {
    this.rootView = rootView;
    this.titleInput = titleInput;
    this.counterText = counterText;
    this.infoText = infoText;
    this.labelText = labelText;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static AdminTitleSettingItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static AdminTitleSettingItemBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the root still gets layout params from parent, then
    // attaches it by hand. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.admin_title_setting_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static AdminTitleSettingItemBinding bind(@androidx.annotation.NonNull View rootView) {
    // The first view that is not found breaks out with its id.
    int id;
    // Each step assigns id before its lookup, so a break leaves id naming the view that was
    // missing. For example, with tvCounter and tvLabel both absent, the error names tvCounter
    // because it is checked second, before tvLabel.
    missingId: {
      id = R.id.etTitle;
      EditText titleInput = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleInput == null) {
        break missingId;
      }

      id = R.id.tvCounter;
      TextView counterText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (counterText == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView infoText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView labelText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The cast needs the layout's top element to be a ConstraintLayout; any other root type
      // makes this throw ClassCastException instead of the missing-view error.
      return new AdminTitleSettingItemBinding((ConstraintLayout) rootView, titleInput, counterText,
          infoText, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
