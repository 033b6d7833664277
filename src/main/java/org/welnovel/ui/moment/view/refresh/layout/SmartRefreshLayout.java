/*
 * One offset, spinner, drives the visuals: moveSpinner applies it as the translation of the
 * content, header and footer and reports it to them through onMoving. A vertical drag is
 * intercepted only in state None and only when the content cannot scroll further that way; the
 * finger then moves spinner at half speed, and each step sets the state that header and footer see
 * through onStateChanged. On a release past the trigger, animSpinner holds the component open and
 * then calls the listener; the finish calls wait the delay onFinish returns, animate spinner back
 * to 0 and end in None. Kernel hands the same state and spinner methods to header and footer.
 */
package org.welnovel.ui.moment.view.refresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import api.RefreshComponent;
import api.RefreshFooter;
import api.RefreshHeader;
import api.RefreshKernel;
import api.RefreshLayout;
import constant.RefreshState;

import org.welnovel.messenger.AndroidUtilities;

/**
 * A layout whose content can be pulled down to refresh (showing its RefreshHeader above) and up
 * to load more (showing its RefreshFooter below). Past the header's (footer's) height a release
 * opens it and tells the listener; finishRefresh/finishLoadMore let the header/footer show its
 * end (for as long as its onFinish asks) and close it again. The content is the first child that
 * is neither header nor footer; it moves with the pull.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /**
     * Spinner moves half as far as the finger: 40 px of drag gives 20 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private final RefreshKernel kernel = new Kernel();
    private RefreshHeader refreshHeader;
    private RefreshFooter refreshFooter;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Only in None can a drag start or autoRefresh run; every other state blocks both until the
     * layout returns to None.
     */
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;
    /**
     * Each height is also the trigger distance; a drag can go to twice it.
     */
    private int headerHeight = AndroidUtilities.dp(100);
    private int footerHeight = AndroidUtilities.dp(60);
    /**
     * Current offset in px: positive shows the header, negative the footer, 0 neither.
     */
    private int spinner;
    private float downX;
    private float downY;
    private float lastY;
    /**
     * Set by onInterceptTouchEvent when it takes a drag and cleared on up or cancel; onTouchEvent
     * handles moves only while it is true.
     */
    private boolean dragging;
    private ValueAnimator spinnerAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---------------------------------------------------------------- settings

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public boolean isEnableAutoLoadMore() {
        return enableAutoLoadMore;
    }

    @Override
    public RefreshLayout setHeaderHeight(float dp) {
        // layoutComponent re-applies the current spinner, so the translations follow the new
        // height.
        headerHeight = AndroidUtilities.dp(dp);
        layoutComponent(refreshHeader, headerHeight);
        return this;
    }

    @Override
    public RefreshLayout setFooterHeight(float dp) {
        footerHeight = AndroidUtilities.dp(dp);
        layoutComponent(refreshFooter, footerHeight);
        return this;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (refreshHeader != null) {
            removeView(refreshHeader.getView());
        }
        refreshHeader = header;
        if (header != null) {
            addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
            // Hidden just above the top until spinner grows; onInitialized gets the height and the
            // maximum drag, twice it.
            header.getView().setTranslationY(-headerHeight);
            header.onInitialized(kernel, headerHeight, headerHeight * 2);
        }
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (refreshFooter != null) {
            removeView(refreshFooter.getView());
        }
        refreshFooter = footer;
        if (footer != null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
            params.gravity = android.view.Gravity.BOTTOM;
            addView(footer.getView(), params);
            footer.getView().setTranslationY(footerHeight);
            footer.onInitialized(kernel, footerHeight, footerHeight * 2);
            // A footer set later still learns the no-more-data flag already set.
            footer.setNoMoreData(noMoreData);
        }
        return this;
    }

    private void layoutComponent(RefreshComponent component, int height) {
        if (component == null) {
            return;
        }
        ViewGroup.LayoutParams params = component.getView().getLayoutParams();
        if (params != null) {
            params.height = height;
            component.getView().setLayoutParams(params);
        }
        moveSpinner(spinner);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (refreshFooter != null) {
            refreshFooter.setNoMoreData(noMoreData);
        }
        return this;
    }

    // ---------------------------------------------------------------- state and spinner

    private void setState(RefreshState newState) {
        RefreshState old = state;
        // Repeated states are dropped, so header and footer hear each change once; both hear every
        // change, the other's states included.
        if (old == newState) {
            return;
        }
        state = newState;
        if (refreshHeader != null) {
            refreshHeader.onStateChanged(this, old, newState);
        }
        if (refreshFooter != null) {
            refreshFooter.onStateChanged(this, old, newState);
        }
    }

    private View contentView() {
        // Header and footer are children too, so the content is found by skipping them; with no
        // other child it is null and only header and footer move.
        View header = refreshHeader != null ? refreshHeader.getView() : null;
        View footer = refreshFooter != null ? refreshFooter.getView() : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    /** Positive moves the content down (header shows), negative up (footer shows). */
    private void moveSpinner(int value) {
        spinner = value;
        View content = contentView();
        if (content != null) {
            content.setTranslationY(value);
        }
        if (refreshHeader != null) {
            // With a header of 300 px, spinner 150 puts it at -150, half shown; a negative spinner
            // keeps it hidden at -300.
            refreshHeader.getView().setTranslationY(Math.max(value, 0) - headerHeight);
            if (value >= 0) {
                // Percent is spinner over the trigger height, e.g. 150 / 300 = 0.5; from 1 on a
                // release would start a refresh.
                refreshHeader.onMoving(dragging, value / (float) headerHeight, value, headerHeight, headerHeight * 2);
            }
        }
        if (refreshFooter != null) {
            // Mirrors the header: the footer sits below the bottom and rises by the negative
            // spinner.
            refreshFooter.getView().setTranslationY(footerHeight + Math.min(value, 0));
            if (value <= 0) {
                refreshFooter.onMoving(dragging, -value / (float) footerHeight, -value, footerHeight, footerHeight * 2);
            }
        }
    }

    private void animSpinner(int to, Runnable onEnd) {
        if (spinnerAnimator != null) {
            // Cancelling calls the old animator's onAnimationEnd, so its end action runs now,
            // before the new animation begins.
            spinnerAnimator.cancel();
        }
        // Starts from the current offset, so a release at any point animates on from there.
        spinnerAnimator = ValueAnimator.ofInt(spinner, to);
        spinnerAnimator.setDuration(250);
        spinnerAnimator.setInterpolator(new DecelerateInterpolator());
        spinnerAnimator.addUpdateListener(a -> moveSpinner((int) a.getAnimatedValue()));
        spinnerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                spinnerAnimator = null;
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        spinnerAnimator.start();
    }

    private void startRefresh() {
        // State changes first, so the layout is out of None and no new drag is intercepted during
        // the animation.
        setState(RefreshState.Refreshing);
        if (refreshHeader != null) {
            refreshHeader.onStartAnimator(this, headerHeight, headerHeight * 2);
        }
        // The listener runs only once the header stands fully open.
        animSpinner(headerHeight, () -> {
            if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        });
    }

    /** Loading more goes to the OnLoadMoreListener, or, with none set, to the OnRefreshListener. */
    private void startLoadMore() {
        setState(RefreshState.Loading);
        if (refreshFooter != null) {
            refreshFooter.onStartAnimator(this, footerHeight, footerHeight * 2);
        }
        animSpinner(-footerHeight, () -> {
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            } else if (refreshListener != null) {
                refreshListener.onRefresh(this);
            }
        });
    }

    @Override
    public boolean autoRefresh() {
        // Refused while disabled or while a pull, refresh, load or closing animation is under way.
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state == RefreshState.Loading && loadMoreListener == null) {
            // A load more that went to the refresh listener ends the same way.
            return finishLoadMore(success);
        }
        // A finish outside Refreshing does nothing, so a second call is ignored.
        if (state != RefreshState.Refreshing) {
            return this;
        }
        setState(RefreshState.RefreshFinish);
        // onFinish returns how many ms the header keeps showing its end; a negative value counts
        // as 0.
        int delay = refreshHeader != null ? refreshHeader.onFinish(this, success) : 0;
        // None comes only when spinner is back at 0, so drags stay blocked while the header
        // closes.
        postDelayed(() -> animSpinner(0, () -> setState(RefreshState.None)), Math.max(delay, 0));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (state != RefreshState.Loading) {
            return this;
        }
        setState(RefreshState.LoadFinish);
        int delay = refreshFooter != null ? refreshFooter.onFinish(this, success) : 0;
        postDelayed(() -> animSpinner(0, () -> setState(RefreshState.None)), Math.max(delay, 0));
        return this;
    }

    // ---------------------------------------------------------------- touch

    private boolean canPullDown() {
        View content = contentView();
        // A pull down needs the content at its top; with no content it counts as at the top.
        return enableRefresh && refreshHeader != null && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View content = contentView();
        // Once no more data is set, the footer can't be pulled up.
        return enableLoadMore && !noMoreData && refreshFooter != null && (content == null || !content.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state != RefreshState.None) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                // Vertical movement must pass the slop and beat the horizontal one: with slop 24,
                // dy 30 and dx 10 start a drag, dy 30 and dx 40 do not.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                    if (dy > 0 && canPullDown()) {
                        dragging = true;
                        setState(RefreshState.PullDownToRefresh);
                    } else if (dy < 0 && canPullUp()) {
                        dragging = true;
                        setState(RefreshState.PullUpToLoad);
                    }
                    if (dragging) {
                        // The move that crossed the slop is not added to spinner: counting starts
                        // from here.
                        lastY = ev.getY();
                        // Taking the gesture sends the rest of it to onTouchEvent.
                        return true;
                    }
                }
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // delta is truncated, and lastY advances only by the finger distance delta stands
                // for, so the remainder carries over: a 5 px move gives delta 2 and lastY + 4,
                // leaving 1 px.
                int delta = (int) ((event.getY() - lastY) * DRAG_RATE);
                lastY += delta / DRAG_RATE;
                if (state.isHeader()) {
                    // Clamped to 0 .. twice the header height; from the header height on, a
                    // release would refresh.
                    int value = Math.max(0, Math.min(headerHeight * 2, spinner + delta));
                    moveSpinner(value);
                    setState(value >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else {
                    int value = Math.min(0, Math.max(-footerHeight * 2, spinner + delta));
                    moveSpinner(value);
                    setState(-value >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only an up past the trigger starts work; a cancel always springs back.
                if (state == RefreshState.ReleaseToRefresh && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshHeader.onReleased(this, headerHeight, headerHeight * 2);
                    startRefresh();
                } else if (state == RefreshState.ReleaseToLoad && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshFooter.onReleased(this, footerHeight, footerHeight * 2);
                    startLoadMore();
                } else {
                    // Anything short of the trigger reports the cancel, animates back to 0 and
                    // only then returns to None.
                    setState(state.isHeader() ? RefreshState.PullDownCanceled : RefreshState.PullUpCanceled);
                    animSpinner(0, () -> setState(RefreshState.None));
                }
                return true;
        }
        // While dragging, other actions such as a second pointer are consumed too.
        return true;
    }

    /** What headers and footers may do to this layout. */
    private class Kernel implements RefreshKernel {
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }

        @Override
        public RefreshKernel setState(RefreshState newState) {
            SmartRefreshLayout.this.setState(newState);
            return this;
        }

        @Override
        public RefreshKernel moveSpinner(int value, boolean isDragging) {
            // Goes through the same path as a drag, so content, header and footer translations
            // stay in step.
            SmartRefreshLayout.this.moveSpinner(value);
            return this;
        }

        @Override
        public RefreshKernel animSpinner(int endSpinner) {
            // Animates with no end action, unlike the layout's own calls.
            SmartRefreshLayout.this.animSpinner(endSpinner, null);
            return this;
        }
    }
}
