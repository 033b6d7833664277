/*
 * Binds the channel intro layout, whose root is a LinearLayout holding an image, a title, five
 * numbered text lines, a create text and an inner layout. inflate builds the tree without
 * attaching it, optionally adds it to the parent, then passes it to bind. bind looks up the child
 * views one by one in a fixed order. At the first one absent it throws with that view's resource
 * name, and it builds the binding only when all are found.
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

import app.messenger.res.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChannelIntroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView channelIntroImage;

  @NonNull
  public final LinearLayout channelIntroLayout;

  @NonNull
  public final TextView tvChannelIntro1;

  @NonNull
  public final TextView tvChannelIntro2;

  @NonNull
  public final TextView tvChannelIntro3;

  @NonNull
  public final TextView tvChannelIntro4;

  @NonNull
  public final TextView tvChannelIntro5;

  @NonNull
  public final TextView tvChannelIntroCreate;

  @NonNull
  public final LinearLayout tvChannelIntroLayout;

  @NonNull
  public final TextView tvChannelIntroTitle;

  private ChannelIntroBinding(@NonNull LinearLayout rootView, @NonNull ImageView channelIntroImage,
      @NonNull LinearLayout channelIntroLayout, @NonNull TextView tvChannelIntro1,
      @NonNull TextView tvChannelIntro2, @NonNull TextView tvChannelIntro3,
      @NonNull TextView tvChannelIntro4, @NonNull TextView tvChannelIntro5,
      @NonNull TextView tvChannelIntroCreate, @NonNull LinearLayout tvChannelIntroLayout,
      @NonNull TextView tvChannelIntroTitle) {
    this.root = rootView;
    this.channelIntroImage = channelIntroImage;
    this.channelIntroLayout = channelIntroLayout;
    this.tvChannelIntro1 = tvChannelIntro1;
    this.tvChannelIntro2 = tvChannelIntro2;
    this.tvChannelIntro3 = tvChannelIntro3;
    this.tvChannelIntro4 = tvChannelIntro4;
    this.tvChannelIntro5 = tvChannelIntro5;
    this.tvChannelIntroCreate = tvChannelIntroCreate;
    this.tvChannelIntroLayout = tvChannelIntroLayout;
    this.tvChannelIntroTitle = tvChannelIntroTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ChannelIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so a given parent only supplies layout
    // params and the view is added by the explicit addView; with attachToParent true, a null
    // parent makes addView throw.
    View root = inflater.inflate(R.layout.channel_intro_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelIntroBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that
    // failed, so the code after the block can report it; for example, if tv_channel_intro3 is
    // absent, the first two text lookups succeed and the exception names tv_channel_intro3.
    missingId: {
      id = R.id.channel_intro_image;
      ImageView channelIntroImage = ViewBindings.findChildViewById(rootView, id);
      if (channelIntroImage == null) {
        break missingId;
      }

      // Not looked up: channelIntroLayout is the root view cast to LinearLayout, so it is the same
      // object getRoot() returns; a root of any other type fails here with ClassCastException
      // before the later lookups run.
      LinearLayout channelIntroLayout = (LinearLayout) rootView;

      id = R.id.tv_channel_intro1;
      TextView tvChannelIntro1 = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelIntro1 == null) {
        break missingId;
      }

      id = R.id.tv_channel_intro2;
      TextView tvChannelIntro2 = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelIntro2 == null) {
        break missingId;
      }

      id = R.id.tv_channel_intro3;
      TextView tvChannelIntro3 = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelIntro3 == null) {
        break missingId;
      }

      id = R.id.tv_channel_intro4;
      TextView tvChannelIntro4 = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelIntro4 == null) {
        break missingId;
      }

      id = R.id.tv_channel_intro5;
      TextView tvChannelIntro5 = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelIntro5 == null) {
        break missingId;
      }

      id = R.id.tv_channel_intro_create;
      TextView tvChannelIntroCreate = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelIntroCreate == null) {
        break missingId;
      }

      id = R.id.tv_channel_intro_layout;
      LinearLayout tvChannelIntroLayout = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelIntroLayout == null) {
        break missingId;
      }

      id = R.id.tv_channel_intro_title;
      TextView tvChannelIntroTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChannelIntroTitle == null) {
        break missingId;
      }

      return new ChannelIntroBinding((LinearLayout) rootView, channelIntroImage,
          channelIntroLayout, tvChannelIntro1, tvChannelIntro2, tvChannelIntro3, tvChannelIntro4,
          tvChannelIntro5, tvChannelIntroCreate, tvChannelIntroLayout, tvChannelIntroTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message; the
    // check order above decides which view is reported when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
