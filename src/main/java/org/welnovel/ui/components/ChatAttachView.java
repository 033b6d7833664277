/*
 * Builds a chat's attach menu as a paged grid of items with a row of page dots, along with the
 * pieces it is made of and the photo and camera sheets. setItems copies the items into the menu's
 * list, wraps them in a DefaultAttachAdapter and hands that to the GridViewPager. The pager's
 * PagerAdapter builds one LinearLayout grid per page on demand. The dot count is then pushed to
 * BottomPagesView, which also follows the pager's scrolling through a page-change listener, and a
 * tap on a cell goes to the ChatAttachViewDelegate. ChatAttachSheet fills a RecyclerView from
 * gallery notifications and reports chosen photos, and CameraAlert turns a shutter release into a
 * captured-photo callback.
 */
package org.welnovel.ui.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MediaController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.VideoEditedInfo;
import org.welnovel.messenger.camera.CameraController;
import org.welnovel.messenger.camera.CameraView;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.BottomSheet;
import org.welnovel.ui.ActionBar.Theme2;

import java.util.ArrayList;
import java.util.List;

/**
 * The attach menu of a chat: its items (photo, file, location, robots ...) laid out in pages of a
 * grid (GridViewPager), with a row of dots under it that marks the page shown (BottomPagesView).
 * The nested types are used on their own too: the web share sheet and the robot list are
 * GridViewPagers fed by an AttachAdapter of AttachItems; ChatAttachSheet picks a photo from the
 * gallery (or opens the camera), CameraAlert is the camera sheet.
 */
public class ChatAttachView extends FrameLayout {

    /** Told when an attach item is tapped. */
    public interface ChatAttachViewDelegate {
        /**
         * position is the item's index in the whole list given to setItems, not its slot within a
         * page.
         */
        void didPressedItem(AttachItem item, int position);
    }

    private final GridViewPager viewPager;
    private final BottomPagesView bottomPagesView;
    /**
     * The list the adapter reads. getItems hands out this same list, so changes made through it
     * show only after the pages are rebuilt, for example by calling setItems again.
     */
    private final List<AttachItem> items = new ArrayList<>();
    private ChatAttachViewDelegate delegate;

    public ChatAttachView(Context context) {
        super(context);
        // The menu's layout: the pager of item pages over the row of page dots.
        org.welnovel.messenger.databinding.ChatAttachViewBinding binding =
                org.welnovel.messenger.databinding.ChatAttachViewBinding.inflate(LayoutInflater.from(context), this, true);
        viewPager = binding.viewPager;
        // Four columns and eight items per page give two rows of four on each page. Each setter
        // rebuilds the pages, which builds nothing yet because no grid adapter is set.
        viewPager.setColumnCount(4);
        viewPager.setPageSize(8);
        bottomPagesView = binding.bottomPagesView;
        // attachTo reads 0 pages here, since the pager has no grid adapter yet; setItems sets the
        // real count later.
        bottomPagesView.attachTo(viewPager);
    }

    public void setDelegate(ChatAttachViewDelegate delegate) {
        this.delegate = delegate;
    }

    /** Shows these items, each as an icon over its title, in pages of eight. */
    public void setItems(List<AttachItem> list) {
        // The copy is taken before clearing, so passing getItems() itself is not emptied before it
        // is re-added. A null list leaves the menu empty.
        List<AttachItem> copy = list != null ? new ArrayList<>(list) : null;
        items.clear();
        if (copy != null) {
            items.addAll(copy);
        }
        // A new adapter on every call; setGridAdapter attaches it and rebuilds every page.
        viewPager.setGridAdapter(new DefaultAttachAdapter(items));
        // The dots are given the count explicitly because BottomPagesView does not watch the
        // adapter. For example, 9 items give (9+7)/8 = 2 dots.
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
            // Layout id 0 is never inflated, because createItemView below is overridden to inflate
            // the binding instead.
            super(0, dataList);
        }

        @Override
        protected View createItemView(ViewGroup parent) {
            return org.welnovel.messenger.databinding.ChatAttachItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot();
        }

