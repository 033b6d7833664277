/*
 * Shows a list of media entries as a grid of cells whose check boxes are always visible, and
 * rebuilds the whole list each time setAlbum is called. The selection list is held by reference
 * and read only when a cell is bound, so after setSelectedItems, or a change to that list, the
 * caller must trigger a rebind before the check marks follow. onItemClick and onCheckClick do
 * nothing here and are meant to be overridden.
 */
package org.welnovel.ui.Adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.messenger.MediaController;
import org.welnovel.ui.Cells.MediaPhotoCell;
import org.welnovel.ui.components.common.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's photos (an album's entries) in a grid of MediaPhotoCells with check boxes; a tap
 * goes to onItemClick, the check box to onCheckClick. An entry is checked while its path is in the
 * selected items.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by setAlbum, not copied. A null album leaves an empty list, so getItemCount returns
     * 0 instead of failing.
     */
    private ArrayList<MediaController.MediaEntry> entries = new ArrayList<>();
    private List<Object> selectedItems = new ArrayList<>();

    public void onCheckClick(MediaPhotoCell cell, MediaController.MediaEntry entry) {
    }

    public void onItemClick(int index, MediaController.MediaEntry entry) {
    }

    public void setAlbum(MediaController.MediaAlbum album) {
        entries = album != null ? album.entries : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setSelectedItems(List<Object> selectedItems) {
        // Does not notify the adapter, so check marks change only when cells are next bound.
        this.selectedItems = selectedItems;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MediaPhotoCell cell = new MediaPhotoCell(parent.getContext());
        cell.setCheckVisibility(true, 0);
        return new RecyclerListView.Holder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaPhotoCell cell = (MediaPhotoCell) holder.itemView;
        MediaController.MediaEntry entry = entries.get(position);
        cell.setEntry(entry);
        // Selection is matched by the entry's path through contains, that is by equals, so the
        // list must hold paths rather than entries.
        cell.setChecked(selectedItems.contains(entry.path), false);
        // The position is read at tap time, not at bind time, so it follows later moves of the
        // item. It is RecyclerView.NO_POSITION (-1) if the holder no longer belongs to an item.
        cell.setOnClickListener(v -> onItemClick(holder.getAdapterPosition(), entry));
        cell.setOnCheckClickListener(v -> onCheckClick(cell, entry));
    }
}
