/*
 * Stacks a content view over a horizontal strip of actions pinned to the right and reveals the
 * strip by shifting the content's translationX. onInterceptTouchEvent spots a horizontal drag past
 * the touch slop. onTouchEvent then follows the finger between 0 and minus the strip's width, and
 * on release opens the row if more than half the strip shows and closes it otherwise. Every open
 * and close path ends in setOpen, which updates the flag, tells the group helper and, on a real
 * change, the state listener. An action tap is passed to each set listener and then closes the
 * row.
 */
package org.welnovel.ui.myviews.slidelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A list row that slides to the start side to show actions behind it (delete, exit ...). A tap on
 * an action reports its index (and its tag, when it has an Integer tag); a tap on the open row
 * closes it. With a {@link SlideGroupHelper} only one row of a list stays open.
 */
public class SlideLayout extends FrameLayout {

    /** Told when the row opens or closes; each method is optional. */
    public interface OnSlideStateListener {
        default void isOpen() {
        }

        default void isClose() {
        }

        default void onClosed() {
        }
    }

    /** Told of a tap on an action: its index (onActionClick) and the slide direction (onAction). */
    public interface OnSlideActionListener {
        default void onAction(int direction) {
        }

        default void onActionClick(int index) {
        }
    }

    public interface OnActionClickListener {
        void onActionClick(int action);
    }

    public interface OnDeleteListener {
        void onDelete(int tag);
    }

    /**
     * Added in the constructor before any content, so the content view, added later, draws over
     * it.
     */
    private final LinearLayout actionsLayout;
    private View contentView;
    private boolean slideEnabled = true;
    private boolean open;
    private float downX;
    private float downY;
    /**
     * The content's translation at ACTION_DOWN; a drag adds the finger's offset to it, so dragging
     * an open row starts from minus the strip's width.
     */
    private float startTranslation;
    /**
     * Set once a move passes the slop horizontally; cleared on ACTION_DOWN and on release or
     * cancel.
     */
    private boolean dragging;
    private final int touchSlop;
    private SlideGroupHelper groupHelper;
    private OnSlideStateListener stateListener;
    private OnSlideActionListener actionListener;
    private OnActionClickListener actionClickListener;
    private OnDeleteListener deleteListener;
    private ValueAnimator animator;

