package org.welnovel.ui.Cells;

import android.content.Context;

import org.welnovel.ui.ptcells.ContactCell;

/**
 * The compact row of a user or chat in the contact search (ContactsSearchAdapter's compact mode):
 * a ContactCell made with its cell type, type and whether it is the own card.
 */
public class ProfileCell extends ContactCell {

    public ProfileCell(Context context, int cellType, int type, boolean selfCard) {
        super(context, selfCard);
        setCellType(cellType);
        setType(type);
    }
}
