/*
 * Binds a list of mini-programs to icon-and-name cells, with room for header rows counted by
 * headerCount. setDatas copies the given items into its own list and refreshes everything;
 * positions are shifted by headerCount to find the item for a cell, and getItemCount adds
 * headerCount to the item count. Notifications about mini-program changes set headerCount back to
 * zero once registerNotifications has been called; the caller pairs it with
 * unregisterNotifications.
 */
package org.welnovel.ui.miniProgram.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;
import java.util.List;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.ui.miniProgram.MiniProgramObject;

public class MiniProgramListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NotificationCenter.NotificationCenterDelegate {

    private static final int TYPE_HEADER = 0;  // declaring view type Header
    /**
     * Static, so one count is shared by every instance of this adapter; any instance's
     * notification resets it for all.
     */
    public static int headerCount;  //保存headerView个数

    private static final int TYPE_ITEM = 1;    // declaring view type Item
    private final List<MiniProgramObject> datas = new ArrayList<>();
    /**
     * -1 means the layout's own text colour is kept.
     */
    private int textColor = -1;

    public MiniProgramListAdapter() {

    }

    /**
     * Removes the observers added by registerNotifications, from both the global center and
     * account instance 0.
     */
    public void unregisterNotifications() {
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.globalMiniProgramChanged);
        NotificationCenter.getInstance(0).removeObserver(this, NotificationCenter.miniProgramChanged);
    }

    public void registerNotifications() {
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.globalMiniProgramChanged);
        NotificationCenter.getInstance(0).addObserver(this, NotificationCenter.miniProgramChanged);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Either change notification resets headerCount to zero; the adapter itself is not
        // refreshed here.
        if (id == NotificationCenter.globalMiniProgramChanged) {
            headerCount = 0;
        } else if (id == NotificationCenter.miniProgramChanged) {
            headerCount = 0;
        }

    }

    /**
     * Replaces the content with a copy of the given items; a null argument is not handled.
     */
    public void setDatas(List<MiniProgramObject> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        notifyDataSetChanged();

    }

    /**
     * Every position is reported as an item, so onCreateViewHolder builds only ItemViewHolder
     * cells through this adapter.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.miniprogram_recently_list_header, parent, false); //Inflating the layout
            return new HeaderViewHolder(v);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mini_program_item_layout_v212, parent, false);
            return new ItemViewHolder(v);
        }
        // Any other view type yields no holder.
        return null;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder header = (HeaderViewHolder) holder;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) header.headerText.getLayoutParams();
            if (params != null) {

                // The header text is 125 dp tall in landscape and 185 dp in portrait.
                params.height = AndroidUtilities.dp(AndroidUtilities.isLandscape()?125:185);
                header.headerText.setLayoutParams(params);

            }
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The bound item is the position minus headerCount: with headerCount 1, position 1
            // shows the first item.
            itemViewHolder.icon.setImage(datas.get(position - headerCount).getIconUrl(), null, null);
            itemViewHolder.nameText.setText(datas.get(position - headerCount).getName());
            if (textColor != -1) {
                itemViewHolder.nameText.setTextColor(textColor);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemViewHolder.nameText.getLayoutParams();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Only the cell at position 0 gets an 18 dp left indent on its name; every other
                // cell has its margin set back to 0, which matters for recycled cells.
                params.leftMargin = position == 0 ? AndroidUtilities.dp(18) : 0;
                itemViewHolder.nameText.setLayoutParams(params);
            }

        }
    }

    @Override
    public int getItemCount() {
        // With 3 items and headerCount 1 the list reports 4 rows.
        return datas == null ? 0 : datas.size() + headerCount;  //returns the number of elements the RecyclerView will display
    }

}
