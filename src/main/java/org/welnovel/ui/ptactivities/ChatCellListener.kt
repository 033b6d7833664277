package org.welnovel.ui.ptactivities

import org.welnovel.ui.Cells.MessageCell

/**
 * Written from its one caller, ChangeMessageSizeActivity: the delegate of the preview's date row,
 * which asks nothing of it.
 */
class ChatCellListener : MessageCell.MessageCellDelegate
