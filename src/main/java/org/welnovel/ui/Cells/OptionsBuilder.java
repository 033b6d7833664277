package org.welnovel.ui.Cells;

import org.welnovel.messenger.LocaleController;

import java.util.List;

/** Builds the items of an options dialog: each option adds its text and the action it stands for. */
public class OptionsBuilder {

    public static void addOption(String key, int res, List<? super String> items, int action, List<Integer> actions) {
        items.add(LocaleController.getString(key, res));
        actions.add(action);
    }

    public static void add(String key, int res, List<? super String> items, int action, List<Integer> actions) {
        addOption(key, res, items, action, actions);
    }
}
