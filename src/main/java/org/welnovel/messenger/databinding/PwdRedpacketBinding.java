/*
 * Binds the activity_pwd_redpacket layout to seventeen typed child views inside a NestedScrollView
 * root. The inflate overloads create the tree and pass it to bind. bind resolves each id in
 * declaration order, mixing framework widgets, ConstraintLayout widgets and two custom types,
 * BackupImageView and LoadingView. It then hands every found view to the private constructor. If
 * any lookup returns null, binding stops with a NullPointerException naming that id, and no
 * instance is produced.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.myviews.LoadingView;

/**
 * A binding stays tied to the views found at bind time, since every field is final.
 */
public final class PwdRedpacketBinding implements ViewBinding {
  /**
   * Kept private and exposed as NestedScrollView through getRootLayout and as View through
   * getRoot.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The generic lookup in bind is typed to BackupImageView, so the view under this id must be that
   * class or a subclass.
   */
  @NonNull
  public final BackupImageView avatarImageView;

  /**
   * confirmButton is bound as a TextView, so only TextView methods are available on it without a
   * cast.
   */
  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final LinearLayout historyContainer;

  /**
   * The view under this id must be a LoadingView, or the assignment in bind fails at run time.
   */
  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final ImageFilterView luckImg;

  @NonNull
  public final TextView luckText1;

  @NonNull
  public final TextView luckText2;

  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final ImageFilterView normalImg;

  @NonNull
  public final TextView normalText1;

  @NonNull
  public final TextView normalText2;

  /**
   * The only editable child in this binding; it is typed EditText so its text can be read
   * directly.
   */
  @NonNull
  public final EditText pwdEditView;

  @NonNull
  public final TextView receivedHintText;

  @NonNull
  public final ConstraintLayout sendLuckContainer;

  @NonNull
  public final ConstraintLayout sendNormalContainer;

  @NonNull
  public final TextView shareTextView;

  /**
   * Private, so every instance comes from bind with all seventeen views already checked for null.
   */
  private PwdRedpacketBinding(@NonNull NestedScrollView rootView,
      @NonNull BackupImageView avatarImageView, @NonNull TextView confirmButton,
      @NonNull LinearLayout historyContainer, @NonNull LoadingView loadingView,
      @NonNull ImageFilterView luckImg, @NonNull TextView luckText1, @NonNull TextView luckText2,
      @NonNull ConstraintLayout mainContainer, @NonNull TextView nameTextView,
      @NonNull ImageFilterView normalImg, @NonNull TextView normalText1,
      @NonNull TextView normalText2, @NonNull EditText pwdEditView,
      @NonNull TextView receivedHintText, @NonNull ConstraintLayout sendLuckContainer,
      @NonNull ConstraintLayout sendNormalContainer, @NonNull TextView shareTextView) {
    this.rootView = rootView;
    this.avatarImageView = avatarImageView;
    this.confirmButton = confirmButton;
    this.historyContainer = historyContainer;
    this.loadingView = loadingView;
    this.luckImg = luckImg;
    this.luckText1 = luckText1;
    this.luckText2 = luckText2;
    this.mainContainer = mainContainer;
    this.nameTextView = nameTextView;
    this.normalImg = normalImg;
    this.normalText1 = normalText1;
    this.normalText2 = normalText2;
    this.pwdEditView = pwdEditView;
    this.receivedHintText = receivedHintText;
    this.sendLuckContainer = sendLuckContainer;
    this.sendNormalContainer = sendNormalContainer;
    this.shareTextView = shareTextView;
  }

  /**
   * Returns the same object as getRoot, typed as NestedScrollView.
   */
  @NonNull
  public NestedScrollView getRootLayout() {
    return rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PwdRedpacketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PwdRedpacketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create LayoutParams for the root. attachToRoot false makes
    // inflate return the NestedScrollView itself, which bind then casts.
    View root = inflater.inflate(R.layout.activity_pwd_redpacket, parent, false);
    // addView runs only here, and it requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PwdRedpacketBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run in field order. If the fifth, luckImg, is missing, the first four views have
    // been found but are dropped, and id names luckImg in the thrown message.
    missingId: {
      id = R.id.avatarImageView;
      // ViewBindings.findChildViewById is generic, so its result is assigned straight to the
      // custom type without an explicit cast.
      BackupImageView avatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (avatarImageView == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.historyContainer;
      LinearLayout historyContainer = ViewBindings.findChildViewById(rootView, id);
      if (historyContainer == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.luckImg;
      // ImageFilterView comes from the ConstraintLayout library, so that library must be present
      // for this lookup.
      ImageFilterView luckImg = ViewBindings.findChildViewById(rootView, id);
      if (luckImg == null) {
        break missingId;
      }

      id = R.id.luckText1;
      TextView luckText1 = ViewBindings.findChildViewById(rootView, id);
      if (luckText1 == null) {
        break missingId;
      }

      id = R.id.luckText2;
      TextView luckText2 = ViewBindings.findChildViewById(rootView, id);
      if (luckText2 == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      ConstraintLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.nameTextView;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.normalImg;
      ImageFilterView normalImg = ViewBindings.findChildViewById(rootView, id);
      if (normalImg == null) {
        break missingId;
      }

      id = R.id.normalText1;
      TextView normalText1 = ViewBindings.findChildViewById(rootView, id);
      if (normalText1 == null) {
        break missingId;
      }

      id = R.id.normalText2;
      TextView normalText2 = ViewBindings.findChildViewById(rootView, id);
      if (normalText2 == null) {
        break missingId;
      }

      id = R.id.pwdEditView;
      EditText pwdEditView = ViewBindings.findChildViewById(rootView, id);
      if (pwdEditView == null) {
        break missingId;
      }

      id = R.id.receivedHintText;
      TextView receivedHintText = ViewBindings.findChildViewById(rootView, id);
      if (receivedHintText == null) {
        break missingId;
      }

      id = R.id.sendLuckContainer;
      ConstraintLayout sendLuckContainer = ViewBindings.findChildViewById(rootView, id);
      if (sendLuckContainer == null) {
        break missingId;
      }

      id = R.id.sendNormalContainer;
      ConstraintLayout sendNormalContainer = ViewBindings.findChildViewById(rootView, id);
      if (sendNormalContainer == null) {
        break missingId;
      }

      id = R.id.shareTextView;
      TextView shareTextView = ViewBindings.findChildViewById(rootView, id);
      if (shareTextView == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded. The root must be a NestedScrollView, or
      // the cast throws ClassCastException.
      return new PwdRedpacketBinding((NestedScrollView) rootView, avatarImageView, confirmButton,
          historyContainer, loadingView, luckImg, luckText1, luckText2, mainContainer, nameTextView,
          normalImg, normalText1, normalText2, pwdEditView, receivedHintText, sendLuckContainer,
          sendNormalContainer, shareTextView);
    }
    // Converts the last attempted id into its resource name, so the exception points at the view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
