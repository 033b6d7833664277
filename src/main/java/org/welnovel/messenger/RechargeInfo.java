package org.welnovel.messenger;

import java.io.Serializable;

/** The details of a top-up record: the channel it came through (0 bank card, 1 Alipay). */
public class RechargeInfo implements Serializable {
    public int channel;

    public int getChannel() {
        return channel;
    }
}
