package org.welnovel.messenger;

import org.welnovel.tgnet.TLRPC;

/**
 * The last unread greeting notice of the nearby feature as it is kept in the account's settings
 * (JSON): who greeted (photo, names, id) and how many greetings are unread.
 */
public class NearbyNotifyData {

    public TLRPC.TL_fileLocation photo;
    public String first_name;
    public String last_name;
    public int uid;
    public int count;

    public NearbyNotifyData(TLRPC.TL_fileLocation photo, String first_name, String last_name, int uid, int count) {
        this.photo = photo;
        this.first_name = first_name;
        this.last_name = last_name;
        this.uid = uid;
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
