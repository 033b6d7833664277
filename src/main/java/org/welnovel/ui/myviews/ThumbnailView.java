/*
 * Thumbnail made of three layers in one frame: a themed background with a centered tinted logo, an
 * image view filling the frame above it, and a small hint pill at the top that starts hidden.
 * setBitmap puts a picture into the image view and setHintVisible shows or hides the hint. The
 * source view and start translation are only stored here, for callers to read back.
 */
package org.welnovel.ui.myviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;

public class ThumbnailView extends FrameLayout {
    /**
     * Stored and returned as given; this class never reads it itself.
     */
    private Point initTranslation;
    /**
     * Stored and returned as given; this class never reads it itself.
     */
    private View sourceView;

    private FrameLayout backgroundLayout;

    public BackupImageView imageView;

    private TextView hintView;

    public ThumbnailView(@NonNull Context context) {
        super(context);

        // Placeholder layer, added first, so the image view drawn above it covers it wherever the
        // image draws.
        backgroundLayout = new FrameLayout(context);
        backgroundLayout.setBackgroundColor(Theme2.getColor("key_album_photo_default_thumb_layout_bg_color"));
        addView(backgroundLayout, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ImageView icon = new ImageView(context);
        icon.setColorFilter(Theme2.getColor("key_album_photo_default_thumb_icon_color"));
        icon.setImageResource(R.drawable.icon_logo);
        backgroundLayout.addView(icon, LayoutHelper.createFrameGravity(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        imageView = new BackupImageView(context);
        addView(imageView, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        hintView = new TextView(context);
        // Added last, so the hint draws above the image, 5dp below the top edge.
        addView(hintView, LayoutHelper.createFrameMargins(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 5, 0, 0));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        hintView.setVisibility(View.GONE);
        hintView.setTextColor(0xffffffff);
        hintView.setGravity(Gravity.CENTER);
        hintView.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(7.5f), AndroidUtilities.dp(10), AndroidUtilities.dp(7.5f));
        hintView.setText(LocaleController.getString("SendByRelease", R.string.SendByRelease));
        GradientDrawable drawable = new GradientDrawable();
        // Alpha 45 out of 255, about 18 percent, so the gray pill only lightly darkens what lies
        // behind it.
        drawable.setColor(Color.argb(45, 50, 50, 50));
        drawable.setCornerRadius(AndroidUtilities.dp(19));
        hintView.setBackground(drawable);
    }

    public Point getInitTranslation() {
        return initTranslation;
    }

    public View getSourceView() {
        return sourceView;
    }

    /**
     * 设置图片bitmap对象
     */
    public void setBitmap(Bitmap bitmap) {
        imageView.setBitmap(bitmap);
    }

    public void setInitTranslation(Point initTranslation) {
        this.initTranslation = initTranslation;
    }

    public void setAngle(int angle) {

    }

    public void setSourceView(View sourceView) {
        this.sourceView = sourceView;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden hint takes no layout space.
     */
    public void setHintVisible(boolean visible) {
        if (visible) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }
}
