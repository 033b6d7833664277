package org.welnovel.messenger;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The shared media of one dialog as a screen loads it page by page: the messages (newest first),
 * for the dialog (index 0) and the chat it migrated from (index 1) the id to load below and
 * whether the end was reached, and whether a page is being loaded. The messages also stand in
 * sections, one per month (newest first), for the lists that show month headers.
 */
public class MediaLoadState {

    public final long dialogId;
    public final ArrayList<MessageObject> messages = new ArrayList<>();
    public final SparseArray<MessageObject> messagesById = new SparseArray<>();
    public final int[] maxId = new int[]{0, 0};
    public final boolean[] endReached = new boolean[]{false, true};
    public final boolean[] endReachedByType = endReached;
    /** The months ("month_year") that hold messages, newest first, and each month's messages. */
    public final ArrayList<String> sectionKeys = new ArrayList<>();
    public final HashMap<String, ArrayList<MessageObject>> messagesBySection = new HashMap<>();
    /** The same months and messages under the names the shared media screen reads. */
    public final ArrayList<String> sections = sectionKeys;
    public final HashMap<String, ArrayList<MessageObject>> sectionArrays = messagesBySection;
    public boolean loading;
    public int totalCount;

    public MediaLoadState(long dialogId) {
        this.dialogId = dialogId;
    }

    /** Adds a message once (new ones at the top); false when it is already listed. */
    public boolean addMessage(MessageObject messageObject, boolean isNew, boolean enc) {
        int id = messageObject.getId();
        if (messagesById.get(id) != null) {
            return false;
        }
        if (isNew) {
            messages.add(0, messageObject);
        } else {
            messages.add(messageObject);
            // paging continues below the oldest message loaded (ids count up; enc ones count down)
            maxId[0] = maxId[0] == 0 || maxId[0] == Integer.MAX_VALUE || maxId[0] == Integer.MIN_VALUE ? id
                    : enc ? Math.max(maxId[0], id) : Math.min(maxId[0], id);
        }
        messagesById.put(id, messageObject);
        String key = sectionKey(messageObject);
        ArrayList<MessageObject> section = messagesBySection.get(key);
        if (section == null) {
            section = new ArrayList<>();
            messagesBySection.put(key, section);
            if (isNew) {
                sectionKeys.add(0, key);
            } else {
                sectionKeys.add(key);
            }
        }
        if (isNew) {
            section.add(0, messageObject);
        } else {
            section.add(messageObject);
        }
        totalCount = Math.max(totalCount, messages.size());
        return true;
    }

    /** Removes the message with id {@code mid}; false when it is not listed. */
    public boolean deleteMessage(int mid, int loadIndex) {
        MessageObject messageObject = messagesById.get(mid);
        if (messageObject == null) {
            return false;
        }
        messages.remove(messageObject);
        messagesById.remove(mid);
        String key = sectionKey(messageObject);
        ArrayList<MessageObject> section = messagesBySection.get(key);
        if (section != null) {
            section.remove(messageObject);
            if (section.isEmpty()) {
                messagesBySection.remove(key);
                sectionKeys.remove(key);
            }
        }
        totalCount = Math.max(0, totalCount - 1);
        return true;
    }

    /** A sent message got its id from the server: it is listed under the new id. */
    public void replaceMessageId(int oldId, int newId) {
        MessageObject messageObject = messagesById.get(oldId);
        if (messageObject == null) {
            return;
        }
        messagesById.remove(oldId);
        messageObject.messageOwner.id = newId;
        messagesById.put(newId, messageObject);
    }

    public void replaceMessage(Integer oldId, Integer newId) {
        replaceMessageId(oldId, newId);
    }

    public void replaceMid(Integer oldId, Integer newId) {
        replaceMessageId(oldId, newId);
    }

    private static String sectionKey(MessageObject messageObject) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long) messageObject.messageOwner.date * 1000);
        return calendar.get(Calendar.MONTH) + "_" + calendar.get(Calendar.YEAR);
    }
}
