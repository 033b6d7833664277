package org.welnovel.messenger;

import org.welnovel.tgnet.TLRPC;

/**
 * Where a list of greetings (or other dialogs waiting to be read) stands: how many there are and
 * who sent the latest, with that user's name and avatar location, as the nearby greet banner
 * shows it.
 */
public class DialogCursor {

    /** The user of the latest entry. */
    public int uid;
    public String first_name;
    public String last_name;
    /** The latest user's small avatar; null when the user has none. */
    public TLRPC.FileLocation fileLocation;
    /** How many entries there are. */
    public int count;

    public DialogCursor() {
    }

    public DialogCursor(TLRPC.User user, int count) {
        if (user != null) {
            this.uid = user.id;
            this.first_name = user.first_name;
            this.last_name = user.last_name;
            this.fileLocation = user.photo != null ? user.photo.photo_small : null;
        }
        this.count = count;
    }

    public boolean isEmpty() {
        return count <= 0;
    }
}
