package org.welnovel.ui.redpacket.jsondata;

/** What the red packet replies promise the caches that keep them. */
public interface RpmDataContract {

    /** A reply entry that takes over what the cached entry for the same coin knew. */
    interface FillableData {
        void fillData(SendRpmResultJsonData.CurrencyBalance oldData);
    }
}
