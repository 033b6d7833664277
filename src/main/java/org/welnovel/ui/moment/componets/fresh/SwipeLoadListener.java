package org.welnovel.ui.moment.componets.fresh;

/** Told by {@link SwipeToLoadLayout} when the user pulls the list down or scrolls it past its end. */
public interface SwipeLoadListener {
    void onRefresh();

    default void onLoadMore() {
        onRefresh();
    }
}
