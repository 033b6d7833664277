/*
 * Lays out one grid row of equal squares. The constructor builds all six slots once; setItemsCount
 * picks how many show, and onMeasure divides the width among them. setItem writes a message and
 * its position into the messages and indexes arrays. The slot listeners read those arrays at click
 * time, so a rebind redirects them without new listeners.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLoader;
import org.welnovel.messenger.MessageObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.CheckBox;
import org.welnovel.ui.components.LayoutHelper;

/**
 * One row of the shared photo and video grid: up to six square slots, each with the thumbnail of a
 * message, a video's duration and a check box shown in selection mode.
 */
public class SharedPhotoCell extends FrameLayout {

    /**
     * Each callback receives the position given to setItem and the slot number; didLongClickItem's
     * result tells the view whether the long click was consumed.
     */
    public interface Delegate {
        void didClickItem(SharedPhotoCell cell, int position, MessageObject message, int index);

        boolean didLongClickItem(SharedPhotoCell cell, int position, MessageObject message, int index);

        void didClickCheckBox(SharedPhotoCell cell, int position, MessageObject message, int index);
    }

    /**
     * Fixed slot count; every array below is sized by it, and setItemsCount clamps to it.
     */
    private static final int MAX_ITEMS = 6;

    private final FrameLayout[] slots = new FrameLayout[MAX_ITEMS];
    private final BackupImageView[] imageViews = new BackupImageView[MAX_ITEMS];
    private final TextView[] durationViews = new TextView[MAX_ITEMS];
    private final CheckBox[] checkBoxes = new CheckBox[MAX_ITEMS];
    private final MessageObject[] messages = new MessageObject[MAX_ITEMS];
    /**
     * Positions from setItem, handed back unchanged to the delegate.
     */
    private final int[] indexes = new int[MAX_ITEMS];
    /**
     * Four columns until setItemsCount says otherwise.
     */
    private int itemsCount = 4;
    /**
     * The first row gets no top gap; other rows start with a 2dp gap.
     */
    private boolean isFirst;
    private boolean fromMenu;
    private Delegate delegate;

