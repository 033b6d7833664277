package org.welnovel.ui.moment.viewholder;

import android.view.View;

import org.welnovel.messenger.MomentsProtoController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.ui.moment.db.dbmodel.CommentDM;

/**
 * The delete entry of the sheet shown on one's own comment: closes the sheet, tells the moments
 * screens the comment is gone and removes it on the server.
 */
class CommentDeleteClickListener implements View.OnClickListener {

    final CellActionListener action;
    final long mid;
    final CommentDM comment;

    CommentDeleteClickListener(CellActionListener action, long mid, CommentDM comment) {
        this.action = action;
        this.mid = mid;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        action.outer.fragment.dismissCurrentDialog();
        int account = action.outer.currentAccount;
        NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.momentCommentDeleted, mid, comment.getAid());
        MomentsProtoController.Companion.getInstance(account).retryTask(mid, comment.getAid(), comment.getMUid(), 0,
                comment.getTaskId(), CellActionListener::emptyResult, CellActionListener::printAndReturnNull);
    }
}
