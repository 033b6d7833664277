package org.welnovel.messenger;

import org.welnovel.ui.ActionBar.AlertDialog2;

/**
 * Fills an alert's title and message from string resources and gives back the text of its
 * positive button, so that a dialog is set up in one call.
 */
public class DialogTexts {

    /** Title first: sets the title and the message on {@code builder}; returns the button's text. */
    public static String apply(String titleKey, int titleRes, AlertDialog2.AlertDialogBuilder builder, String messageKey, int messageRes, String buttonKey, int buttonRes) {
        builder.setTitle(LocaleController.getString(titleKey, titleRes));
        builder.setMessage(LocaleController.getString(messageKey, messageRes));
        return LocaleController.getString(buttonKey, buttonRes);
    }

    /** Message first: sets the message and the title on {@code builder}; returns the button's text. */
    public static String setup(String messageKey, int messageRes, AlertDialog2.AlertDialogBuilder builder, String titleKey, int titleRes, String buttonKey, int buttonRes) {
        builder.setMessage(LocaleController.getString(messageKey, messageRes));
        builder.setTitle(LocaleController.getString(titleKey, titleRes));
        return LocaleController.getString(buttonKey, buttonRes);
    }
}
