package org.welnovel.ui.redpacket.jsondata;

import com.google.gson.Gson;

import org.welnovel.messenger.FileLog;

import java.io.Serializable;

/**
 * Base of the red packet service's JSON bodies and replies: one shared Gson (thread-safe once
 * built) that subclasses parse with, and {@link #toJson()} for a body to send.
 */
public class RedPacketJsonBase implements Serializable {

    protected static Gson gson = new Gson();

    /** The object as JSON, its subclass fields included; null if it cannot be written. */
    public String toJson() {
        try {
            return gson.toJson(this);
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        }
    }
}
