package org.welnovel.ui.Stories;

import android.view.View;

import org.welnovel.ui.Cells.DialogCell;
import org.welnovel.ui.components.common.RecyclerListView;

/** Helpers of the chat list's stories. */
public class StoryUtils {

    /** Finds a dialog's row among the list's shown rows (DialogCells). */
    public static StoryViewer.PlaceProvider getPlaceProvider(RecyclerListView listView) {
        return dialogId -> {
            if (listView == null) {
                return null;
            }
            for (int a = 0; a < listView.getChildCount(); a++) {
                View child = listView.getChildAt(a);
                if (child instanceof DialogCell && ((DialogCell) child).getDialogId() == dialogId) {
                    return child;
                }
            }
            return null;
        };
    }
}