        @Override
        public void bindItem(View itemView, int position, AttachItem item) {
            // Binds to the root that createItemView inflated, so ivImg and tvName are found inside
            // it.
            org.welnovel.messenger.databinding.ChatAttachItemBinding cell = org.welnovel.messenger.databinding.ChatAttachItemBinding.bind(itemView);
            cell.ivImg.setImageDrawable(item.getIcon());
            cell.tvName.setText(item.getTitle());
            // The text colour is read from the theme at each bind, so a rebuilt page picks up a
            // theme change.
            cell.tvName.setTextColor(Theme2.getColor(Theme2.key_primaryText));
            // A hidden item still counts toward its page's eight slots and toward the page count.
            // GONE only keeps its cell from taking room in the row, so the row's other weighted
            // cells share its width.
            itemView.setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);
            // The listener captures this item and position, so it matches the data only until the
            // items change and the pages are rebuilt.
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
        /**
         * index and id are only stored and returned; no code here reads or sets them.
         */
        private int index;
        private int id;
        /**
         * Items start visible; bindItem turns a hidden one into a GONE cell.
         */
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
        /**
         * 0 is allowed when a subclass overrides createItemView, as DefaultAttachAdapter does.
         */
        private final int layoutId;
        private final List<T> dataList;
        private GridViewPager pager;

        public AttachAdapter(int layoutId, List<T> dataList) {
            this.layoutId = layoutId;
            // A null list becomes an empty one, so getCount never hits null. A non-null list is
            // kept as given, so edits to it show after refresh().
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
            // With attachToRoot false the view is not added to parent; buildPage adds it and may
            // replace its layout params.
            return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }

        public abstract void bindItem(View itemView, int position, T item);

        /**
         * Set by setGridAdapter; until then refresh() does nothing.
         */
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
        /**
         * One PagerAdapter for the pager's whole life; swapping grid adapters only refreshes it.
         */
        private final GridPagerAdapter pagerAdapter = new GridPagerAdapter();

        public GridViewPager(@NonNull Context context) {
            this(context, null);
        }

        public GridViewPager(@NonNull Context context, AttributeSet attrs) {
            super(context, attrs);
            // Set in the constructor, so BottomPagesView.attachTo always finds an adapter to read
            // the count from.
            setAdapter(pagerAdapter);
        }

        public void setColumnCount(int columnCount) {
            this.columnCount = columnCount;
            // Rebuilds at once so pages already shown take the new layout.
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

        /**
         * Null clears the grid: getPageCount then returns 0 and every page is removed.
         */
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
            // Ceiling division: 8 items fill 1 page, 9 fill (9+7)/8 = 2, and 0 items fill none.
            return (gridAdapter.getCount() + pageSize - 1) / pageSize;
        }

        void rebuildPages() {
            // Because getItemPosition answers POSITION_NONE, this drops every page and builds it
            // again from the current data.
            pagerAdapter.notifyDataSetChanged();
        }

