package org.welnovel.messenger;

/**
 * A user as a web page receives it (serialized to JSON): id and names.
 */
public class FriendInfo {
    public int id;
    public String first_name;
    public String last_name;

    public FriendInfo(int id, String first_name, String last_name) {
        this.id = id;
        this.first_name = first_name;
        this.last_name = last_name;
    }
}
