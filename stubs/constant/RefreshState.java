package constant;

/**
 * Stand-in for the pull-to-refresh library's states (the library is not served): where a
 * SmartRefreshLayout stands in a pull down (refresh) or a pull up (load more).
 */
public enum RefreshState {
    None,
    PullDownToRefresh, PullUpToLoad,
    PullDownCanceled, PullUpCanceled,
    ReleaseToRefresh, ReleaseToLoad,
    Refreshing, Loading,
    RefreshFinish, LoadFinish;

    public boolean isHeader() {
        return this == PullDownToRefresh || this == PullDownCanceled || this == ReleaseToRefresh
                || this == Refreshing || this == RefreshFinish;
    }

    public boolean isFooter() {
        return this == PullUpToLoad || this == PullUpCanceled || this == ReleaseToLoad
                || this == Loading || this == LoadFinish;
    }

    public boolean isOpening() {
        return this == Refreshing || this == Loading;
    }
}