        /**
         * Called only for a page index below getPageCount, so gridAdapter is set and pageSize is
         * positive here.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        private View buildPage(ViewGroup container, int page) {
            LinearLayout pageView = new LinearLayout(container.getContext());
            pageView.setOrientation(LinearLayout.VERTICAL);
            // At least one column, so the modulo below never divides by zero.
            int columns = Math.max(columnCount, 1);
            int start = page * pageSize;
            // Example with 10 items: page 1 has start 8 and end min(16, 10) = 10, so it holds
            // items 8 and 9 in one row.
            int end = Math.min(start + pageSize, gridAdapter.getCount());
            LinearLayout row = null;
            for (int position = start; position < end; position++) {
                // A new row starts at every columns-th item, counted from the page's first item.
                // With four columns, slots 0 and 4 open rows.
                if ((position - start) % columns == 0) {
                    row = new LinearLayout(container.getContext());
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    pageView.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                // The raw type lets bindItem accept the Object from getItem, which the wildcard
                // type would reject.
                AttachAdapter adapter = gridAdapter;
                View itemView = adapter.createItemView(row);
                adapter.bindItem(itemView, position, adapter.getItem(position));
                ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();
                LinearLayout.LayoutParams params;
                // Only a positive pixel width is kept. MATCH_PARENT and WRAP_CONTENT are negative,
                // so such cells get width 0 with weight 1 and share the row equally; a last row of
                // two cells gives each half the width.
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
                // One pager page per grid page.
                return getPageCount();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The object returned by instantiateItem is the page view itself.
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
                // No old page is reused after notifyDataSetChanged, so every page is rebuilt and
                // item changes show.
                return POSITION_NONE;
            }
        }
    }

    /** The dots under a paged grid: one per page, the current one filled, sliding as pages scroll. */
    public static class BottomPagesView extends View {
        /**
         * Reused for the grey dots and the accent dot; its colour is set before each pass.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int pagesCount;
        private int currentPage;
        /**
         * Fraction of the way from currentPage toward the next page, 0 when settled.
         */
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
                    // During a drag, position is the page on the left and offset runs from 0 to 1,
                    // so the filled dot slides between two dots.
                    setPageOffset(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    // Snaps the filled dot to the chosen page and clears the partial offset.
                    setCurrentPage(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            if (pager.getAdapter() != null) {
                // The count is read once; later changes must come through setPagesCount.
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
            // A single page, or none, needs no dots.
            if (pagesCount <= 1) {
                return;
            }
            float radius = AndroidUtilities.dp(3);
            float step = AndroidUtilities.dp(11);
            // Centres the row. Dots sit step apart, so n dots span step*(n-1); with 3 pages the
            // row is 22dp wide and starts at (width - 22dp) / 2.
            float startX = (getWidth() - step * (pagesCount - 1)) / 2f;
            float y = getHeight() / 2f;
            paint.setColor(Theme2.getColor(Theme2.key_hintText));
            for (int i = 0; i < pagesCount; i++) {
                canvas.drawCircle(startX + step * i, y, radius, paint);
            }
            paint.setColor(Theme2.getColor(Theme2.key_accent));
            // Drawn over the grey dots at a fractional position. For example, currentPage 1 with
            // progress 0.5 puts it halfway between the second and third dots.
            canvas.drawCircle(startX + step * (currentPage + progress), y, radius, paint);
        }
    }

    /**
     * The photo picker sheet: the gallery's photos in a grid after a camera tile. A tap on a photo
     * hands it to the delegate (one at a time unless multiple selection is allowed, then up to the
     * maximum, sent with the send button); the camera tile asks the delegate to open the camera.
     */
    public static class ChatAttachSheet extends BottomSheet implements NotificationCenter.NotificationCenterDelegate {

        public interface AttachSheetDelegate {
            void didSelectPhoto(MediaController.MediaEntry photoEntry, VideoEditedInfo videoEditedInfo);

            void onDismissed();

            void onCameraOpened();
        }

        private final BaseFragment fragment;
        /**
         * Kept non-negative by the mask; it is the id passed to loadGalleryMedia.
         */
        private final int guid = (int) (System.nanoTime() & 0x7fffffff);
        private final LinearLayout content;
        private final androidx.recyclerview.widget.RecyclerView gridView;
        private final TextView sendButton;
        /**
         * Gallery entries in album order. Grid position p shows photos[p - 1], since position 0 is
         * the camera tile.
         */
        private final ArrayList<MediaController.MediaEntry> photos = new ArrayList<>();
        /**
         * Selection in tap order; sendSelected delivers the photos in this order.
         */
        private final ArrayList<MediaController.MediaEntry> selected = new ArrayList<>();
        private AttachSheetDelegate delegate;
        /**
         * Lowering it does not drop photos already selected; it only blocks further additions.
         */
        private int maxSelectedPhotos = 10;
        private boolean allowMultiple = true;
        private boolean cameraAvailable;
        private boolean cameraShown;
        private boolean initialised;

        public ChatAttachSheet(Context context, BaseFragment fragment) {
            super(context, false);
            this.fragment = fragment;
            content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            gridView = new androidx.recyclerview.widget.RecyclerView(context);
            gridView.setLayoutManager(new androidx.recyclerview.widget.GridLayoutManager(context, 4));
            gridView.setAdapter(new PhotoAdapter());
            // A fixed 300dp grid height, with the send button below it.
            content.addView(gridView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(300)));
            sendButton = new TextView(context);
            sendButton.setGravity(Gravity.CENTER);
            sendButton.setTextSize(16);
            sendButton.setTextColor(Theme2.getColor(Theme2.key_accent));
            sendButton.setText(LocaleController.getString("Send", hppz.izmzo.tezssysh.R.string.Send));
            // Hidden until something is selected; updateSendButton toggles it.
            sendButton.setVisibility(View.GONE);
            sendButton.setOnClickListener(v -> sendSelected());
            content.addView(sendButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(48)));
            setCustomView(content);
            // Tells the delegate whenever the sheet is dismissed.
            setOnDismissListener(d -> {
                if (delegate != null) {
                    delegate.onDismissed();
                }
            });
        }

