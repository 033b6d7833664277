package org.welnovel.ui.moment.viewholder;

import android.view.View;
import android.view.ViewStub;

import org.welnovel.ui.moment.db.dbmodel.MomentDM;

/**
 * A moment of text only: the cell itself shows the text, so the body stub stays empty.
 */
public class MomentTextViewHolder extends MomentViewHolder {

    public MomentTextViewHolder(View itemView) {
        super(itemView, 0);
    }

    @Override
    public void inflateBody(int viewType, ViewStub stub) {
    }

    @Override
    public void bind(MomentDM moment) {
    }
}
