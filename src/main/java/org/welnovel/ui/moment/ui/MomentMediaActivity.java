/*
 * A black holder screen without an action bar. It opens the shared MomentMediaViewer the first
 * time it becomes fully visible, starting at the tapped file's index in the moment's file list.
 * The inner listener gives thumbnail geometry and bitmap only for that starting index, and
 * finishes this screen when the viewer closes. If the viewer refuses to open, the screen finishes
 * at once.
 */
package org.welnovel.ui.moment.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.welnovel.messenger.ImageReceiver;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.MomentMediaViewer;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM;

/**
 * The pictures and videos of one moment full screen, opened at the tapped file. The tapped
 * thumbnail (its image receiver) is where the viewer opens from; closing the viewer closes this
 * screen.
 */
public class MomentMediaActivity extends BaseFragment {

    private final MomentDM moment;
    private final ImageReceiver receiver;
    private final MomentFileDM file;
    /**
     * Set on the first full visibility so that becoming visible again, for example after returning
     * from another screen, does not open a second viewer.
     */
    private boolean viewerOpened;

    public MomentMediaActivity(MomentDM moment, ImageReceiver receiver, MomentFileDM file) {
        this.moment = moment;
        this.receiver = receiver;
        this.file = file;
    }

    @Override
    public View createView(Context context) {
        actionBar.setVisibility(View.GONE);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Color.BLACK);
        fragmentView = frameLayout;
        return fragmentView;
    }

    @Override
    public void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        if (viewerOpened) {
            return;
        }
        viewerOpened = true;
        ArrayList<MomentFileDM> files = new ArrayList<>();
        if (moment != null && moment.getFiles() != null) {
            files.addAll(moment.getFiles());
        }
        // indexOf compares with equals and returns -1 when the file is not in the list. Math.max
        // then turns that into 0, so an unknown or null file opens at the first page.
        int index = file != null ? files.indexOf(file) : 0;
        MomentMediaViewer viewer = MomentMediaViewer.getInstance();
        // The viewer is a shared instance, so it is given this screen's activity before each
        // opening.
        viewer.setParentActivity(getParentActivity());
        // When openMedia returns false nothing is shown, so the empty black screen is closed
        // rather than left behind.
        if (!viewer.openMedia(files, Math.max(index, 0), new ViewerListener(Math.max(index, 0)))) {
            finishFragment();
        }
    }

    /** Gives the viewer the tapped thumbnail to open from, and closes this screen with it. */
    private class ViewerListener implements MomentMediaViewer.MediaViewerListener {
        private final int openIndex;

        ViewerListener(int openIndex) {
            this.openIndex = openIndex;
        }

        @Override
        public MomentMediaViewer.ThumbInfo getThumbnailInfo(int index) {
            // Only the starting page has a thumbnail to animate from; any other page, or a
            // receiver whose parent view is gone, gets null.
            if (index != openIndex || receiver == null || receiver.getParentView() == null) {
                return null;
            }
            int[] coords = new int[2];
            receiver.getParentView().getLocationInWindow(coords);
            MomentMediaViewer.ThumbInfo info = new MomentMediaViewer.ThumbInfo();
            // The window position is the parent view's window location plus the image's offset
            // inside it; the Y offset is truncated to an int.
            info.viewX = coords[0] + receiver.getImageX();
            info.viewY = coords[1] + (int) receiver.getImageY();
            info.parentView = receiver.getParentView();
            info.imageReceiver = receiver;
            info.thumb = receiver.getBitmap();
            info.index = index;
            return info;
        }

        @Override
        public Bitmap getBitmapAt(int index) {
            if (index == openIndex && receiver != null) {
                return receiver.getBitmap();
            }
            return null;
        }

        @Override
        public void onViewerClosed() {
            // Closing the viewer also closes this holder screen.
            finishFragment();
        }
    }
}
