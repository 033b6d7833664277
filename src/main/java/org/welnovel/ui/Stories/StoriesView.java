package org.welnovel.ui.Stories;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The stories strip the main screen lays over the top of its pages (81dp high, drawing outside
 * its bounds).
 */
public class StoriesView extends FrameLayout {

    public StoriesView(Context context) {
        super(context);
    }

    /** The strip has no search field of its own, so a search in it is never active. */
    public boolean isSearchActive() {
        return false;
    }
}
