/*
 * A 28dp strip is reserved above each row that starts a section with a non-empty title, and onDraw
 * (painted under the rows) fills it gray and writes the title 16dp in; without setAdapter nothing
 * is reserved.
 */
package sections;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;

/**
 * Stand-in for the sectioned-list library's decoration: above the first row of each section of
 * its SectionAdapter it leaves a strip and writes the section's title there.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {

    private SectionAdapter adapter;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();

    public SectionDecoration() {
        textPaint.setTextSize(AndroidUtilities.dp(14));
    }

    public void setAdapter(SectionAdapter adapter) {
        this.adapter = adapter;
    }

    private String titleAbove(int position) {
        if (adapter == null || position == RecyclerView.NO_POSITION) {
            return null;
        }
        int section = adapter.getSectionForPosition(position);
        if (section < 0 || adapter.getRowInSection(position) != 0) {
            return null;
        }
        String title = adapter.getSectionTitle(section);
        return TextUtils.isEmpty(title) ? null : title;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, titleAbove(parent.getChildAdapterPosition(view)) != null ? AndroidUtilities.dp(28) : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        textPaint.setColor(Theme2.getColor("windowBackgroundWhiteGrayText"));
        backgroundPaint.setColor(Theme2.getColor("windowBackgroundGray"));
        int height = AndroidUtilities.dp(28);
        for (int a = 0; a < parent.getChildCount(); a++) {
            View child = parent.getChildAt(a);
            String title = titleAbove(parent.getChildAdapterPosition(child));
            if (title == null) {
                continue;
            }
            int bottom = child.getTop();
            c.drawRect(parent.getPaddingLeft(), bottom - height, parent.getWidth() - parent.getPaddingRight(), bottom, backgroundPaint);
            c.drawText(title, parent.getPaddingLeft() + AndroidUtilities.dp(16), bottom - AndroidUtilities.dp(9), textPaint);
        }
    }
}
