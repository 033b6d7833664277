/*
 * All of the adapter's items are built at once into a scroll view, padded so the chosen item sits
 * mid-wheel. Unlike the android-wheel library, there is no cyclic mode, no changing or scrolling
 * listeners and no recycling of item views.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Stand-in for the android-wheel library's WheelView (the library is not served): a vertical
 * picker that shows a number of items, the chosen one in the middle; scrolling snaps to an item.
 */
public class WheelView extends FrameLayout {

    private final ScrollView scrollView;
    private final LinearLayout itemsLayout;
    private WheelViewAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem;
    private int itemHeight;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if (itemHeight > 0) {
                    currentItem = clamp(Math.round(t / (float) itemHeight));
                }
            }

            @Override
            public boolean onTouchEvent(android.view.MotionEvent ev) {
                boolean result = super.onTouchEvent(ev);
                int action = ev.getActionMasked();
                if (action == android.view.MotionEvent.ACTION_UP || action == android.view.MotionEvent.ACTION_CANCEL) {
                    postDelayed(() -> setCurrentItem(currentItem, true), 120);
                }
                return result;
            }
        };
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(itemsLayout, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int clamp(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        return Math.max(0, Math.min(count - 1, index));
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        currentItem = 0;
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // An index out of range is clamped to the nearest item here, while the library's
        // non-cyclic wheel ignores it and keeps its current item.
        currentItem = clamp(index);
        if (itemHeight > 0) {
            int y = currentItem * itemHeight;
            if (animated) {
                scrollView.smoothScrollTo(0, y);
            } else {
                scrollView.scrollTo(0, y);
            }
        }
    }

    private void rebuild() {
        itemsLayout.removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
            // The convert view is null every time, so no item view is reused, where the library's
            // wheel hands back recycled views.
            View item = viewAdapter.getItem(i, null, itemsLayout);
            if (item != null) {
                if (item.getParent() instanceof ViewGroup) {
                    ((ViewGroup) item.getParent()).removeView(item);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                itemsLayout.addView(item, lp);
            }
        }
        currentItem = clamp(currentItem);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (itemsLayout.getChildCount() > 0) {
            View first = itemsLayout.getChildAt(0);
            first.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = first.getMeasuredHeight();
            height = itemHeight * visibleItems;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        int pad = itemHeight > 0 ? (height - itemHeight) / 2 : 0;
        itemsLayout.setPadding(0, pad, 0, pad);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (itemHeight > 0) {
            scrollView.scrollTo(0, currentItem * itemHeight);
        }
    }
}
