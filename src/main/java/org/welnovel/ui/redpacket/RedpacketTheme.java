package org.welnovel.ui.redpacket;

import java.io.Serializable;

/**
 * A red packet theme as RedpacketManager.initThemes builds it: its id (sent with the packet), the
 * icon and name shown in the theme list, and the hint shown as the packet's default wish.
 */
public class RedpacketTheme implements Serializable {

    private String id;
    private String name;
    private int icon;
    private String hint;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