    public SlideLayout(Context context) {
        this(context, null);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        actionsLayout = new LinearLayout(context);
        actionsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(actionsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, android.view.Gravity.END));
        // Invisible rather than gone, so the strip is still laid out and has a width for
        // actionsWidth.
        actionsLayout.setVisibility(INVISIBLE);
    }

    /** Moves the row by x (0 closed, below 0 slid left); the actions behind it take touches only while it is slid. */
    private void slide(float x) {
        contentView.setTranslationX(x);
        actionsLayout.setVisibility(x < 0 ? VISIBLE : INVISIBLE);
    }

    // ---------------------------------------------------------------- content and actions

    public void setContentView(View view) {
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        if (view != null) {
            // A view can have one parent only; addView throws for a view that is still attached
            // elsewhere.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // the row covers its actions until it slides: a row without a ground gets the window's
            if (view.getBackground() == null) {
                view.setBackgroundColor(org.welnovel.ui.ActionBar.Theme2.getColor("windowBackgroundWhite"));
            }
            // Added after the strip, so it sits on top of the actions.
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public View getContentView() {
        return contentView;
    }

    /** Adds an action behind the row. */
    public void addActionView(View view) {
        // The action's position, fixed when it is added: the third action added reports 2, and
        // numbering restarts at 0 after clearActionViews.
        final int index = actionsLayout.getChildCount();
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        actionsLayout.addView(view);
        view.setOnClickListener(v -> onActionTapped(v, index));
    }

    public void addMenuView(View view) {
        addActionView(view);
    }

    /** Adds an action on the right, behind the row (shown by sliding it left). */
    public void addRightView(View view) {
        addActionView(view);
    }

    /** The row's only action. */
    public void setActionView(View view) {
        clearActionViews();
        addActionView(view);
    }

    public void clearActionViews() {
        actionsLayout.removeAllViews();
    }

    public void clearMenuViews() {
        clearActionViews();
    }

    /**
     * Each kind of listener that is set is told, in turn; the slide-action listener's
     * onActionClick and onAction both receive the index.
     */
    private void onActionTapped(View view, int index) {
        if (actionListener != null) {
            actionListener.onActionClick(index);
            actionListener.onAction(index);
        }
        if (actionClickListener != null) {
            actionClickListener.onActionClick(index);
        }
        if (deleteListener != null) {
            Object tag = view.getTag();
            // An Integer tag wins: a tag of 42 on the second action gives onDelete(42), while no
            // tag gives onDelete(1).
            deleteListener.onDelete(tag instanceof Integer ? (Integer) tag : index);
        }
        // The row closes, with animation, only after every listener has run.
        close();
    }

    // ---------------------------------------------------------------- listeners and helpers

    public void setOnSlideStateListener(OnSlideStateListener listener) {
        stateListener = listener;
    }

    public void setOnSlideActionListener(OnSlideActionListener listener) {
        actionListener = listener;
    }

    /**
     * Sets the same field as setOnSlideActionListener; the overload below sets a separate field,
     * so both listener kinds can be active together.
     */
    public void setOnActionClickListener(OnSlideActionListener listener) {
        actionListener = listener;
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        actionClickListener = listener;
    }

    /** Called with the index of the action tapped (the order they were added in). */
    public void setOnCheckedListener(OnActionClickListener listener) {
        setOnActionClickListener(listener);
    }

    public void setOnMenuItemClickListener(OnActionClickListener listener) {
        actionClickListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    /**
     * This and the next three setters all set the same helper field, so each one replaces the
     * helper set by any of the others.
     */
    public void setGroupHelper(SlideGroupHelper helper) {
        groupHelper = helper;
    }

    public void setSlideGroupHelper(SlideGroupHelper helper) {
        groupHelper = helper;
    }

    public void setSlideHelper(SlideGroupHelper helper) {
        groupHelper = helper;
    }

    public void setSlideListener(SlideGroupHelper helper) {
        groupHelper = helper;
    }

    public void setSlideEnabled(boolean enabled) {
        slideEnabled = enabled;
        if (!enabled) {
            // Disabling snaps an open row shut at once, without animation.
            close(false);
        }
    }

    public void setSwipeEnabled(boolean enabled) {
        setSlideEnabled(enabled);
    }

    public boolean isOpen() {
        return open;
    }

    // ---------------------------------------------------------------- opening and closing

    private int actionsWidth() {
        // The laid-out width of the strip, which is 0 until the strip has had a layout pass.
        return actionsLayout.getWidth();
    }

    public void open() {
        animateTo(-actionsWidth(), true);
    }

    public void close() {
        close(true);
    }

    public void closeSwipe() {
        close(false);
    }

    private void close(boolean animated) {
        // The instant path cancels any running animation, so it cannot move the content again
        // after the snap.
        if (animated) {
            animateTo(0, false);
        } else {
            if (animator != null) {
                animator.cancel();
            }
            if (contentView != null) {
                slide(0);
            }
            setOpen(false);
        }
    }

    /**
     * The open flag and the listeners change when the animation starts, not when it ends, so
     * isOpen is already true while a row is still sliding open. Without a content view nothing
     * happens, and the flag is left as it was.
     */
    private void animateTo(float target, boolean opening) {
        if (contentView == null) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the current translation lets an animation that reverses mid-way continue
        // without a jump.
        animator = ValueAnimator.ofFloat(contentView.getTranslationX(), target);
        animator.setDuration(180);
        animator.addUpdateListener(a -> slide((float) a.getAnimatedValue()));
        animator.start();
        setOpen(opening);
    }

    private void setOpen(boolean value) {
        // The flag is compared before it is assigned: the helper hears every call, but the state
        // listener hears only a real change.
        boolean changed = open != value;
        open = value;
        if (groupHelper != null) {
            if (value) {
                // The helper closes any other row it has open.
                groupHelper.onOpened(this);
            } else {
                groupHelper.onClosed(this);
            }
        }
        if (changed && stateListener != null) {
            if (value) {
                stateListener.isOpen();
            } else {
                stateListener.isClose();
                stateListener.onClosed();
            }
        }
    }

    // ---------------------------------------------------------------- touches

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView != null) {
            int h = contentView.getMeasuredHeight();
            // The strip is measured to exactly the content's height and to whatever width its
            // actions need: content 72px high gives a strip 72px high.
            actionsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slideEnabled || contentView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startTranslation = contentView.getTranslationX();
                dragging = false;
                // A touch that starts on a closed row closes whichever other row in the group is
                // open.
                if (groupHelper != null && groupHelper.hasOpenItem() && !open) {
                    groupHelper.closeAll();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // With an 8px slop, dx -20 and dy 5 count as a horizontal drag; dx 5 and dy 20 are
                // left to the parent to scroll.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    // Stops an enclosing list from taking the gesture back for a vertical scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release left of the strip closes an open row and is consumed, so the content
                // does not take it as a tap: at width 1080 with a 300px strip, any x below 780
                // closes.
                if (open && ev.getX() < getWidth() - actionsWidth()) {
                    close();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (slideEnabled && contentView != null && !dragging && ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            // The row itself holds the touch (its content takes none): the drag and the tap that closes are found here.
            onInterceptTouchEvent(ev);
        }
        if (!slideEnabled || contentView == null || !dragging) {
            // Taking the touch from its start lets a drag that follows reach the row.
            return super.onTouchEvent(ev) || slideEnabled && contentView != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The shift is clamped between minus the strip's width and 0: with a 300px strip,
                // starting at -300 and moving +100 gives -200, while moving -50 stays at -300.
                float translation = Math.max(-actionsWidth(), Math.min(0, startTranslation + ev.getX() - downX));
                slide(translation);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // More than half revealed opens the row: with a 300px strip, a translation of -160
                // opens it and -140 closes it.
                if (-contentView.getTranslationX() > actionsWidth() / 2f) {
                    open();
                } else {
                    close();
                }
                return true;
        }
        // Every other event in a drag is consumed as well.
        return true;
    }
}
