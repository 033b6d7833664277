/*
 * Keeps its items in data, and a BannerPagerAdapter builds one ImageView page per item. Each page
 * is filled by the ImageLoader when one is set, otherwise by Glide from an AdDetailInfo's image or
 * a url string. Turning is a single loopTask posted on the view's own queue. startLoop, attaching,
 * new data and the end of a swipe each clear it and post it again, while stopLoop, a drag and
 * detaching remove it. One page listener on the pager moves the indicator and forwards every event
 * to the banner listeners.
 */
package org.welnovel.ui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ad.AdDetailInfo;
import org.welnovel.ui.banner.indicator.BannerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged banner: one page per data item, turning by itself every {@link #setLoopTime loop time}
 * while looping, with an optional row of dots at the bottom. Items are {@link AdDetailInfo}s (their
 * image is shown) or image urls; other items need an {@link ImageLoader}.
 */
public class Banner extends FrameLayout {

    /** Click on a page: the item behind it and its position in the data. */
    public interface OnBannerClickListener {
        void onBannerClick(Object data, int position);
    }

    /** Puts one item's picture into the page's image view. */
    public interface ImageLoader {
        void displayImage(Context context, Object data, ImageView imageView);
    }

    private final ViewPager viewPager;
    private final List<Object> data = new ArrayList<>();
    private final List<ViewPager.OnPageChangeListener> bannerListeners = new ArrayList<>();
    private final BannerPagerAdapter adapter = new BannerPagerAdapter();
    private BannerIndicator indicator;
    private OnBannerClickListener onBannerClickListener;
    private ImageLoader imageLoader;
    /**
     * Milliseconds between turns; setLoopTime keeps it at 500 or more.
     */
    private long loopTime = 3000;
    /**
     * Whether the loop should run; it stays set while detached, so attaching resumes it.
     */
    private boolean looping;
    /**
     * Tracks attachment, so the loop is posted only while the view can run it.
     */
    private boolean attached;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one item there is nothing to turn and the task is not posted again; a
            // later startLoop, setBannerData or attach starts it anew.
            if (!looping || data.size() <= 1) {
                return;
            }
            // Wraps to the first page, e.g. with 3 items page 2 goes to 0; that wrap jumps without
            // animation while other steps scroll smoothly.
            int next = (viewPager.getCurrentItem() + 1) % data.size();
            viewPager.setCurrentItem(next, next != 0);
            // Reposts itself; after a smooth scroll settles, the idle handler below clears this
            // post and posts again, so the next turn counts from the end of the scroll.
            postDelayed(this, loopTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Listeners are walked over a copy, so one may add or remove listeners from inside
                // its callback.
                for (ViewPager.OnPageChangeListener l : new ArrayList<>(bannerListeners)) {
                    l.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.setCurrent(position);
                }
                for (ViewPager.OnPageChangeListener l : new ArrayList<>(bannerListeners)) {
                    l.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A finger on the banner holds the loop; it goes on once the page settles.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    removeCallbacks(loopTask);
                } else if (state == ViewPager.SCROLL_STATE_IDLE && looping) {
                    // Clearing first keeps at most one turn pending, whether the settle followed a
                    // swipe or the loop's own scroll.
                    removeCallbacks(loopTask);
                    postDelayed(loopTask, loopTime);
                }
                for (ViewPager.OnPageChangeListener l : new ArrayList<>(bannerListeners)) {
                    l.onPageScrollStateChanged(state);
                }
            }
        });
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Shows the given dots at the bottom centre of the banner, in place of any earlier ones. */
    public Banner setIndicator(BannerIndicator indicator) {
        // The old indicator leaves the layout, so only one set of dots is drawn.
        if (this.indicator != null) {
            removeView(this.indicator);
        }
        this.indicator = indicator;
        if (indicator != null) {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            lp.bottomMargin = AndroidUtilities.dp(8);
            addView(indicator, lp);
            // The new dots are synced at once to the item count and current page.
            indicator.setCount(data.size());
            indicator.setCurrent(viewPager.getCurrentItem());
        }
        return this;
    }

    public BannerIndicator getIndicator() {
        return indicator;
    }

    /** Gap between the indicator's dots, in pixels. */
    public Banner setIndicatorSpace(int space) {
        // Only affects the indicator set now; a later setIndicator does not carry it over, so call
        // this after it.
        if (indicator != null) {
            indicator.setSpace(space);
        }
        return this;
    }

    public Banner addBannerListener(ViewPager.OnPageChangeListener listener) {
        // Null and duplicates are ignored, so each listener gets an event once.
        if (listener != null && !bannerListeners.contains(listener)) {
            bannerListeners.add(listener);
        }
        return this;
    }

    public Banner removeBannerListener(ViewPager.OnPageChangeListener listener) {
        bannerListeners.remove(listener);
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        onBannerClickListener = listener;
        return this;
    }

    public Banner setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        // Rebuilds the pages, since getItemPosition answers POSITION_NONE, so existing ones load
        // through the new loader.
        adapter.notifyDataSetChanged();
        return this;
    }

    public Banner setLoopTime(long millis) {
        // E.g. 100 becomes 500; a turn already pending keeps its old delay, and the new time
        // applies from the next post.
        loopTime = Math.max(500, millis);
        return this;
    }

    /** Replaces the pages with one per item; back to the first page. */
    public Banner setBannerData(List<?> items) {
        // The items are copied into data, so the caller's list can change afterwards without
        // touching the pages.
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        adapter.notifyDataSetChanged();
        // Back to the first page without animation; the loop timer restarts from here, but only
        // while attached.
        viewPager.setCurrentItem(0, false);
        if (indicator != null) {
            indicator.setCount(data.size());
            indicator.setCurrent(0);
        }
        if (looping) {
            removeCallbacks(loopTask);
            if (attached) {
                postDelayed(loopTask, loopTime);
            }
        }
        return this;
    }

    public List<Object> getBannerData() {
        // The same list the adapter reads; changes to it reach the pages only once the adapter is
        // notified, as setBannerData does.
        return data;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /** Turns the pages every loop time until {@link #stopLoop()}. */
    public void startLoop() {
        looping = true;
        removeCallbacks(loopTask);
        // Off screen, the first turn is left to onAttachedToWindow.
        if (attached) {
            postDelayed(loopTask, loopTime);
        }
    }

    public void stopLoop() {
        looping = false;
        removeCallbacks(loopTask);
    }

    public boolean isLooping() {
        return looping;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (looping) {
            removeCallbacks(loopTask);
            postDelayed(loopTask, loopTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending turns are removed so nothing runs while detached; looping stays set.
        attached = false;
        removeCallbacks(loopTask);
        super.onDetachedFromWindow();
    }

    private void loadImage(Object item, ImageView imageView) {
        // A set loader takes every item, AdDetailInfo and strings included.
        if (imageLoader != null) {
            imageLoader.displayImage(getContext(), item, imageView);
            return;
        }
        String url = null;
        if (item instanceof AdDetailInfo) {
            url = ((AdDetailInfo) item).image;
        } else if (item instanceof String) {
            url = (String) item;
        }
        // Null or empty urls, and items of any other type, leave the page blank.
        if (url != null && !url.isEmpty()) {
            try {
                Glide.with(imageView).load(url).into(imageView);
            } catch (Exception ignore) {
                // no image: the page stays blank
            }
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page's key object is the ImageView itself.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Object item = data.get(position);
            loadImage(item, imageView);
            // Reports the item and position captured when this page was built.
            imageView.setOnClickListener(v -> {
                if (onBannerClickListener != null) {
                    onBannerClickListener.onBannerClick(item, position);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page counts as changed on notifyDataSetChanged, so all are destroyed and
            // rebuilt; this keeps each page's captured item and position in step with data.
            return POSITION_NONE;
        }
    }
}
