package org.welnovel.ui.moment.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.welnovel.ui.MomentMediaViewer;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM;

/**
 * Viewer callbacks for the pictures of one moment in the feed: each page opens from and closes to
 * its thumbnail in the moment's grid (the image view at the same index), and a long press offers
 * the file's options.
 */
class MomentPhotoViewerListener implements MomentMediaViewer.MediaViewerListener {
    final MomentCellListener cellListener;
    final ArrayList<MomentFileDM> photos;
    final List<BackupImageView> imageViews;

    MomentPhotoViewerListener(MomentCellListener cellListener, ArrayList<MomentFileDM> photos, List<BackupImageView> imageViews) {
        this.cellListener = cellListener;
        this.photos = photos;
        this.imageViews = imageViews;
    }

    @Override
    public MomentMediaViewer.ThumbInfo getThumbnailInfo(int index) {
        if (imageViews == null || index < 0 || index >= imageViews.size()) {
            return null;
        }
        BackupImageView imageView = imageViews.get(index);
        // No animation when the thumbnail is off screen.
        if (imageView == null || !imageView.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        int[] coordinates = new int[2];
        imageView.getLocationInWindow(coordinates);
        MomentMediaViewer.ThumbInfo info = new MomentMediaViewer.ThumbInfo();
        info.viewX = coordinates[0];
        info.viewY = coordinates[1];
        info.parentView = imageView;
        info.imageReceiver = imageView.getImageReceiver();
        info.thumb = imageView.getImageReceiver().getBitmap();
        info.index = index;
        info.scale = imageView.getScaleX();
        return info;
    }

    @Override
    public Bitmap getBitmapAt(int index) {
        if (index < 0 || index >= photos.size()) {
            return null;
        }
        return cellListener.fragment.getMomentController().getMediaBitmap(photos.get(index));
    }

    @Override
    public void onItemLongPress(int index) {
        if (index < 0 || index >= photos.size()) {
            return;
        }
        cellListener.onMediaClick(photos.get(index));
    }
}
