package org.welnovel.ui.Adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MediaLoadState;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.app.R;
import org.welnovel.messenger.query.MediaDataController2;
import org.welnovel.ui.Cells.GraySectionCell;
import org.welnovel.ui.Cells.SharedAudioCell;
import org.welnovel.ui.Cells.SharedLoadingCell;
import org.welnovel.ui.Cells.SharedPhotoCell;
import org.welnovel.ui.components.common.RecyclerListView;

import java.util.ArrayList;

/**
 * A dialog's shared photos or videos (its load state) by month: a header per month, then rows of
 * four SharedAudioCells' slots, then a loading row while more are on the server. Taps go to
 * onItemClick, check boxes to onCheckClick (the slot's index last).
 */
public class SharedPhotoVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int COLUMNS = 4;

    private final Context context;
    private final int type;
    private final ArrayList<int[]> rows = new ArrayList<>();
    private MediaLoadState state;
    private SparseArray<SparseArray<MessageObject>> selectedMessages;
    private boolean selectMode;
    private long dialogId;

    public SharedPhotoVideoAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void onCheckClick(int position, SharedAudioCell cell, MessageObject message, int index) {
    }

    public void onItemClick(int position, SharedAudioCell cell, MessageObject message, int index) {
    }

    public void setLoadState(MediaLoadState state) {
        this.state = state;
    }

    public void setSelectMode(boolean value) {
        selectMode = value;
    }

    public void setSelectedMessages(SparseArray<SparseArray<MessageObject>> selected) {
        selectedMessages = selected;
    }

    public void setDialogId(long did) {
        dialogId = did;
    }

    /** Rebuilds the rows from the load state. */
    public void update() {
        rows.clear();
        if (state != null) {
            for (int s = 0; s < state.sections.size(); s++) {
                rows.add(new int[]{0, s, 0});
                int count = state.sectionArrays.get(state.sections.get(s)).size();
                for (int r = 0; r < (count + COLUMNS - 1) / COLUMNS; r++) {
                    rows.add(new int[]{1, s, r});
                }
            }
            if (!state.messages.isEmpty() && !state.endReached[0]) {
                rows.add(new int[]{2, 0, 0});
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position)[0];
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new RecyclerListView.Holder(new GraySectionCell(context));
        } else if (viewType == 1) {
            SharedAudioCell cell = new SharedAudioCell(context);
            cell.setDelegate(new SharedPhotoCell.Delegate() {
                @Override
                public void didClickItem(SharedPhotoCell photoCell, int position, MessageObject message, int index) {
                    onItemClick(position, cell, message, index);
                }

                @Override
                public boolean didLongClickItem(SharedPhotoCell photoCell, int position, MessageObject message, int index) {
                    onCheckClick(position, cell, message, index);
                    return true;
                }

                @Override
                public void didClickCheckBox(SharedPhotoCell photoCell, int position, MessageObject message, int index) {
                    onCheckClick(position, cell, message, index);
                }
            });
            return new RecyclerListView.Holder(cell);
        }
        return new RecyclerListView.Holder(new SharedLoadingCell(context, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] row = rows.get(position);
        if (row[0] == 2) {
            return;
        }
        ArrayList<MessageObject> messages = state.sectionArrays.get(state.sections.get(row[1]));
        if (row[0] == 0) {
            int count = messages.size();
            String text = type == MediaDataController2.MEDIA_VIDEO
                    ? String.format(LocaleController.getString("CountVideo", R.string.CountVideo), count)
                    : String.format(count > 1 ? LocaleController.getString("CountPhotos", R.string.CountPhotos) : LocaleController.getString("CountPhoto", R.string.CountPhoto), count);
            ((GraySectionCell) holder.itemView).setText(LocaleController.getInstance().formatterMonthYear.format(messages.get(0).messageOwner.date * 1000L).toUpperCase(), text);
            return;
        }
        SharedAudioCell cell = (SharedAudioCell) holder.itemView;
        cell.setItemsCount(COLUMNS);
        cell.setIsFirst(row[2] == 0);
        for (int a = 0; a < COLUMNS; a++) {
            int index = row[2] * COLUMNS + a;
            if (index < messages.size()) {
                MessageObject message = messages.get(index);
                cell.setItem(a, state.messages.indexOf(message), message);
                boolean checked = selectedMessages != null
                        && selectedMessages.get(message.getDialogId() == dialogId ? 0 : 1).get(message.getId()) != null;
                cell.setChecked(selectMode, a, checked, false);
            } else {
                cell.setItem(a, index, null);
            }
        }
        cell.requestLayout();
    }
}
