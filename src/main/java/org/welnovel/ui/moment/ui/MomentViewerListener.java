/*
 * Drives the shared media viewer when it is opened from a person's album. It supplies the opening
 * thumbnail and bitmaps by index. On each page change it scrolls the album list to the matching
 * moment, rebinds the bottom action bar and sets the title text. Reaching the last page while
 * headerEnabled is set loads more moments, then reloads the host's files and replaces the viewer's
 * list. Long press offers save, share or delete. Delete removes the moment locally, rebuilds
 * host.items and host.fileList, notifies observers and asks the controller to delete it, so these
 * two lists must stay index-aligned with the viewer's pages.
 */
package org.welnovel.ui.moment.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import hppz.izmzo.tezssysh.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.MomentMediaViewer;
import org.welnovel.ui.ChatRequestCallback;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.dialog.LoadingDialog;
import org.welnovel.ui.moment.componets.MomentActionBar;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM;
import org.welnovel.ui.moment.messenger.MomentHelper;

class MomentViewerListener implements MomentMediaViewer.MediaViewerListener {
    /**
     * Shared state: items, fileList and the album adapter with its activity are read and replaced
     * through it.
     */
    final AlbumViewerHost host;
    final BackupImageView imageView;
    /**
     * Page index whose thumbnail is imageView; only that page gets animation info.
     */
    final int clickIndex;
    final MomentActionBar bottomLayout;
    /**
     * Passed to host.loadAlbumFiles when more moments have been loaded.
     */
    final String fid;

    MomentViewerListener(AlbumViewerHost host, BackupImageView imageView, int clickIndex, MomentActionBar bottomLayout, String fid) {
        this.host = host;
        this.imageView = imageView;
        this.clickIndex = clickIndex;
        this.bottomLayout = bottomLayout;
        this.fid = fid;
    }

    @Override
    public boolean isPrefetchEnabled() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public void onViewerClosed() {
        // Closing the viewer also dismisses whatever dialog the host activity currently shows.
        this.host.albumAdapter.activity.dismissCurrentDialog();

    }

    @Override
    public MomentMediaViewer.ThumbInfo getThumbnailInfo(int i) {
        Rect coords = new Rect();
        if (!imageView.getGlobalVisibleRect(coords)) {
            // 不能见就不动画
            return null;
        }
        // Only the tapped page has a matching thumbnail, and every other index returns null.
        if (i == clickIndex) {
            int[] coordinates = new int[2];
            MomentMediaViewer.ThumbInfo object = new MomentMediaViewer.ThumbInfo();

            // Window coordinates give the start position; the size of -1 and the view's current X
            // scale are passed through unchanged.
            imageView.getLocationInWindow(coordinates);
            object.viewX = coordinates[0];
            object.viewY = coordinates[1] - 0;
            object.parentView = imageView;
            object.imageReceiver = imageView.getImageReceiver();
            object.thumb = imageView.getImageReceiver().getBitmap();
            object.size = -1;
            object.scale = imageView.getScaleX();
            return object;
        }
        return null;
    }

