/*
 * Fills SharedMonthsAdapter's month rows with one link cell per message, so a month of n messages
 * gives n rows. Taps and check-box clicks go to the base hooks with the message's position in the
 * whole load state and -1 as the slot index.
 */
package org.welnovel.ui.Adapters;

import android.content.Context;

import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.app.R;
import org.welnovel.ui.Cells.SharedLinkCell;

import java.util.ArrayList;

/** A dialog's shared links by month: a SharedLinkCell per message (see SharedMonthsAdapter). */
public class SharedLinksAdapter extends SharedMonthsAdapter<SharedLinkCell> {

    public SharedLinksAdapter(Context context) {
        super(context);
    }

    @Override
    protected int rowCount(int count) {
        return count;
    }

    @Override
    protected SharedLinkCell createCell() {
        return new SharedLinkCell(context);
    }

    @Override
    protected String countText(int count) {
        return String.format(count > 1 ? LocaleController.getString("CountLinks", R.string.CountLinks) : LocaleController.getString("CountLink", R.string.CountLink), count);
    }

    @Override
    protected void bind(SharedLinkCell cell, ArrayList<MessageObject> messages, int r) {
        MessageObject message = messages.get(r);
        // The index is taken in state.messages, the list of the whole dialog, not in the month.
        // indexOf gives -1 if the message is not there.
        int index = state.messages.indexOf(message);
        // The third argument is true on every row but the month's last. For a month of 3 links it
        // is true for rows 0 and 1 and false for row 2.
        cell.setLink(selectMode, message, r != messages.size() - 1);
        cell.setChecked(isSelected(message), false);
        cell.setCheckClickListener(v -> onCheckClick(index, cell, message, -1));
        cell.setOnClickListener(v -> onItemClick(index, cell, message, -1));
    }
}
