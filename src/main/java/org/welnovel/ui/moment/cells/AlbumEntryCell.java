/*
 * Builds an album-entry row with two parts: a 76dp left column holding a span-styled, localized
 * "Today" label, and a 61dp square camera button to its right. Taps on the camera button go to an
 * AlbumClickListener. The constructor lays out both parts and calls updateTodayLabel once. That
 * method can be called again later to rebuild the label from the current string and theme color.
 * Taps made before setDelegate, or after it is given null, do nothing.
 */
package org.welnovel.ui.moment.cells;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.potato.messenger.R;

import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.moment.view.MomentTextView;

public class AlbumEntryCell extends FrameLayout {
    private Context context;
    private final MomentTextView todayText;
    private ImageView cameraButton;

    /**
     * Stays null until setDelegate is called. The camera click handler checks it, so taps with no
     * listener are ignored.
     */
    private AlbumClickListener delegate;

    public interface AlbumClickListener {
        void onAlbumClick();
    }

    public AlbumEntryCell(@NonNull Context context) {
        super(context);
        this.context = context;
        FrameLayout todayLayout = new FrameLayout(context);
        // A fixed 76dp-wide left column that fills the row height. The camera layout is offset
        // 87dp from the left, so it starts past this column.
        addView(todayLayout, LayoutHelper.createFrame(76, LayoutHelper.MATCH_PARENT, Gravity.LEFT));
        todayText = new MomentTextView(context);
        todayLayout.addView(todayText, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0));
        // Base size comes from the px28 dimension in raw pixels. The span built in
        // updateTodayLabel sets its own px40 size across the whole label text.
        todayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.px28));
        todayText.setGravity(Gravity.CENTER);
        todayText.setTextColor(Theme2.getColor("moment_blackTextColor"));

        // Runs only after todayText exists and is styled, because the method writes into it.
        updateTodayLabel();

        FrameLayout cameraLayout = new FrameLayout(context);
        addView(cameraLayout, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT, 87, 0, 0, 0));
        cameraLayout.setPadding(AndroidUtilities.dp(5), AndroidUtilities.dp(5),
                AndroidUtilities.dp(5), AndroidUtilities.dp(5));
        cameraButton = new ImageView(context);
        cameraLayout.addView(cameraButton, LayoutHelper.createFrame(61, 61, Gravity.CENTER_VERTICAL));
        // The background color is chosen once, from the theme at construction. A later theme
        // switch does not recolor an existing cell.
        cameraButton.setBackgroundColor(Color.parseColor(Theme2.isDarkTheme() ? "#b2b2b2" : "#e6e6e6"));
        cameraButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        Drawable iconDrawable = context.getResources().getDrawable(R.drawable.photo_w);
        // MULTIPLY multiplies each icon pixel by the theme color, so white parts of the icon take
        // that color.
        iconDrawable.setColorFilter(new PorterDuffColorFilter(
                Theme2.getColor("moment_albumCameraIconColor"), PorterDuff.Mode.MULTIPLY));
        cameraButton.setImageDrawable(iconDrawable);
        cameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onAlbumClick();
                }
            }
        });
    }

    public void updateTodayLabel(){
        String text = LocaleController.getString("today", R.string.Today);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Family and style are left unset (null, 0). The size is the px40 dimension cast to whole
        // pixels, and the color is read from the theme on every call.
        TextAppearanceSpan label = new TextAppearanceSpan(null, 0, (int) ApplicationLoader.applicationContext.getResources().getDimension(R.dimen.px40), ColorStateList.valueOf(Theme2.getColor("moment_blackTextColor")), null);
        // The span covers the whole string, from 0 to its length. EXCLUSIVE_INCLUSIVE lets text
        // inserted at the end take the same style.
        ssb.setSpan(label, 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        todayText.setSpannedText(ssb);
        // setSpannedText followed by refreshText is the same pair of calls that
        // MomentFeedCell.setContent makes on its date view.
        todayText.refreshText();
    }

    public void setDelegate(AlbumClickListener albumClickListener) {
        this.delegate = albumClickListener;
    }
}
