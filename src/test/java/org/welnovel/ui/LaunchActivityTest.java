/*
 * Builds LaunchActivity and checks that the app's first screen is ready: initialization has
 * finished, and the fragment on top of the action bar layout's stack is also the main layout's
 * current fragment. That fragment must belong to this activity, and both its view and its action
 * bar must be on screen.
 */
package org.welnovel.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.welnovel.ui.ActionBar.BaseFragment;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @Test
    public void appStartsFromLaunchActivity() {
        // setup() runs create, start, resume and visible, so every view below is already attached
        // when the checks read it.
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = controller.get();
        assertTrue(activity.isInitDone());
        assertNotNull(activity.getMainLayout());

        BaseFragment first = activity.getActionBarLayout().getLastFragment();
        assertNotNull(first);
        assertSame(first, activity.getMainLayout().getCurrentFragment());
        assertSame(activity, first.getParentActivity());
        assertNotNull(first.getFragmentView());
        assertTrue(first.getFragmentView().isShown());
        assertTrue(first.getActionBar().isShown());
    }
}
