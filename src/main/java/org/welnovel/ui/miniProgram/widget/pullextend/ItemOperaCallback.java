package org.welnovel.ui.miniProgram.widget.pullextend;

import org.welnovel.ui.components.BackupImageView;

/**
 * Told how a drag of a recently used mini program goes (ItemDragCallback drives it): the icon is
 * picked up (onItemPress), moved, enters or leaves the delete zone at the bottom, and is dropped
 * there or elsewhere (onItemDelete, remove saying which); onDismiss ends the drag either way.
 * The drag callback's own names (onDragStarted, onDragEnded, onClearView) lead to these.
 */
public interface ItemOperaCallback {

    void onItemPress(BackupImageView image);

    void onItemDelete(boolean remove, int position);

    void onDismiss();

    default void onDragStarted(BackupImageView image) {
        onItemPress(image);
    }

    default void onDragEnded(boolean remove, int position) {
        onItemDelete(remove, position);
    }

    default void onClearView() {
        onDismiss();
    }

    /** Where the dragged icon is on screen. */
    default void onDragMoved(int screenX, int screenY) {
    }

    default void onEnterBottom() {
    }

    default void onLeaveBottom() {
    }
}
