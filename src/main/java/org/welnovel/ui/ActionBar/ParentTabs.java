package org.welnovel.ui.ActionBar;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * The tabs of the screen at the bottom of a layout's stack (the main screen and its pages). Selecting one
 * closes the screens above it and turns its pager to that page.
 */
public class ParentTabs {

    private final ActionBarLayout layout;

    public ParentTabs(ActionBarLayout layout) {
        this.layout = layout;
    }

    /** Goes back to the bottom screen and shows its page {@code index}; an index it does not have is ignored. */
    public void selectTab(int index) {
        if (layout == null || layout.fragmentsStack == null || layout.fragmentsStack.isEmpty()) {
            return;
        }
        BaseFragment root = layout.fragmentsStack.get(0);
        layout.resetToRoot();
        ViewPager pager = findPager(root.getFragmentView());
        if (pager != null && pager.getAdapter() != null && index >= 0 && index < pager.getAdapter().getCount()) {
            pager.setCurrentItem(index, false);
        }
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int a = 0; a < group.getChildCount(); a++) {
                ViewPager pager = findPager(group.getChildAt(a));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }
}
