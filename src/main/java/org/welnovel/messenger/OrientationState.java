package org.welnovel.messenger;

/** The screen's orientation as told back to a web page (as JSON): "landscape" or "portrait", and whether it is locked. */
public class OrientationState {
    private String orientation;
    private boolean locked;

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
