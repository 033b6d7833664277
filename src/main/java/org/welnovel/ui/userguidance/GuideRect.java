/*
 * Holds a highlighted area as left, top, width and height in screen pixels, with right and bottom
 * derived by addition. GuideOverlay turns it into a RectF through toRectF and shifts that by its
 * own screen position before it clears the spot or hit-tests a tap.
 */
package org.welnovel.ui.userguidance;

import android.graphics.RectF;

/** The part of the screen a guide highlights, in screen pixels: its left-top corner and size. */
public class GuideRect {

    private final int left;
    private final int top;
    private final int width;
    private final int height;

    public GuideRect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRight() {
        return left + width;
    }

    public int getBottom() {
        return top + height;
    }

    /**
     * Half-open: with left 10 and width 20, x 10 is inside but x 30 is not.
     */
    public boolean contains(float x, float y) {
        return x >= left && x < left + width && y >= top && y < top + height;
    }

    public RectF toRectF() {
        return new RectF(left, top, left + width, top + height);
    }
}
