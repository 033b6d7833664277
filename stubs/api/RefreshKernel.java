package api;

import constant.RefreshState;

/** Stand-in for what the pull-to-refresh layout lets its header and footer do to it. */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();

    RefreshKernel setState(RefreshState state);

    /** Moves the content to this offset (positive down, negative up). */
    RefreshKernel moveSpinner(int spinner, boolean isDragging);

    /** Animates the content to this offset. */
    RefreshKernel animSpinner(int endSpinner);
}
