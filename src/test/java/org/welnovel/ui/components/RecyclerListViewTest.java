/*
 * Checks that RecyclerListView maps taps to item clicks by position and skips rows the adapter
 * disables. A 400x400 list is measured and laid out by hand with three rows of 100 px: row 0
 * covers y 0 to 100, row 1 covers 100 to 200, and row 2 covers 200 to 300. Taps land at y 250, 150
 * and 50, so the listener sees row 2 and then row 0, with nothing for the disabled row 1. The view
 * passed with the second click is the first laid-out child.
 */
package org.welnovel.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welnovel.ui.components.common.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerListViewTest {

    /** Three rows of 100px; the second one takes no clicks. */
    private static class RowsAdapter extends RecyclerListView.SelectionAdapter {
        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Disabling position 1 is what makes the tap at y 150 produce no click.
            return holder.getAdapterPosition() != 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // The fixed 100 px height is what ties each tap's y coordinate to a single row.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerListView.Holder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    /**
     * A down event followed by an up event at the same point, 50 ms later with the same down time,
     * so the list reads them as one tap. Both events are recycled after dispatch.
     */
    private static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    @Test
    public void tapOnRowReachesItemClickListener() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerListView listView = new RecyclerListView(context, null, (org.welnovel.ui.ActionBar.Theme2.ResourcesProvider) null);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(new RowsAdapter());
        List<Integer> clicked = new ArrayList<>();
        List<View> views = new ArrayList<>();
        listView.setOnItemClickListener((view, position) -> {
            clicked.add(position);
            views.add(view);
        });
        // Exact specs plus a manual layout place the rows without attaching the list to a window.
        listView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 400, 400);

        tap(listView, 200, 250);
        tap(listView, 200, 150);
        tap(listView, 200, 50);

        // Three taps but two clicks: the tap on the disabled row is ignored.
        assertEquals(2, clicked.size());
        assertEquals(2, (int) clicked.get(0));
        assertEquals(0, (int) clicked.get(1));
        assertSame(listView.getChildAt(0), views.get(1));
    }
}
