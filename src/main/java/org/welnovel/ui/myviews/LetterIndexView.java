/*
 * Draws a column of de-duplicated section labels, each in a fixed 16dp row, optionally led by a
 * SEARCH entry, and maps touches to rows by their y offset. Down and move events report each newly
 * entered section once, mark it for highlighting and keep ancestors from intercepting the slide;
 * up or cancel clears the mark and reports release. A section set through setSelectedSection is
 * highlighted alongside the touched one. Drawing and hit testing share top(), which with centring
 * on offsets the rows by half the free height.
 */
package org.welnovel.ui.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import org.welnovel.ui.ActionBar.Theme2;

import java.util.ArrayList;

/**
 * The letter index at the side of a contact list: a column of section letters; touching or
 * sliding over it reports the section under the finger. With a search entry the column starts
 * with a magnifier that reports "search".
 */
public class LetterIndexView extends View {

    public interface OnSectionListener {
        void onSectionSelected(String section);

        /** The finger left the index. */
        default void onTouchReleased() {
        }
    }

    /**
     * Marker string stored in sections for the search entry; onDraw draws a symbol in its place
     * and the bubble skips it.
     */
    public static final String SEARCH = "search";

    private final ArrayList<String> sections = new ArrayList<>();
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean showSearch;
    private final boolean showBubble;
    private final boolean centerVertically;
    private String selectedSection;
    /**
     * The section under the finger, null between gestures. The listener is called only when this
     * changes, so sliding within one row reports once.
     */
    private String touchedSection;
    private OnSectionListener listener;

    /**
     * @param showSearch       whether the column starts with the search entry
     * @param showBubble       whether the touched letter is shown large beside the column
     * @param centerVertically whether the letters sit in the middle of the view instead of filling it
     */
    public LetterIndexView(Context context, boolean showSearch, boolean showBubble, boolean centerVertically) {
        super(context);
        this.showSearch = showSearch;
        this.showBubble = showBubble;
        this.centerVertically = centerVertically;
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        selectedPaint.setColor(Theme2.getColor("key_global_light_color"));
        // Run with null so an index with search starts with its search entry before any data
        // arrives.
        rebuild(null);
    }

    public void setOnSectionListener(OnSectionListener listener) {
        this.listener = listener;
    }

    public void setSections(ArrayList<String> values) {
        rebuild(values);
    }

    public void setData(ArrayList<String> values) {
        rebuild(values);
    }

    /**
     * Returns the live list, including the SEARCH entry when present; changes made through it skip
     * rebuild's filtering, layout request and redraw.
     */
    public ArrayList<String> getSections() {
        return sections;
    }

    /** Marks the section the list shows at its top. */
    public void setSelectedSection(String section) {
        selectedSection = section;
        invalidate();
    }

    private void rebuild(ArrayList<String> values) {
        sections.clear();
        if (showSearch) {
            sections.add(SEARCH);
        }
        if (values != null) {
            for (String value : values) {
                // Nulls and repeats are dropped and the first position kept; for example [A, B, A]
                // with search on becomes [search, A, B].
                if (value != null && !sections.contains(value)) {
                    sections.add(value);
                }
            }
        }
        requestLayout();
        invalidate();
    }

    private float itemHeight() {
        return 16 * getResources().getDisplayMetrics().density;
    }

    private float top() {
        float total = itemHeight() * sections.size();
        // Example: 10 rows at density 2 take 320px, so in a 500px view the column starts at 90px.
        // The result is clamped at 0, so a column taller than the view starts at its top edge.
        return centerVertically ? Math.max(0, (getHeight() - total) / 2f) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (24 * getResources().getDisplayMetrics().density);
        // Asks for 24dp of width and one row height per section, each resolved against the
        // parent's spec.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) (itemHeight() * sections.size()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float y = top();
        float cx = getWidth() / 2f;
        int normal = Theme2.getColor("windowBackgroundWhiteGrayText");
        for (String section : sections) {
            boolean selected = section.equals(selectedSection) || section.equals(touchedSection);
            if (selected) {
                canvas.drawCircle(cx, y + h / 2f, h / 2f, selectedPaint);
            }
            textPaint.setColor(selected ? 0xffffffff : normal);
            String label = SEARCH.equals(section) ? "\u2315" : section;
            // Centres the glyph in its row: ascent is negative, so subtracting the mean of descent
            // and ascent puts the baseline below the row's middle by about half the glyph height.
            float baseline = y + h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(label, cx, baseline, textPaint);
            y += h;
        }
        if (showBubble && touchedSection != null && !SEARCH.equals(touchedSection)) {
            float size = 48 * getResources().getDisplayMetrics().density;
            textPaint.setColor(0xffffffff);
            // The bubble centre follows the touched row's top and is clamped so the whole circle
            // stays within the view's height.
            float by = Math.min(Math.max(size / 2f, top() + sections.indexOf(touchedSection) * h), getHeight() - size / 2f);
            canvas.drawCircle(-size, by, size / 2f, selectedPaint);
            canvas.drawText(touchedSection, -size, by - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // floor makes touches above the first row negative (for example -0.3 becomes -1) so
            // they are rejected; a plain cast would give 0 and select the first row.
            int index = (int) Math.floor((event.getY() - top()) / itemHeight());
            if (index >= 0 && index < sections.size()) {
                String section = sections.get(index);
                if (!section.equals(touchedSection)) {
                    touchedSection = section;
                    if (listener != null) {
                        listener.onSectionSelected(section);
                    }
                    invalidate();
                }
            }
            // Asks ancestors such as a scrolling list not to take over while the finger slides
            // along the index. It is asked even when the touch falls outside every row.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Clearing touchedSection removes its highlight and bubble; the selectedSection mark
            // stays.
            touchedSection = null;
            invalidate();
            if (listener != null) {
                listener.onTouchReleased();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
