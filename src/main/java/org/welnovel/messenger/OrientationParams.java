package org.welnovel.messenger;

/**
 * A web page's request about the screen's orientation (sent as JSON): the action ("lock" or "unlock") and,
 * for a lock, the orientation ("landscape" or "portrait").
 */
public class OrientationParams {
    private String action;
    private String orientation;

    public String getAction() {
        return action;
    }

    public String getOrientation() {
        return orientation;
    }
}
