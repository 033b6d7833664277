package org.welnovel.ui.ptactivities

import org.welnovel.ui.Cells.ChatMessageCell

/**
 * Written from its one caller, ChangeMessageSizeActivity: the delegate of the preview's message
 * bubbles. The preview is not a chat, so a touch on a bubble does what the delegate's defaults do.
 */
class ChatCellTouchListener : ChatMessageCell.ChatMessageCellDelegate
