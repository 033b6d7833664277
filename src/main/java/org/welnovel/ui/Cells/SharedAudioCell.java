package org.welnovel.ui.Cells;

import android.content.Context;

/**
 * The row of the shared media picker's photo and video grids (its adapters name it so): the grid
 * row of SharedPhotoCell.
 */
public class SharedAudioCell extends SharedPhotoCell {

    public SharedAudioCell(Context context) {
        super(context);
    }
}
