package api;

import android.view.View;

import constant.RefreshState;
import constant.SpinnerStyle;

/**
 * Stand-in for the pull-to-refresh library's header/footer contract. g is told when the finger
 * lets go past the trigger line (onReleased), k when the opening animation starts
 * (onStartAnimator); onFinish returns how many ms the finished state stays before closing.
 */
public interface RefreshComponent {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void g(RefreshLayout refreshLayout, int height, int maxDragHeight);

    void k(RefreshLayout refreshLayout, int height, int maxDragHeight);

    int onFinish(RefreshLayout refreshLayout, boolean success);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
