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
import org.welnovel.ui.Cells.GraySectionCell;
import org.welnovel.ui.Cells.SharedLinkCell;
import org.welnovel.ui.Cells.SharedLoadingCell;
import org.welnovel.ui.components.common.RecyclerListView;

import java.util.ArrayList;

/**
 * A dialog's shared links (its load state) by month: a header per month, a SharedLinkCell per
 * message, then a loading row while more are on the server. Taps go to onItemClick, check boxes to
 * onCheckClick.
 */
public class SharedLinksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<int[]> rows = new ArrayList<>();
    private MediaLoadState state;
    private SparseArray<SparseArray<MessageObject>> selectedMessages;
    private boolean selectMode;
    private long dialogId;

    public SharedLinksAdapter(Context context) {
        this.context = context;
    }

    public void onCheckClick(int position, SharedLinkCell cell, MessageObject message, int index) {
    }

    public void onItemClick(int position, SharedLinkCell cell, MessageObject message, int index) {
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
                for (int r = 0; r < count; r++) {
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
            return new RecyclerListView.Holder(new SharedLinkCell(context));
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
            ((GraySectionCell) holder.itemView).setText(LocaleController.getInstance().formatterMonthYear.format(messages.get(0).messageOwner.date * 1000L).toUpperCase(),
                    String.format(count > 1 ? LocaleController.getString("CountLinks", R.string.CountLinks) : LocaleController.getString("CountLink", R.string.CountLink), count));
            return;
        }
        SharedLinkCell cell = (SharedLinkCell) holder.itemView;
        MessageObject message = messages.get(row[2]);
        int index = state.messages.indexOf(message);
        cell.setLink(selectMode, message, row[2] != messages.size() - 1);
        cell.setChecked(selectedMessages != null && selectedMessages.get(message.getDialogId() == dialogId ? 0 : 1).get(message.getId()) != null, false);
        cell.setCheckClickListener(v -> onCheckClick(index, cell, message, -1));
        cell.setOnClickListener(v -> onItemClick(index, cell, message, -1));
    }
}
