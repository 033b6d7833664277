/*
 * A plain row that shows a block of centred 14 dp text, set through setText, inside 16 dp side
 * margins and 12 dp top and bottom margins.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

/** A row with one line of information text. */
public class TextInfoCell extends FrameLayout {

    private final TextView textView;

    public TextInfoCell(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        textView.setGravity(Gravity.CENTER);
        // The width matches the row and the height wraps, so long text breaks onto more lines and
        // makes the row taller.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 16, 12, 16, 12));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
