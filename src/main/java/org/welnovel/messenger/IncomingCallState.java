package org.welnovel.messenger;

/** Whether an incoming call waits for its call screen (the main screen opens it when asked). */
public class IncomingCallState {

    private static final IncomingCallState INSTANCE = new IncomingCallState();

    private boolean pending;

    public static IncomingCallState getInstance() {
        return INSTANCE;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPending() {
        return pending;
    }
}