    public SharedPhotoCell(Context context) {
        super(context);
        for (int a = 0; a < MAX_ITEMS; a++) {
            // Final copy so each lambda refers to its own slot.
            final int slot = a;
            FrameLayout frame = new FrameLayout(context);
            frame.setBackgroundColor(Theme2.getColor("sharedMedia_photoPlaceholder"));
            // Zero size here only; onMeasure sets the real width, height and margins.
            addView(frame, LayoutHelper.createFrame(0, 0, Gravity.TOP | Gravity.START));
            BackupImageView imageView = new BackupImageView(context);
            frame.addView(imageView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
            TextView duration = new TextView(context);
            duration.setTextColor(0xffffffff);
            // The one-argument setTextSize is in sp.
            duration.setTextSize(12);
            duration.setVisibility(GONE);
            frame.addView(duration, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END, 0, 0, 4, 2));
            CheckBox checkBox = new CheckBox(context, 0);
            checkBox.setVisibility(GONE);
            checkBox.setOnClickListener(v -> {
                // An empty slot (null message) ignores taps.
                if (delegate != null && messages[slot] != null) {
                    delegate.didClickCheckBox(this, indexes[slot], messages[slot], slot);
                }
            });
            frame.addView(checkBox, LayoutHelper.createFrame(22, 22, Gravity.TOP | Gravity.END, 0, 2, 2, 0));
            frame.setOnClickListener(v -> {
                if (delegate != null && messages[slot] != null) {
                    delegate.didClickItem(this, indexes[slot], messages[slot], slot);
                }
            });
            // Returns false when there is no delegate or message, so the long press is not
            // consumed.
            frame.setOnLongClickListener(v -> delegate != null && messages[slot] != null && delegate.didLongClickItem(this, indexes[slot], messages[slot], slot));
            slots[a] = frame;
            imageViews[a] = imageView;
            durationViews[a] = duration;
            checkBoxes[a] = checkBox;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int gap = AndroidUtilities.dp(2);
        // Example at density 3: width 1080, gap 6, four items: (1080 - 18) / 4 = 265px. The 2px
        // remainder stays unused at the end.
        int side = (width - gap * (itemsCount - 1)) / itemsCount;
        for (int a = 0; a < MAX_ITEMS; a++) {
            LayoutParams params = (LayoutParams) slots[a].getLayoutParams();
            params.width = side;
            params.height = side;
            // Slots sit side by side: slot 2 starts at 2 × (265 + 6) = 542px.
            params.leftMargin = a * (side + gap);
            // The gap above each row beyond the first keeps rows apart.
            params.topMargin = isFirst ? 0 : gap;
        }
        // The row height equals the square, plus the gap unless this is the first row.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(side + (isFirst ? 0 : gap), MeasureSpec.EXACTLY));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setItemsCount(int count) {
        // Clamped to 1–6, e.g. 0 becomes 1 and 9 becomes 6; a count of 0 would divide by zero in
        // onMeasure.
        itemsCount = Math.max(1, Math.min(MAX_ITEMS, count));
        for (int a = 0; a < MAX_ITEMS; a++) {
            slots[a].setVisibility(a < itemsCount ? VISIBLE : GONE);
        }
    }

    public void setIsFirst(boolean first) {
        isFirst = first;
    }

    public void setFromMenu(boolean value) {
        fromMenu = value;
    }

    /** Puts a message (or nothing, for a row's empty end) into slot {@code a}; {@code index} goes back to the delegate. */
    public void setItem(int a, int index, MessageObject message) {
        messages[a] = message;
        indexes[a] = index;
        if (message == null) {
            // INVISIBLE, not GONE, so the empty slot still takes up its place in the row.
            slots[a].setVisibility(INVISIBLE);
            return;
        }
        slots[a].setVisibility(VISIBLE);
        TLRPC.PhotoSize size = null;
        if (message.messageOwner.media != null && message.messageOwner.media.photo != null) {
            // Picks the photo size closest to 100dp, enough for a thumbnail.
            size = FileLoader.getClosestPhotoSize(message.messageOwner.media.photo.sizes, AndroidUtilities.dp(100));
        } else if (message.getDocument() != null) {
            // Documents such as videos use their own thumbnail.
            size = message.getDocument().thumb;
        }
        if (size != null) {
            imageViews[a].setImage(size.location, null, (android.graphics.drawable.Drawable) null);
        } else {
            // Clears the image so a recycled slot does not keep the previous one.
            imageViews[a].setImageDrawable(null);
        }
        if (message.isVideo()) {
            int duration = message.getDuration();
            // Minutes and zero-padded seconds: 125 seconds becomes "2:05".
            durationViews[a].setText(String.format("%d:%02d", duration / 60, duration % 60));
            durationViews[a].setVisibility(VISIBLE);
        } else {
            durationViews[a].setVisibility(GONE);
        }
    }

    public MessageObject getMessageObject(int a) {
        // Slots at or beyond itemsCount report no message.
        return a >= 0 && a < itemsCount ? messages[a] : null;
    }

    public BackupImageView getImageView(int a) {
        // No bounds check; a must be 0–5.
        return imageViews[a];
    }

    /** Shows ({@code visible}) the check box of slot {@code a} as checked or not. */
    public void setChecked(boolean visible, int a, boolean checked, boolean animated) {
        // Visibility and the checked state are separate, so a box can be hidden yet keep its
        // state.
        checkBoxes[a].setVisibility(visible ? VISIBLE : GONE);
        checkBoxes[a].setChecked(checked, animated);
    }

    public void updateCheckBoxColor() {
        // Recolours all six boxes, hidden ones too, so they are right when shown.
        for (CheckBox checkBox : checkBoxes) {
            checkBox.setColor(Theme2.getColor("checkbox"), Theme2.getColor("checkboxCheck"));
            checkBox.invalidate();
        }
    }
}
