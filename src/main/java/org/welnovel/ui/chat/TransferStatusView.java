package org.welnovel.ui.chat;

/**
 * Shows how an ownership transfer ended (1: transferred and left, 3: transferred).
 */
public interface TransferStatusView {
    void setStatus(int status);
}
