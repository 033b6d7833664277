package org.welnovel.ui.moment.db.dbmodel;

/**
 * The moments privacy settings of the account: the users whose moments are not viewed and who may
 * not see one's own (as lists of ids in text form), how far back moments are visible (visibleRange:
 * 0 all, else a number of days) and whether strangers may view them (strangerView: 1 yes, 0 no).
 */
public class SettingDM {

    private String notView;
    private String invisible;
    private int visibleRange;
    private int strangerView;

    public String getNotView() {
        return notView;
    }

    public void setNotView(String notView) {
        this.notView = notView;
    }

    public String getInvisible() {
        return invisible;
    }

    public void setInvisible(String invisible) {
        this.invisible = invisible;
    }

    public int getVisibleRange() {
        return visibleRange;
    }

    public void setVisibleRange(int visibleRange) {
        this.visibleRange = visibleRange;
    }

    public int getStrangerView() {
        return strangerView;
    }

    public void setStrangerView(int strangerView) {
        this.strangerView = strangerView;
    }
}
