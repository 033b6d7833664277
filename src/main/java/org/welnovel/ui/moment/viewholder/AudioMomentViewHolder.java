/*
 * Fills the row's ViewStub with the audio body and, on bind, shows the first file's duration and
 * sends a tap on the player to the shared listener. inflateBody must run before bind, because bind
 * uses playView, which only inflateBody assigns.
 */
package org.welnovel.ui.moment.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.FileLog;
import org.welnovel.ui.moment.view.AudioPlayView_V2;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM;
import org.welnovel.ui.moment.messenger.MomentHelper;

/**
 * A voice moment: the clip's length, and a tap plays it (the list downloads it first when it is
 * not on the device yet).
 */
public class AudioMomentViewHolder extends MomentViewHolder {
    public AudioPlayView_V2 playView;

    public AudioMomentViewHolder(View itemView) {
        super(itemView, 3);
    }

    @Override
    public void inflateBody(int viewType, ViewStub stub) {
        if (stub != null) {
            stub.setLayoutResource(R.layout.viewstub_audiobody);
            View view = stub.inflate();
            this.playView = view.findViewById(R.id.audioview);
        } else {
            // A row cannot be built without its body stub.
            throw new IllegalArgumentException("viewStub is null...");
        }
    }

    @Override
    public void bind(MomentDM moment) {
        // With no files, bind returns before touching the player.
        if (moment.getFiles().isEmpty()) {
            return;
        }
        MomentFileDM file = moment.getFiles().get(0);
        // The clip length is kept in the file's video-duration field. If parsing it to seconds
        // throws, the error is logged and the shown time is left unchanged.
        String duration = file.getVideoDuration();
        if (!TextUtils.isEmpty(duration)) {
            try {
                playView.updateTime(MomentHelper.getInstance().parseTimeToSeconds(duration));
            } catch (Exception e) {
                FileLog.e("AudioMomentViewHolder " + e);
            }
        }
        playView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the tap happens, so it matches the row's current place
                // in the list.
                listener.onAudioClick(moment.isPublish(), file, playView, getAdapterPosition(), false);
            }
        });
    }
}
