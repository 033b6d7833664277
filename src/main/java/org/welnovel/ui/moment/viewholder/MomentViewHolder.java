package org.welnovel.ui.moment.viewholder;

import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import java.io.File;
import java.util.ArrayList;

import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.moment.view.AudioPlayView_V2;
import org.welnovel.ui.moment.cells.MomentItemView;
import org.welnovel.ui.moment.componets.CommentListView;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM;

/**
 * A moment row of the feed: the shared {@link MomentItemView} plus a body (pictures, video, voice,
 * link) that the subclass inflates into the cell's view stub when the holder is made.
 */
public abstract class MomentViewHolder extends RecyclerView.ViewHolder {

    /** The cell's comment list, so a removed comment can be animated out of the row. */
    public CommentListView commentListView;
    /** Where taps on the body (pictures, video, voice, link, file) go; set on every bind. */
    protected MomentActionListener listener;

    public MomentViewHolder(View itemView, int viewType) {
        super(itemView);
        if (itemView instanceof MomentItemView) {
            commentListView = ((MomentItemView) itemView).commentList;
        }
        ViewStub stub = itemView.findViewById(R.id.viewStub);
        inflateBody(viewType, stub);
    }

    /** Inflates this kind of body into the cell's stub; called once, from the constructor. */
    public abstract void inflateBody(int viewType, ViewStub stub);

    /** Shows the moment's body. */
    public abstract void bind(MomentDM moment);

    public void setActionListener(MomentActionListener listener) {
        this.listener = listener;
    }

    /** Taps on a moment's body, handled by the list. */
    public interface MomentActionListener {
        void onImagesClicked(ArrayList<BackupImageView> imageViews, ArrayList<MomentFileDM> mediaUrls, int index);

        void onFileClick(File file);

        void onVideoClick(boolean downloaded, MomentFileDM fileDM, BackupImageView imageView);

        void onAudioClick(boolean isSended, MomentFileDM mediaFileDM, AudioPlayView_V2 playView, int position, boolean isNext);

        void onUrlClick(boolean isGame, String url, String messageText);
    }
}
