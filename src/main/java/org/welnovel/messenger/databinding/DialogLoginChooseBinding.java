/*
 * Binds the dialog_login_choose layout: a FrameLayout root holding a title text, a close button,
 * two email LinearLayouts, and an email and a phone option, each with its own frame, image and
 * text. The inflate overloads build the tree and hand it to bind. bind checks the ten ids in a
 * fixed order and constructs the binding only when all are found; otherwise it throws, naming the
 * first missing id. The fields are final and public, so callers read views straight from the
 * instance after inflation.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.potato.messenger.R;

public final class DialogLoginChooseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView chooseWayTv;

  @NonNull
  public final AppCompatImageView closeBtn;

  @NonNull
  public final FrameLayout emailFramelayout;

  @NonNull
  public final ImageView emailImage;

  @NonNull
  public final LinearLayout emailLinearLayout;

  @NonNull
  public final LinearLayout emailLinearLayout2;

  @NonNull
  public final TextView emailTv;

  @NonNull
  public final FrameLayout phoneFramelayout;

  @NonNull
  public final ImageView phoneImage;

  @NonNull
  public final TextView phoneTv;

  private DialogLoginChooseBinding(@NonNull FrameLayout rootView, @NonNull TextView chooseWayTv,
      @NonNull AppCompatImageView closeBtn, @NonNull FrameLayout emailFramelayout,
      @NonNull ImageView emailImage, @NonNull LinearLayout emailLinearLayout,
      @NonNull LinearLayout emailLinearLayout2, @NonNull TextView emailTv,
      @NonNull FrameLayout phoneFramelayout, @NonNull ImageView phoneImage,
      @NonNull TextView phoneTv) {
    this.rootView = rootView;
    this.chooseWayTv = chooseWayTv;
    this.closeBtn = closeBtn;
    this.emailFramelayout = emailFramelayout;
    this.emailImage = emailImage;
    this.emailLinearLayout = emailLinearLayout;
    this.emailLinearLayout2 = emailLinearLayout2;
    this.emailTv = emailTv;
    this.phoneFramelayout = phoneFramelayout;
    this.phoneImage = phoneImage;
    this.phoneTv = phoneTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginChooseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root gets no layout params from a container; use the
    // three-argument overload when the root will be placed in a known ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that inflate returns the layout root itself rather than
    // the parent. addView then attaches it only on request, and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_login_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginChooseBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Ids are checked in this order, so if both close_btn and phone_tv are missing, the
      // exception names close_btn, the earlier one.
      id = R.id.choose_way_tv;
      TextView chooseWayTv = ViewBindings.findChildViewById(rootView, id);
      if (chooseWayTv == null) {
        break missingId;
      }

      id = R.id.close_btn;
      // The lookup is a generic call, so a view of another class under this id is not rejected by
      // it but fails with ClassCastException at this assignment.
      AppCompatImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.email_framelayout;
      FrameLayout emailFramelayout = ViewBindings.findChildViewById(rootView, id);
      if (emailFramelayout == null) {
        break missingId;
      }

      id = R.id.email_image;
      ImageView emailImage = ViewBindings.findChildViewById(rootView, id);
      if (emailImage == null) {
        break missingId;
      }

      id = R.id.email_linearLayout;
      LinearLayout emailLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLinearLayout == null) {
        break missingId;
      }

      id = R.id.email_linearLayout2;
      LinearLayout emailLinearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (emailLinearLayout2 == null) {
        break missingId;
      }

      id = R.id.email_tv;
      TextView emailTv = ViewBindings.findChildViewById(rootView, id);
      if (emailTv == null) {
        break missingId;
      }

      id = R.id.phone_framelayout;
      FrameLayout phoneFramelayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneFramelayout == null) {
        break missingId;
      }

      id = R.id.phone_image;
      ImageView phoneImage = ViewBindings.findChildViewById(rootView, id);
      if (phoneImage == null) {
        break missingId;
      }

      id = R.id.phone_tv;
      TextView phoneTv = ViewBindings.findChildViewById(rootView, id);
      if (phoneTv == null) {
        break missingId;
      }

      // This line is reached only after all ten lookups succeed, so no field of the binding is
      // null.
      return new DialogLoginChooseBinding((FrameLayout) rootView, chooseWayTv, closeBtn,
          emailFramelayout, emailImage, emailLinearLayout, emailLinearLayout2, emailTv,
          phoneFramelayout, phoneImage, phoneTv);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message; it
    // throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
