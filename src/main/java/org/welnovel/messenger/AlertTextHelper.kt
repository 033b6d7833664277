package org.welnovel.messenger

import org.welnovel.ui.ActionBar.AlertDialog2

/**
 * Written for the build (a stand-in): fills an alert builder from string resources.
 */
object AlertTextHelper {

    /**
     * Gives [builder] the title and the message named by their keys and resources, and returns the
     * text of the button ([buttonKey], [buttonRes]) for the caller to set.
     */
    @JvmStatic
    fun prepareBuilder(titleKey: String, titleRes: Int, builder: AlertDialog2.Builder,
                       messageKey: String, messageRes: Int, buttonKey: String, buttonRes: Int): String {
        builder.setTitle(LocaleController.getString(titleKey, titleRes))
        builder.setMessage(LocaleController.getString(messageKey, messageRes))
        return LocaleController.getString(buttonKey, buttonRes)
    }
}
