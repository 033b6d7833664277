package org.welnovel.messenger;

import org.welnovel.tgnet.TLRPC;

/**
 * The unread greetings of the nearby feature as NearbyController keeps them in the account's
 * settings (JSON): a DialogCursor built from the server's unread notice (who greeted last, his
 * avatar, how many greetings are unread).
 */
public class NearbyNotifyData extends DialogCursor {

    public NearbyNotifyData(TLRPC.TL_fileLocation photo, String first_name, String last_name, int uid, int count) {
        this.fileLocation = photo;
        this.first_name = first_name;
        this.last_name = last_name;
        this.uid = uid;
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
