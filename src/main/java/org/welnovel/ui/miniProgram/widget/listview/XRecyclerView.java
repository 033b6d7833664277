/*
 * Pages a vertical list and keeps a set of header rows in front of the caller's adapter. Each
 * downward scroll calls checkLoadMore, which asks the listener for one page once the last position
 * is visible, then blocks further requests through the state field until the caller reports how
 * the load went. setAdapter and addHeaderView share headerViews and innerAdapter: while any header
 * exists, the caller's adapter is wrapped in a HeaderAdapter that shifts positions by the header
 * count and forwards the adapter's change notices.
 */
package org.welnovel.ui.miniProgram.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A RecyclerView that pages: when the user scrolls to the last item it asks its listener for the
 * next page once, and waits until the caller reports the outcome: loadMoreComplete() (ready for
 * the next page), loadMoreError()/showLoadError() (a later scroll to the end retries),
 * noMoreLoading()/showNoMore() (no further requests until reset()). Header views added with
 * addHeaderView scroll with the list as its first rows, before the adapter's items.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface LoadingListener extends LoadMoreListener {
    }

    /**
     * IDLE and ERROR both let the next scroll to the end start a request; LOADING and NO_MORE
     * block it.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_NO_MORE = 3;

    private LoadMoreListener loadMoreListener;
    private int state = STATE_IDLE;
    private final ArrayList<View> headerViews = new ArrayList<>();
    private Adapter<?> innerAdapter;

    public XRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public XRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only scrolls toward the end are checked, so scrolling back up never starts a
                // load.
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setLoadingListener(LoadingListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public int getLoadState() {
        return state;
    }

    private void checkLoadMore() {
        if (loadMoreListener == null || state == STATE_LOADING || state == STATE_NO_MORE) {
            return;
        }
        Adapter<?> adapter = getAdapter();
        // The last visible position needs a LinearLayoutManager. An empty list never asks for a
        // page, so the first page has to be loaded some other way.
        if (!(getLayoutManager() instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // The adapter here is the wrapped one, so the count includes the headers: with 2 headers
        // and 10 items the count is 12, and the load starts once position 11 is visible.
        if (last >= adapter.getItemCount() - 1) {
            // The state is set before the listener runs, so a scroll caused during the callback
            // cannot ask for the same page a second time.
            state = STATE_LOADING;
            loadMoreListener.onLoadMore();
        }
    }

    public void loadMoreComplete() {
        state = STATE_IDLE;
    }

    public void loadMoreError() {
        state = STATE_ERROR;
    }

    public void showLoadError() {
        loadMoreError();
    }

    public void setLoadFailed() {
        loadMoreError();
    }

    public void setNoMore() {
        noMoreLoading();
    }

    public void noMoreLoading() {
        state = STATE_NO_MORE;
    }

    public void showNoMore() {
        noMoreLoading();
    }

    /** Back to the first page: load-more is allowed again. */
    public void reset() {
        state = STATE_IDLE;
    }

    /** Adds a view shown before the items (after the headers added earlier). */
    public void addHeaderView(View view) {
        // Adding the same view twice is ignored.
        if (view == null || headerViews.contains(view)) {
            return;
        }
        headerViews.add(view);
        // A fresh wrapper is set so the list rebuilds with the new header row. Headers added
        // before any adapter is set are picked up by setAdapter instead.
        if (innerAdapter != null) {
            super.setAdapter(new HeaderAdapter(innerAdapter));
        }
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        innerAdapter = adapter;
        // With no headers the caller's adapter is set unwrapped, which is why a later
        // addHeaderView has to wrap it.
        super.setAdapter(adapter == null || headerViews.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    /** The adapter the caller set (without the header rows). */
    public Adapter<?> getInnerAdapter() {
        return innerAdapter;
    }

    /** Puts the header views before the items of the caller's adapter and follows its changes. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private class HeaderAdapter extends Adapter<ViewHolder> {
        // Header view types count down from this value (header 0 is -1000, header 2 is -1002), so
        // the inner adapter must not use these types.
        private static final int TYPE_HEADER_BASE = -1000;
        private final Adapter inner;
        private final AdapterDataObserver observer;

        HeaderAdapter(Adapter inner) {
            this.inner = inner;
            observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    // Inner positions move down by the header count: with 2 headers, an inner
                    // change at position 3 is reported at 5.
                    notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A move is reported as a full change rather than as a shifted move.
                    notifyDataSetChanged();
                }
            };
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // The observer listens only while the wrapper is attached, so a wrapper replaced by
            // addHeaderView stops passing on changes once it is detached.
            inner.registerAdapterDataObserver(observer);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerViews.size()) {
                return TYPE_HEADER_BASE - position;
            }
            return inner.getItemViewType(position - headerViews.size());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Only types within the current header range build a header row; every other type goes
            // to the inner adapter.
            if (viewType <= TYPE_HEADER_BASE && TYPE_HEADER_BASE - viewType < headerViews.size()) {
                View header = headerViews.get(TYPE_HEADER_BASE - viewType);
                // A view can have only one parent, so a header still held by an earlier row is
                // taken out of that row before it is reused.
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                // Headers without layout params fill the width and keep their own height.
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                // ViewHolder is abstract, so an empty anonymous subclass wraps the header.
                return new ViewHolder(header) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Header rows are shown as they are and need no binding.
            if (position >= headerViews.size()) {
                inner.onBindViewHolder(holder, position - headerViews.size());
            }
        }
    }
}
