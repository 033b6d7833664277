package org.welnovel.ui.Contact;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical list of the group and channel screens. Their lists are replaced whole when the
 * server answers, so the rows are laid out without predictive animations.
 */
public class ChannelLayoutManager extends LinearLayoutManager {

    public ChannelLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
