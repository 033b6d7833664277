/*
 * Binds the layout_set_password layout, exposing its LinearLayout root together with two
 * EditTextBoldCursor inputs, the FrameLayouts around them and five TextViews. Inflation feeds the
 * root to bind. bind checks all nine children by id in a fixed order and constructs the binding
 * only once every one is present. All fields are final, so a binding always refers to the same
 * views it was built with.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.messenger.res.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.components.EditTextBoldCursor;

public final class LayoutSetPasswordBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the view passed to bind, so for inflated bindings it is the
   * layout's own root, not the parent.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditTextBoldCursor etConfirm;

  @NonNull
  public final EditTextBoldCursor etOldPwd;

  @NonNull
  public final FrameLayout frameConfirm;

  /**
   * Field names follow the layout ids with underscores dropped and the next letter capitalised:
   * frame_olfPwd becomes frameOlfPwd and tv_next becomes tvNext.
   */
  @NonNull
  public final FrameLayout frameOlfPwd;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvPrompt;

  @NonNull
  public final TextView tvPwdTip;

  @NonNull
  public final TextView tvTipText;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reached only from bind, after every lookup succeeded, so none of these arguments is null.
   */
  private LayoutSetPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull EditTextBoldCursor etConfirm, @NonNull EditTextBoldCursor etOldPwd,
      @NonNull FrameLayout frameConfirm, @NonNull FrameLayout frameOlfPwd,
      @NonNull TextView tvNext, @NonNull TextView tvPrompt, @NonNull TextView tvPwdTip,
      @NonNull TextView tvTipText, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etConfirm = etConfirm;
    this.etOldPwd = etOldPwd;
    this.frameConfirm = frameConfirm;
    this.frameOlfPwd = frameOlfPwd;
    this.tvNext = tvNext;
    this.tvPrompt = tvPrompt;
    this.tvPwdTip = tvPwdTip;
    this.tvTipText = tvTipText;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only. Attaching is separate and, when requested, needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_set_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSetPasswordBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    // The nine lookups stop at the first null: if tv_next and tv_title are both missing, the
    // exception names tv_next, since it is checked earlier.
    missingId: {
      id = R.id.etConfirm;
      EditTextBoldCursor etConfirm = ViewBindings.findChildViewById(rootView, id);
      if (etConfirm == null) {
        break missingId;
      }

      id = R.id.etOldPwd;
      EditTextBoldCursor etOldPwd = ViewBindings.findChildViewById(rootView, id);
      if (etOldPwd == null) {
        break missingId;
      }

      id = R.id.frame_confirm;
      FrameLayout frameConfirm = ViewBindings.findChildViewById(rootView, id);
      if (frameConfirm == null) {
        break missingId;
      }

      id = R.id.frame_olfPwd;
      FrameLayout frameOlfPwd = ViewBindings.findChildViewById(rootView, id);
      if (frameOlfPwd == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tvPrompt;
      TextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = R.id.tv_pwd_tip;
      TextView tvPwdTip = ViewBindings.findChildViewById(rootView, id);
      if (tvPwdTip == null) {
        break missingId;
      }

      id = R.id.tv_tip_text;
      TextView tvTipText = ViewBindings.findChildViewById(rootView, id);
      if (tvTipText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException even
      // though every child was found.
      return new LayoutSetPasswordBinding((LinearLayout) rootView, etConfirm, etOldPwd,
          frameConfirm, frameOlfPwd, tvNext, tvPrompt, tvPwdTip, tvTipText, tvTitle);
    }
    // getResourceName turns the stored id into its resource name for the message. A missing view
    // is reported as a NullPointerException rather than left as a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
