/*
 * Turns a failed save's RPC error into a needShowAlert notification, using the request and error
 * held by the SaveResultRunnable that created it. A collection-limit error gets a localized
 * message worded for a channel or a group, and any other error shows its raw text.
 */
package org.welnovel.messenger;

import potato.messenger.app.R;

class CollectionErrorRunnable implements Runnable {
    final SaveResultRunnable resultRunnable;

    CollectionErrorRunnable(final SaveResultRunnable resultRunnable) {
        this.resultRunnable = resultRunnable;
    }

    @Override
    public void run() {
        switch (resultRunnable.error.text) {
            case "COLLECTION_MAX_ERR": {
                // chatType 2 selects the channel wording; every other value, 0 included, gets the
                // group wording.
                String text = resultRunnable.request.chatType == 2 ? LocaleController.getString("CollectionChannelMaxErr", R.string.CollectionChannelMaxErr) : LocaleController
                        .getString("CollectionGroupMaxErr", R.string.CollectionGroupMaxErr);
                resultRunnable.request.controller.getNotificationCenter().postNotificationName(org.welnovel.messenger.NotificationCenter.needShowAlert,
                        2, text);
                break;
            }

            // Unrecognized codes are passed through unchanged, so the alert shows the server's
            // error text itself.
            default:
                resultRunnable.request.controller.getNotificationCenter().postNotificationName(org.welnovel.messenger.NotificationCenter.needShowAlert,
                        2, resultRunnable.error.text);
                break;
        }
    }
}
