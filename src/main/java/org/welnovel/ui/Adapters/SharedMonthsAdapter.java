/*
 * Flattens a media load state into rows, each an int triple {kind, month index, row within month}.
 * Kind 0 is a month header, 1 a content row and 2 a trailing loading row. update must be called
 * after setLoadState, or after the state changes, because counting and binding use the rows built
 * at that call. Subclasses decide how many rows a month takes, which cell shows them and how one
 * row is bound. Selection and select mode are only read while binding.
 */
package org.welnovel.ui.Adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MediaLoadState;
import org.welnovel.messenger.MessageObject;
import org.welnovel.ui.Cells.GraySectionCell;
import org.welnovel.ui.Cells.SharedLoadingCell;
import org.welnovel.ui.components.common.RecyclerListView;

import java.util.ArrayList;

/**
 * What SharedLinksAdapter and SharedPhotoVideoAdapter share: a dialog's shared media (its load state)
 * by month, a header per month, then the month's rows of cells C, then a loading row while more are
 * on the server. Taps go to onItemClick, check boxes to onCheckClick.
 */
public abstract class SharedMonthsAdapter<C extends View> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    /**
     * Each element is {kind, section, row}. Element 0 is also the view type returned by
     * getItemViewType.
     */
    private final ArrayList<int[]> rows = new ArrayList<>();
    protected MediaLoadState state;
    /**
     * Two arrays keyed by message id: index 0 holds messages of dialogId, index 1 messages of any
     * other dialog.
     */
    private SparseArray<SparseArray<MessageObject>> selectedMessages;
    protected boolean selectMode;
    private long dialogId;

    protected SharedMonthsAdapter(Context context) {
        this.context = context;
    }

    public void onCheckClick(int position, C cell, MessageObject message, int index) {
    }

    public void onItemClick(int position, C cell, MessageObject message, int index) {
    }

    /** How many rows a month of count messages takes. */
    protected abstract int rowCount(int count);

    protected abstract C createCell();

    /** The month header's count of its messages. */
    protected abstract String countText(int count);

    /** Shows row r of the month's messages in the cell. */
    protected abstract void bind(C cell, ArrayList<MessageObject> messages, int r);

    protected boolean isSelected(MessageObject message) {
        // When selectedMessages is set, the inner array for the chosen index must exist, because
        // its get is called without a null check.
        return selectedMessages != null && selectedMessages.get(message.getDialogId() == dialogId ? 0 : 1).get(message.getId()) != null;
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
            // For example, two months of 5 and 2 photos at four per row give
            // {0,0,0},{1,0,0},{1,0,1},{0,1,0},{1,1,0}.
            for (int s = 0; s < state.sections.size(); s++) {
                rows.add(new int[]{0, s, 0});
                int count = rowCount(state.sectionArrays.get(state.sections.get(s)).size());
                for (int r = 0; r < count; r++) {
                    rows.add(new int[]{1, s, r});
                }
            }
            // The loading row is added only while messages exist and endReached[0] is false, so an
            // empty state shows no rows at all.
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
            return new RecyclerListView.Holder(createCell());
        }
        return new RecyclerListView.Holder(new SharedLoadingCell(context, null));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] row = rows.get(position);
        // The loading cell takes no data, so it returns before the state is touched.
        if (row[0] == 2) {
            return;
        }
        // The message date is in seconds. Multiplying by 1000L turns it into milliseconds as a
        // long, so the product cannot overflow an int.
        ArrayList<MessageObject> messages = state.sectionArrays.get(state.sections.get(row[1]));
        if (row[0] == 0) {
            ((GraySectionCell) holder.itemView).setText(LocaleController.getInstance().formatterMonthYear.format(messages.get(0).messageOwner.date * 1000L).toUpperCase(),
                    countText(messages.size()));
            return;
        }
        // The cast holds because view type 1 holders are always made by createCell.
        bind((C) holder.itemView, messages, row[2]);
    }
}
