package org.welnovel.messenger;

import android.net.Uri;

/**
 * Hands deep links (links that open a screen of the app) to the screen that handles them. A link
 * that comes while no screen listens stays pending until checkPending. InviteLinkRouter does the
 * same for invite links.
 */
public class DeepLinkRouter {

    public interface LinkListener {
        void onLinkReceived(Uri uri);
    }

    private static final DeepLinkRouter Instance = new DeepLinkRouter();

    public static DeepLinkRouter getInstance() {
        return Instance;
    }

    private LinkListener listener;
    private Uri pendingLink;

    public void setListener(LinkListener listener) {
        this.listener = listener;
    }

    /** Hands the link to the listener, or keeps it pending while none listens. */
    public void route(Uri link) {
        pendingLink = link;
        checkPending();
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
