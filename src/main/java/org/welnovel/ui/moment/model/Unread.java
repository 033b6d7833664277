package org.welnovel.ui.moment.model;

import java.util.ArrayList;

/**
 * Stand-in written from its one reader, SelfSettingsFragment (the payload of momentUnreadChanged):
 * the users (uids) and the moments (cids) not read yet, as string ids. A null or empty cids list
 * means nothing new.
 */
public class Unread {

    public ArrayList<String> uids;
    public ArrayList<String> cids;

    public Unread(ArrayList<String> uids, ArrayList<String> cids) {
        this.uids = uids;
        this.cids = cids;
    }
}
