/*
 * onCreateViewHolder builds one MomentItemView per row. onBindViewHolder binds the moment and its
 * author, attaches a fresh RowActions and fills the picture grid. RowActions turns the item view's
 * callbacks into Delegate calls, with two exceptions: votes go straight to MomentsProtoController
 * and are announced through NotificationCenter, and the more button opens the popup kept in
 * popupWindow. showMoreMenu closes any earlier popup first, so only one is open at a time.
 */
package org.welnovel.ui.moment.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;

import hppz.izmzo.tezssysh.R;

import java.io.File;
import java.util.ArrayList;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.MomentsProtoController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.moment.cells.MomentItemView;
import org.welnovel.ui.moment.componets.MultiImageView;
import org.welnovel.ui.moment.db.dbmodel.CommentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;
import org.welnovel.ui.moment.messenger.MomentHelper;

/**
 * One row per moment, each a MomentItemView bound to its moment; the row's actions go to the
 * {@link Delegate}. The list is the caller's own, so a notifyDataSetChanged after changing it is
 * enough. The comment list of a row carries the tag "commentListView" for lookups from outside.
 */
public class MomentListAdapter extends RecyclerView.Adapter<MomentListAdapter.Holder> {

    /**
     * The popup from the last showMoreMenu call; it stays null until a menu is first opened.
     */
    public PopupWindow popupWindow;

    private final Context context;
    private final ArrayList<MomentDM> moments;
    private final BaseFragment fragment;
    /**
     * Fixed when the adapter is created; a later account switch does not reach it.
     */
    private final int currentAccount = UserConfig.selectedAccount;
    private Delegate delegate;

