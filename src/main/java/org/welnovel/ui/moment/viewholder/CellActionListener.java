/*
 * Handles the actions raised by one moment cell in the list, bound to one moment, its cell view
 * and its adapter position. Each callback does one of three things: it forwards to the adapter's
 * listener, it opens a profile or like-list fragment, or it builds a popup, action sheet or
 * confirm dialog on the adapter's fragment. Shared state lives on the adapter: the popup window,
 * the lastId timestamp used against quick repeat taps, the account index, the context and the
 * fragment. Likes and dislikes are handed to the adapter's processLike and processDislike.
 */
package org.welnovel.ui.moment.viewholder;

import android.os.Bundle;
import android.support.v4.media.session.a_2;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.app.R;

import java.io.File;

import kotlin.Unit;

import org.welnovel.messenger.MediaController2;
import org.welnovel.messenger.MomentsProtoController;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.BottomSheet;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.ChatRequestCallback;
import org.welnovel.ui.chat.ProfileActivityLauncher;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.moment.cells.MomentItemView;
import org.welnovel.ui.moment.db.dbmodel.CommentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;
import org.welnovel.ui.moment.messenger.MomentHelper;
import org.welnovel.ui.moment.model.CommentConfig;
import org.welnovel.ui.moment.ui.MomentLikeListFragment;

class CellActionListener implements MomentItemView.MomentActionDelegate {

    /**
     * The moment this cell shows; its upvote state picks which menu onMoreClick builds.
     */
    final MomentDM momentDM;
    final MomentItemView cell;
    /**
     * Adapter position of the cell, copied into every CommentConfig and passed to onLikeClicked.
     */
    final int position;
    /**
     * Owning adapter; its popupWindow field is shared by every listener it creates, so only one
     * menu is tracked at a time.
     */
    final MomentListAdapter2 outer;

    CellActionListener(MomentListAdapter2 outer, MomentDM momentDM, MomentItemView cell, int position) {
        this.outer = outer;
        this.momentDM = momentDM;
        this.cell = cell;
        this.position = position;
    }

