/*
 * Stacks an optional side drawer view over the screens of an ActionBarLayout, which is only stored
 * and returned here. Opening and closing just switch the drawer's visibility and record the state
 * in drawerOpened. openDrawer does nothing unless opening is allowed and a drawer is set. Turning
 * the permission off closes a drawer that is open.
 */
package org.welnovel.ui.ActionBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The root container of LaunchActivity's layout: it holds the ActionBarLayout (the screens) and, over it at
 * the left, an optional side drawer that can be opened and closed.
 */
public class DrawerLayoutContainer extends FrameLayout {

    private ActionBarLayout parentActionBarLayout;
    private View drawerLayout;
    private boolean allowOpenDrawer;
    private boolean drawerOpened;

    public DrawerLayoutContainer(Context context) {
        super(context);
    }

    public DrawerLayoutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayoutContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setParentActionBarLayout(ActionBarLayout layout) {
        parentActionBarLayout = layout;
    }

    public ActionBarLayout getParentActionBarLayout() {
        return parentActionBarLayout;
    }

    /** The drawer's content; it starts closed. */
    public void setDrawerLayout(View layout) {
        // The earlier drawer is removed, so the container holds at most one drawer view.
        if (drawerLayout != null) {
            removeView(drawerLayout);
        }
        drawerLayout = layout;
        if (layout != null) {
            // The drawer is as wide as its content and as tall as the container. The FrameLayout's
            // default gravity puts it at the top left.
            addView(layout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The new drawer follows the current state, so replacing it while open keeps the new
            // one shown.
            layout.setVisibility(drawerOpened ? VISIBLE : GONE);
        }
    }

    public View getDrawerLayout() {
        return drawerLayout;
    }

    public void setAllowOpenDrawer(boolean allowOpenDrawer, boolean animated) {
        this.allowOpenDrawer = allowOpenDrawer;
        // Withdrawing permission also hides a drawer that is already open.
        if (!allowOpenDrawer && drawerOpened) {
            closeDrawer(true);
        }
    }

    public boolean isAllowOpenDrawer() {
        return allowOpenDrawer;
    }

    public boolean isDrawerOpened() {
        return drawerOpened;
    }

    public void openDrawer(boolean fast) {
        if (!allowOpenDrawer || drawerLayout == null) {
            return;
        }
        // bringToFront puts the drawer last among the children, above any view added after it.
        drawerOpened = true;
        drawerLayout.setVisibility(VISIBLE);
        drawerLayout.bringToFront();
    }

    public void closeDrawer(boolean fast) {
        // Closing is not limited by allowOpenDrawer; it only hides the drawer and clears the flag.
        drawerOpened = false;
        if (drawerLayout != null) {
            drawerLayout.setVisibility(GONE);
        }
    }
}
