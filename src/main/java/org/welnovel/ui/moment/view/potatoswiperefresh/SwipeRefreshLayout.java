package org.welnovel.ui.moment.view.potatoswiperefresh;

import android.content.Context;
import android.util.AttributeSet;

import org.welnovel.ui.moment.componets.RefreshHeaderView;

/**
 * The moments' pull-to-refresh container: the plain one plus what the moments screens read from
 * the pull: the pull progress in percent of the trigger distance, the raw pull offset (which
 * stretches the album header), a load-more switch, and the header it shows.
 */
public class SwipeRefreshLayout extends org.welnovel.ui.moment.view.swiperefresh.SwipeRefreshLayout {

    public interface OnPullListener {
        void onPull(int progress);
    }

    public interface OnOffsetListener {
        void onOffset(int offset);
    }

    public final RefreshHeaderView refreshHeader;
    private OnPullListener pullListener;
    private OnOffsetListener offsetListener;
    private boolean loadMoreEnabled = true;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = new RefreshHeaderView(context);
    }

    public void setOnPullListener(OnPullListener listener) {
        pullListener = listener;
    }

    public void setOnOffsetListener(OnOffsetListener listener) {
        offsetListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    @Override
    protected void onOffsetChanged(int newOffset, int trigger) {
        refreshHeader.setTranslationY(newOffset);
        if (pullListener != null) {
            pullListener.onPull(trigger > 0 ? Math.min(100, newOffset * 100 / trigger) : 0);
        }
        if (offsetListener != null) {
            offsetListener.onOffset(newOffset);
        }
    }
}
