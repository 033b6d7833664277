package org.welnovel.messenger;

import java.util.ArrayList;

/**
 * What a screen is opened for (a report, a selection ...): the peer's id as text, the kind of
 * peer ({@code type}), the kind of group ({@code megaType}: 0 none, 2 group, 3 channel) and, for
 * messages, their ids.
 */
public class LaunchRequest {
    public String id;
    public int type;
    public int megaType;
    public ArrayList<Integer> ids;

    public LaunchRequest(String id, int type, int megaType) {
        this(id, type, megaType, new ArrayList<>());
    }

    public LaunchRequest(String id, int type, int megaType, ArrayList<Integer> ids) {
        this.id = id;
        this.type = type;
        this.megaType = megaType;
        this.ids = ids != null ? ids : new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getMegaType() {
        return megaType;
    }

    public ArrayList<Integer> getIds() {
        return ids;
    }
}
