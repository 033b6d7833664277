package org.welnovel.ui.moment.model;

/**
 * One entry of a moment's action popup (like, dislike, comment): its label and the icon drawn
 * for it.
 */
public class ActionItem {

    public String title;
    public int iconResId;

    public ActionItem(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }
}
