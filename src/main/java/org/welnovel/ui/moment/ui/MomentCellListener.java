/*
 * Routes taps from the moment list adapter to the owning fragment. Media taps open a preview, and
 * image taps open the shared media viewer with a listener built from the tapped views. Comment,
 * like, cover and profile actions drive the fragment's comment bar, scrolling and navigation. The
 * listener reads and writes the fragment's fields directly (commentBar, lastLoadTime,
 * layoutManager), so the fragment must have built them before any callback arrives.
 */
package org.welnovel.ui.moment.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;
import java.util.List;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.ActionBarMenu;
import org.welnovel.ui.MomentMediaViewer;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM;
import org.welnovel.ui.moment.messenger.MomentHelper;
import org.welnovel.ui.moment.model.CommentConfig;
import org.welnovel.ui.moment.viewholder.MomentListAdapter2;

// 动态列表的点击监听
class MomentCellListener implements MomentListAdapter2.MomentActionListener {
    /**
     * Owning screen; every callback acts on its views, fields or navigation.
     */
    final MomentsFragment fragment;
    final Context context;

    MomentCellListener(MomentsFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onMediaClick(MomentFileDM file) {
        // Passes a close callback that shuts the shared viewer singleton without animation.
        MomentHelper.getInstance().showMediaPreview(file, this.context, fragment, MomentCellListener::hideViewer);
    }

    private static void hideViewer(){
        MomentMediaViewer.getInstance().closeViewer(false);
    }

    @Override
    public void onMomentAction(int position, CommentConfig commentConfig, long id) {
        // Works as a toggle: a visible comment bar is closed (keyboard, emoji panel, then hidden),
        // otherwise the bar is opened for the given item.
        if(fragment.commentBar.getVisibility() == View.VISIBLE) {
            fragment.commentBar.closeKeyboard();
            fragment.commentBar.showEmojiPanel(false);
            fragment.commentBar.setVisibility(View.GONE);
        }else {
            // lastLoadTime holds the id the bar was last opened for, so a different id clears the
            // draft text and keeps it from carrying over to another moment.
            if(id != fragment.lastLoadTime){
                fragment.commentBar.clearInput();
                fragment.lastLoadTime = id;
            }
            fragment.showCommentBar(position,commentConfig);
        }
    }

    @Override
    public void onItemRemoved(int uid) {
        fragment.showLoading();
        fragment.openUserSetting(uid);
    }

    @Override
    public void onMoreClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getParentActivity());
        TextView textView = new TextView(fragment.getParentActivity());
        textView.setGravity(Gravity.CENTER);
        textView.setText(LocaleController.getString("ChangeCover", R.string.ChangeCover));
        textView.setTextColor(0xFF000000);
        textView.setMinHeight(AndroidUtilities.dp(50));
        builder.setView(textView);
        AlertDialog dialog = builder.create();
        fragment.showDialog(dialog);
        // The handler is attached after create so it can dismiss this exact dialog once the cover
        // screen has been pushed.
        textView.setOnClickListener(v -> onCoverEditClicked(dialog,v));
    }

    private void onCoverEditClicked(AlertDialog dialog, View v) {
        fragment.presentFragment(new ChangeCoverFragment());
        dialog.dismiss();
    }

    @Override
    public void onImagesClicked(List<BackupImageView> imageViews, ArrayList<MomentFileDM> photos, int index) {
        MomentMediaViewer mediaViewer = MomentMediaViewer.getInstance();
        mediaViewer.setParentActivity(fragment.getParentActivity());
        // The viewer is a singleton, so moment mode, bottom bar, title and menu items are reset on
        // every open to clear what an earlier caller left behind.
        mediaViewer.setMomentMode(true);
        mediaViewer.setShowBottomBar(true);
        View title = mediaViewer.getActionBar().getTitleView();
        if (title != null)
            title.setVisibility(View.GONE);
        ActionBarMenu menu = mediaViewer.getActionBarMenu();
        if (menu != null)
            menu.clearItems();

        // The listener receives this listener, the photo list and the thumbnail views, in the same
        // order as the photos.
        mediaViewer.openMedia(photos, index, new MomentPhotoViewerListener(this, photos, imageViews));
    }



    @Override
    public void onCommentClicked(int index) {
        fragment.presentFragment(AndroidUtilities.createProfileFragment(5,index,0));
    }

    @Override
    public void onLikeClicked(int position) {
        // Acts only when the liked item is the topmost visible one, which is then scrolled half a
        // screen down; for example, on a 2000px tall display its top lands 1000px below the list's
        // start.
        if (fragment.layoutManager != null && fragment.layoutManager.findFirstVisibleItemPosition() == position) {
            int halfHeight = AndroidUtilities.displayMetrics.heightPixels / 2;
            fragment.layoutManager.scrollToPositionWithOffset(position, halfHeight);
        }
    }

}
