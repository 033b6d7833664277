package org.welnovel.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;

import java.util.ArrayList;
import java.util.List;

/**
 * The attach menu of a chat: its items (photo, file, location, robots ...) laid out in pages of a
 * grid (GridViewPager), with a row of dots under it that marks the page shown (BottomPagesView).
 * The nested types are used on their own too: the web share sheet and the robot list are
 * GridViewPagers fed by an AttachAdapter of AttachItems.
 */
public class ChatAttachView extends FrameLayout {

    /** Told when an attach item is tapped. */
    public interface ChatAttachViewDelegate {
        void didPressedItem(AttachItem item, int position);
    }

    private final GridViewPager viewPager;
    private final BottomPagesView bottomPagesView;
    private final List<AttachItem> items = new ArrayList<>();
    private ChatAttachViewDelegate delegate;

    public ChatAttachView(Context context) {
        super(context);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        viewPager = new GridViewPager(context);
        viewPager.setColumnCount(4);
        viewPager.setPageSize(8);
        container.addView(viewPager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(200)));

        bottomPagesView = new BottomPagesView(context);
        LinearLayout.LayoutParams dotsParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(20));
        dotsParams.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(bottomPagesView, dotsParams);
        bottomPagesView.attachTo(viewPager);
    }

    public void setDelegate(ChatAttachViewDelegate delegate) {
        this.delegate = delegate;
    }

    /** Shows these items, each as an icon over its title, in pages of eight. */
    public void setItems(List<AttachItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        viewPager.setGridAdapter(new DefaultAttachAdapter(items));
        bottomPagesView.setPagesCount(viewPager.getPageCount());
    }

    public List<AttachItem> getItems() {
        return items;
    }

    public GridViewPager getViewPager() {
        return viewPager;
    }

    public BottomPagesView getBottomPagesView() {
        return bottomPagesView;
    }

    /** The plain item cell of the attach menu: a round icon over its title. */
    private class DefaultAttachAdapter extends AttachAdapter<AttachItem> {

        DefaultAttachAdapter(List<AttachItem> dataList) {
            super(0, dataList);
        }

        @Override
        protected View createItemView(ViewGroup parent) {
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            android.widget.ImageView icon = new android.widget.ImageView(parent.getContext());
            icon.setScaleType(android.widget.ImageView.ScaleType.CENTER);
            cell.addView(icon, new LinearLayout.LayoutParams(AndroidUtilities.dp(54), AndroidUtilities.dp(54)));
            android.widget.TextView title = new android.widget.TextView(parent.getContext());
            title.setTextSize(12);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Theme2.getColor(Theme2.key_primaryText));
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = AndroidUtilities.dp(6);
            cell.addView(title, titleParams);
            return cell;
        }

        @Override
        public void bindItem(View itemView, int position, AttachItem item) {
            LinearLayout cell = (LinearLayout) itemView;
            ((android.widget.ImageView) cell.getChildAt(0)).setImageDrawable(item.getIcon());
            ((android.widget.TextView) cell.getChildAt(1)).setText(item.getTitle());
            itemView.setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(v -> {
                if (delegate != null) {
                    delegate.didPressedItem(item, position);
                }
            });
        }
    }

    /** One entry of an attach grid: its title, icon, place in the list and whether it shows. */
    public static class AttachItem {
        private String title;
        private Drawable icon;
        private int index;
        private int id;
        private boolean visible = true;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }

    /**
     * Feeds a GridViewPager: each item gets a view inflated from layoutId (or made by
     * createItemView) and filled by bindItem. refresh() rebuilds the pager's pages from the data.
     */
    public static abstract class AttachAdapter<T> {
        private final int layoutId;
        private final List<T> dataList;
        private GridViewPager pager;

        public AttachAdapter(int layoutId, List<T> dataList) {
            this.layoutId = layoutId;
            this.dataList = dataList != null ? dataList : new ArrayList<>();
        }

        public int getLayoutId() {
            return layoutId;
        }

        public List<T> getDataList() {
            return dataList;
        }

        public int getCount() {
            return dataList.size();
        }

        public T getItem(int position) {
            return dataList.get(position);
        }

        protected View createItemView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }

        public abstract void bindItem(View itemView, int position, T item);

        void attach(GridViewPager pager) {
            this.pager = pager;
        }

        /** Rebuilds the pages after the data or the item size changed. */
        public void refresh() {
            if (pager != null) {
                pager.rebuildPages();
            }
        }
    }

    /**
     * A ViewPager whose pages are grids: pageSize items per page, columnCount per row, filled by
     * an AttachAdapter.
     */
    public static class GridViewPager extends ViewPager {
        private int columnCount = 4;
        private int pageSize = 8;
        private AttachAdapter<?> gridAdapter;
        private final GridPagerAdapter pagerAdapter = new GridPagerAdapter();

        public GridViewPager(@NonNull Context context) {
            this(context, null);
        }

        public GridViewPager(@NonNull Context context, AttributeSet attrs) {
            super(context, attrs);
            setAdapter(pagerAdapter);
        }

        public void setColumnCount(int columnCount) {
            this.columnCount = columnCount;
            rebuildPages();
        }

        public int getColumnCount() {
            return columnCount;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
            rebuildPages();
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setGridAdapter(AttachAdapter<?> adapter) {
            this.gridAdapter = adapter;
            if (adapter != null) {
                adapter.attach(this);
            }
            rebuildPages();
        }

        public AttachAdapter<?> getGridAdapter() {
            return gridAdapter;
        }

        /** Number of pages the adapter's items fill; an empty or missing adapter has none. */
        public int getPageCount() {
            if (gridAdapter == null || pageSize <= 0) {
                return 0;
            }
            return (gridAdapter.getCount() + pageSize - 1) / pageSize;
        }

        void rebuildPages() {
            pagerAdapter.notifyDataSetChanged();
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private View buildPage(ViewGroup container, int page) {
            LinearLayout pageView = new LinearLayout(container.getContext());
            pageView.setOrientation(LinearLayout.VERTICAL);
            int columns = Math.max(columnCount, 1);
            int start = page * pageSize;
            int end = Math.min(start + pageSize, gridAdapter.getCount());
            LinearLayout row = null;
            for (int position = start; position < end; position++) {
                if ((position - start) % columns == 0) {
                    row = new LinearLayout(container.getContext());
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    pageView.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                AttachAdapter adapter = gridAdapter;
                View itemView = adapter.createItemView(row);
                adapter.bindItem(itemView, position, adapter.getItem(position));
                ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();
                LinearLayout.LayoutParams params;
                if (itemParams != null && itemParams.width > 0) {
                    params = new LinearLayout.LayoutParams(itemParams.width, itemParams.height);
                } else {
                    params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
                }
                row.addView(itemView, params);
            }
            return pageView;
        }

        private class GridPagerAdapter extends PagerAdapter {
            @Override
            public int getCount() {
                return getPageCount();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = buildPage(container, position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        }
    }

    /** The dots under a paged grid: one per page, the current one filled, sliding as pages scroll. */
    public static class BottomPagesView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int pagesCount;
        private int currentPage;
        private float progress;

        public BottomPagesView(Context context) {
            this(context, null);
        }

        public BottomPagesView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** Follows the pager's pages and scrolling. */
        public void attachTo(ViewPager pager) {
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    setPageOffset(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    setCurrentPage(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            if (pager.getAdapter() != null) {
                setPagesCount(pager.getAdapter().getCount());
            }
        }

        public void setPagesCount(int count) {
            pagesCount = count;
            invalidate();
        }

        public int getPagesCount() {
            return pagesCount;
        }

        public void setCurrentPage(int page) {
            currentPage = page;
            progress = 0;
            invalidate();
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public void setPageOffset(int position, float offset) {
            currentPage = position;
            progress = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (pagesCount <= 1) {
                return;
            }
            float radius = AndroidUtilities.dp(3);
            float step = AndroidUtilities.dp(11);
            float startX = (getWidth() - step * (pagesCount - 1)) / 2f;
            float y = getHeight() / 2f;
            paint.setColor(Theme2.getColor(Theme2.key_hintText));
            for (int i = 0; i < pagesCount; i++) {
                canvas.drawCircle(startX + step * i, y, radius, paint);
            }
            paint.setColor(Theme2.getColor(Theme2.key_accentText));
            canvas.drawCircle(startX + step * (currentPage + progress), y, radius, paint);
        }
    }
}
