package org.welnovel.ui.moment.componets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * The root of a layout shown in a window of its own (the moment video player laid over the
 * screen). Such a window sees the back key before the activity does: it goes to the back
 * listener, or, with none set, to the click listener that closes the window.
 */
public class WindowFrameLayout extends FrameLayout {

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    private OnBackPressedListener onBackPressedListener;

    public WindowFrameLayout(Context context) {
        super(context);
    }

    public WindowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.onBackPressedListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (onBackPressedListener != null) {
                    onBackPressedListener.onBackPressed();
                } else {
                    performClick();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
