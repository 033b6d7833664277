package org.welnovel.ui.Adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.ui.Cells.SharedDocumentCell;
import org.welnovel.ui.components.common.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of files or tracks (messages, device audio entries) in SharedDocumentCells. A tap on a
 * row goes to onItemClick; where rows are selectable, a long tap or the checkbox toggles the row
 * in the selected items through onSelectionToggle.
 */
public abstract class MediaFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<?> items = new ArrayList<>();
    private List<Object> selectedItems = new ArrayList<>();
    private int type;
    private boolean selectable;

    /** A row's selection toggled; by default the check click's hook. */
    public void onSelectionToggle(SharedDocumentCell cell, Object item) {
        onCheckClick(cell, item);
    }

    public void onCheckClick(SharedDocumentCell cell, Object item) {
    }

    public abstract void onItemClick(SharedDocumentCell cell, Object item, int index);

    public void setItems(List<?> items) {
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    /** The rows' checkbox type (see SharedDocumentCell). */
    public void setType(int type) {
        this.type = type;
    }

    /** The rows' kind as the shared media picker names it (0 documents, 1 videos and music, 2 other files): the checkbox type, rows selectable. */
    public void setMode(int mode) {
        setType(mode);
        setSelectable(true);
    }

    /** Drops the rows. */
    public void clear() {
        setItems(null);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSelectedItems(List<Object> selectedItems) {
        this.selectedItems = selectedItems;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SharedDocumentCell cell = new SharedDocumentCell(parent.getContext(), type, SharedDocumentCell.ICON_DEFAULT, true);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerListView.Holder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SharedDocumentCell cell = (SharedDocumentCell) holder.itemView;
        Object item = items.get(position);
        cell.bind(false, item, position != items.size() - 1);
        cell.setChecked(selectedItems.contains(item), false);
        cell.setOnClickListener(v -> onItemClick(cell, item, holder.getAdapterPosition()));
        if (selectable) {
            cell.setOnLongClickListener(v -> {
                onSelectionToggle(cell, item);
                return true;
            });
            cell.setOnCheckClickListener(v -> onSelectionToggle(cell, item));
        }
    }
}
