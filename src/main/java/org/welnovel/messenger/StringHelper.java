package org.welnovel.messenger;

import org.welnovel.ui.ActionBar.AlertDialog2;

/** Texts of the app's alerts, read from the string resources by key. */
public final class StringHelper {

    private StringHelper() {
    }

    /**
     * Puts the message and the title on the alert being built and gives the text of its positive
     * button.
     */
    public static String getString(String messageKey, int messageRes, AlertDialog2.AlertDialogBuilder builder,
                                   String titleKey, int titleRes, String buttonKey, int buttonRes) {
        builder.setMessage(LocaleController.getString(messageKey, messageRes));
        builder.setTitle(LocaleController.getString(titleKey, titleRes));
        return LocaleController.getString(buttonKey, buttonRes);
    }
}
