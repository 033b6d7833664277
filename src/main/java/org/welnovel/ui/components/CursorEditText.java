package org.welnovel.ui.components;

import android.content.Context;

/** A text field whose cursor takes the theme's colour (EditTextBoldCursor, under the name the moment editor uses). */
public class CursorEditText extends EditTextBoldCursor {

    public CursorEditText(Context context) {
        super(context);
    }
}
