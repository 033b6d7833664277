/*
 * Binds the activity_record layout: a PercentRelativeLayout root holding a back label, three
 * ImageViews (cancle, done, record), a RecordWaveView inside a PercentFrameLayout container, and a
 * time label. Ids come from several R classes: com.gen.mh.webapps.R is the imported one, the
 * layout and most ids are named through hppz.izmzo.tezssysh.R, and time comes through
 * org.litepal.R. As in the other bindings, inflate funnels into bind, which succeeds only when all
 * seven children are present.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gen.mh.webapps.R;

import org.welnovel.ui.moment.componets.RecordWaveView;

public final class RecordBinding implements ViewBinding {
  @NonNull
  private final PercentRelativeLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final ImageView cancle;

  @NonNull
  public final ImageView done;

  @NonNull
  public final ImageView record;

  @NonNull
  public final RecordWaveView recordWave;

  @NonNull
  public final PercentFrameLayout recordwaveContainer;

  @NonNull
  public final TextView time;

  private RecordBinding(@NonNull PercentRelativeLayout rootView, @NonNull TextView back,
      @NonNull ImageView cancle, @NonNull ImageView done, @NonNull ImageView record,
      @NonNull RecordWaveView recordWave,
      @NonNull PercentFrameLayout recordwaveContainer, @NonNull TextView time) {
    this.rootView = rootView;
    this.back = back;
    this.cancle = cancle;
    this.done = done;
    this.record = record;
    this.recordWave = recordWave;
    this.recordwaveContainer = recordwaveContainer;
    this.time = time;
  }

  @Override
  @NonNull
  public PercentRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is named through its fully qualified R class, because the R imported here is
    // com.gen.mh.webapps.R.
    View root = inflater.inflate(hppz.izmzo.tezssysh.R.layout.activity_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordBinding bind(@NonNull View rootView) {
    // Track the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      // This id comes from the imported com.gen.mh.webapps.R. Whichever class supplies an id, the
      // view in the inflated tree must carry that same numeric value, or the lookup returns null.
      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = hppz.izmzo.tezssysh.R.id.cancle;
      ImageView cancle = ViewBindings.findChildViewById(rootView, id);
      if (cancle == null) {
        break missingId;
      }

      id = hppz.izmzo.tezssysh.R.id.done;
      ImageView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = hppz.izmzo.tezssysh.R.id.record;
      ImageView record = ViewBindings.findChildViewById(rootView, id);
      if (record == null) {
        break missingId;
      }

      id = hppz.izmzo.tezssysh.R.id.recordWave;
      RecordWaveView recordWave = ViewBindings.findChildViewById(rootView, id);
      if (recordWave == null) {
        break missingId;
      }

      id = hppz.izmzo.tezssysh.R.id.recordwaveContainer;
      PercentFrameLayout recordwaveContainer = ViewBindings.findChildViewById(rootView, id);
      if (recordwaveContainer == null) {
        break missingId;
      }

      // time is the last lookup, so a missing time view is reported only after the six earlier
      // children were all found.
      id = org.litepal.R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The root must be a PercentRelativeLayout, which matches the return type of getRoot.
      return new RecordBinding((PercentRelativeLayout) rootView, back, cancle, done, record,
          recordWave, recordwaveContainer, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
