/*
 * Holds typed references to the views of the activity_rpm_layout layout, whose root is a
 * ScrollView, and builds them either by inflating that layout or by binding a view tree that
 * already exists. Both inflate overloads end in bind, which looks up each required child by its id
 * and passes them all to the private constructor. If any lookup fails, bind stops at that id and
 * throws a NullPointerException naming the resource, so a caller gets either a binding with every
 * field set or an exception. The root is reachable both through getRoot and through the redLayout
 * field, which hold the same object.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.messenger.R;

import org.welnovel.ui.Cells.FraudFloatView;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.myviews.LoadingView;

/**
 * Implements ViewBinding so that code written against that interface can reach the root through
 * getRoot; every field is final and is set exactly once, in the constructor.
 */
public final class RedPacketRpmBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; it is the same object as redLayout, because bind passes the
   * cast root for both arguments.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * bind looks up the public view fields by id in the order they are declared here. None of them
   * is null on a constructed binding, because bind throws before it reaches the constructor if any
   * lookup returns null.
   */
  @NonNull
  public final BackupImageView avatarImage;

  @NonNull
  public final TextView btnRedSend;

  @NonNull
  public final LinearLayout changeBtcType;

  @NonNull
  public final TextView cnyTag;

  @NonNull
  public final TextView countMoney;

  @NonNull
  public final TextView countUnit;

  @NonNull
  public final LinearLayout exclusiveLayout;

  @NonNull
  public final TextView exclusiveText;

  @NonNull
  public final TextView exclusiveUserName;

  /**
   * findChildViewById is generic, so its result is cast to the type of the local it is assigned
   * to. If a view with this id has another class, such as a plain View instead of FraudFloatView,
   * bind fails with a ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final FraudFloatView fraudView;

  @NonNull
  public final TextView groupCount;

  @NonNull
  public final ImageView iconBtc;

  @NonNull
  public final ImageView iconCny;

  @NonNull
  public final ImageView iconRight;

  @NonNull
  public final RelativeLayout layoutRedPacketsType;

  @NonNull
  public final TextView legalText;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final RelativeLayout moneyFieldLayout;

  /**
   * These EditText references are only held here; the binding never reads or writes their text.
   */
  @NonNull
  public final EditText redAboutField;

  @NonNull
  public final EditText redCountField;

  @NonNull
  public final TextView redCountHint;

  @NonNull
  public final LinearLayout redCountLayout;

  @NonNull
  public final TextView redCountText;

  /**
   * Aliases rootView rather than a child found by id, so getRoot() and redLayout return the same
   * ScrollView and any change made through one is seen through the other.
   */
  @NonNull
  public final ScrollView redLayout;

  @NonNull
  public final EditText redMoneyField;

  @NonNull
  public final TextView redMoneyHint;

  @NonNull
  public final LinearLayout redTheme;

  @NonNull
  public final TextView redTotalMoney;

  @NonNull
  public final FrameLayout rpmAboutLayout;

  /**
   * Bound from the id rpm_content, the one field whose name differs from its resource id, so
   * search the layout for rpm_content, not rpmContent.
   */
  @NonNull
  public final FrameLayout rpmContent;

  @NonNull
  public final TextView rpmHintText;

  @NonNull
  public final TextView rpmPayType;

  @NonNull
  public final TextView rpmPayTypeText;

  @NonNull
  public final TextView rpmPrompt;

  @NonNull
  public final LinearLayout sendRekpkgLayout;

  @NonNull
  public final ImageView themeArrow;

  @NonNull
  public final FrameLayout themeLayout;

  @NonNull
  public final TextView themeText;

  @NonNull
  public final TextView themeTitle;

  @NonNull
  public final TextView tvRedPackets;

  @NonNull
  public final TextView tvRedPacketsType;

  /**
   * Private, so bind is the only way to create an instance. The argument order must match the call
   * in bind exactly, because many parameters share the type TextView and a swap would still
   * compile but wire the wrong view to a field.
   */
  private RedPacketRpmBinding(@NonNull ScrollView rootView, @NonNull BackupImageView avatarImage,
      @NonNull TextView btnRedSend, @NonNull LinearLayout changeBtcType, @NonNull TextView cnyTag,
      @NonNull TextView countMoney, @NonNull TextView countUnit,
      @NonNull LinearLayout exclusiveLayout, @NonNull TextView exclusiveText,
      @NonNull TextView exclusiveUserName, @NonNull FraudFloatView fraudView,
      @NonNull TextView groupCount, @NonNull ImageView iconBtc, @NonNull ImageView iconCny,
      @NonNull ImageView iconRight, @NonNull RelativeLayout layoutRedPacketsType,
      @NonNull TextView legalText, @NonNull LoadingView loadingView,
      @NonNull RelativeLayout moneyFieldLayout, @NonNull EditText redAboutField,
      @NonNull EditText redCountField, @NonNull TextView redCountHint,
      @NonNull LinearLayout redCountLayout, @NonNull TextView redCountText,
      @NonNull ScrollView redLayout, @NonNull EditText redMoneyField,
      @NonNull TextView redMoneyHint, @NonNull LinearLayout redTheme,
      @NonNull TextView redTotalMoney, @NonNull FrameLayout rpmAboutLayout,
      @NonNull FrameLayout rpmContent, @NonNull TextView rpmHintText,
      @NonNull TextView rpmPayType, @NonNull TextView rpmPayTypeText,
      @NonNull TextView rpmPrompt, @NonNull LinearLayout sendRekpkgLayout,
      @NonNull ImageView themeArrow, @NonNull FrameLayout themeLayout,
      @NonNull TextView themeText, @NonNull TextView themeTitle, @NonNull TextView tvRedPackets,
      @NonNull TextView tvRedPacketsType) {
    // Plain assignments with no null checks; the NonNull guarantee depends on bind having checked
    // each view before the call.
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.btnRedSend = btnRedSend;
    this.changeBtcType = changeBtcType;
    this.cnyTag = cnyTag;
    this.countMoney = countMoney;
    this.countUnit = countUnit;
    this.exclusiveLayout = exclusiveLayout;
    this.exclusiveText = exclusiveText;
    this.exclusiveUserName = exclusiveUserName;
    this.fraudView = fraudView;
    this.groupCount = groupCount;
    this.iconBtc = iconBtc;
    this.iconCny = iconCny;
    this.iconRight = iconRight;
    this.layoutRedPacketsType = layoutRedPacketsType;
    this.legalText = legalText;
    this.loadingView = loadingView;
    this.moneyFieldLayout = moneyFieldLayout;
    this.redAboutField = redAboutField;
    this.redCountField = redCountField;
    this.redCountHint = redCountHint;
    this.redCountLayout = redCountLayout;
    this.redCountText = redCountText;
    this.redLayout = redLayout;
    this.redMoneyField = redMoneyField;
    this.redMoneyHint = redMoneyHint;
    this.redTheme = redTheme;
    this.redTotalMoney = redTotalMoney;
    this.rpmAboutLayout = rpmAboutLayout;
    this.rpmContent = rpmContent;
    this.rpmHintText = rpmHintText;
    this.rpmPayType = rpmPayType;
    this.rpmPayTypeText = rpmPayTypeText;
    this.rpmPrompt = rpmPrompt;
    this.sendRekpkgLayout = sendRekpkgLayout;
    this.themeArrow = themeArrow;
    this.themeLayout = themeLayout;
    this.themeText = themeText;
    this.themeTitle = themeTitle;
    this.tvRedPackets = tvRedPackets;
    this.tvRedPacketsType = tvRedPacketsType;
  }

  /**
   * Returns the ScrollView passed to the constructor, narrowing the View return type that
   * ViewBinding declares.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false). With no parent, LayoutInflater creates no LayoutParams
   * for the root, so the root's layout_* attributes apply only once a parent assigns params to it.
   */
  @NonNull
  public static RedPacketRpmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RedPacketRpmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when the view will be attached, so that parent is used
    // only to build matching LayoutParams; the view is then added by hand below. parent must be
    // non-null whenever attachToParent is true, otherwise addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_rpm_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any addView, but the lookups search only below root, so their result does not
    // depend on whether or where the tree was attached.
    return bind(root);
  }

  /**
   * rootView must be a ScrollView, since it is cast for redLayout and for the constructor, and it
   * must contain every listed id. Lookups run in a fixed order and stop at the first absent id, so
   * only that one is reported even when several are missing.
   */
  @NonNull
  public static RedPacketRpmBinding bind(@NonNull View rootView) {
    // Set before each lookup and never after, so when a break leaves the block it still holds the
    // id whose lookup failed.
    int id;
    // Labeled block: each break missingId jumps to the error path after it. Control cannot fall
    // out of the block normally, because the block ends with a return.
    missingId: {
      id = R.id.avatarImage;
      // findChildViewById searches the descendants of rootView and returns null when none of them
      // carries the id. That null is the only signal of a missing view.
      BackupImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.btnRedSend;
      TextView btnRedSend = ViewBindings.findChildViewById(rootView, id);
      if (btnRedSend == null) {
        break missingId;
      }

      id = R.id.changeBtcType;
      LinearLayout changeBtcType = ViewBindings.findChildViewById(rootView, id);
      if (changeBtcType == null) {
        break missingId;
      }

      id = R.id.cnyTag;
      TextView cnyTag = ViewBindings.findChildViewById(rootView, id);
      if (cnyTag == null) {
        break missingId;
      }

      id = R.id.countMoney;
      TextView countMoney = ViewBindings.findChildViewById(rootView, id);
      if (countMoney == null) {
        break missingId;
      }

      // Example: if the layout has the first five views but lacks countUnit, five lookups succeed,
      // id becomes R.id.countUnit, this lookup returns null, and the error names countUnit.
      id = R.id.countUnit;
      TextView countUnit = ViewBindings.findChildViewById(rootView, id);
      if (countUnit == null) {
        break missingId;
      }

      id = R.id.exclusiveLayout;
      LinearLayout exclusiveLayout = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveLayout == null) {
        break missingId;
      }

      id = R.id.exclusiveText;
      TextView exclusiveText = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveText == null) {
        break missingId;
      }

      id = R.id.exclusiveUserName;
      TextView exclusiveUserName = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveUserName == null) {
        break missingId;
      }

      id = R.id.fraudView;
      FraudFloatView fraudView = ViewBindings.findChildViewById(rootView, id);
      if (fraudView == null) {
        break missingId;
      }

      id = R.id.groupCount;
      TextView groupCount = ViewBindings.findChildViewById(rootView, id);
      if (groupCount == null) {
        break missingId;
      }

      id = R.id.iconBtc;
      ImageView iconBtc = ViewBindings.findChildViewById(rootView, id);
      if (iconBtc == null) {
        break missingId;
      }

      id = R.id.iconCny;
      ImageView iconCny = ViewBindings.findChildViewById(rootView, id);
      if (iconCny == null) {
        break missingId;
      }

      id = R.id.iconRight;
      ImageView iconRight = ViewBindings.findChildViewById(rootView, id);
      if (iconRight == null) {
        break missingId;
      }

      id = R.id.layoutRedPacketsType;
      RelativeLayout layoutRedPacketsType = ViewBindings.findChildViewById(rootView, id);
      if (layoutRedPacketsType == null) {
        break missingId;
      }

      id = R.id.legalText;
      TextView legalText = ViewBindings.findChildViewById(rootView, id);
      if (legalText == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.moneyFieldLayout;
      RelativeLayout moneyFieldLayout = ViewBindings.findChildViewById(rootView, id);
      if (moneyFieldLayout == null) {
        break missingId;
      }

      id = R.id.redAboutField;
      EditText redAboutField = ViewBindings.findChildViewById(rootView, id);
      if (redAboutField == null) {
        break missingId;
      }

      id = R.id.redCountField;
      EditText redCountField = ViewBindings.findChildViewById(rootView, id);
      if (redCountField == null) {
        break missingId;
      }

      id = R.id.redCountHint;
      TextView redCountHint = ViewBindings.findChildViewById(rootView, id);
      if (redCountHint == null) {
        break missingId;
      }

      id = R.id.redCountLayout;
      LinearLayout redCountLayout = ViewBindings.findChildViewById(rootView, id);
      if (redCountLayout == null) {
        break missingId;
      }

      id = R.id.redCountText;
      TextView redCountText = ViewBindings.findChildViewById(rootView, id);
      if (redCountText == null) {
        break missingId;
      }

      // The root ScrollView itself is the redLayout view.
      ScrollView redLayout = (ScrollView) rootView;

      id = R.id.redMoneyField;
      EditText redMoneyField = ViewBindings.findChildViewById(rootView, id);
      if (redMoneyField == null) {
        break missingId;
      }

      id = R.id.redMoneyHint;
      TextView redMoneyHint = ViewBindings.findChildViewById(rootView, id);
      if (redMoneyHint == null) {
        break missingId;
      }

      id = R.id.redTheme;
      LinearLayout redTheme = ViewBindings.findChildViewById(rootView, id);
      if (redTheme == null) {
        break missingId;
      }

      id = R.id.redTotalMoney;
      TextView redTotalMoney = ViewBindings.findChildViewById(rootView, id);
      if (redTotalMoney == null) {
        break missingId;
      }

      id = R.id.rpmAboutLayout;
      FrameLayout rpmAboutLayout = ViewBindings.findChildViewById(rootView, id);
      if (rpmAboutLayout == null) {
        break missingId;
      }

      // The resource name is rpm_content with an underscore, while the local and field use
      // rpmContent.
      id = R.id.rpm_content;
      FrameLayout rpmContent = ViewBindings.findChildViewById(rootView, id);
      if (rpmContent == null) {
        break missingId;
      }

      id = R.id.rpmHintText;
      TextView rpmHintText = ViewBindings.findChildViewById(rootView, id);
      if (rpmHintText == null) {
        break missingId;
      }

      id = R.id.rpmPayType;
      TextView rpmPayType = ViewBindings.findChildViewById(rootView, id);
      if (rpmPayType == null) {
        break missingId;
      }

      id = R.id.rpmPayTypeText;
      TextView rpmPayTypeText = ViewBindings.findChildViewById(rootView, id);
      if (rpmPayTypeText == null) {
        break missingId;
      }

      id = R.id.rpmPrompt;
      TextView rpmPrompt = ViewBindings.findChildViewById(rootView, id);
      if (rpmPrompt == null) {
        break missingId;
      }

      id = R.id.sendRekpkgLayout;
      LinearLayout sendRekpkgLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendRekpkgLayout == null) {
        break missingId;
      }

      id = R.id.themeArrow;
      ImageView themeArrow = ViewBindings.findChildViewById(rootView, id);
      if (themeArrow == null) {
        break missingId;
      }

      id = R.id.themeLayout;
      FrameLayout themeLayout = ViewBindings.findChildViewById(rootView, id);
      if (themeLayout == null) {
        break missingId;
      }

      id = R.id.themeText;
      TextView themeText = ViewBindings.findChildViewById(rootView, id);
      if (themeText == null) {
        break missingId;
      }

      id = R.id.themeTitle;
      TextView themeTitle = ViewBindings.findChildViewById(rootView, id);
      if (themeTitle == null) {
        break missingId;
      }

      id = R.id.tvRedPackets;
      TextView tvRedPackets = ViewBindings.findChildViewById(rootView, id);
      if (tvRedPackets == null) {
        break missingId;
      }

      id = R.id.tvRedPacketsType;
      TextView tvRedPacketsType = ViewBindings.findChildViewById(rootView, id);
      if (tvRedPacketsType == null) {
        break missingId;
      }

      // rootView is cast a second time for the first argument. Both casts apply to the same
      // object, so the private root and redLayout end up identical.
      return new RedPacketRpmBinding((ScrollView) rootView, avatarImage, btnRedSend, changeBtcType,
          cnyTag, countMoney, countUnit, exclusiveLayout, exclusiveText, exclusiveUserName,
          fraudView, groupCount, iconBtc, iconCny, iconRight, layoutRedPacketsType, legalText,
          loadingView, moneyFieldLayout, redAboutField, redCountField, redCountHint, redCountLayout,
          redCountText, redLayout, redMoneyField, redMoneyHint, redTheme, redTotalMoney,
          rpmAboutLayout, rpmContent, rpmHintText, rpmPayType, rpmPayTypeText, rpmPrompt,
          sendRekpkgLayout, themeArrow, themeLayout, themeText, themeTitle, tvRedPackets,
          tvRedPacketsType);
    }
    // Reached only through a break. getResourceName turns the numeric id into package:type/entry
    // form, so the countUnit case above produces a message ending in ":id/countUnit".
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so no caller ever receives a binding with some views
    // unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
