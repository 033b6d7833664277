package org.welnovel.messenger;

import org.welnovel.ui.ActionBar.AlertDialog2;

/**
 * Fills an alert from three strings of the app: the title and message go into the builder, and the button's
 * text is returned for the set...Button call the caller makes with it.
 */
public class LocalizedStrings {

    public static String applyDialogTexts(String titleKey, int titleRes, AlertDialog2.AlertDialogBuilder builder,
                                          String messageKey, int messageRes, String buttonKey, int buttonRes) {
        if (builder != null) {
            builder.setTitle(LocaleController.getString(titleKey, titleRes));
            builder.setMessage(LocaleController.getString(messageKey, messageRes));
        }
        return LocaleController.getString(buttonKey, buttonRes);
    }

    public static String fillDialogTexts(String titleKey, int titleRes, AlertDialog2.AlertDialogBuilder builder,
                                         String messageKey, int messageRes, String buttonKey, int buttonRes) {
        return applyDialogTexts(titleKey, titleRes, builder, messageKey, messageRes, buttonKey, buttonRes);
    }

    public static String getMessage(String titleKey, int titleRes, AlertDialog2.AlertDialogBuilder builder,
                                    String messageKey, int messageRes, String buttonKey, int buttonRes) {
        return applyDialogTexts(titleKey, titleRes, builder, messageKey, messageRes, buttonKey, buttonRes);
    }

    public static String getAll(String titleKey, int titleRes, AlertDialog2.AlertDialogBuilder builder,
                                String messageKey, int messageRes, String buttonKey, int buttonRes) {
        return applyDialogTexts(titleKey, titleRes, builder, messageKey, messageRes, buttonKey, buttonRes);
    }
}
