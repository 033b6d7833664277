package org.welnovel.messenger.ad;

import java.util.ArrayList;
import java.util.List;

/** The ads to show per place of the app, as one timeline. */
public class AdTimeline {
    public ArrayList<AdDetailInfo> wallet = new ArrayList<>();
    public ArrayList<AdDetailInfo> moment = new ArrayList<>();
    /** The ads of the nearby screen's top strip. */
    public ArrayList<AdDetailInfo> nearby_top = new ArrayList<>();

    /** The ad slots of the moments feed in order, one slot per moment ad. */
    public List<List<AdDetailInfo>> getTimeline_v2() {
        ArrayList<List<AdDetailInfo>> slots = new ArrayList<>();
        for (AdDetailInfo ad : moment) {
            ArrayList<AdDetailInfo> slot = new ArrayList<>();
            slot.add(ad);
            slots.add(slot);
        }
        return slots;
    }
}
