package ub;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import adapters.SectionAdapter;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;

/**
 * Stand-in for the sectioned-list library's decoration under this package name, over the
 * adapters.SectionAdapter: above the first row of each section it leaves a strip with the
 * section's title; when sticky, the title of the section at the top of the list stays pinned
 * there and is pushed up by the next section's strip.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {

    private SectionAdapter adapter;
    private boolean sticky;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();

    public SectionDecoration() {
        textPaint.setTextSize(AndroidUtilities.dp(14));
    }

    public void setAdapter(SectionAdapter adapter) {
        this.adapter = adapter;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    private String sectionTitle(int position) {
        if (adapter == null || position == RecyclerView.NO_POSITION) {
            return null;
        }
        int section = adapter.getSectionForPosition(position);
        if (section < 0) {
            return null;
        }
        String title = adapter.getSectionTitle(section);
        return TextUtils.isEmpty(title) ? null : title;
    }

    private String titleAbove(int position) {
        if (adapter == null || position == RecyclerView.NO_POSITION || adapter.getPositionInSection(position) != 0) {
            return null;
        }
        return sectionTitle(position);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, titleAbove(parent.getChildAdapterPosition(view)) != null ? AndroidUtilities.dp(28) : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int a = 0; a < parent.getChildCount(); a++) {
            View child = parent.getChildAt(a);
            String title = titleAbove(parent.getChildAdapterPosition(child));
            if (title != null) {
                drawStrip(c, parent, title, child.getTop());
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!sticky || parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        String title = sectionTitle(position);
        if (title == null) {
            return;
        }
        int height = AndroidUtilities.dp(28);
        int bottom = parent.getPaddingTop() + height;
        // The next section's strip pushes the pinned title up as it arrives.
        if (parent.getChildCount() > 1) {
            View next = parent.getChildAt(1);
            if (titleAbove(parent.getChildAdapterPosition(next)) != null) {
                bottom = Math.min(bottom, next.getTop() - height);
            }
        }
        drawStrip(c, parent, title, bottom);
    }

    private void drawStrip(Canvas c, RecyclerView parent, String title, int bottom) {
        textPaint.setColor(Theme2.getColor("windowBackgroundWhiteGrayText"));
        backgroundPaint.setColor(Theme2.getColor("windowBackgroundGray"));
        int height = AndroidUtilities.dp(28);
        c.drawRect(parent.getPaddingLeft(), bottom - height, parent.getWidth() - parent.getPaddingRight(), bottom, backgroundPaint);
        c.drawText(title, parent.getPaddingLeft() + AndroidUtilities.dp(16), bottom - AndroidUtilities.dp(9), textPaint);
    }
}
