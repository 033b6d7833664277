package org.welnovel.ui.Cells;

import android.content.Context;
import android.widget.FrameLayout;

import org.welnovel.ui.ActionBar.Theme2;

/**
 * The dialogs list's filler row (shown while the folder has more dialogs to load, and for view
 * types the list does not know): a blank row in the list's background.
 */
public class DialogUserCell extends FrameLayout {

    public DialogUserCell(int currentAccount, Context context) {
        super(context);
        setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
    }
}
