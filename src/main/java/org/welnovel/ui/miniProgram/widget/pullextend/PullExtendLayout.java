package org.welnovel.ui.miniProgram.widget.pullextend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * A layout whose content can be pulled down to open the extend header above it (the mini-program
 * drop-down over the chat list). The pull moves the content down; released past getMinHeight it
 * opens to getMaxHeight and the header refreshes (onRefresh), otherwise it springs back. The
 * offset is told as a negative number of pixels (0 closed, -getMaxHeight() open).
 *
 * A header either is a subclass (its createHeaderView/initHeaderViews build it, and the layout
 * pulls itself), or a PullExtendLayout child of a plain PullExtendLayout, which then passes every
 * pull step to that child's hooks.
 */
public class PullExtendLayout extends FrameLayout {

    public static final int STATE_RESET = 0;
    public static final int STATE_PULLING = 1;
    public static final int STATE_RELEASE_TO_OPEN = 2;
    public static final int STATE_OPEN = 3;

    /** Scroll offset types told to onScrollOffset. */
    public static final int SCROLL_TYPE_PULL = 0;
    public static final int SCROLL_TYPE_ANIMATE = 1;

    private static final float PULL_RESISTANCE = 0.8f;

    private final int touchSlop;
    private View headerView;
    private int state = STATE_RESET;
    private int offset;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean pullEnabled = true;
    private ValueAnimator offsetAnimator;

    public PullExtendLayout(Context context) {
        this(context, null);
    }

    public PullExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = createHeaderView(context, attrs);
        if (headerView != null) {
            addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            initHeaderViews(headerView);
        }
    }

    // ---------------------------------------------------------------- hooks for headers

    /** The header's views; null for a plain layout. */
    protected View createHeaderView(Context context, AttributeSet attrs) {
        return null;
    }

    /** Binds the header's views once they are added to the layout. */
    protected void initHeaderViews(View view) {
    }

    protected void onPullStart() {
    }

    protected void onPullRelease() {
    }

    protected void onPullCancel() {
    }

    protected void onPullReset() {
    }

    protected void onPullFinish() {
    }

    /** Each step of the pull or of the open/close animation, as a negative pixel offset. */
    public void onOffsetChanged(int offset) {
    }

    /** The pull went past getMinHeight and the header opened. */
    public void onRefresh() {
    }

    /** The open header was closed again by refreshComplete. */
    public void onRefreshComplete() {
    }

    public void onSearchShow() {
    }

    public void onSearchHide() {
    }

    public void onScrollOffset(int offset, int type) {
    }

    /** How far the header opens. */
    public int getMaxHeight() {
        return headerView != null && headerView.getHeight() > 0 ? headerView.getHeight() : getHeight() / 2;
    }

    /** How far a pull must go to open the header when released. */
    public int getMinHeight() {
        return getMaxHeight() / 3;
    }

    // ---------------------------------------------------------------- state

    public int getState() {
        return state;
    }

    public boolean isOpen() {
        return state == STATE_OPEN;
    }

    public int getOffset() {
        return offset;
    }

    public void setPullEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    public boolean isPullEnabled() {
        return pullEnabled;
    }

    /** The layout that gets the pull's hooks: a PullExtendLayout child, else this one. */
    private PullExtendLayout target() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof PullExtendLayout) {
                return (PullExtendLayout) child;
            }
        }
        return this;
    }

    /** The view that moves with the pull: the last child that is not the header. */
    private View contentView() {
        View header = target();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != headerView && child != header) {
                return child;
            }
        }
        return null;
    }

    /** Opens the header as if pulled and released. */
    public void expand() {
        PullExtendLayout header = target();
        if (state != STATE_OPEN) {
            header.onPullStart();
        }
        animateOffsetTo(-header.getMaxHeight(), () -> {
            state = STATE_OPEN;
            header.onRefresh();
            header.onSearchShow();
        });
    }

    /** Closes the open header. */
    public void refreshComplete() {
        PullExtendLayout header = target();
        animateOffsetTo(0, () -> {
            boolean wasOpen = state == STATE_OPEN;
            state = STATE_RESET;
            header.onPullReset();
            header.onPullFinish();
            header.onSearchHide();
            if (wasOpen) {
                header.onRefreshComplete();
            }
        });
    }

    public void closeExtendHeader() {
        refreshComplete();
    }

    private void setOffset(int newOffset, int type) {
        offset = newOffset;
        View content = contentView();
        if (content != null) {
            content.setTranslationY(-newOffset);
        }
        PullExtendLayout header = target();
        header.onOffsetChanged(newOffset);
        header.onScrollOffset(newOffset, type);
    }

    private void animateOffsetTo(int to, Runnable onEnd) {
        if (offsetAnimator != null) {
            offsetAnimator.removeAllListeners();
            offsetAnimator.cancel();
        }
        offsetAnimator = ValueAnimator.ofInt(offset, to);
        offsetAnimator.setDuration(250);
        offsetAnimator.setInterpolator(new DecelerateInterpolator());
        offsetAnimator.addUpdateListener(a -> setOffset((int) a.getAnimatedValue(), SCROLL_TYPE_ANIMATE));
        offsetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                offsetAnimator = null;
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        offsetAnimator.start();
    }

    // ---------------------------------------------------------------- touch

    private boolean contentCanScrollUp() {
        View content = contentView();
        return content != null && content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullEnabled || state == STATE_OPEN) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !contentCanScrollUp()) {
                    dragging = true;
                    lastY = ev.getY();
                    target().onPullStart();
                    state = STATE_PULLING;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        PullExtendLayout header = target();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float delta = (event.getY() - lastY) * PULL_RESISTANCE;
                lastY = event.getY();
                int newOffset = (int) Math.min(0, Math.max(-header.getMaxHeight(), offset - delta));
                setOffset(newOffset, SCROLL_TYPE_PULL);
                state = Math.abs(newOffset) >= header.getMinHeight() ? STATE_RELEASE_TO_OPEN : STATE_PULLING;
                return true;
            }
            case MotionEvent.ACTION_UP:
                dragging = false;
                header.onPullRelease();
                if (state == STATE_RELEASE_TO_OPEN) {
                    expand();
                } else {
                    header.onPullCancel();
                    refreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                header.onPullCancel();
                refreshComplete();
                return true;
        }
        return true;
    }
}
