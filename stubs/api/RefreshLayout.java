package api;

import android.view.ViewGroup;

import constant.RefreshState;

/** Stand-in for the pull-to-refresh layout's contract, as headers, footers and listeners see it. */
public interface RefreshLayout {

    /** Told when a pull down (or, without an OnLoadMoreListener, a pull up) opens. */
    interface OnRefreshListener {
        void onRefresh(RefreshLayout refreshLayout);
    }

    /** Told when a pull up opens. */
    interface OnLoadMoreListener {
        void onLoadMore(RefreshLayout refreshLayout);
    }

    ViewGroup getLayout();

    RefreshState getState();

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    RefreshLayout setHeaderHeight(float dp);

    RefreshLayout setFooterHeight(float dp);

    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setRefreshFooter(RefreshFooter footer);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(boolean success);

    RefreshLayout setNoMoreData(boolean noMoreData);

    boolean autoRefresh();
}
