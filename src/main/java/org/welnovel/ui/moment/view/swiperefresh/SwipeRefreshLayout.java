/*
 * Touch handling hands a downward drag to this container once the finger has moved past the touch
 * slop while the target can no longer scroll up. onTouchEvent then moves the target by half the
 * finger's travel through moveTarget, and on release compares the offset with the trigger
 * distance. The fields dragging and offset are shared by both touch methods and setRefreshing.
 * moveTarget is where offset, the target's translation and onOffsetChanged change together, so
 * subclasses that override onOffsetChanged see every move.
 */
package org.welnovel.ui.moment.view.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container. Its children are laid out like a FrameLayout; pulling down while the
 * list (id swipe_target, else the first child) is at its top drags the list down with resistance,
 * and releasing past the trigger distance starts a refresh and calls the listener. The caller ends
 * the refresh with setRefreshing(false).
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private boolean refreshEnabled = true;
    private final int touchSlop;
    /**
     * 64dp in pixels, for example 128 px at density 2.0.
     */
    private final int triggerDistance;
    private float downY;
    private boolean dragging;
    /**
     * The last value given to moveTarget, in pixels; touch input never makes it negative because
     * of the Math.max in onTouchEvent.
     */
    protected int offset;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean value) {
        refreshing = value;
        // During a drag the list stays under the finger; the release resets it to 0 anyway.
        if (!value && !dragging) {
            moveTarget(0);
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    protected View getTarget() {
        // Looked up by name on each call; the id is 0 when the app defines no such resource, and
        // then the first child is used.
        int id = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
        View v = id != 0 ? findViewById(id) : null;
        return v != null ? v : (getChildCount() > 0 ? getChildAt(0) : null);
    }

    /** Moves the list to the given pull distance; subclasses hear about it through onOffsetChanged. */
    protected void moveTarget(int newOffset) {
        offset = newOffset;
        View t = getTarget();
        // findViewById returns the layout itself when its own id matches, and translating the
        // container would move it instead of the list.
        if (t != null && t != this) {
            t.setTranslationY(newOffset);
        }
        // Runs even without a target, so subclasses still follow the offset.
        onOffsetChanged(newOffset, triggerDistance);
    }

    protected void onOffsetChanged(int newOffset, int trigger) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View t = getTarget();
                // canScrollVertically(-1) being false means the list is at its top. Only a
                // downward move beyond the slop counts, so upward and short moves stay with the
                // children.
                if (ev.getY() - downY > touchSlop && (t == null || !t.canScrollVertically(-1))) {
                    dragging = true;
                }
                break;
        }
        // Returning true takes the rest of the gesture from the child, which gets ACTION_CANCEL.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Half the downward travel, truncated: a 300 px pull gives 150, past the 128
                    // px trigger at density 2.0.
                    moveTarget((int) (Math.max(0, ev.getY() - downY) / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Decided before dragging is cleared and moveTarget(0) resets offset, since both
                // are read here.
                boolean trigger = dragging && offset >= triggerDistance && refreshEnabled && !refreshing;
                dragging = false;
                moveTarget(0);
                if (trigger) {
                    // Set before the listener runs, so isRefreshing is true inside onRefresh and a
                    // second pull cannot trigger again until setRefreshing(false).
                    refreshing = true;
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