    @Override
    public void onPageSelected(int position) {
        // Guards against a viewer page index beyond the host's current items.
        if (position >= host.items.size()) {
            return;
        }

        PersonAlbumActivity.AlbumAdapter.AlbumMediaItem item = host.items.get(position);

        // 列表滚动到当前查看的动态
        int scroll = -1;
        // Moment indices are offset by one from list positions, so a moment at index 2 is scrolled
        // to position 3; no scroll happens when the moment is not in the list.
        for (int i = 0; i < host.albumAdapter.activity.moments.size(); i++) {
            if (host.albumAdapter.activity.moments.get(i).getMid() == item.momentDM.getMid()) {
                scroll = i + 1;
                break;
            }
        }
        if (scroll != -1 && host.albumAdapter.activity.layoutManager != null) {
            host.albumAdapter.activity.layoutManager.smoothScrollToPosition(host.albumAdapter.activity.recyclerView, null, scroll);
        }

        MomentFileDM momentFileDM = item.momentFile;
        MomentDM momentDM = item.momentDM;

        // The listener captures this page's moment so the bar's detail action opens the moment now
        // on screen.
        bottomLayout.setJumpToDetailListener(() -> openMomentProfile(momentDM));
        bottomLayout.bindMoment(momentDM);

        //设置发布时间
        String time = MomentHelper.getInstance().formatPostDate(momentDM.getPostTime());
        // A video or audio file shows a fixed label, and any other file shows "n of m" from the
        // zero-based mediaIndex; for example, mediaIndex 0 with totalCount 3 gives 1 of 3.
        String index = momentFileDM.isVideo() ? LocaleController.getString("video", R.string.Videos)
                : momentFileDM.isAudio() ? LocaleController.getString("audio", R.string.RecordAudio)
                : LocaleController.formatString("Of", R.string.Of, item.mediaIndex+1, item.totalCount);
        MomentMediaViewer.getInstance().setTitleInfo(time, index);

        // 向下加载更多
        if (this.host.fileList.size() - position == 1 && host.albumAdapter.headerEnabled) {
            host.albumAdapter.headerEnabled = false;
            host.albumAdapter.activity.loadMomentsWithCallback(moments -> onListLoaded(fid, position, moments));
        }
        Log.i("MomentAlbum", "index:" + position + ", size:" + this.host.fileList.size());
    }

    private void onListLoaded(String fid, int position, List moments) throws Exception {
        // An empty result leaves the flag off, so no further loads are attempted, while a
        // non-empty one re-arms it.
        host.albumAdapter.headerEnabled = moments.size() != 0;
        new Thread(() -> showLoadedPage(fid, position)).run();
    }

    private void showLoadedPage(String fid, int position) {
        host.loadAlbumFiles(fid);
        // The viewer update is posted to the UI thread and keeps the same position index, so the
        // current page stays selected while the list grows.
        AndroidUtilities.runOnUIThread(() -> showViewerAt(position));
    }

    private void showViewerAt(int position) {
        MomentMediaViewer.getInstance().updateMediaList(this.host.fileList, position);
    }

