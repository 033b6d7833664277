package org.welnovel.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.ui.components.common.RecyclerListView;

/**
 * Makes a list row holder: the sized view gets list layout params of the given width and height
 * (-1 match parent, -2 wrap content, else pixels), and the holder wraps the item view.
 */
public class HolderFactory {

    public static RecyclerListView.Holder create(int width, int height, View sizedView, View itemView) {
        sizedView.setLayoutParams(new RecyclerView.LayoutParams(width, height));
        return new RecyclerListView.Holder(itemView);
    }
}
