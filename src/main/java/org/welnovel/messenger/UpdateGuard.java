package org.welnovel.messenger;

/**
 * Stand-in written from its one caller, UpdateController, which calls check() as a protocol update
 * check starts: it notes the check in the log.
 */
public class UpdateGuard {

    public static void check() {
        FileLog.d("protocol update check");
    }
}
