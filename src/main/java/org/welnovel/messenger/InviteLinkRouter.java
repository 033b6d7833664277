package org.welnovel.messenger;

/**
 * Hands invite links (links that invite the user to a chat or to the app) to the screen that
 * handles them, the way DeepLinkRouter hands deep links.
 */
public class InviteLinkRouter extends DeepLinkRouter {

    private static final InviteLinkRouter Instance = new InviteLinkRouter();

    public static InviteLinkRouter getInstance() {
        return Instance;
    }
}
