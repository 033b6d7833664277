package org.welnovel.ui.components;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import org.welnovel.messenger.AndroidUtilities;

/**
 * The root of the chat screens: a FrameLayout that measures how much of it the soft keyboard
 * covers after each layout and tells its delegate when that height changes, so the input bar and
 * the message list can follow the keyboard.
 */
public class SizeNotifierFrameLayout extends FrameLayout {

    public interface SizeNotifierFrameLayoutDelegate {
        void onSizeChanged(int keyboardHeight, boolean isWidthGreater);
    }

    private final Rect rect = new Rect();
    private int keyboardHeight;
    private int lastReportedHeight = -1;
    private boolean lastWidthGreater;
    private SizeNotifierFrameLayoutDelegate delegate;

    public SizeNotifierFrameLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public SizeNotifierFrameLayout(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setDelegate(SizeNotifierFrameLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public SizeNotifierFrameLayoutDelegate getDelegate() {
        return delegate;
    }

    /** The height the keyboard covers at the bottom of the layout, 0 when it is hidden. */
    public int getKeyboardHeight() {
        View rootView = getRootView();
        getWindowVisibleDisplayFrame(rect);
        if (rect.bottom == 0 && rect.top == 0) {
            return 0;
        }
        int usableViewHeight = rootView.getHeight() - (rect.top != 0 ? AndroidUtilities.statusBarHeight : 0);
        return Math.max(0, usableViewHeight - (rect.bottom - rect.top));
    }

    public int measureKeyboardHeight() {
        keyboardHeight = getKeyboardHeight();
        return keyboardHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        notifyHeightChanged();
    }

    /** Reports the keyboard height to the delegate when it or the orientation changed. */
    public void notifyHeightChanged() {
        if (delegate == null) {
            return;
        }
        keyboardHeight = getKeyboardHeight();
        boolean isWidthGreater = getWidth() > getHeight();
        if (keyboardHeight == lastReportedHeight && isWidthGreater == lastWidthGreater) {
            return;
        }
        lastReportedHeight = keyboardHeight;
        lastWidthGreater = isWidthGreater;
        final int height = keyboardHeight;
        post(() -> {
            if (delegate != null) {
                delegate.onSizeChanged(height, isWidthGreater);
            }
        });
    }
}
