/*
 * onInterceptTouchEvent follows the vertical distance from the down point and takes the gesture
 * once it passes the touch slop in an enabled direction that is not already busy and the list
 * cannot scroll further that way; onTouchEvent then calls the listener on release. refreshing and
 * loadingMore turn true when the listener is called and are cleared only through setRefreshing and
 * setLoadingMore, so the caller must reset them after its work or that gesture never fires again.
 */
package org.welnovel.ui.moment.componets.fresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Lays out its children like a FrameLayout (the list is the one with id swipe_target) and adds
 * pull gestures: pulling down while the list is at its top starts a refresh, pulling up while it
 * is at its end loads more. Either can be switched off; the listener hears about both.
 */
public class SwipeToLoadLayout extends FrameLayout {

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private SwipeLoadListener listener;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(SwipeLoadListener l) {
        listener = l;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean value) {
        refreshing = value;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean value) {
        loadingMore = value;
    }

    private View target() {
        // The id is looked up by name on each call; with no such view the fallback is the second
        // child when there are several, else the only one, else null.
        int id = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
        View v = id != 0 ? findViewById(id) : null;
        return v != null ? v : (getChildCount() > 0 ? getChildAt(getChildCount() > 1 ? 1 : 0) : null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                View t = target();
                // canScrollVertically(-1) false means the list is at its top; a refresh may start
                // even with no target at all, while loading more needs one.
                if (dy > touchSlop && refreshEnabled && !refreshing && (t == null || !t.canScrollVertically(-1))) {
                    dragging = true;
                } else if (dy < -touchSlop && loadMoreEnabled && !loadingMore && t != null && !t.canScrollVertically(1)) {
                    dragging = true;
                }
                break;
        }
        // Returning true takes the rest of the gesture away from the children; each down clears
        // dragging so a new gesture starts untaken.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claiming the down keeps the rest of the gesture coming to this view when no
                // child took it.
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                // The direction is checked again at release, so a drag that came back near its
                // start fires nothing. Example with a slop of 16: down at 100, up at 140 gives dy
                // 40 and a refresh.
                if (dragging && listener != null) {
                    if (dy > touchSlop && refreshEnabled && !refreshing) {
                        refreshing = true;
                        listener.onRefresh();
                    } else if (dy < -touchSlop && loadMoreEnabled && !loadingMore) {
                        loadingMore = true;
                        listener.onLoadMore();
                    }
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        // While dragging, moves are consumed here so they do not reach the default handling.
        return dragging || super.onTouchEvent(ev);
    }
}
