package org.welnovel.ui.miniProgram.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list of the mini-program screens whose rows all come from one layout: the subclass fills a
 * row in bindItem. The data is replaced with setData and emptied with clearData; the display mode
 * (0 the plain list) lets a subclass lay its rows out differently.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int MODE_DEFAULT = 0;

    private final int layoutId;
    private List<T> data = new ArrayList<>();
    private int displayMode = MODE_DEFAULT;

    public BaseListAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    /** Shows this list itself (not a copy): later changes to it show after a notify. */
    public void setNewData(List<T> list) {
        data = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    /** Shows a copy of these items. */
    public void setData(List<T> list) {
        setNewData(list != null ? new ArrayList<>(list) : null);
    }

    /** Shows a copy of these items (of any subtype of the row type). */
    public void setData(Collection<? extends T> items) {
        setNewData(items != null ? new ArrayList<>(items) : null);
    }

    public void clearData() {
        data = new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    /** The item at this position, or null outside the list. */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setDisplayMode(int mode) {
        if (displayMode != mode) {
            displayMode = mode;
            notifyDataSetChanged();
        }
    }

    public int getDisplayMode() {
        return displayMode;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        bindItem(holder, position);
    }

    protected abstract void bindItem(BaseViewHolder holder, int position);
}
