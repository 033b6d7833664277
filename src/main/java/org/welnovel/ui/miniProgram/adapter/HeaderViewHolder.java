/*
 * Holds the header text view of a header row so the list adapter can resize it.
 */
package org.welnovel.ui.miniProgram.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    TextView headerText;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        this.headerText= itemView.findViewById(R.id.header);

    }
}
