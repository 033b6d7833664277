/*
 * Binds the views of the group_intro_layout resource to typed final fields, so callers can reach
 * each child without their own findViewById calls. The root is a ScrollView that holds four sets
 * of views, named anonymous, game, group and super group. Most sets have an image, numbered intro
 * lines, a create label, layouts, a title and a title image. Both inflate overloads end in bind.
 * bind looks up every child by id in a fixed order and then hands all of them to the private
 * constructor. If any child is absent, bind stops at once and throws an exception that names the
 * missing id.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import potato.messenger.app.R;

/**
 * Only bind calls the private constructor, and it does so only after all 42 lookups came back
 * non-null. So every instance has every field set, and the fields are final, so they never change
 * after construction.
 */
public final class GroupIntroLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Is not looked up by id: bind casts the root view itself to ScrollView. Scrolling code can use
   * either this field or getRoot() and get the same instance.
   */
  @NonNull
  public final ScrollView groupIntroLayout;

  @NonNull
  public final ImageView tvAnonymousGroupImage;

  @NonNull
  public final TextView tvAnonymousGroupIntro1;

  @NonNull
  public final TextView tvAnonymousGroupIntro2;

  @NonNull
  public final TextView tvAnonymousGroupIntro3;

  @NonNull
  public final TextView tvAnonymousGroupIntro4;

  @NonNull
  public final TextView tvAnonymousGroupIntro5;

  @NonNull
  public final TextView tvAnonymousGroupIntroCreate;

  @NonNull
  public final LinearLayout tvAnonymousGroupIntroLayout;

  @NonNull
  public final LinearLayout tvAnonymousGroupTextLayout;

  @NonNull
  public final TextView tvAnonymousGroupTitle;

  @NonNull
  public final ImageView tvAnonymousGroupTitleImage;

  /**
   * The game set has the same eleven members as the anonymous set, in the same order, backed by
   * ids that start with tv_game_group.
   */
  @NonNull
  public final ImageView tvGameGroupImage;

  @NonNull
  public final TextView tvGameGroupIntro1;

  @NonNull
  public final TextView tvGameGroupIntro2;

  @NonNull
  public final TextView tvGameGroupIntro3;

  @NonNull
  public final TextView tvGameGroupIntro4;

  @NonNull
  public final TextView tvGameGroupIntro5;

  @NonNull
  public final TextView tvGameGroupIntroCreate;

  @NonNull
  public final LinearLayout tvGameGroupIntroLayout;

  @NonNull
  public final LinearLayout tvGameGroupTextLayout;

  @NonNull
  public final TextView tvGameGroupTitle;

  @NonNull
  public final ImageView tvGameGroupTitleImage;

  @NonNull
  public final ImageView tvGroupImage;

  @NonNull
  public final TextView tvGroupIntro1;

  @NonNull
  public final TextView tvGroupIntro2;

  @NonNull
  public final TextView tvGroupIntro3;

  @NonNull
  public final TextView tvGroupIntro4;

  @NonNull
  public final TextView tvGroupIntroCreate;

  @NonNull
  public final LinearLayout tvGroupIntroLayout;

  @NonNull
  public final TextView tvGroupTitle;

  @NonNull
  public final ImageView tvGroupTitleImage;

  /**
   * The super group set again has the full eleven members, like the anonymous and game sets.
   */
  @NonNull
  public final ImageView tvSuperGroupImage;

  @NonNull
  public final TextView tvSuperGroupIntro1;

  @NonNull
  public final TextView tvSuperGroupIntro2;

  @NonNull
  public final TextView tvSuperGroupIntro3;

  @NonNull
  public final TextView tvSuperGroupIntro4;

  @NonNull
  public final TextView tvSuperGroupIntro5;

  @NonNull
  public final TextView tvSuperGroupIntroCreate;

  @NonNull
  public final LinearLayout tvSuperGroupIntroLayout;

  @NonNull
  public final LinearLayout tvSuperGroupTextLayout;

  @NonNull
  public final TextView tvSuperGroupTitle;

  @NonNull
  public final ImageView tvSuperGroupTitleImage;

  /**
   * All arguments are positional and many share a type, so two swapped views of the same type
   * would still compile and would bind the wrong widgets without any error. bind is the only
   * caller, so its argument order must match this list exactly.
   */
  private GroupIntroLayoutBinding(@NonNull ScrollView rootView, @NonNull ScrollView groupIntroLayout,
      @NonNull ImageView tvAnonymousGroupImage, @NonNull TextView tvAnonymousGroupIntro1,
      @NonNull TextView tvAnonymousGroupIntro2, @NonNull TextView tvAnonymousGroupIntro3,
      @NonNull TextView tvAnonymousGroupIntro4, @NonNull TextView tvAnonymousGroupIntro5,
      @NonNull TextView tvAnonymousGroupIntroCreate,
      @NonNull LinearLayout tvAnonymousGroupIntroLayout,
      @NonNull LinearLayout tvAnonymousGroupTextLayout, @NonNull TextView tvAnonymousGroupTitle,
      @NonNull ImageView tvAnonymousGroupTitleImage, @NonNull ImageView tvGameGroupImage,
      @NonNull TextView tvGameGroupIntro1, @NonNull TextView tvGameGroupIntro2,
      @NonNull TextView tvGameGroupIntro3, @NonNull TextView tvGameGroupIntro4,
      @NonNull TextView tvGameGroupIntro5, @NonNull TextView tvGameGroupIntroCreate,
      @NonNull LinearLayout tvGameGroupIntroLayout, @NonNull LinearLayout tvGameGroupTextLayout,
      @NonNull TextView tvGameGroupTitle, @NonNull ImageView tvGameGroupTitleImage,
      @NonNull ImageView tvGroupImage, @NonNull TextView tvGroupIntro1,
      @NonNull TextView tvGroupIntro2, @NonNull TextView tvGroupIntro3,
      @NonNull TextView tvGroupIntro4, @NonNull TextView tvGroupIntroCreate,
      @NonNull LinearLayout tvGroupIntroLayout, @NonNull TextView tvGroupTitle,
      @NonNull ImageView tvGroupTitleImage, @NonNull ImageView tvSuperGroupImage,
      @NonNull TextView tvSuperGroupIntro1, @NonNull TextView tvSuperGroupIntro2,
      @NonNull TextView tvSuperGroupIntro3, @NonNull TextView tvSuperGroupIntro4,
      @NonNull TextView tvSuperGroupIntro5, @NonNull TextView tvSuperGroupIntroCreate,
      @NonNull LinearLayout tvSuperGroupIntroLayout,
      @NonNull LinearLayout tvSuperGroupTextLayout, @NonNull TextView tvSuperGroupTitle,
      @NonNull ImageView tvSuperGroupTitleImage) {
    // bind passes the same object as both rootView and groupIntroLayout.
    this.rootView = rootView;
    this.groupIntroLayout = groupIntroLayout;
    this.tvAnonymousGroupImage = tvAnonymousGroupImage;
    this.tvAnonymousGroupIntro1 = tvAnonymousGroupIntro1;
    this.tvAnonymousGroupIntro2 = tvAnonymousGroupIntro2;
    this.tvAnonymousGroupIntro3 = tvAnonymousGroupIntro3;
    this.tvAnonymousGroupIntro4 = tvAnonymousGroupIntro4;
    this.tvAnonymousGroupIntro5 = tvAnonymousGroupIntro5;
    this.tvAnonymousGroupIntroCreate = tvAnonymousGroupIntroCreate;
    this.tvAnonymousGroupIntroLayout = tvAnonymousGroupIntroLayout;
    this.tvAnonymousGroupTextLayout = tvAnonymousGroupTextLayout;
    this.tvAnonymousGroupTitle = tvAnonymousGroupTitle;
    this.tvAnonymousGroupTitleImage = tvAnonymousGroupTitleImage;
    this.tvGameGroupImage = tvGameGroupImage;
    this.tvGameGroupIntro1 = tvGameGroupIntro1;
    this.tvGameGroupIntro2 = tvGameGroupIntro2;
    this.tvGameGroupIntro3 = tvGameGroupIntro3;
    this.tvGameGroupIntro4 = tvGameGroupIntro4;
    this.tvGameGroupIntro5 = tvGameGroupIntro5;
    this.tvGameGroupIntroCreate = tvGameGroupIntroCreate;
    this.tvGameGroupIntroLayout = tvGameGroupIntroLayout;
    this.tvGameGroupTextLayout = tvGameGroupTextLayout;
    this.tvGameGroupTitle = tvGameGroupTitle;
    this.tvGameGroupTitleImage = tvGameGroupTitleImage;
    this.tvGroupImage = tvGroupImage;
    this.tvGroupIntro1 = tvGroupIntro1;
    this.tvGroupIntro2 = tvGroupIntro2;
    this.tvGroupIntro3 = tvGroupIntro3;
    this.tvGroupIntro4 = tvGroupIntro4;
    this.tvGroupIntroCreate = tvGroupIntroCreate;
    this.tvGroupIntroLayout = tvGroupIntroLayout;
    this.tvGroupTitle = tvGroupTitle;
    this.tvGroupTitleImage = tvGroupTitleImage;
    this.tvSuperGroupImage = tvSuperGroupImage;
    this.tvSuperGroupIntro1 = tvSuperGroupIntro1;
    this.tvSuperGroupIntro2 = tvSuperGroupIntro2;
    this.tvSuperGroupIntro3 = tvSuperGroupIntro3;
    this.tvSuperGroupIntro4 = tvSuperGroupIntro4;
    this.tvSuperGroupIntro5 = tvSuperGroupIntro5;
    this.tvSuperGroupIntroCreate = tvSuperGroupIntroCreate;
    this.tvSuperGroupIntroLayout = tvSuperGroupIntroLayout;
    this.tvSuperGroupTextLayout = tvSuperGroupTextLayout;
    this.tvSuperGroupTitle = tvSuperGroupTitle;
    this.tvSuperGroupTitleImage = tvSuperGroupTitleImage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupIntroLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false. The inflated root therefore has no parent, and the root's
    // layout_* attributes are not resolved against one. The caller must add getRoot() to a view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupIntroLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here even when attachToParent is true. When parent is non-null, the
    // inflater can still use it to build layout params for the root, and attaching is then done by
    // hand on the next lines.
    View root = inflater.inflate(R.layout.group_intro_layout, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, because addView is called on parent
      // directly.
      parent.addView(root);
    }
    // bind runs after any addView call. If a child id is missing, the exception is thrown while
    // the root is already a child of parent.
    return bind(root);
  }

  @NonNull
  public static GroupIntroLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Every successful path returns from inside this labeled block. Each break jumps past the
    // return to the throw at the end, with id still holding the lookup that failed.
    missingId: {
      // The root needs no lookup because it is the ScrollView field itself.
      ScrollView groupIntroLayout = (ScrollView) rootView;

      // Lookups run in the order anonymous, game, group, super group, with the same order inside
      // each set. This order decides which id is reported when more than one is missing. For
      // example, if both tv_game_group_title and tv_super_group_title are absent, the message
      // names tv_game_group_title, because the game lookup comes first.
      id = R.id.tv_anonymous_group_image;
      // findChildViewById searches below rootView for a child with this id and returns null when
      // none matches. The cast does not guard against a view of another type that has the same id.
      ImageView tvAnonymousGroupImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tvAnonymousGroupImage == null) {
        break missingId;
      }

      id = R.id.tv_anonymous_group_intro1;
      TextView tvAnonymousGroupIntro1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAnonymousGroupIntro1 == null) {
        break missingId;
      }

      id = R.id.tv_anonymous_group_intro2;
      TextView tvAnonymousGroupIntro2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAnonymousGroupIntro2 == null) {
        break missingId;
      }

      id = R.id.tv_anonymous_group_intro3;
      TextView tvAnonymousGroupIntro3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAnonymousGroupIntro3 == null) {
        break missingId;
      }

      id = R.id.tv_anonymous_group_intro4;
      TextView tvAnonymousGroupIntro4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAnonymousGroupIntro4 == null) {
        break missingId;
      }

      id = R.id.tv_anonymous_group_intro5;
      TextView tvAnonymousGroupIntro5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAnonymousGroupIntro5 == null) {
        break missingId;
      }

      id = R.id.tv_anonymous_group_intro_create;
      TextView tvAnonymousGroupIntroCreate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAnonymousGroupIntroCreate == null) {
        break missingId;
      }

      id = R.id.tv_anonymous_group_intro_layout;
      LinearLayout tvAnonymousGroupIntroLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tvAnonymousGroupIntroLayout == null) {
        break missingId;
      }

      id = R.id.tv_anonymous_group_text_layout;
      LinearLayout tvAnonymousGroupTextLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tvAnonymousGroupTextLayout == null) {
        break missingId;
      }

      id = R.id.tv_anonymous_group_title;
      TextView tvAnonymousGroupTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAnonymousGroupTitle == null) {
        break missingId;
      }

      id = R.id.tv_anonymous_group_title_image;
      ImageView tvAnonymousGroupTitleImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tvAnonymousGroupTitleImage == null) {
        break missingId;
      }

      // Start of the game set. If it fails here, every anonymous-set view has already been found,
      // but those views are simply dropped.
      id = R.id.tv_game_group_image;
      ImageView tvGameGroupImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tvGameGroupImage == null) {
        break missingId;
      }

      id = R.id.tv_game_group_intro1;
      TextView tvGameGroupIntro1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGameGroupIntro1 == null) {
        break missingId;
      }

      id = R.id.tv_game_group_intro2;
      TextView tvGameGroupIntro2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGameGroupIntro2 == null) {
        break missingId;
      }

      id = R.id.tv_game_group_intro3;
      TextView tvGameGroupIntro3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGameGroupIntro3 == null) {
        break missingId;
      }

      id = R.id.tv_game_group_intro4;
      TextView tvGameGroupIntro4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGameGroupIntro4 == null) {
        break missingId;
      }

      id = R.id.tv_game_group_intro5;
      TextView tvGameGroupIntro5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGameGroupIntro5 == null) {
        break missingId;
      }

      id = R.id.tv_game_group_intro_create;
      TextView tvGameGroupIntroCreate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGameGroupIntroCreate == null) {
        break missingId;
      }

      id = R.id.tv_game_group_intro_layout;
      LinearLayout tvGameGroupIntroLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tvGameGroupIntroLayout == null) {
        break missingId;
      }

      id = R.id.tv_game_group_text_layout;
      LinearLayout tvGameGroupTextLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tvGameGroupTextLayout == null) {
        break missingId;
      }

      id = R.id.tv_game_group_title;
      TextView tvGameGroupTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGameGroupTitle == null) {
        break missingId;
      }

      id = R.id.tv_game_group_title_image;
      ImageView tvGameGroupTitleImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tvGameGroupTitleImage == null) {
        break missingId;
      }

      // Start of the plain group set. It has four intro lookups and no text-layout lookup,
      // matching its smaller field list.
      id = R.id.tv_group_image;
      ImageView tvGroupImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tvGroupImage == null) {
        break missingId;
      }

      id = R.id.tv_group_intro1;
      TextView tvGroupIntro1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGroupIntro1 == null) {
        break missingId;
      }

      id = R.id.tv_group_intro2;
      TextView tvGroupIntro2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGroupIntro2 == null) {
        break missingId;
      }

      id = R.id.tv_group_intro3;
      TextView tvGroupIntro3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGroupIntro3 == null) {
        break missingId;
      }

      id = R.id.tv_group_intro4;
      TextView tvGroupIntro4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGroupIntro4 == null) {
        break missingId;
      }

      // The create label comes right after intro4 here, because this set has no intro5 id.
      id = R.id.tv_group_intro_create;
      TextView tvGroupIntroCreate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGroupIntroCreate == null) {
        break missingId;
      }

      id = R.id.tv_group_intro_layout;
      LinearLayout tvGroupIntroLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tvGroupIntroLayout == null) {
        break missingId;
      }

      id = R.id.tv_group_title;
      TextView tvGroupTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitle == null) {
        break missingId;
      }

      id = R.id.tv_group_title_image;
      ImageView tvGroupTitleImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tvGroupTitleImage == null) {
        break missingId;
      }

      // Start of the super group set, which is the last block before construction and has the full
      // eleven lookups.
      id = R.id.tv_super_group_image;
      ImageView tvSuperGroupImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tvSuperGroupImage == null) {
        break missingId;
      }

      id = R.id.tv_super_group_intro1;
      TextView tvSuperGroupIntro1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSuperGroupIntro1 == null) {
        break missingId;
      }

      id = R.id.tv_super_group_intro2;
      TextView tvSuperGroupIntro2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSuperGroupIntro2 == null) {
        break missingId;
      }

      id = R.id.tv_super_group_intro3;
      TextView tvSuperGroupIntro3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSuperGroupIntro3 == null) {
        break missingId;
      }

      id = R.id.tv_super_group_intro4;
      TextView tvSuperGroupIntro4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSuperGroupIntro4 == null) {
        break missingId;
      }

      id = R.id.tv_super_group_intro5;
      TextView tvSuperGroupIntro5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSuperGroupIntro5 == null) {
        break missingId;
      }

      id = R.id.tv_super_group_intro_create;
      TextView tvSuperGroupIntroCreate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSuperGroupIntroCreate == null) {
        break missingId;
      }

      id = R.id.tv_super_group_intro_layout;
      LinearLayout tvSuperGroupIntroLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tvSuperGroupIntroLayout == null) {
        break missingId;
      }

      id = R.id.tv_super_group_text_layout;
      LinearLayout tvSuperGroupTextLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tvSuperGroupTextLayout == null) {
        break missingId;
      }

      id = R.id.tv_super_group_title;
      TextView tvSuperGroupTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSuperGroupTitle == null) {
        break missingId;
      }

      id = R.id.tv_super_group_title_image;
      ImageView tvSuperGroupTitleImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tvSuperGroupTitleImage == null) {
        break missingId;
      }

      // Reached only when all 42 lookups returned non-null. rootView is cast again here and passed
      // twice: once as rootView and once as groupIntroLayout, through the local that was cast
      // earlier.
      return new GroupIntroLayoutBinding((ScrollView) rootView, groupIntroLayout,
          tvAnonymousGroupImage, tvAnonymousGroupIntro1, tvAnonymousGroupIntro2,
          tvAnonymousGroupIntro3, tvAnonymousGroupIntro4, tvAnonymousGroupIntro5,
          tvAnonymousGroupIntroCreate, tvAnonymousGroupIntroLayout, tvAnonymousGroupTextLayout,
          tvAnonymousGroupTitle, tvAnonymousGroupTitleImage, tvGameGroupImage, tvGameGroupIntro1,
          tvGameGroupIntro2, tvGameGroupIntro3, tvGameGroupIntro4, tvGameGroupIntro5,
          tvGameGroupIntroCreate, tvGameGroupIntroLayout, tvGameGroupTextLayout, tvGameGroupTitle,
          tvGameGroupTitleImage, tvGroupImage, tvGroupIntro1, tvGroupIntro2, tvGroupIntro3,
          tvGroupIntro4, tvGroupIntroCreate, tvGroupIntroLayout, tvGroupTitle, tvGroupTitleImage,
          tvSuperGroupImage, tvSuperGroupIntro1, tvSuperGroupIntro2, tvSuperGroupIntro3,
          tvSuperGroupIntro4, tvSuperGroupIntro5, tvSuperGroupIntroCreate, tvSuperGroupIntroLayout,
          tvSuperGroupTextLayout, tvSuperGroupTitle, tvSuperGroupTitleImage);
    }
    // getResourceName turns the numeric id back into its full resource name, in the
    // package:type/entry form, so the message shows a readable id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view causes an exception rather than a null return or a partly filled binding.
    // Callers therefore either get a complete binding or no binding at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
