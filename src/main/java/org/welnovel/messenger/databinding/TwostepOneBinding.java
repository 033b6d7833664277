/*
 * Binds the activity_twostep_one layout, a ScrollView with three text views, to fields named after
 * their snake_case ids; for example, tv_goto_setpass becomes tvGotoSetpass. Every binding is built
 * through bind, which resolves the ids in declaration order. It throws with the resource name of
 * the first absent id, so a returned binding never has null fields.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TwostepOneBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView tvGotoSetpass;

  @NonNull
  public final TextView tvTwostep;

  @NonNull
  public final TextView tvTwostepHit;

  private TwostepOneBinding(@NonNull ScrollView rootView, @NonNull TextView tvGotoSetpass,
      @NonNull TextView tvTwostep, @NonNull TextView tvTwostepHit) {
    this.rootView = rootView;
    this.tvGotoSetpass = tvGotoSetpass;
    this.tvTwostep = tvTwostep;
    this.tvTwostepHit = tvTwostepHit;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TwostepOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwostepOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach here, so it returns the ScrollView root; attaching is done by
    // hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_twostep_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwostepOneBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still set
    // to that lookup. For example, a layout without tv_twostep_hit fails on the third check and
    // reports that id.
    missingId: {
      id = R.id.tv_goto_setpass;
      TextView tvGotoSetpass = ViewBindings.findChildViewById(rootView, id);
      if (tvGotoSetpass == null) {
        break missingId;
      }

      id = R.id.tv_twostep;
      TextView tvTwostep = ViewBindings.findChildViewById(rootView, id);
      if (tvTwostep == null) {
        break missingId;
      }

      id = R.id.tv_twostep_hit;
      TextView tvTwostepHit = ViewBindings.findChildViewById(rootView, id);
      if (tvTwostepHit == null) {
        break missingId;
      }

      // The cast requires the bound view to be the ScrollView root of this layout.
      return new TwostepOneBinding((ScrollView) rootView, tvGotoSetpass, tvTwostep, tvTwostepHit);
    }
    // The id is turned into its resource name so the exception text identifies the missing view by
    // name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
