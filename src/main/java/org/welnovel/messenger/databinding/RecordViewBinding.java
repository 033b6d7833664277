/*
 * Binds the record-button layout, whose root is a RippleBackground wrapping an ImageView. The
 * inflate overloads create the layout, optionally attach it, and pass the root to bind(). bind()
 * reuses the root itself as the content field and looks up only the start-record image by id. A
 * missing image throws with its resource name.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.moment.componets.RippleBackground;

public final class RecordViewBinding implements ViewBinding {
  @NonNull
  private final RippleBackground rootView;

  /**
   * This is the same object as rootView, since bind() fills both from the view it is given.
   */
  @NonNull
  public final RippleBackground content;

  @NonNull
  public final ImageView startRecord;

  private RecordViewBinding(@NonNull RippleBackground rootView, @NonNull RippleBackground content,
      @NonNull ImageView startRecord) {
    this.rootView = rootView;
    this.content = content;
    this.startRecord = startRecord;
  }

  @Override
  @NonNull
  public RippleBackground getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached variant: null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that attaching stays explicit; attachToParent true with a null parent
    // throws in addView.
    View root = inflater.inflate(R.layout.record_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordViewBinding bind(@NonNull View rootView) {
    // content comes from no lookup: the root itself is cast. Binding a view that is not a
    // RippleBackground therefore fails with ClassCastException before any child search runs.
    RippleBackground content = (RippleBackground) rootView;

    // When a lookup fails, id holds the view that was not found.
    int id;
    missingId: {
      id = R.id.startRecord;
      // The only id that is searched for; a null result sends control to the missing-view message.
      ImageView startRecord = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (startRecord == null) {
        break missingId;
      }

      return new RecordViewBinding((RippleBackground) rootView, content, startRecord);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