    @Override
    public void onMoreClick(View v, long mid) {
        // Ignores the tap when less than 200 ms have passed since outer.lastId, read here as a
        // millisecond time; e.g. lastId 1000 and now 1150 gives 150, so nothing opens.
        long cTime = System.currentTimeMillis();
        if (cTime - outer.lastId < 200) {
            return;
        }

        // An already upvoted moment gets the unlike menu items, any other gets the like items; the
        // popup is stored on the adapter so the menu and dismiss listeners can reach it.
        outer.popupWindow = MomentHelper.getInstance().createMenuPopupDefault(outer.context, momentDM.isUpvote() ? outer.unlikeMenuItems : outer.likeMenuItems, new MomentMenuClickListener(this,
                mid));

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        outer.popupWindow.setOnDismissListener(new MomentMenuDismissListener(this));
        // The popup's left edge sits 165 dp left of the button's screen x, level with its top;
        // e.g. x 900 px at density 3 gives 900 - 495 = 405 px.
        outer.popupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, location[0] - AndroidUtilities.dp(165), location[1]);
    }

    @Override
    public void onReportUser(int uid) {
        // With no listener set, the report action is dropped.
        if (outer.listener != null) {
            outer.listener.onCommentClicked(uid);
        }
    }

    @Override
    public void onHideUserMoments(int aid) {
        if (outer.listener != null) {
            outer.listener.onItemRemoved(aid);
        }
    }

    @Override
    public void onAvatarClick(int uid) {
        // The user is looked up in the cache of the adapter's account; an uncached id opens
        // nothing.
        TLRPC.User user = MessagesController2.getInstance(outer.currentAccount).getUser(uid);
        if (user != null) {
            Bundle args = new Bundle();
            args.putInt("user_id", user.id);
            ProfileActivityLauncher.launch(outer.fragment.getParentLayout(),args);
        }
    }

    @Override
    public void onUserNameClick(TLRPC.User user) {
        // Uses the user passed in directly, so no cache lookup is needed.
        if (user != null) {
            Bundle args = new Bundle();
            args.putInt("user_id", user.id);
            ProfileActivityLauncher.launch(outer.fragment.getParentLayout(),args);
        }
    }

    @Override
    public void onActionFinished() {
    }

    @Override
    public void onContentCollapsed() {
        if (outer.listener != null) {
            outer.listener.onLikeClicked(position);
        }
    }

    @Override
    public void onStateClick(String state, String stateList) {
        // The like-list fragment receives the state and the allowed list as string arguments and
        // is pushed through the adapter.
        BaseFragment fragment = new MomentLikeListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("state", state);
        bundle.putString("allowList", stateList);
        fragment.setArguments(bundle);
        outer.presentFragment(fragment);
    }


    @Override
    public void onUpvoteClick(MomentDM momentDM, boolean isUnlike, MomentItemView circleCell) {
        // Works on the moment and cell passed in, not on this listener's fields.
        outer.processLike(momentDM, isUnlike, circleCell);
    }

    @Override
    public void onDownvoteClick(MomentDM momentDM, boolean isUnDislike, MomentItemView circleCell) {
        outer.processDislike(momentDM, isUnDislike, circleCell);
    }

    @Override
    public void onMomentSelected(long aid) {
        // A public comment on the whole moment, keyed by the cell position, sent with action code
        // 0.
        CommentConfig config = new CommentConfig(position, CommentConfig.CommentReplyType.PUBLIC);
        if (outer.listener != null) {
            outer.listener.onMomentAction(0, config, aid);
        }
    }

    @Override
    public void onUpvoteUserClick(int uid) {
        TLRPC.User user = MessagesController2.getInstance(outer.currentAccount).getUser(uid);
        if (user != null) {
            Bundle args = new Bundle();
            args.putInt("user_id", user.id);
            ProfileActivityLauncher.launch(outer.fragment.getParentLayout(),args);
        }
    }

    @Override
    public void onCommentClick(int commentPosition, CommentDM model, long aid) {
        // The current user's own comment gets a Delete/Cancel action sheet; any other comment
        // starts a reply to it.
        if (UserConfig.getInstance(outer.currentAccount).getClientUserId() == model.getUid()) {
            BottomSheet.ActionSheetBuilder builder = new BottomSheet.ActionSheetBuilder(outer.context, false);

            LinearLayout layout = new LinearLayout(outer.context);
            layout.setOrientation(LinearLayout.VERTICAL);

            TextView deleteText = new TextView(outer.context);
            deleteText.setTextSize(AndroidUtilities.dp(5));
            deleteText.setGravity(Gravity.CENTER);
            deleteText.setTextColor(0xffff0000);
            deleteText.setText(LocaleController.getString("Delete", R.string.Delete));
            deleteText.setOnClickListener(new CommentDeleteClickListener(this, aid, model));
            // Each row spans the sheet width at height 50.
            layout.addView(deleteText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));

            TextView cancelText = new TextView(outer.context);
            cancelText.setTextSize(AndroidUtilities.dp(5));
            cancelText.setGravity(Gravity.CENTER);
            cancelText.setText(LocaleController.getString("Cancel", R.string.Cancel));
            cancelText.setTextColor(Theme2.getColor("moment_itemContentText"));
            cancelText.setOnClickListener(new CommentCancelClickListener(this));
            layout.addView(cancelText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));

            builder.setCustomView(layout);
            outer.fragment.showDialog(builder.create());
        } else {
            // The reply config carries the moment position, the comment position and the comment
            // id. It is sent with the comment's own aid rather than the aid argument.
            CommentConfig config = new CommentConfig(position, commentPosition, CommentConfig.CommentReplyType.REPLY, model.getId());
            TLRPC.User user = MessagesController2.getInstance(outer.currentAccount).getUser(model.getUid());
            String name = user != null ? MomentHelper.getInstance().getUserName(user) : "";
            // Falls back to a fixed name when the author is not in the cache.
            config.replyName = user == null ? "Unknow" : name;;
            if (outer.listener != null) {
                outer.listener.onMomentAction(0, config, model.getAid());
            }
        }
    }

    @Override
    public void onCommentUserClick(int userId) {
        // No cache lookup here, so a profile opens for any id.
        Bundle args = a_2.a("user_id", userId);
        ProfileActivityLauncher.launch(outer.fragment.getParentLayout(),args);
    }

    public static Unit printAndReturnNull(Exception e1) {
        e1.printStackTrace();
        return null;
    }

    public static Unit emptyResult() {
        return null;
    }

    @Override
    public void onDelete(long aid, File file) {
        // Nothing happens until the user confirms; Cancel has no listener of its own.
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(outer.fragment.getParentActivity());
        builder.setTitle("Potato");
        builder.setMessage(LocaleController.getString("AreSureDelete", R.string.AreSureDelete));
        builder.setPositiveButton(LocaleController.getString("Delete", R.string.Delete), (dialogInterface, i) -> {
            // Listeners are told about the deletion before the server request is sent.
            NotificationCenter.getInstance(outer.currentAccount).postNotificationName(NotificationCenter.momentDeleted, aid);
            if (file != null) {
                // Audio stops only when the moment's file is the one playing, compared by absolute
                // path.
                File playingAudio = MediaController2.getInstance().getPlayingAudioFile();
                if (playingAudio != null && file.getAbsolutePath().equals(playingAudio.getAbsolutePath())) {
                    MediaController2.getInstance().stopPlayingAudio();
                }
            }

            // The completion callback returns the Kotlin Unit result as null and does nothing
            // else.
            MomentsProtoController.Companion.getInstance(outer.currentAccount)
                    .sendOperatingRequest(aid, new ChatRequestCallback(), () -> emptyResult());
        });
        builder.setButtonColors(Theme2.getColor("text_important"), Theme2.getColor("dialogButton"));
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        outer.fragment.showDialog(builder.create());
    }

    private static Unit nullCallback() {
        return null;
    }

    private static Unit printErrorAndNull(Exception e1) {
        e1.printStackTrace();
        return null;
    }

}
