/*
 * Creates a LinearLayoutManager for a RecyclerView and installs it on that view. Four static entry
 * points under different names all do the same work: three of them only forward their arguments to
 * setupLinearLayoutManager.
 */
package org.welnovel.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Sets up the lists of the screens: a linear layout manager of the given orientation. */
public class ActivityHelper {

    /**
     * Returns the same manager it has just installed on listView, so the caller can keep it.
     * listView must not be null.
     */
    public static LinearLayoutManager setupLinearLayoutManager(Context context, int orientation, boolean reverseLayout, RecyclerView listView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, orientation, reverseLayout);
        listView.setLayoutManager(layoutManager);
        return layoutManager;
    }

    /**
     * Same result as setupLinearLayoutManager, as are the next two methods.
     */
    public static LinearLayoutManager setLinearLayoutManager(Context context, int orientation, boolean reverseLayout, RecyclerView listView) {
        return setupLinearLayoutManager(context, orientation, reverseLayout, listView);
    }

    public static LinearLayoutManager setupLayoutManager(Context context, int orientation, boolean reverseLayout, RecyclerView listView) {
        return setupLinearLayoutManager(context, orientation, reverseLayout, listView);
    }

    public static LinearLayoutManager setupLinearLayout(Context context, int orientation, boolean reverseLayout, RecyclerView listView) {
        return setupLinearLayoutManager(context, orientation, reverseLayout, listView);
    }
}
