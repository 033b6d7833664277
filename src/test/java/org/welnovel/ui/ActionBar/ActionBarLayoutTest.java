/*
 * Checks the fragment stack of the action bar layout in a launched activity. A fragment pushed on
 * the layout, or on another fragment, goes on top and is the one attached to the window. Back pops
 * the top, destroys it and reattaches the one below. Presenting with the remove flag swaps the top
 * without growing the stack. Screen fragments show their name in a text view and record their
 * destroy call for these checks.
 */
package org.welnovel.ui.ActionBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.ui.LaunchActivity;

@RunWith(RobolectricTestRunner.class)
public class ActionBarLayoutTest {

    /**
     * Minimal fragment for the stack checks; destroyed turns true only once the layout has called
     * onFragmentDestroy on it.
     */
    static class Screen extends BaseFragment {
        final String name;
        boolean destroyed;

        Screen(String name) {
            this.name = name;
        }

        @Override
        public View createView(Context context) {
            TextView view = new TextView(context);
            view.setText(name);
            // Stored in fragmentView so that getFragmentView returns this view for the attachment
            // checks.
            fragmentView = view;
            return view;
        }

        @Override
        public void onFragmentDestroy() {
            super.onFragmentDestroy();
            destroyed = true;
        }
    }

    @Test
    public void presentFragmentShowsItAndBackShowsTheOneBelow() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ActionBarLayout layout = activity.getActionBarLayout();
        // The activity already holds fragments of its own, so the counts are checked relative to
        // this number.
        int before = layout.getFragmentCount();

        Screen first = new Screen("first");
        Screen second = new Screen("second");
        assertTrue(layout.presentFragment(first));
        assertTrue(first.presentFragment(second));
        assertEquals(before + 2, layout.getFragmentCount());
        assertSame(second, layout.getLastFragment());
        assertTrue(second.getFragmentView().isAttachedToWindow());
        // A covered fragment's view is detached from the window, not just hidden.
        assertTrue(!first.getFragmentView().isAttachedToWindow());

        // Back is sent through the activity; the assertions below expect the layout to pop second
        // in response.
        activity.onBackPressed();
        assertSame(first, layout.getLastFragment());
        assertTrue(second.destroyed);
        assertNull(second.getParentLayout());
        assertNotNull(first.getFragmentView());
        assertTrue(first.getFragmentView().isAttachedToWindow());
    }

    @Test
    public void presentFragmentWithRemoveLastReplacesTheTop() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ActionBarLayout layout = activity.getActionBarLayout();
        Screen first = new Screen("first");
        Screen second = new Screen("second");
        layout.presentFragment(first);
        int count = layout.getFragmentCount();

        // true is the remove-last flag: first leaves the stack as second enters, so a count of 3
        // after pushing first is still 3 here.
        first.presentFragment(second, true);
        assertEquals(count, layout.getFragmentCount());
        assertSame(second, layout.getLastFragment());
        assertTrue(first.destroyed);
    }
}
