/*
 * Wraps a content view in a PopupWindow with no background drawable of its own, so the content
 * supplies the look, and lets callers switch off the window animation. Its nested layout is a
 * frame whose background is a chosen drawable or a rounded theme-coloured panel. The frame's
 * addView and removeAllViews calls go into an inner vertical LinearLayout, so items added to the
 * panel stack top to bottom. Key events reaching the panel are first shown to an optional listener
 * and then dispatched as usual.
 */
package org.welnovel.ui.ActionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import org.welnovel.messenger.AndroidUtilities;

/**
 * The drop-down of a menu: a PopupWindow whose content is usually an ActionBarPopupWindowLayout, a rounded
 * panel that stacks its items vertically.
 */
public class ActionBarPopupWindow extends PopupWindow {

    private boolean animationEnabled = true;

    public ActionBarPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        // No background drawable, so the content view draws its own panel.
        setBackgroundDrawable(null);
    }

    public ActionBarPopupWindow(Context context) {
        super(context);
    }

    /** With animations off the popup appears and goes without its window animation. */
    public void setAnimationEnabled(boolean value) {
        // Only false changes the window: animation style 0 removes the window animation. Passing
        // true afterwards only records the flag and leaves the style as it is.
        animationEnabled = value;
        if (!value) {
            setAnimationStyle(0);
        }
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    /** Receives the key events the panel gets (the back key, to close the popup). */
    public interface OnDispatchKeyEventListener {
        void onDispatchKeyEvent(KeyEvent keyEvent);
    }

    /** The popup's panel: a background drawable around a vertical list of items. */
    public static class ActionBarPopupWindowLayout extends FrameLayout {

        public static final int FLAG_USE_SWIPEBACK = 1;

        private final LinearLayout linearLayout;
        private OnDispatchKeyEventListener dispatchKeyEventListener;
        private boolean animationEnabled = true;
        protected final Theme2.ResourcesProvider resourcesProvider;

        public ActionBarPopupWindowLayout(Context context) {
            this(context, 0, null, 0);
        }

        public ActionBarPopupWindowLayout(Context context, Theme2.ResourcesProvider resourcesProvider) {
            this(context, 0, resourcesProvider, 0);
        }

        public ActionBarPopupWindowLayout(Context context, int resId, Theme2.ResourcesProvider resourcesProvider) {
            this(context, resId, resourcesProvider, 0);
        }

        public ActionBarPopupWindowLayout(Context context, int resId, Theme2.ResourcesProvider resourcesProvider, int flags) {
            super(context);
            this.resourcesProvider = resourcesProvider;
            Drawable background = null;
            if (resId != 0) {
                try {
                    // mutate gives this panel its own drawable state, so changing it does not
                    // alter other users of the same resource. A missing resource falls back to the
                    // rounded panel below.
                    background = context.getResources().getDrawable(resId).mutate();
                } catch (Exception ignore) {
                    // no such drawable: a plain rounded panel
                }
            }
            if (background == null) {
                // Rounded panel with 6dp corners in the submenu background colour.
                background = Theme2.createRoundRectDrawable(AndroidUtilities.dp(6), getThemedColor("actionBarDefaultSubmenuBackground"));
            }
            setBackground(background);
            linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // super.addView is needed here: this class's addView puts children into linearLayout,
            // so calling it would try to add the inner layout to itself.
            super.addView(linearLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        private int getThemedColor(String key) {
            // The provider's colour for the key wins; when there is no provider, or it returns
            // null, the global theme colour is used.
            Integer color = resourcesProvider != null ? resourcesProvider.getColor(key) : null;
            return color != null ? color : Theme2.getColor(key);
        }

        public void setAnimationEnabled(boolean value) {
            animationEnabled = value;
        }

        public boolean isAnimationEnabled() {
            return animationEnabled;
        }

        public void setDispatchKeyEventListener(OnDispatchKeyEventListener listener) {
            dispatchKeyEventListener = listener;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            if (dispatchKeyEventListener != null) {
                // The listener sees every key event, down and up alike, but cannot consume it: the
                // frame still dispatches the event and its result is returned.
                dispatchKeyEventListener.onDispatchKeyEvent(event);
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public void addView(View child) {
            // Only these two addView overloads and removeAllViews are redirected to linearLayout.
            // Other addView forms place the child in the frame itself, beside the list.
            linearLayout.addView(child);
        }

        @Override
        public void addView(View child, ViewGroup.LayoutParams params) {
            linearLayout.addView(child, params);
        }

        @Override
        public void removeAllViews() {
            linearLayout.removeAllViews();
        }

        public int getItemsCount() {
            // Counts rows in the inner list, not the frame's own children.
            return linearLayout.getChildCount();
        }

        public View getItemAt(int index) {
            return linearLayout.getChildAt(index);
        }
    }
}
