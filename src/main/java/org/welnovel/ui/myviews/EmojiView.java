/*
 * Flattens the pages of EmojiData.dataColored into one list of strings and shows it in an
 * eight-column RecyclerView grid, with one centred text cell per string. Each bound cell gets
 * click and long-click handlers that read the listener fields when the tap happens, so listeners
 * set after binding still take effect. A drag listener, when set, sees every touch of the list
 * before the list's own interception and scrolling, and a touch it consumes reaches neither.
 */
package org.welnovel.ui.myviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.EmojiData;

import java.util.ArrayList;

/**
 * A scrolling grid of every emoji of {@link EmojiData}, page after page. A tap hands the emoji to
 * the "selected" listener; a long press hands its code point to the "long selected" listener.
 */
public class EmojiView extends FrameLayout {

    public interface OnEmojiSelected {
        void onSelected(Object emoji);
    }

    public interface OnLongSelected {
        void onSelected(long value);
    }

    private final RecyclerView listView;
    private final GridLayoutManager layoutManager;
    private final ArrayList<String> emojis = new ArrayList<>();
    private OnEmojiSelected onEmojiSelected;
    private OnLongSelected onLongSelected;
    private View.OnTouchListener dragTouchListener;

    public EmojiView(Context context) {
        super(context);
        // Pages are joined in order with no de-duplication, so adapter position n is simply the
        // nth string across all pages, and a string listed twice shows twice.
        for (String[] page : EmojiData.dataColored) {
            for (String emoji : page) {
                emojis.add(emoji);
            }
        }
        listView = new RecyclerView(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent e) {
                // The same check runs in interception and in onTouchEvent. True here takes the
                // gesture from the child cells, and true in onTouchEvent keeps the list from
                // scrolling, so the holder can drag the sheet instead.
                if (dragTouchListener != null && dragTouchListener.onTouch(this, e)) {
                    return true;
                }
                return super.onInterceptTouchEvent(e);
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouchEvent(MotionEvent e) {
                if (dragTouchListener != null && dragTouchListener.onTouch(this, e)) {
                    return true;
                }
                return super.onTouchEvent(e);
            }
        };
        layoutManager = new GridLayoutManager(context, 8);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView textView = new TextView(parent.getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                // Cell width comes from the grid span, one eighth of the list width; only the
                // height is fixed, at 44dp.
                textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(44)));
                return new RecyclerView.ViewHolder(textView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                TextView textView = (TextView) holder.itemView;
                String emoji = emojis.get(position);
                textView.setText(emoji);
                textView.setOnClickListener(v -> {
                    if (onEmojiSelected != null) {
                        onEmojiSelected.onSelected(emoji);
                    }
                });
                textView.setOnLongClickListener(v -> {
                    if (onLongSelected != null) {
                        // Only the first code point is passed, so for an emoji built from several
                        // code points the rest are dropped.
                        onLongSelected.onSelected(emoji.codePointAt(0));
                        return true;
                    }
                    // Returning false when no long listener is set leaves the long press
                    // unconsumed.
                    return false;
                });
            }

            @Override
            public int getItemCount() {
                return emojis.size();
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnEmojiSelected(OnEmojiSelected listener) {
        onEmojiSelected = listener;
    }

    public void setOnLongSelected(OnLongSelected listener) {
        onLongSelected = listener;
    }

    /** Sees the touches of the list first (to drag the sheet that holds this view). */
    public void setDragTouchListener(View.OnTouchListener listener) {
        dragTouchListener = listener;
    }

    /** Whether the list is scrolled to its top. */
    public boolean isListAtTop() {
        // canScrollVertically(-1) is false when nothing lies above the visible rows, which also
        // holds for a list too short to scroll.
        return !listView.canScrollVertically(-1);
    }
}