        public void setDelegate(AttachSheetDelegate delegate) {
            this.delegate = delegate;
        }

        public void setMaxSelectedPhotos(int max) {
            maxSelectedPhotos = max;
        }

        public void setAllowMultiple(boolean allow) {
            allowMultiple = allow;
            // In single mode a tap sends at once, so an old multiple selection is dropped and the
            // send button hidden.
            if (!allow) {
                selected.clear();
                updateSendButton();
            }
        }

        public BaseFragment getFragment() {
            return fragment;
        }

        /** Starts reading the gallery; the grid fills when it is read. */
        public void init() {
            // The flag keeps the observer from being added twice when init runs again, while the
            // gallery is reloaded on every call.
            if (!initialised) {
                initialised = true;
                NotificationCenter.getInstance(UserConfig.selectedAccount).addObserver(this, NotificationCenter.photosDidChange);
            }
            MediaController.loadGalleryMedia(guid);
        }

        @Override
        public void didReceivedNotification(int id, int account, Object... args) {
            // Replaces the whole list with the album's entries each time. With no album, the grid
            // shows only the camera tile.
            if (id == NotificationCenter.photosDidChange) {
                photos.clear();
                if (MediaController.photoAlbum != null) {
                    photos.addAll(MediaController.photoAlbum.entries);
                }
                gridView.getAdapter().notifyDataSetChanged();
            }
        }

        /** Whether the camera tile can open a camera: the device must have one. */
        public void checkCamera(boolean request) {
            // Must run before showCamera, which only turns on when this found a camera.
            cameraAvailable = CameraController.getInstance().getCameraCount() > 0;
            if (request && cameraAvailable) {
                // The camera is also started only when request is set.
                CameraController.getInstance().initCamera();
            }
        }

        public void showCamera() {
            // Stays false unless checkCamera found a camera.
            cameraShown = cameraAvailable;
        }

        public void closeCamera(boolean animated) {
            cameraShown = false;
        }

        public boolean isCameraShown() {
            return cameraShown;
        }

        /** Closes the sheet at once, without asking the delegate first. */
        public void dismissInternal() {
            super.dismiss();
        }

        /** Stops listening for the gallery; after release(true) the photos are dropped too. */
        public void release(boolean clear) {
            // The guard keeps a second release from removing the observer again and lets a later
            // init register it anew.
            if (initialised) {
                initialised = false;
                NotificationCenter.getInstance(UserConfig.selectedAccount).removeObserver(this, NotificationCenter.photosDidChange);
            }
            // release(false) keeps the photos and the selection for reuse.
            if (clear) {
                photos.clear();
                selected.clear();
            }
        }

