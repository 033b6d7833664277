package org.welnovel.ui.miniProgram.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that pages: when the user scrolls to the last item it asks its listener for the
 * next page once, and waits until the caller reports the outcome: loadMoreComplete() (ready for
 * the next page), loadMoreError()/showLoadError() (a later scroll to the end retries),
 * noMoreLoading()/showNoMore() (no further requests until reset()).
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface LoadingListener extends LoadMoreListener {
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_NO_MORE = 3;

    private LoadMoreListener loadMoreListener;
    private int state = STATE_IDLE;

    public XRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public XRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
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
        if (!(getLayoutManager() instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last >= adapter.getItemCount() - 1) {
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
}
