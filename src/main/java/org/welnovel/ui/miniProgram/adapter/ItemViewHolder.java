/*
 * Holds one grid cell of a mini-program list, with its icon, name and two layouts, and sizes the
 * outer cell to a fifth of the screen when it is created.
 */
package org.welnovel.ui.miniProgram.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.components.BackupImageView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout layoutItem;
    RelativeLayout  layoutItem2;
    BackupImageView icon;
    TextView nameText;

    public ItemViewHolder(View itemView) {
        super(itemView);

        this.icon = itemView.findViewById(R.id.iv_img);
        this.icon.setRoundRadius(AndroidUtilities.dp(60));
        this.nameText = itemView.findViewById(R.id.tv_name);
        this.layoutItem = itemView.findViewById(R.id.layoutItem);
        this.layoutItem2 = itemView.findViewById(R.id.layoutItem2);

        // The division is done on ints before widening to double, so the fraction is dropped: a
        // 1082-pixel width gives 1082 / 5 = 216, not 216.4.
        int widthScrren =  AndroidUtilities.getScreenSize().x;
        double widthItem = widthScrren / 5;

        // In landscape the screen height is divided instead of the width; the size is fixed when
        // the holder is created, so recycled holders keep the width from that moment.
        if(AndroidUtilities.isLandscape()){
            int heightScrren =  AndroidUtilities.getScreenSize().y;
            widthItem = heightScrren / 5;
        }
        // The cell is set to the computed width and a fixed height of 70 dp.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)widthItem, AndroidUtilities.dp(70));
        layoutItem.setLayoutParams(params);
    }
}
