package org.welnovel.messenger;

import org.welnovel.tgnet.TLRPC;

import java.util.ArrayList;

/**
 * Told by {@link DialogActionsHelper} what became of the dialog actions it ran (deleting,
 * clearing, leaving, reading, muting, pinning, archiving, creating groups), so that the list that
 * started them can update itself.
 */
public interface SharedPhotoCell {

    /** The dialog list changed (a dialog was removed from it). */
    void onDataChanged();

    void onItemDeleted();

    /** The user backed out of the action. */
    void onCancelled();

    void onHistoryCleared();

    void onDeleteBothSidesChanged(boolean deleteBoth);

    /** The user confirmed deleting the dialogs and ads (for both sides when {@code deleteBoth}). */
    void onDeleteConfirmed(ArrayList<Long> dialogIds, ArrayList<TLRPC.DialogAd> dialogAds, boolean deleteBoth);

    void onDialogsDeleted(ArrayList<Long> dialogIds, ArrayList<TLRPC.DialogAd> dialogAds, boolean deleteBoth);

    // The other actions' outcomes: a list that does not track them keeps these empty.

    default void onDialogsMarkedRead() {
    }

    default void onDialogsMarkedUnread() {
    }

    default void onMuteChanged() {
    }

    default void onPinChanged() {
    }

    /** The dialogs moved to the archive (their ids). */
    default void onDialogsArchived(ArrayList<Long> dialogIds) {
    }

    default void onDialogsUnarchived() {
    }

    default void onGroupCreated() {
    }

    default void onSupergroupCreated() {
    }
}
