package org.welnovel.ui.Cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

/**
 * The base of the cells that draw their content themselves (DialogCell): a FrameLayout that draws,
 * with helpers placing a drawable at its intrinsic size.
 */
public class BaseCell extends FrameLayout {

    public BaseCell(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    /** Places the drawable with its top left corner at x, y. */
    protected static void setDrawableBounds(Drawable drawable, int x, int y) {
        setDrawableBoundsRect(drawable, x, y, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    protected static void setDrawableBoundsAt(Drawable drawable, int x, float y) {
        setDrawableBounds(drawable, x, (int) y);
    }

    protected static void setDrawableBoundsAt(Drawable drawable, float x, float y) {
        setDrawableBounds(drawable, (int) x, (int) y);
    }

    /** Places the drawable at x, y with the given width and height. */
    protected static void setDrawableBoundsRect(Drawable drawable, int x, int y, int w, int h) {
        if (drawable != null) {
            drawable.setBounds(x, y, x + w, y + h);
        }
    }
}
