package org.welnovel.ui.moment.viewholder;

import android.view.View;

/** The cancel entry of the sheet shown on one's own comment: closes the sheet. */
class CommentCancelClickListener implements View.OnClickListener {

    final CellActionListener action;

    CommentCancelClickListener(CellActionListener action) {
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        action.outer.fragment.dismissCurrentDialog();
    }
}