        private void onPhotoClick(MediaController.MediaEntry entry) {
            // Single mode: the photo goes straight to the delegate and the sheet closes.
            if (!allowMultiple) {
                if (delegate != null) {
                    delegate.didSelectPhoto(entry, null);
                }
                dismiss();
                return;
            }
            // Multiple mode toggles. At the limit (10 by default), a tap on an unselected photo
            // changes nothing, while selected ones can still be removed.
            if (selected.contains(entry)) {
                selected.remove(entry);
            } else if (selected.size() < maxSelectedPhotos) {
                selected.add(entry);
            }
            updateSendButton();
            // The whole grid is refreshed so the tapped photo's dimming updates.
            gridView.getAdapter().notifyDataSetChanged();
        }

        private void sendSelected() {
            if (delegate != null) {
                // Each photo is a separate callback, none of them with edit info.
                for (MediaController.MediaEntry entry : selected) {
                    delegate.didSelectPhoto(entry, null);
                }
            }
            // Cleared before dismiss, so a reopened sheet starts with nothing selected.
            selected.clear();
            dismiss();
        }

        private void updateSendButton() {
            sendButton.setVisibility(selected.isEmpty() ? View.GONE : View.VISIBLE);
        }

        private class PhotoAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> {
            @Override
            public int getItemCount() {
                // One extra slot for the camera tile at position 0.
                return photos.size() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                return position == 0 ? 0 : 1;
            }

