package org.welnovel.ui.nearby.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.messenger.res.R;

/**
 * A list row that slides left to show its menu (the delete button of a greeting). The row's
 * content is the child with id main (else the first child); the menu is the child with id delete
 * (else the last child) and is laid out just beyond the right edge. A list drives its rows with
 * a TouchListener: a horizontal drag slides the row under the finger, the release settles it open
 * or closed, and touching another row closes the open one.
 */
public class SwipeItemLayout extends FrameLayout {

    private ValueAnimator settleAnimator;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View mainView() {
        View main = findViewById(R.id.main);
        return main != null && main.getParent() == this ? main : getChildAt(0);
    }

    private View menuView() {
        View menu = findViewById(R.id.delete);
        if (menu != null && menu.getParent() == this) {
            return menu;
        }
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    /** How far the row slides: the menu's width. */
    public int getMenuWidth() {
        View menu = menuView();
        return menu != null ? menu.getMeasuredWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = menuView();
        if (menu != null && menu != mainView()) {
            int width = right - left;
            menu.layout(width, 0, width + menu.getMeasuredWidth(), menu.getMeasuredHeight());
        }
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    public void open() {
        settleTo(getMenuWidth());
    }

    public void close() {
        settleTo(0);
    }

    void dragBy(int dx) {
        cancelSettle();
        int x = Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx));
        scrollTo(x, 0);
    }

    void settle() {
        if (getScrollX() > getMenuWidth() / 2) {
            open();
        } else {
            close();
        }
    }

    private void cancelSettle() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
    }

    private void settleTo(int x) {
        cancelSettle();
        if (getScrollX() == x) {
            return;
        }
        settleAnimator = ValueAnimator.ofInt(getScrollX(), x);
        settleAnimator.setDuration(200);
        settleAnimator.setInterpolator(new DecelerateInterpolator());
        settleAnimator.addUpdateListener(a -> scrollTo((int) a.getAnimatedValue(), 0));
        settleAnimator.start();
    }

    /** Lets a RecyclerView's SwipeItemLayout rows be slid open and closed. */
    public static class TouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        private SwipeItemLayout touchedItem;
        private SwipeItemLayout openItem;
        private float downX;
        private float downY;
        private float lastX;
        private boolean dragging;

        public TouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = lastX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    touchedItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    // A row closed meanwhile (its delete tapped) no longer counts as open.
                    if (openItem != null && !openItem.isOpen()) {
                        openItem = null;
                    }
                    if (openItem != null && openItem != touchedItem) {
                        // A touch elsewhere only closes the open row.
                        openItem.close();
                        openItem = null;
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    if (touchedItem != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        lastX = e.getX();
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (touchedItem != null && touchedItem.isOpen() && !dragging) {
                        openItem = touchedItem;
                    }
                    break;
            }
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (!dragging || touchedItem == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    touchedItem.dragBy((int) (lastX - e.getX()));
                    lastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchedItem.settle();
                    openItem = touchedItem.getScrollX() > touchedItem.getMenuWidth() / 2 ? touchedItem : null;
                    dragging = false;
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
