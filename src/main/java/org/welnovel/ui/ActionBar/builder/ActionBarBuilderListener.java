package org.welnovel.ui.ActionBar.builder;

import android.widget.EditText;

/** What a screen hears from the bar a builder made: its search field's events. */
public interface ActionBarBuilderListener {

    default void onSearchExpand() {
    }

    default void onSearchCollapse() {
    }

    default void onSearchCleared() {
    }

    default void onSearchTextChanged(EditText editText) {
    }

    default void onSearchPressed() {
    }

    default void onSearchPressed(EditText editText) {
    }

    default void onSearchClose() {
    }

    default void onMenuUpdated() {
    }

    default boolean canShowSearch() {
        return true;
    }
}