    public MomentListAdapter(Context context, ArrayList<MomentDM> moments, BaseFragment fragment) {
        this.context = context;
        // A null argument gives the adapter its own empty list, which the caller cannot change
        // afterwards.
        this.moments = moments == null ? new ArrayList<>() : moments;
        this.fragment = fragment;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Called before each new menu and when a row reports onActionFinished.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public int getItemCount() {
        return moments.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MomentItemView itemView = new MomentItemView(context, false, 0);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        if (itemView.commentList != null) {
            itemView.commentList.setTag("commentListView");
        }
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MomentDM moment = moments.get(position);
        MomentItemView itemView = (MomentItemView) holder.itemView;
        TLRPC.User user = MessagesController2.getInstance(currentAccount).getUser(moment.getUid());
        itemView.bind(moment, user);
        // A new RowActions on each bind makes the callbacks refer to this moment; the holder is
        // kept so the position is read at tap time.
        itemView.setDelegate(new RowActions(holder, moment));
        bindPictures(itemView, moment);
    }

    /** The moment's pictures in the row's picture slot (its ViewStub); a tapped one goes to the delegate. */
    private void bindPictures(MomentItemView itemView, MomentDM moment) {
        ArrayList<MomentFileDM> photos = new ArrayList<>();
        ArrayList<String> uris = new ArrayList<>();
        // Only TYPE_PHOTO files count. uris holds each photo as Gson JSON in the same order as
        // photos, so an index from the grid matches both lists.
        for (MomentFileDM file : moment.getFiles()) {
            if (file.getType() == MomentFileDM.TYPE_PHOTO) {
                photos.add(file);
                uris.add(new Gson().toJson(file));
            }
        }
        MultiImageView grid = itemView.findViewById(R.id.multiImageView);
        // No grid means the stub has not been inflated yet. It is inflated only when there are
        // photos, and once inflated it stays, hidden for photo-less moments that reuse the row.
        if (grid == null) {
            if (photos.isEmpty()) {
                return;
            }
            ViewStub stub = itemView.findViewById(R.id.viewStub);
            stub.setLayoutResource(R.layout.viewstub_imgbody);
            grid = stub.inflate().findViewById(R.id.multiImageView);
        }
        grid.setVisibility(photos.isEmpty() ? View.GONE : View.VISIBLE);
        grid.setImageList(photos);
        // Replaced on every bind so the tap uses this bind's uris.
        grid.setOnItemClickListener((view, index) -> {
            if (delegate != null) {
                delegate.onPictureClick(view, uris, index);
            }
        });
    }

    private MomentsProtoController controller() {
        return MomentsProtoController.Companion.getInstance(currentAccount);
    }

    /** A vote shows at once (momentCommentAdded) and again when the server has it. */
    private void vote(MomentDM moment, int operation, boolean checked, int position) {
        // Both success callbacks post momentCommentAdded for the moment's mid, so screens update
        // at the first callback and again at the second; errors are dropped.
        if (checked) {
            controller().publishComment(moment, operation, comment -> {
                NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.momentCommentAdded, moment.getMid(), comment);
                return null;
            }, comment -> {
                NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.momentCommentAdded, moment.getMid(), comment);
                return null;
            }, error -> null, false);
        } else {
            // Unchecking takes the user's own vote comment and retries its task with code 2 for an
            // up vote or 3 for a down vote; without such a comment nothing is sent.
            CommentDM own = operation == CommentDM.OPERATION_UP ? controller().takeOwnLikeComment(moment) : controller().takeOwnDeleteComment(moment);
            if (own != null) {
                controller().retryTask(own.getMid(), own.getAid(), own.getMUid(), operation == CommentDM.OPERATION_UP ? 2 : 3, own.getTaskId(), () -> null, error -> null);
            }
        }
        // The row is redrawn whether the vote was added or removed.
        notifyItemChanged(position);
    }

    /** The row's menu: delete for one's own moment, report for the others'. */
    private void showMoreMenu(View anchor, MomentDM moment) {
        dismissPopup();
        final boolean own = moment.getUid() == UserConfig.getInstance(currentAccount).getClientUserId();
        // Item id 0 is delete and 1 is report, the two ids onItemSelected tests.
        MomentHelper.MenuItem2[] items = own
                ? new MomentHelper.MenuItem2[]{new MomentHelper.MenuItem2(0, LocaleController.getString("Delete", R.string.Delete))}
                : new MomentHelper.MenuItem2[]{new MomentHelper.MenuItem2(1, LocaleController.getString("Report", R.string.Report))};
        popupWindow = MomentHelper.getInstance().createMenuPopupDefault(context, items, new MomentHelper.ItemClickListener() {
            @Override
            public void onItemSelected(int itemId) {
                if (delegate == null) {
                    return;
                }
                if (itemId == 0) {
                    delegate.onDeleteClick(moment);
                } else if (itemId == 1) {
                    // A moment report: type 0 with comment id 0.
                    delegate.onReportCommentOrMoment(0, moment.getMid(), 0);
                }
            }

            @Override
            public void onDismiss() {
            }
        });
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // The popup's top-left corner goes to the anchor's window position, moved 50dp to the
        // left.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0] - AndroidUtilities.dp(50), location[1]);
    }

    private class RowActions implements MomentItemView.MomentActionDelegate {
        private final Holder holder;
        private final MomentDM moment;

        RowActions(Holder holder, MomentDM moment) {
            this.holder = holder;
            this.moment = moment;
        }

        /**
         * Every user tap (avatar, name, voter, commenter) reaches onUserClick together with the
         * row's moment.
         */
        private void userClick(int uid) {
            if (delegate != null) {
                delegate.onUserClick(uid, moment);
            }
        }

        /**
         * mId and file are not used; the delegate gets the whole moment.
         */
        @Override
        public void onDelete(long mId, File file) {
            if (delegate != null) {
                delegate.onDeleteClick(moment);
            }
        }

        @Override
        public void onUpvoteUserClick(int uid) {
            userClick(uid);
        }

        @Override
        public void onMomentSelected(long mid) {
            if (delegate != null) {
                delegate.onItemClick(holder.getAdapterPosition(), holder.itemView, moment);
            }
        }

        @Override
        public void onCommentUserClick(int uid) {
            userClick(uid);
        }

        @Override
        public void onUpvoteClick(MomentDM moment, boolean checked, MomentItemView topicItemView) {
            vote(moment, CommentDM.OPERATION_UP, checked, holder.getAdapterPosition());
        }

        @Override
        public void onAvatarClick(int uid) {
            userClick(uid);
        }

        @Override
        public void onUserNameClick(TLRPC.User user) {
            if (user != null) {
                userClick(user.id);
            }
        }

        @Override
        public void onReportUser(int uid) {
            // uid is not used here; this goes out as the same moment report as the menu's.
            if (delegate != null) {
                delegate.onReportCommentOrMoment(0, moment.getMid(), 0);
            }
        }

        @Override
        public void onDownvoteClick(MomentDM moment, boolean checked, MomentItemView topicItemView) {
            vote(moment, CommentDM.OPERATION_DOWN, checked, holder.getAdapterPosition());
        }

        @Override
        public void onActionFinished() {
            dismissPopup();
        }

        @Override
        public void onMoreClick(View view, long mId) {
            showMoreMenu(view, moment);
        }

        @Override
        public void onStateClick(String state, String stateList) {
        }

        @Override
        public void onCommentClick(int position, CommentDM comment, long mId) {
            if (delegate == null) {
                return;
            }
            // A null comment opens commenting on the row, the user's own comment asks for deletion
            // (type 1 with its aid), and anyone else's starts a reply.
            if (comment == null) {
                delegate.onCommentClick(holder.itemView, holder.getAdapterPosition(), position);
            } else if (comment.getUid() == UserConfig.getInstance(currentAccount).getClientUserId()) {
                delegate.onDeleteCommentOrMoment(1, moment.getMid(), comment.getAid());
            } else {
                delegate.onReplyMessage(moment, comment);
            }
        }

        @Override
        public void onContentCollapsed() {
            // Rebinding the row makes it measure its collapsed content again.
            notifyItemChanged(holder.getAdapterPosition());
        }

        @Override
        public void onHideUserMoments(int uid) {
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public interface Delegate {
        /**
         * which is the row's adapter position at the moment of the tap.
         */
        void onItemClick(int which, View target, MomentDM momentNew);

        void onCommentClick(View v, int position, int currentLocation);

        /** Nothing by default: a screen that may delete the moment handles it. */
        default void onDeleteClick(MomentDM moment) {
        }

        void onFollow(MomentDM moment);

        void onTranslate(int position, MomentDM moment, View itemView);

        void onCancelHoldViewCalled(int position, MomentDM moment, int id);

        /**
         * This adapter calls it with type 1, the moment's mid and the comment's aid.
         */
        void onDeleteCommentOrMoment(int typeId, long momentId, long commentId);

        /**
         * This adapter always passes type 0, the moment's mid and comment id 0.
         */
        void onReportCommentOrMoment(int typeId, long momentId, long commentId);

        void onUserClick(int userId, MomentDM moment);

        void onReplyMessage(MomentDM moment, CommentDM commentDM);

        void onCopyMessage(MomentDM moment, CommentDM commentDM);

        /** A picture of the moment tapped: {@code uris} are its pictures as the screen's viewer loads them. */
        default void onPictureClick(View view, ArrayList<String> uris, int position) {
        }
    }
}
