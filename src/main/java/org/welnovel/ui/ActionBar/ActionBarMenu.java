/*
 * Builds the row of buttons for an action bar as a horizontal LinearLayout, tagging each child
 * with its integer id so that getItem and getItemView can find it again. Item colours come from
 * the parent bar, taking its action-mode pair or its normal pair according to isActionMode, or
 * from Theme2 keys when there is no parent bar. Built-in items handle a click through their own
 * onClicked, while views the caller supplies report their id through onItemClick to the bar's
 * listener. The search helpers act only on the first child that is a search field.
 */
package org.welnovel.ui.ActionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;

/**
 * The row of buttons at the right of an ActionBar. Each item has an id; a click on it reaches the bar's
 * ActionBarMenuListener with that id.
 */
public class ActionBarMenu extends LinearLayout {

    /**
     * May be null when the one-argument constructor is used; then colours come from Theme2 and
     * onItemClick drops every click.
     */
    protected ActionBar parentActionBar;
    /**
     * Chooses which of the bar's colour pairs is used when items are added and when backgrounds
     * are refreshed.
     */
    protected boolean isActionMode;

    public ActionBarMenu(Context context, ActionBar layer) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        parentActionBar = layer;
    }

    public ActionBarMenu(Context context) {
        this(context, null);
    }

    /**
     * Read once per added item, so items that already exist keep their old background until
     * updateItemsBackgroundColor runs.
     */
    private int itemsBackgroundColor() {
        if (parentActionBar == null) {
            return Theme2.getColor("actionBarDefaultSelector");
        }
        return isActionMode ? parentActionBar.itemsActionModeBackgroundColor : parentActionBar.itemsBackgroundColor;
    }

    private int itemsColor() {
        if (parentActionBar == null) {
            return Theme2.getColor("actionBarDefaultIcon");
        }
        return isActionMode ? parentActionBar.itemsActionModeColor : parentActionBar.itemsColor;
    }

    // region adding

    public ActionBarMenuItem addItem(int id, Drawable drawable) {
        // Icon items are dp(48) wide; text items pass width 0, which the builder turns into
        // WRAP_CONTENT.
        return addItem(id, 0, null, itemsBackgroundColor(), drawable, AndroidUtilities.dp(48), null);
    }

    public ActionBarMenuItem addItem(int id, int icon) {
        return addItem(id, icon, null, itemsBackgroundColor(), null, AndroidUtilities.dp(48), null);
    }

    public ActionBarMenuItem addItem(int id, CharSequence text) {
        // The text also serves as the title, so it becomes the item's content description.
        return addItem(id, 0, text, itemsBackgroundColor(), null, 0, text);
    }

    public ActionBarMenuItem addItem(int id, CharSequence text, int textColor) {
        ActionBarMenuItem item = addItem(id, text);
        item.setTextColor(textColor);
        return item;
    }

    public ActionBarMenuItem addItem(int id, int icon, int width) {
        return addItem(id, icon, null, itemsBackgroundColor(), null, width, null);
    }

    public ActionBarMenuItem addMenuItem(int id, int icon, int width) {
        return addItem(id, icon, width);
    }

    public ActionBarMenuItem addItem(int id, Drawable drawable, int width) {
        return addItem(id, 0, null, itemsBackgroundColor(), drawable, width, null);
    }

    /** A view of the caller's own as an item (a custom button). */
    public View addItem(int id, View view) {
        return addItemView(id, view);
    }

    public ActionBarMenuItem addItemWithWidth(int id, int icon, int width) {
        return addItem(id, icon, null, itemsBackgroundColor(), null, width, null);
    }

    public ActionBarMenuItem addItemWithWidth(int id, Drawable drawable, int width) {
        return addItem(id, 0, null, itemsBackgroundColor(), drawable, width, null);
    }

    public ActionBarMenuItem addItemWithIcon(int id, int icon) {
        return addItem(id, icon);
    }

    /** A text item; gives back its text view. */
    public TextView addTextItem(int id, CharSequence text) {
        return addItem(id, text).getTextView();
    }

    public ActionBarMenuItem addTextItem(int id, CharSequence text, int textColor) {
        return addItem(id, text, textColor);
    }

    /**
     * When text is non-null the item is a text item with 14dp margins on both sides; otherwise a
     * drawable is used before an icon resource, and with neither the item gets no icon. The width
     * is applied unchanged in the icon branch.
     */
    public ActionBarMenuItem addItem(int id, int icon, CharSequence text, int backgroundColor, Drawable drawable, int width, CharSequence title) {
        ActionBarMenuItem menuItem = new ActionBarMenuItem(getContext(), this, backgroundColor, itemsColor(), text != null);
        // The id is stored boxed as an Integer; lookups match tags with equals, so when two items
        // share an id the first one found wins.
        menuItem.setTag(id);
        if (text != null) {
            menuItem.getTextView().setText(text);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width != 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = layoutParams.rightMargin = AndroidUtilities.dp(14);
            addView(menuItem, layoutParams);
        } else {
            if (drawable != null) {
                menuItem.setIcon(drawable);
            } else if (icon != 0) {
                menuItem.setIcon(icon);
            }
            addView(menuItem, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (title != null) {
            menuItem.setContentDescription(title);
        }
        // Built-in items go through their own onClicked rather than straight to onItemClick.
        menuItem.setOnClickListener(view -> ((ActionBarMenuItem) view).onClicked());
        return menuItem;
    }

    /** Adds a view of the caller's own as the item with this id; a click on it reaches the listener. */
    public View addItemView(int id, View view) {
        view.setTag(id);
        // Android refuses to add a view that still has a parent, so it is detached from the old
        // one first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(view, layoutParams);
        // The id is read from the tag when the click happens, so the listener sends whatever
        // Integer the tag holds at that moment.
        view.setOnClickListener(v -> onItemClick((Integer) v.getTag()));
        return view;
    }

    public void addView(int id, View view) {
        addItemView(id, view);
    }

    // endregion

    public void clearItems() {
        removeAllViews();
    }

    public ActionBarMenuItem getItem(int id) {
        // findViewWithTag checks this view and its descendants; a custom view that carries the id
        // makes this return null, while getItemView still returns it.
        View v = findViewWithTag(id);
        if (v instanceof ActionBarMenuItem) {
            return (ActionBarMenuItem) v;
        }
        return null;
    }

    public View getItemView(int id) {
        return findViewWithTag(id);
    }

    /**
     * Clicks are lost when there is no parent bar or it has no listener set.
     */
    public void onItemClick(int id) {
        if (parentActionBar != null && parentActionBar.actionBarMenuOnItemClick != null) {
            parentActionBar.actionBarMenuOnItemClick.onMenuItemClick(id);
        }
    }

    /** Closes the drop-downs and the search field of the items. */
    public void close() {
        // Every built-in item closes both its drop-down and its search, whether they were open or
        // not.
        for (int a = 0; a < getChildCount(); a++) {
            View view = getChildAt(a);
            if (view instanceof ActionBarMenuItem) {
                ActionBarMenuItem item = (ActionBarMenuItem) view;
                item.closeSubMenu();
                item.closeSearch();
            }
        }
    }

    public void closeSearchField() {
        for (int a = 0; a < getChildCount(); a++) {
            View view = getChildAt(a);
            // Stops after the first visible search field, so at most one is closed.
            if (view instanceof ActionBarMenuItem && ((ActionBarMenuItem) view).isSearchFieldVisible()) {
                ((ActionBarMenuItem) view).closeSearch();
                break;
            }
        }
    }

    public void openSearchField(boolean toggle, String text) {
        for (int a = 0; a < getChildCount(); a++) {
            View view = getChildAt(a);
            if (view instanceof ActionBarMenuItem && ((ActionBarMenuItem) view).isSearchField()) {
                ActionBarMenuItem item = (ActionBarMenuItem) view;
                // With toggle false the field is not opened; only its text is set, when text is
                // non-null.
                if (toggle) {
                    item.openSearch(true);
                }
                if (text != null) {
                    item.setSearchFieldText(text);
                }
                break;
            }
        }
    }

    public ActionBarMenuItem getSearchItem() {
        for (int a = 0; a < getChildCount(); a++) {
            View view = getChildAt(a);
            if (view instanceof ActionBarMenuItem && ((ActionBarMenuItem) view).isSearchField()) {
                return (ActionBarMenuItem) view;
            }
        }
        return null;
    }

    /**
     * Only ActionBarMenuItem children get the colour; views added through addItemView keep their
     * own.
     */
    public void redrawItemsColor(int color, boolean isActionMode) {
        for (int a = 0; a < getChildCount(); a++) {
            View view = getChildAt(a);
            if (view instanceof ActionBarMenuItem) {
                ((ActionBarMenuItem) view).setIconColor(color);
            }
        }
    }

    public void updateItemsBackgroundColor() {
        // Each selector is rebuilt from the current colour source, so call this after isActionMode
        // or the bar's colours change.
        int color = itemsBackgroundColor();
        for (int a = 0; a < getChildCount(); a++) {
            View view = getChildAt(a);
            if (view instanceof ActionBarMenuItem) {
                view.setBackground(Theme2.getSelectorDrawable(color, 0));
            }
        }
    }
}
