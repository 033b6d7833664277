package org.welnovel.ui.nearby.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

/**
 * The list of choices shown in a bottom sheet by the nearby and moments screens: one row per item,
 * top to bottom. An item with empty text is a thin grey gap (it separates Cancel from the rest);
 * an item made not clickable is a caption. A tap on a row reports its position.
 */
public class GreetActionSheet extends LinearLayout {

    public static class ActionSheetItem {
        public final CharSequence text;
        public final int color;
        public final boolean clickable;
        /** Whether the item names its own colour (otherwise the theme's text colour is used). */
        public final boolean hasColor;

        public ActionSheetItem(CharSequence text) {
            this.text = text;
            this.color = 0;
            this.clickable = true;
            this.hasColor = false;
        }

        public ActionSheetItem(CharSequence text, int color) {
            this(text, color, true);
        }

        public ActionSheetItem(CharSequence text, int color, boolean clickable) {
            this.text = text;
            this.color = color;
            this.clickable = clickable;
            this.hasColor = true;
        }

        public boolean isSpacer() {
            return text == null || text.length() == 0;
        }
    }

    public interface ActionSheetListener {
        /** A row was tapped: the row, its position in the items, and the item's tag (its position). */
        void onItemClick(View view, int position, int tag);
    }

    private final ActionSheetItem[] items;
    private ActionSheetListener listener;

    public GreetActionSheet(Context context, ActionSheetItem[] items) {
        super(context);
        this.items = items != null ? items : new ActionSheetItem[0];
        setOrientation(VERTICAL);
        setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        for (int i = 0; i < this.items.length; i++) {
            ActionSheetItem item = this.items[i];
            if (item == null || item.isSpacer()) {
                View gap = new View(context);
                gap.setBackgroundColor(Theme2.getColor("windowBackgroundGray"));
                addView(gap, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 8));
                continue;
            }
            TextView textView = new TextView(context);
            textView.setText(item.text);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.clickable ? 16 : 13);
            textView.setTextColor(item.hasColor ? item.color : Theme2.getColor("windowBackgroundWhiteBlackText"));
            int padding = AndroidUtilities.dp(item.clickable ? 15 : 12);
            textView.setPadding(AndroidUtilities.dp(16), padding, AndroidUtilities.dp(16), padding);
            final int position = i;
            textView.setTag(position);
            if (item.clickable) {
                textView.setBackground(Theme2.getSelectorDrawable(false));
            }
            textView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, position, position);
                }
            });
            addView(textView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            if (i + 1 < this.items.length && this.items[i + 1] != null && !this.items[i + 1].isSpacer()) {
                View divider = new View(context);
                divider.setBackgroundColor(Theme2.getColor("divider"));
                addView(divider, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));
            }
        }
    }

    public void setListener(ActionSheetListener listener) {
        this.listener = listener;
    }

    public void setOnItemClickListener(ActionSheetListener listener) {
        this.listener = listener;
    }

    public ActionSheetItem[] getItems() {
        return items;
    }
}
