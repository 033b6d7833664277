package org.welnovel.ui.ActionBar;

import android.content.Context;

import org.welnovel.messenger.ApplicationLoader;

/**
 * A row of bar buttons that a builder fills (see builder.ActionBarBuilder): an ActionBarMenu with a back
 * item and items whose icon is tinted in a given colour.
 */
public class ActionBarMenuView extends ActionBarMenu {

    public ActionBarMenuView(Context context, ActionBar layer) {
        super(context, layer);
    }

    /** A row made before it knows its bar; the builder attaches it (setExtraMenuView). */
    public ActionBarMenuView() {
        this(ApplicationLoader.applicationContext, null);
    }

    /** Makes the row's clicks reach the bar's listener. */
    public void attachTo(ActionBar bar) {
        parentActionBar = bar;
    }

    /** The back arrow as an item of the row; its click reaches the listener with the id given. */
    public ActionBarMenuItem addBackItem(int id) {
        ActionBarMenuItem item = addItem(id, new BackDrawable(false));
        item.setIconColor(Theme2.getColor("actionBarDefaultIcon"));
        return item;
    }

    /** An icon item drawn in the colour. */
    public ActionBarMenuItem addColoredItem(int id, int icon, int color) {
        ActionBarMenuItem item = addItem(id, icon);
        item.setIconColor(color);
        return item;
    }

    public ActionBarMenuItem addTintedItem(int id, int icon, int color) {
        return addColoredItem(id, icon, color);
    }
}
