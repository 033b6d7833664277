package org.welnovel.ui.myviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

/**
 * A ConstraintLayout Group that passes more than visibility on to the views it references:
 * a background colour or drawable set on the group (e.g. the colour of several divider lines)
 * is set on each referenced view, as are alpha and enabled state.
 */
public class ExtendGroup extends Group {

    public ExtendGroup(Context context) {
        super(context);
    }

    public ExtendGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void forEachReferenced(java.util.function.Consumer<View> action) {
        ViewParent parent = getParent();
        if (!(parent instanceof ConstraintLayout)) {
            return;
        }
        ConstraintLayout layout = (ConstraintLayout) parent;
        for (int id : getReferencedIds()) {
            View v = layout.getViewById(id);
            if (v != null) {
                action.accept(v);
            }
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        forEachReferenced(v -> v.setBackgroundColor(color));
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        if (background != null) {
            forEachReferenced(v -> v.setBackground(background.getConstantState() != null
                    ? background.getConstantState().newDrawable() : background));
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        forEachReferenced(v -> v.setAlpha(alpha));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        forEachReferenced(v -> v.setEnabled(enabled));
    }
}
