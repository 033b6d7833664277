/*
 * A per-account singleton that keeps, for each file location string, the observers waiting on it,
 * and turns the two FileLoader notifications it subscribes to into observer callbacks. Cells
 * register through addLoadingFileObserver, which first unhooks the observer from wherever it was
 * before. A notification then takes the whole list for its location out of the map, so each
 * registration gets at most one completion or failure call.
 */
package org.welnovel.messenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Hands FileLoader's file events (fileDidLoad, fileDidFailedLoad) to the cells that show the file:
 * each observer is kept under the name of the file it waits for.
 */
public class FileLoader2 implements NotificationCenter.NotificationCenterDelegate {

    /** A cell that shows a file while it loads. */
    public interface FileDidLoadObserver {
        default void onLoadStart(String location, float progress, boolean streamMedia) {
        }

        void onDownloadProgress(String location, float progress);

        default void onUploadProgress(String location, float progress, boolean isEncrypted) {
        }

        void onDownloadComplete(String location);

        default void onDownloadCanceled(String location, boolean deleteFile) {
        }

        /**
         * Unless an observer overrides this, a failure falls back to onDownloadCanceled with
         * deleteFile false.
         */
        default void onFileLoadFailed(String location, boolean canceled) {
            onDownloadCanceled(location, false);
        }

        default int getDownloadSlots() {
            return 0;
        }

        default int getAccountId() {
            return 0;
        }
    }

    /**
     * One slot per account index; getInstance throws for an account outside 0 to MAX_ACCOUNT_COUNT
     * - 1.
     */
    private static final FileLoader2[] instances = new FileLoader2[UserConfig.MAX_ACCOUNT_COUNT];

    public static synchronized FileLoader2 getInstance(int account) {
        if (instances[account] == null) {
            instances[account] = new FileLoader2(account);
        }
        return instances[account];
    }

    private final int account;
    /**
     * Empty lists are dropped, so a location key exists only while at least one observer waits on
     * it.
     */
    private final HashMap<String, ArrayList<FileDidLoadObserver>> observers = new HashMap<>();
    /**
     * The message each observer was added with; its entry goes when the observer is removed or
     * notified.
     */
    private final HashMap<FileDidLoadObserver, MessageObject> messages = new HashMap<>();
    private int lastTag;
    private int lastSlot;

    private FileLoader2(int account) {
        this.account = account;
        AndroidUtilities.runOnUIThread(() -> {
            NotificationCenter.getInstance(account).addObserver(this, NotificationCenter.fileDidLoad);
            NotificationCenter.getInstance(account).addObserver(this, NotificationCenter.fileDidFailedLoad);
        });
    }

    /**
     * The counters start at 0, so the first tag and the first slot are both 1.
     */
    public int generateObserverTag() {
        return ++lastTag;
    }

    public int nextDownloadSlot() {
        return ++lastSlot;
    }

    public void addLoadingFileObserver(String location, MessageObject messageObject, FileDidLoadObserver observer) {
        // An observer sits under at most one location: adding it for "b" after "a" removes it from
        // "a" first, and drops the "a" list if that empties it.
        removeLoadingFileObserver(observer);
        ArrayList<FileDidLoadObserver> list = observers.get(location);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(location, list);
        }
        list.add(observer);
        messages.put(observer, messageObject);
    }

    public void removeLoadingFileObserver(FileDidLoadObserver observer) {
        messages.remove(observer);
        Iterator<Map.Entry<String, ArrayList<FileDidLoadObserver>>> it = observers.entrySet().iterator();
        while (it.hasNext()) {
            ArrayList<FileDidLoadObserver> list = it.next().getValue();
            list.remove(observer);
            if (list.isEmpty()) {
                it.remove();
            }
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // args[0] is the location; String.valueOf turns a null argument into "null" instead of
        // throwing.
        String location = String.valueOf(args[0]);
        // Removing the list means later events for the same location reach no one until cells
        // register again.
        ArrayList<FileDidLoadObserver> list = observers.remove(location);
        if (list == null) {
            return;
        }
        for (FileDidLoadObserver observer : list) {
            messages.remove(observer);
            // A finished load reports full progress before completion; every other id takes the
            // failure path with canceled false.
            if (id == NotificationCenter.fileDidLoad) {
                observer.onDownloadProgress(location, 1f);
                observer.onDownloadComplete(location);
            } else {
                observer.onFileLoadFailed(location, false);
            }
        }
    }
}
