package org.welnovel.ui.redpacket.jsondata;

/**
 * Body of a red packet history page (RedpacketManager.loadHistory): the year, the kind of
 * history (type), the page (offset, limit) and whether it is the newest page.
 */
public class HistoryQueryJsonData extends RedPacketJsonBase {

    private int limit;
    private int offset;
    private int newest;
    private int year;
    private int type;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setNewest(int newest) {
        this.newest = newest;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setType(int type) {
        this.type = type;
    }
}
