package org.welnovel.messenger;

import android.net.Uri;

/**
 * Hands deep links (links that open a screen of the app) to the screen that handles them. A link
 * that comes while no screen listens stays pending until checkPending.
 */
public class DeepLinkRouter {

    public interface LinkListener {
        void onLinkReceived(Uri uri);
    }

    private static volatile DeepLinkRouter Instance;

    public static DeepLinkRouter getInstance() {
        DeepLinkRouter local = Instance;
        if (local == null) {
            synchronized (DeepLinkRouter.class) {
                local = Instance;
                if (local == null) {
                    Instance = local = new DeepLinkRouter();
                }
            }
        }
        return local;
    }

    private LinkListener listener;
    private Uri pendingLink;

    public void setListener(LinkListener listener) {
        this.listener = listener;
    }

    /** Gives the pending link, if any, to the listener; it is handed over once. */
    public void checkPending() {
        Uri link = pendingLink;
        if (link == null || listener == null) {
            return;
        }
        pendingLink = null;
        listener.onLinkReceived(link);
    }
}
