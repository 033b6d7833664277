package org.welnovel.ui.ActionBar.builder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.ActionBarMenuView;
import org.welnovel.ui.ActionBar.BaseFragment;

/**
 * Builds a screen's ActionBar in code: the left row (menu, with the back item) and the row beside the title
 * (titleMenu) are made here; a subclass adds its items in buildActionBar and their drop-downs in
 * configureMenu. Item ids come from idGenerator; clicks reach the screen through the bar's listener.
 */
public abstract class ActionBarBuilder {

    /** Hands out item ids, one after the other. */
    public static class IdGenerator {
        private int next = 1;

        public int nextId() {
            return next++;
        }
    }

    protected final IdGenerator idGenerator = new IdGenerator();
    /** The id of the back item. */
    protected final int idBack = -1;

    protected BaseFragment fragment;
    protected ActionBar actionBar;
    protected ActionBarMenuView menu;
    protected ActionBarMenuView titleMenu;
    protected ActionBarMenuView extraMenu;
    protected ActionBarBuilderListener listener;
    protected Context context;
    private boolean searchHidden;
    private boolean headerMode;
    private View avatarView;

    public ActionBarBuilder(BaseFragment fragment) {
        this.fragment = fragment;
        this.context = fragment != null ? fragment.getParentActivity() : null;
        this.actionBar = fragment != null ? fragment.getActionBar() : null;
        if (actionBar != null) {
            Context ctx = actionBar.getContext();
            context = ctx;
            menu = new ActionBarMenuView(ctx, actionBar);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ActionBar.getCurrentActionBarHeight(), Gravity.RIGHT | Gravity.TOP);
            lp.topMargin = actionBar.getTopInset();
            actionBar.addView(menu, lp);
            titleMenu = new ActionBarMenuView(ctx, actionBar);
            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ActionBar.getCurrentActionBarHeight(), Gravity.LEFT | Gravity.TOP);
            tlp.topMargin = actionBar.getTopInset();
            tlp.leftMargin = AndroidUtilities.dp(56);
            actionBar.addView(titleMenu, tlp);
        }
    }

    public abstract void addListener(ActionBarBuilderListener listener);

    /** Adds the items. */
    public abstract void buildActionBar();

    /** Fills the items' drop-downs (after buildActionBar). */
    public abstract void configureMenu();

    public ActionBar getActionBar() {
        return actionBar;
    }

    public ActionBarMenuView getMenuView() {
        return menu;
    }

    /** A second row of items, placed on the bar left of the main row; its clicks reach the same listener. */
    public void setExtraMenuView(ActionBarMenuView view) {
        extraMenu = view;
        if (actionBar == null || view == null) {
            return;
        }
        view.attachTo(actionBar);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ActionBar.getCurrentActionBarHeight(), Gravity.RIGHT | Gravity.TOP);
        lp.topMargin = actionBar.getTopInset();
        lp.rightMargin = AndroidUtilities.dp(48);
        actionBar.addView(view, lp);
    }

    public ActionBarMenuView getExtraMenuView() {
        return extraMenu;
    }

    /** Whether the search item is to stay hidden. */
    public boolean isSearchHidden() {
        return searchHidden;
    }

    public void setSearchHidden(boolean hidden) {
        searchHidden = hidden;
    }

    private View findItem(int id) {
        View view = menu != null ? menu.getItemView(id) : null;
        if (view == null && titleMenu != null) {
            view = titleMenu.getItemView(id);
        }
        return view;
    }

    public void showItem(int id, boolean animated) {
        View view = findItem(id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hideItem(int id, boolean animated) {
        View view = findItem(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** In header mode the bar shows the user (avatar and name) instead of a plain title. */
    public void setHeaderMode(boolean value) {
        headerMode = value;
    }

    public boolean isHeaderMode() {
        return headerMode;
    }

    /** The avatar view the header shows beside the name. */
    public void setAvatarView(View view) {
        avatarView = view;
    }

    public void setAvatarVisible(boolean visible) {
        if (avatarView != null) {
            avatarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleVisible(boolean visible) {
        if (actionBar != null) {
            actionBar.setTitleVisible(visible);
        }
    }

    public void setBackIcon(Drawable drawable) {
        ActionBarMenuItem back = menu != null ? menu.getItem(idBack) : null;
        if (back != null) {
            back.setIcon(drawable);
        } else if (actionBar != null) {
            actionBar.setBackIcon(drawable);
        }
    }

    /** The header shows this user's name (nothing for null). */
    public void setHeaderUser(TLRPC.User user) {
        if (actionBar != null) {
            actionBar.setTitle(user != null ? UserObject.getUserName(user) : null);
        }
    }

    public void setTitle(String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    private ActionBarMenuItem findMenuItem(int id) {
        ActionBarMenuItem item = menu != null ? menu.getItem(id) : null;
        if (item == null && titleMenu != null) {
            item = titleMenu.getItem(id);
        }
        return item;
    }

    /** Shows the sub item subId in the drop-down of the item parentId. */
    public void showItem(int parentId, int subId, boolean animated) {
        ActionBarMenuItem item = findMenuItem(parentId);
        if (item != null) {
            item.showSubItem(subId);
        }
    }

    /** Hides the sub item subId in the drop-down of the item parentId. */
    public void hideItem(int parentId, int subId, boolean animated) {
        ActionBarMenuItem item = findMenuItem(parentId);
        if (item != null) {
            item.hideSubItem(subId);
        }
    }

    public void showMenuItems(java.util.List<Integer> ids, boolean animated) {
        for (int a = 0; a < ids.size(); a++) {
            showItem(ids.get(a), animated);
        }
    }

    /** Hides every item of both rows but the back item: a screen then shows the ones it needs. */
    public void reset() {
        ActionBarMenuView[] rows = {menu, titleMenu};
        for (ActionBarMenuView row : rows) {
            if (row == null) {
                continue;
            }
            for (int a = 0; a < row.getChildCount(); a++) {
                View child = row.getChildAt(a);
                if (!(child.getTag() instanceof Integer) || (Integer) child.getTag() != idBack) {
                    child.setVisibility(View.GONE);
                }
            }
        }
    }

    /** Lets the item be tapped again (drawn at full strength); a disabled item stays in its place. */
    public void enableItem(int id, boolean animated) {
        View view = findItem(id);
        if (view != null) {
            view.setEnabled(true);
            view.setAlpha(1.0f);
        }
    }

    /** The item stays where it is but takes no taps and is drawn faded. */
    public void disableItem(int id, boolean animated) {
        View view = findItem(id);
        if (view != null) {
            view.setEnabled(false);
            view.setAlpha(0.5f);
        }
    }
}
