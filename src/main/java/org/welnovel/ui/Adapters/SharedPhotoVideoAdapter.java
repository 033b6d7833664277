/*
 * Lays out a month's photos or videos four to a row over SharedMonthsAdapter's rows. Each row cell
 * has four slots. A slot tap goes to onItemClick, while both a long press and a check-box tap go
 * to onCheckClick, passing the message's position in the whole load state and the slot index.
 */
package org.welnovel.ui.Adapters;

import android.content.Context;

import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.app.R;
import org.welnovel.messenger.query.MediaDataController2;
import org.welnovel.ui.Cells.SharedAudioCell;
import org.welnovel.ui.Cells.SharedPhotoCell;

import java.util.ArrayList;

/**
 * A dialog's shared photos or videos by month: rows of four SharedAudioCells' slots (see
 * SharedMonthsAdapter); check boxes and long taps go to onCheckClick (the slot's index last).
 */
public class SharedPhotoVideoAdapter extends SharedMonthsAdapter<SharedAudioCell> {

    private static final int COLUMNS = 4;

    /**
     * Compared with MediaDataController2.MEDIA_VIDEO to choose the header's count text.
     */
    private final int type;

    public SharedPhotoVideoAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected int rowCount(int count) {
        // Ceiling division. Nine messages give (9 + 3) / 4 = 3 rows, eight give 2 and zero give 0.
        return (count + COLUMNS - 1) / COLUMNS;
    }

    @Override
    protected SharedAudioCell createCell() {
        SharedAudioCell cell = new SharedAudioCell(context);
        cell.setDelegate(new SharedPhotoCell.Delegate() {
            @Override
            public void didClickItem(SharedPhotoCell photoCell, int position, MessageObject message, int index) {
                onItemClick(position, cell, message, index);
            }

            @Override
            public boolean didLongClickItem(SharedPhotoCell photoCell, int position, MessageObject message, int index) {
                // A long press is handled exactly like a check-box tap.
                onCheckClick(position, cell, message, index);
                return true;
            }

            @Override
            public void didClickCheckBox(SharedPhotoCell photoCell, int position, MessageObject message, int index) {
                onCheckClick(position, cell, message, index);
            }
        });
        return cell;
    }

    @Override
    protected String countText(int count) {
        // Videos use one string for any count. Photos pick the singular or plural form by count >
        // 1.
        return type == MediaDataController2.MEDIA_VIDEO
                ? String.format(LocaleController.getString("CountVideo", R.string.CountVideo), count)
                : String.format(count > 1 ? LocaleController.getString("CountPhotos", R.string.CountPhotos) : LocaleController.getString("CountPhoto", R.string.CountPhoto), count);
    }

    @Override
    protected void bind(SharedAudioCell cell, ArrayList<MessageObject> messages, int r) {
        cell.setItemsCount(COLUMNS);
        cell.setIsFirst(r == 0);
        for (int a = 0; a < COLUMNS; a++) {
            // The index is the message's place in the month: row 2, slot 1 gives 2 * 4 + 1 = 9.
            int index = r * COLUMNS + a;
            if (index < messages.size()) {
                MessageObject message = messages.get(index);
                // The index passed to the cell is the position in state.messages, not the index
                // within the month.
                cell.setItem(a, state.messages.indexOf(message), message);
                cell.setChecked(selectMode, a, isSelected(message), false);
            } else {
                // Slots past the month's end get a null message. With 9 messages, row 2 fills slot
                // 0 and leaves slots 1 to 3 empty with indices 10, 11 and 12.
                cell.setItem(a, index, null);
            }
        }
        // Asks for a new layout once every slot has been set.
        cell.requestLayout();
    }
}
