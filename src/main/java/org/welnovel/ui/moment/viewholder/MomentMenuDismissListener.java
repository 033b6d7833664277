package org.welnovel.ui.moment.viewholder;

import android.widget.PopupWindow;

/**
 * Notes when a moment row's dots menu closed (the adapter's lastId), so a dots tap that comes
 * right after it does not open the menu again.
 */
class MomentMenuDismissListener implements PopupWindow.OnDismissListener {

    final CellActionListener action;

    MomentMenuDismissListener(CellActionListener action) {
        this.action = action;
    }

    @Override
    public void onDismiss() {
        action.outer.lastId = System.currentTimeMillis();
    }
}
