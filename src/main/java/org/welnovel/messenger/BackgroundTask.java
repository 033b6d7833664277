package org.welnovel.messenger;

/**
 * A named background thread that runs what is given to it one after another (the app's work queues:
 * QR-code writing, updates, sharing, connections). postRunnable/post/execute/start all queue the runnable;
 * recycle ends the thread once the queue is done.
 */
public class BackgroundTask extends Utilities.DispatchQueue {

    public BackgroundTask(String name) {
        super(name);
    }

    public boolean post(Runnable runnable) {
        return postRunnable(runnable);
    }

    public boolean post(Runnable runnable, long delay) {
        return postRunnable(runnable, delay);
    }

    public void execute(Runnable runnable) {
        postRunnable(runnable);
    }

    public void start(Runnable runnable) {
        postRunnable(runnable);
    }

    /** Lets the thread end after the runnables already queued. */
    public void recycle() {
        postRunnable(() -> {
            android.os.Looper looper = android.os.Looper.myLooper();
            if (looper != null) {
                looper.quitSafely();
            }
        });
    }
}
