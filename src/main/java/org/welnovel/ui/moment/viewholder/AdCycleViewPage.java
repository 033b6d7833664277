package org.welnovel.ui.moment.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The pager of an ad-cycle row: it turns to the next ad every interval and wraps round from the
 * last to the first. Turning pauses while a finger is on it and stops when it leaves the window;
 * startCycle/stopCycle switch it from outside (the list scrolling, the screen pausing).
 */
public class AdCycleViewPage extends ViewPager {

    public static final long DEFAULT_INTERVAL = 3000;

    private long interval = DEFAULT_INTERVAL;
    private boolean cycling;
    private boolean touching;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!cycling) {
                return;
            }
            PagerAdapter adapter = getAdapter();
            if (!touching && adapter != null && adapter.getCount() > 1) {
                int next = (getCurrentItem() + 1) % adapter.getCount();
                setCurrentItem(next, next != 0);
            }
            postDelayed(this, interval);
        }
    };

    public AdCycleViewPage(Context context) {
        super(context);
    }

    public AdCycleViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval > 0 ? interval : DEFAULT_INTERVAL;
    }

    public long getInterval() {
        return interval;
    }

    public boolean isCycling() {
        return cycling;
    }

    public void startCycle() {
        removeCallbacks(turnTask);
        cycling = true;
        postDelayed(turnTask, interval);
    }

    public void stopCycle() {
        cycling = false;
        removeCallbacks(turnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            startCycle();
        }
    }
}
