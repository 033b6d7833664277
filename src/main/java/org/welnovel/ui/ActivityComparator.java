package org.welnovel.ui;

import org.welnovel.tgnet.TLRPC;

import java.util.Comparator;

/**
 * Stand-in written from its one caller, SessionsFragment, which sorts the other sessions with it:
 * newest activity first (SessionsFragment.compareByActivity).
 */
public class ActivityComparator implements Comparator<TLRPC.Authorization> {

    @Override
    public int compare(TLRPC.Authorization o1, TLRPC.Authorization o2) {
        return SessionsFragment.compareByActivity(o1, o2);
    }
}
