package org.welnovel.ui.miniProgram.widget.pullextend;

/**
 * Told by the mini-program header how far it is pulled open (percent of the open height; closing
 * says whether it is moving back) and when an icon of its recent list is picked up or put down.
 */
public interface DocumentAdapter {

    void onOffsetPercentChanged(float percent, boolean closing);

    void onItemDragChanged(boolean dragging);
}
