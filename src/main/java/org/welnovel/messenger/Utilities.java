package org.welnovel.messenger;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.concurrent.CountDownLatch;

/**
 * Background queues, the shared random source, hashes and the crypto helpers the wallet and sign-in code use.
 */
public class Utilities {

    /** A named background thread with its own looper; runnables posted to it run one after another. */
    public static class DispatchQueue extends Thread {

        private volatile Handler handler;
        private final CountDownLatch syncLatch = new CountDownLatch(1);

        public DispatchQueue(final String threadName) {
            setName(threadName);
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler(Looper.myLooper());
            syncLatch.countDown();
            Looper.loop();
        }

        private Handler handler() {
            try {
                syncLatch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return handler;
        }

        public boolean postRunnable(Runnable runnable) {
            return postRunnable(runnable, 0);
        }

        public boolean postRunnable(Runnable runnable, long delay) {
            if (delay <= 0) {
                return handler().post(runnable);
            }
            return handler().postDelayed(runnable, delay);
        }

        public void cancelRunnable(Runnable runnable) {
            handler().removeCallbacks(runnable);
        }

        public void cleanupQueue() {
            handler().removeCallbacksAndMessages(null);
        }
    }

    public static volatile DispatchQueue stageQueue = new DispatchQueue("stageQueue");
    public static volatile DispatchQueue globalQueue = new DispatchQueue("globalQueue");
    public static volatile DispatchQueue searchQueue = new DispatchQueue("searchQueue");
    public static volatile DispatchQueue contactsQueue = new DispatchQueue("contactsQueue");

    public static final SecureRandom random = new SecureRandom();

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
