package org.welnovel.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The root layout of screens with an input field: it draws a background image (a chat wallpaper)
 * scaled to fill it (less the bottom clip, the room a panel under the input takes), and knows the
 * height of the soft keyboard covering it (told to its delegate as a SizeNotifierFrameLayout).
 */
public class ScrollableContentLayout extends SizeNotifierFrameLayout {

    private Drawable backgroundImage;
    private int bottomClip;
    private final Rect visibleRect = new Rect();
    private int keyboardHeight;

    public ScrollableContentLayout(Context context) {
        this(context, null);
    }

    public ScrollableContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setBackgroundImage(Drawable drawable) {
        backgroundImage = drawable;
        invalidate();
    }

    public Drawable getBackgroundImage() {
        return backgroundImage;
    }

    /** The height at the bottom that the background leaves out (the room of a panel under the input). */
    public void setBottomClip(int value) {
        if (bottomClip != value) {
            bottomClip = value;
            invalidate();
        }
    }

    /** Whether the screen's action bar shows at the top of this layout; a screen whose bar can hide tells it. */
    protected boolean isActionBarVisible() {
        return true;
    }

    /** Height in pixels of the part of this layout the soft keyboard covers (0 while it is hidden). */
    public int getKeyboardHeight() {
        View root = getRootView();
        root.getWindowVisibleDisplayFrame(visibleRect);
        if (visibleRect.bottom == 0) {
            return 0;
        }
        int[] location = new int[2];
        getLocationInWindow(location);
        int bottom = location[1] + getHeight();
        keyboardHeight = Math.max(0, bottom - visibleRect.bottom);
        return keyboardHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = backgroundImage;
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }
        if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            drawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            drawable.draw(canvas);
            return;
        }
        float scale = Math.max(getMeasuredWidth() / (float) drawable.getIntrinsicWidth(), getMeasuredHeight() / (float) drawable.getIntrinsicHeight());
        int width = (int) Math.ceil(drawable.getIntrinsicWidth() * scale);
        int height = (int) Math.ceil(drawable.getIntrinsicHeight() * scale);
        int x = (getMeasuredWidth() - width) / 2;
        int y = (getMeasuredHeight() - height) / 2;
        canvas.save();
        canvas.clipRect(0, 0, getMeasuredWidth(), getMeasuredHeight() - bottomClip);
        drawable.setBounds(x, y, x + width, y + height);
        drawable.draw(canvas);
        canvas.restore();
    }
}
