package org.welnovel.ui.myviews;

import android.widget.Checkable;

/**
 * Keeps one item of a group checked at a time: checking an item unchecks the one checked before.
 * Items are checkable views, or any objects (then only the choice is kept; checkable ones are
 * checked and unchecked too).
 */
public class SelectionHelper {

    private Object selected;

    public void setChecked(Checkable view, boolean checked) {
        select(view, checked);
    }

    public void select(Object item, boolean checked) {
        if (item == null) {
            return;
        }
        if (checked) {
            if (selected != null && selected != item && selected instanceof Checkable) {
                ((Checkable) selected).setChecked(false);
            }
            selected = item;
        } else if (selected == item) {
            selected = null;
        }
        if (item instanceof Checkable && ((Checkable) item).isChecked() != checked) {
            ((Checkable) item).setChecked(checked);
        }
    }

    public Object getSelected() {
        return selected;
    }

    public boolean isSelected(Object item) {
        return item != null && item == selected;
    }

    /** Unchecks the checked item, if any. */
    public void clear() {
        if (selected instanceof Checkable) {
            ((Checkable) selected).setChecked(false);
        }
        selected = null;
    }
}
