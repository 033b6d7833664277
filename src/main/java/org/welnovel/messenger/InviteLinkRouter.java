package org.welnovel.messenger;

import android.net.Uri;

/**
 * Hands invite links (links that invite the user to a chat or to the app) to the screen that handles them. A link
 * that comes while no screen listens stays pending until checkPending.
 */
public class InviteLinkRouter {

    public interface LinkListener {
        void onLinkReceived(Uri uri);
    }

    private static volatile InviteLinkRouter Instance;

    public static InviteLinkRouter getInstance() {
        InviteLinkRouter local = Instance;
        if (local == null) {
            synchronized (InviteLinkRouter.class) {
                local = Instance;
                if (local == null) {
                    Instance = local = new InviteLinkRouter();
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
