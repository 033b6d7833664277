package org.welnovel.messenger.ad;

import java.util.ArrayList;

/** The ads to show per place of the app, as one timeline. */
public class AdTimeline {
    public ArrayList<AdDetailInfo> wallet = new ArrayList<>();
    public ArrayList<AdDetailInfo> moment = new ArrayList<>();
    public ArrayList<AdDetailInfo> nearby = new ArrayList<>();
}