            @NonNull
            @Override
            public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view;
                if (viewType == 0) {
                    TextView camera = new TextView(parent.getContext());
                    camera.setGravity(Gravity.CENTER);
                    camera.setText(LocaleController.getString("AttachCamera", hppz.izmzo.tezssysh.R.string.AttachCamera));
                    camera.setBackgroundColor(0xff000000);
                    camera.setTextColor(0xffffffff);
                    view = camera;
                } else {
                    view = new BackupImageView(parent.getContext());
                }
                // A quarter of the grid width, matching its four columns. Before the grid is laid
                // out its width is 0, so 90dp is used instead.
                int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : AndroidUtilities.dp(90);
                view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                return new androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
                if (position == 0) {
                    // The camera tile only notifies the delegate; the sheet opens no camera
                    // itself.
                    holder.itemView.setOnClickListener(v -> {
                        if (delegate != null) {
                            delegate.onCameraOpened();
                        }
                    });
                    return;
                }
                MediaController.MediaEntry entry = photos.get(position - 1);
                BackupImageView imageView = (BackupImageView) holder.itemView;
                // Uses the thumbnail when there is one, else the full file.
                imageView.setImagePath(entry.thumbPath != null ? entry.thumbPath : entry.path, "80_80", null);
                // Selected photos are dimmed to 60% opacity.
                imageView.setAlpha(selected.contains(entry) ? 0.6f : 1f);
                imageView.setOnClickListener(v -> onPhotoClick(entry));
            }
        }
    }

    /**
     * The camera sheet (the app has no camera engine behind CameraView, a plain stand-in). It
     * shows the camera view with a shutter; once opened it tells the delegate, which then shows
     * its controls. The shutter takes the camera's picture, tells it to onMediaCaptured and closes
     * the sheet; no video is recorded (the stand-in records none).
     */
    public static class CameraAlert extends BottomSheet {

        public interface CameraAlertDelegate {
            void onMediaCaptured(MediaController.MediaEntry photoEntry, VideoEditedInfo videoEditedInfo);

            void onClosed();

            void onCameraOpened();
        }

        private final BaseFragment fragment;
        private final CameraView cameraView;
        private final TextView statusView;
        private CameraAlertDelegate delegate;
        private boolean showVideoButton;
        private boolean allowVideo = true;
        private int maxDuration = 60;
        private boolean cameraLoading;
        private boolean cameraOpen;

        public CameraAlert(Activity activity, BaseFragment fragment) {
            super(activity, false);
            this.fragment = fragment;
            FrameLayout frame = new FrameLayout(activity);
            cameraView = new CameraView(activity);
            frame.addView(cameraView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            statusView = new TextView(activity);
            statusView.setTextColor(0xffffffff);
            statusView.setGravity(Gravity.CENTER);
            frame.addView(statusView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The shutter sits at the bottom centre, 16dp above the edge, over the camera view and
            // status text.
            ShutterButton shutterButton = new ShutterButton(activity);
            shutterButton.setDelegate(new ShutterButton.ShutterButtonDelegate() {
                @Override
                public void onRecordingCancelled() {
                }

                @Override
                public void onShutterReleased() {
                    // Only a release is acted on, and it takes a picture; canRecord below answers
                    // false.
                    takePicture();
                }

                @Override
                public boolean canRecord() {
                    return false;
                }
            });
            FrameLayout.LayoutParams shutterParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            shutterParams.bottomMargin = AndroidUtilities.dp(16);
            frame.addView(shutterButton, shutterParams);
            // The sheet's content is 420dp high.
            setCustomView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(420)));
            cameraView.setCameraStateListener(new CameraView.CameraStateListener() {
                @Override
                public void onCameraOpened() {
                    // Marks the camera open, which takePicture requires.
                    cameraOpen = true;
                    if (delegate != null) {
                        delegate.onCameraOpened();
                    }
                }

                @Override
                public void onPreviewChanged(boolean show) {
                }

                @Override
                public void onCameraReady(Camera camera) {
                }
            });
            setOnDismissListener(d -> {
                // Cleared so a later takePicture does nothing.
                cameraOpen = false;
                if (delegate != null) {
                    delegate.onClosed();
                }
            });
        }

        public void setDelegate(CameraAlertDelegate delegate) {
            this.delegate = delegate;
        }

        /** The open camera's picture, as a captured photo; the sheet then closes. */
        private void takePicture() {
            // No file is made unless the camera is open. A null file or a failed capture returns
            // with the sheet still open and nothing reported.
            java.io.File file = cameraOpen ? AndroidUtilities.createImageFile() : null;
            if (file == null || !cameraView.takePicture(file)) {
                return;
            }
            if (delegate != null) {
                // The entry carries the current time and the saved file's path.
                delegate.onMediaCaptured(new MediaController.MediaEntry(0, 0, System.currentTimeMillis(), file.getPath(), 0, false), null);
            }
            dismiss();
        }

        public BaseFragment getFragment() {
            return fragment;
        }

        public void setShowVideoButton(boolean show) {
            showVideoButton = show;
        }

        public void setMaxDuration(int seconds) {
            maxDuration = seconds;
        }

        public int getMaxDuration() {
            return maxDuration;
        }

        public void setAllowVideo(boolean allow) {
            allowVideo = allow;
        }

        public boolean isVideoAllowed() {
            // Video counts as allowed only when both the flag and the video button are on.
            return allowVideo && showVideoButton;
        }

        public void setCameraLoading(boolean loading) {
            cameraLoading = loading;
            // Empty text clears the loading label.
            statusView.setText(loading ? LocaleController.getString("Loading", hppz.izmzo.tezssysh.R.string.Loading) : "");
        }

        /** Prepares the camera view; with a camera on the device it reports itself opened. */
        public void openCamera() {
            cameraView.prepare();
            // With no camera, the delegate is not told and the loading text is cleared.
            if (CameraController.getInstance().getCameraCount() > 0) {
                CameraController.getInstance().initCamera();
                // Set here as well as in the state listener, so takePicture works even before the
                // view reports itself opened.
                cameraOpen = true;
                if (delegate != null) {
                    delegate.onCameraOpened();
                }
            } else {
                setCameraLoading(false);
            }
        }

        public boolean isCameraOpen() {
            return cameraOpen;
        }

        public void showCameraUi() {
            statusView.setText("");
        }

        public void onResume() {
            // Reopens only a visible sheet whose camera was closed, for example by onPause.
            if (isShowing() && !cameraOpen) {
                openCamera();
            }
        }

        public void onPause() {
            // Cleared so the next onResume opens the camera again and takePicture refuses in the
            // meantime.
            cameraOpen = false;
        }

        public void clearResources() {
            cameraOpen = false;
        }

        public void destroy() {
            cameraOpen = false;
            // Releases the camera view as well as clearing the flag.
            cameraView.destroy(false, null);
        }
    }
}
