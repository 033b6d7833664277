package org.welnovel.ui.Cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.CheckBox;
import org.welnovel.ui.components.LayoutHelper;

import hppz.izmzo.tezssysh.R;

/**
 * Stand-in written from its one caller, WallpaperSettingsFragment: one square of the wallpaper
 * grid, showing a wallpaper's thumbnail (setThumbnail) or a plain colour (setDrawable), with a
 * check mark in the corner on the chosen one (setChecked).
 */
public class WallpaperCell extends FrameLayout {

    private final ImageView imageView;
    private final CheckBox checkBox;

    public WallpaperCell(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER, 3, 3, 3, 3));

        checkBox = new CheckBox(context, R.drawable.round_check2);
        checkBox.setSize(22);
        checkBox.setColor(Theme2.getColor("checkbox"), Theme2.getColor("checkboxCheck"));
        checkBox.setVisibility(INVISIBLE);
        addView(checkBox, LayoutHelper.createFrame(22, 22, Gravity.END | Gravity.BOTTOM, 0, 0, 8, 8));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: as high as the grid column is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setThumbnail(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setChecked(boolean checked) {
        checkBox.setVisibility(checked ? VISIBLE : INVISIBLE);
        checkBox.setChecked(checked, false);
    }
}