    @Override
    public Bitmap getBitmapAt(int index) {
        // Out-of-range indices yield null instead of throwing.
        if (index < 0 || index >= this.host.fileList.size()) {
            return null;
        }
        MomentFileDM momentFileDM = this.host.fileList.get(index);
        return host.albumAdapter.activity.getMomentController().getMediaBitmap(momentFileDM);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onItemLongPress(int position) {
        PersonAlbumActivity.AlbumAdapter.AlbumMediaItem item = host.items.get(position);
        // Audio files get no action sheet.
        if(item.momentFile.isAudio()){
            return;
        }
        // The last argument tells the sheet whether the moment was posted by the signed-in user.
        MomentHelper.getInstance().showMomentActionSheet(item.momentFile, host.albumAdapter.context, this.host.albumAdapter.activity,
                (view, optionSelect) -> onMenuAction(item, position, view, optionSelect),
                host.items.get(position).momentDM.getUid() == host.albumAdapter.activity.getUserConfig().getClientUserId());
    }

    private void onMenuAction(PersonAlbumActivity.AlbumAdapter.AlbumMediaItem item, int position, View view, int optionSelect) {
        // A null file makes the save option show a please-download message instead of saving.
        File file = item.momentFile.getFileIfExist();
        host.albumAdapter.activity.dismissCurrentDialog();
        // Option 0 saves to the gallery, 1 shares, and 2 deletes after confirmation; other values
        // only dismiss the current dialog.
        switch (optionSelect){
            case 0: {
                if (file != null) {
                    // When the permission check returns false, saving is left to the callback
                    // registered here under request code 153.
                    if (!AndroidUtilities.checkStoragePermission(host.albumAdapter.activity, 153, (requestCode, permissions, grantResults) -> {
                        onCameraPermissionResult(file,requestCode,permissions,grantResults);
                    })) {
                        return;
                    }
                    if(MomentHelper.getInstance().saveToGallery(file)) {
                        LoadingDialog dialog = new LoadingDialog(host.albumAdapter.activity.getParentActivity());
                        host.albumAdapter.activity.showDialog(dialog);
                        dialog.showSuccess();
                    }
                }else{
                    AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(host.albumAdapter.context);
                    builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
                    builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
                    builder.setMessage(LocaleController.getString("PleaseDownload", R.string.PleaseDownload));
                    builder.show();
                }
            }
            break;
            case 1: {
                // The viewer is closed without animation before the share starts.
                MomentMediaViewer.getInstance().closeViewer(false);
                MomentFileDM momentFileDM = item.momentFile;
                MomentHelper.getInstance().shareFile(host.albumAdapter.activity, momentFileDM, host.albumAdapter.context, file);
            }
            break;
            case 2:{
                AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(host.albumAdapter.activity.getParentActivity());
                builder.setTitle("ChatApp");
                builder.setMessage(LocaleController.getString("AreSureDelete", R.string.AreSureDelete));
                builder.setPositiveButton(LocaleController.getString("Delete", R.string.Delete), (dialogInterface, i) -> {
                    deleteMoment(position, dialogInterface, i);
                });
                builder.setButtonColors(Theme2.getColor("text_important"), Theme2.getColor("dialogButton"));
                builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
                host.albumAdapter.activity.showDialog(builder.create());
            }
            break;
        }
    }

    private void onCameraPermissionResult(File file, int requestCode, String[] permissions, int[] grantResults){
        // The result arrays are not read; a save is attempted, and a success dialog appears only
        // when it returns true.
        if(MomentHelper.getInstance().saveToGallery(file)) {
            LoadingDialog dialog = new LoadingDialog(host.albumAdapter.activity.getParentActivity());
            host.albumAdapter.activity.showDialog(dialog);
            dialog.showSuccess();
        }
    }

    private void deleteMoment(int position, DialogInterface dialog, int which) {
        // The moment is found by mid rather than by position because items hold one entry per
        // media file; if several moments share the mid, the last match is removed.
        long mid = host.items.get(position).momentDM.getMid();
        int deleteIndex = -1;
        for (int i = 0; i < host.albumAdapter.activity.moments.size(); i++) {
            if (host.albumAdapter.activity.moments.get(i).getMid() == mid) {
                deleteIndex = i;
            }
        }
        // An unknown mid changes nothing, and no server delete is sent.
        if (deleteIndex == -1) {
            return;
        }
        host.albumAdapter.activity.moments.remove(deleteIndex);
        // items and fileList are rebuilt from the trimmed moments so both stay aligned index by
        // index for the viewer and getBitmapAt.
        host.items = host.albumAdapter.buildMediaItems();
        host.fileList = new ArrayList<>();
        for (int i = 0; i < host.items.size(); i++) {
            host.fileList.add(host.items.get(i).momentFile);
        }
        host.albumAdapter.activity.adapter.notifyDataSetChanged();
        // Observers and the local list are updated before the controller is asked to delete on the
        // server.
        host.albumAdapter.activity.getGlobalNotificationCenter().postNotificationName(NotificationCenter.momentDeleted, mid);
        host.albumAdapter.activity.getMomentController().deleteMoment(mid, new ChatRequestCallback(), new DeleteMomentCallback());
        // The viewer gets the new list at the same index, which now shows the file that followed
        // the deleted one.
        MomentMediaViewer.getInstance().updateMediaList(this.host.fileList, position);

    }

    /**
     * Returns null; usable where a Unit-returning callback is expected.
     */
    public static Unit emptyResult() {
        return null;
    }

    /**
     * Discards the exception and returns null.
     */
    public static Unit ignoreError(Exception e2) {
        return null;
    }

    private static Unit emptyCallbackResult() {
        return null;
    }

    private static Unit ignoreCallbackError(Exception e2) {
        return null;
    }

    // 打开对应朋友圈
    private void openMomentProfile(MomentDM momentDM) {
        // The viewer is closed without animation before the detail screen is pushed with the
        // moment's mid and uid.
        MomentMediaViewer.getInstance().closeViewer(false);

        Bundle args = new Bundle();
        args.putLong("mid", momentDM.getMid());
        args.putInt("uid", momentDM.getUid());
        host.albumAdapter.activity.presentFragment(new MomentDetailActivity(args));
    }
}
