package org.welnovel.ui.userguidance;

import android.view.View;

/**
 * One highlighted spot of a guide: the view it stands for (may be null), what a tap on it does,
 * its shape ({@link #SHAPE_ROUND_RECT} or {@link #SHAPE_OVAL}) and where it is.
 */
public class GuideItem {

    public static final int SHAPE_ROUND_RECT = 1;
    public static final int SHAPE_OVAL = 2;

    private final View view;
    private final View.OnClickListener listener;
    private final int shape;
    private final GuideRect rect;

    public GuideItem(View view, View.OnClickListener listener, int shape, GuideRect rect) {
        this.view = view;
        this.listener = listener;
        this.shape = shape;
        this.rect = rect;
    }

    public View getView() {
        return view;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public int getShape() {
        return shape;
    }

    public GuideRect getRect() {
        return rect;
    }
}
