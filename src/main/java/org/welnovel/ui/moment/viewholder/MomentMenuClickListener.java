package org.welnovel.ui.moment.viewholder;

import org.welnovel.ui.moment.messenger.MomentHelper;
import org.welnovel.ui.moment.model.CommentConfig;

/**
 * The dots menu of a moment row (see CellActionListener.onMoreClick): item 1 likes the moment, 2
 * takes the like back, 3 opens the comment bar on it (the menu has closed itself by then).
 */
class MomentMenuClickListener implements MomentHelper.ItemClickListener {

    final CellActionListener action;
    final long mid;

    MomentMenuClickListener(CellActionListener action, long mid) {
        this.action = action;
        this.mid = mid;
    }

    @Override
    public void onItemSelected(int itemId) {
        MomentListAdapter2 outer = action.outer;
        if (itemId == 1) {
            outer.processLike(action.momentDM, false, action.cell);
        } else if (itemId == 2) {
            outer.processLike(action.momentDM, true, action.cell);
        } else if (itemId == 3) {
            CommentConfig config = new CommentConfig(action.position, CommentConfig.CommentReplyType.PUBLIC);
            if (outer.listener != null) {
                outer.listener.onMomentAction(0, config, mid);
            }
        }
    }

    @Override
    public void onDismiss() {
        action.outer.lastId = System.currentTimeMillis();
    }
}
