/*
 * Draws one album tile for a picker grid: a 74dp cover clipped to rounded corners, a selection
 * overlay stacked on top of it, and a one-line title at the bottom. setEntry binds a MediaAlbum
 * and skips the work when the same bucket is bound again, while setChecked shows or removes the
 * overlay. Every tile measures to a fixed 84dp width and cellHeight, whatever the parent asks.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.MediaController.MediaAlbum;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;

public class MediaGridCell extends FrameLayout {

    public MediaAlbum album;

    /**
     * Static and public, so changing it affects the next measure of every tile. 102dp is 5dp top
     * padding, the 74dp cover, its 18dp bottom margin and 5dp bottom padding.
     */
    public static int cellHeight = AndroidUtilities.dp(102);
    private int cellWidth;
    private final int padding;

    BackupImageView imageView;
    FrameLayout selectedOverlay;
    TextView titleView;
    private Path clipPath;

    public MediaGridCell(Context context) {
        super(context);
        cellWidth = AndroidUtilities.dp(84);
        padding = AndroidUtilities.dp(5);
        // The 84dp width minus 5dp on each side leaves exactly 74dp for the cover.
        setPadding(padding, padding, padding, padding);

        addView(imageView = new BackupImageView(context) {
            @Override
            public void draw(Canvas canvas) {
                // clip the image to rounded corners
                canvas.save();
                // The path is rebuilt on each draw from the current measured size with 6dp corner
                // radii, so size changes need no extra step. draw runs only after the constructor
                // has assigned clipPath.
                clipPath.reset();
                clipPath.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), AndroidUtilities.dp(6), AndroidUtilities.dp(6), Path.Direction.CW);
                canvas.clipPath(clipPath);
                super.draw(canvas);
            }
        }, LayoutHelper.createFrame(74, 74, Gravity.CENTER_HORIZONTAL, 0, 0, 0, 18));

        selectedOverlay = new FrameLayout(context);
        selectedOverlay.setBackgroundResource(R.drawable.album_selected_cover);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(R.drawable.icon_photo_right);
        selectedOverlay.addView(imageView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
        // No visibility is set here, so the overlay stays visible until setChecked(false) removes
        // it.
        addView(selectedOverlay, LayoutHelper.createFrame(74, 74, Gravity.CENTER_HORIZONTAL, 0, 0, 0, 18));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
        titleView.setTextColor(Theme2.getColor("key_global_general_text_color"));
        addView(titleView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        clipPath = new Path();

        // Scaling or rotating the tile then pivots on its horizontal middle, 42dp in.
        setPivotX(cellWidth / 2f);
    }

    public void setChecked(boolean checked) {
        if (checked) {
            selectedOverlay.setVisibility(VISIBLE);
        }else {
            // GONE rather than INVISIBLE, though the tile's fixed size means the layout does not
            // shift.
            selectedOverlay.setVisibility(GONE);
        }
    }

    public void setEntry(MediaAlbum entry) {
        // A null entry clears album but leaves the old cover and title on screen; the next
        // non-null entry then always rebinds.
        if (entry == null) {
            album = null;
            return;
        }
        // Same bucketId as the bound album: cover and title are left as they are.
        if (album != null && entry.bucketId == album.bucketId) {
            return;
        }
        album = entry;
        // When there is a cover with a thumbPath, the image loads from coverEntry.getPath();
        // otherwise the nophotos resource is shown.
        if (album.coverEntry != null && album.coverEntry.thumbPath != null) {
            imageView.setImage(album.coverEntry.getPath(), null, Theme2.avatarPlaceholder);
        }else {
            imageView.setImageResource(R.drawable.nophotos);
        }
        titleView.setText(album.name);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
    }
}
