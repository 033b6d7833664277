package api;

/** Stand-in for the pull-to-refresh library's footer contract; setNoMoreData says whether it took the flag. */
public interface RefreshFooter extends RefreshComponent {
    boolean setNoMoreData(boolean noMoreData);
}
