package org.welnovel.ui.myviews.slidelayout;

import java.lang.ref.WeakReference;

/** Keeps one row of a list open at a time: opening a row closes the one open before. */
public class SlideGroupHelper {

    private WeakReference<SlideLayout> openLayout;

    void onOpened(SlideLayout layout) {
        SlideLayout previous = openLayout != null ? openLayout.get() : null;
        if (previous != null && previous != layout) {
            previous.close();
        }
        openLayout = new WeakReference<>(layout);
    }

    void onClosed(SlideLayout layout) {
        if (openLayout != null && openLayout.get() == layout) {
            openLayout = null;
        }
    }

    public boolean hasOpenItem() {
        SlideLayout layout = openLayout != null ? openLayout.get() : null;
        return layout != null && layout.isOpen();
    }

    /** Closes the open row, if any. */
    public void closeAll() {
        SlideLayout layout = openLayout != null ? openLayout.get() : null;
        openLayout = null;
        if (layout != null) {
            layout.close();
        }
    }

    public void closeOpenItems() {
        closeAll();
    }
}
