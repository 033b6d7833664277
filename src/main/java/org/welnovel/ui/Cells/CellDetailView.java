/*
 * A themed settings-style row built from an inflated layout, whose parts (leading icon, value
 * text, right-hand text, centered text, arrow, switch, update dot and underline) are shown or
 * hidden by the setters. hideAll resets visibility, and setTextAndValue calls it before filling
 * text, so a reused row does not keep parts from an earlier setup. onMeasure fixes the height from
 * minHeight, which setItemHeight sets. The nested PhotoAlbum and Photo types are Serializable; the
 * private loaders read a PhotoAlbum back from app preferences.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.potato.messenger.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.UpdateController;
import org.welnovel.messenger.config.AppConfig2;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.Switch;
import org.welnovel.ui.nearby.NearbyTextHelper;

public class CellDetailView extends FrameLayout {

    /**
     * Theme key used to tint the leading icon when setValueWithIconAndKey gets a null or empty
     * color key.
     */
    String defaultIconColorKey = "listMenuIconColor";
    private ImageView arrowView;
    private ImageView beforeIconView;
    private TextView valueView;
    private TextView dotView;
    private TextView lastValueView;
    private final View underLineView;
    private Switch switchView;

    private final TextView centerView;
    public boolean hasDivider;

    /**
     * Row height in dp for onMeasure; 0 means the 40 dp default, which is not enforced.
     */
    private int minHeight;

    public CellDetailView(Context context) {
        super(context);
        setBackgroundColor(Theme2.getColor("key_global_item_bg"));
        // Inflated with a null parent, so the root's XML layout params are dropped and replaced by
        // the MATCH_PARENT/WRAP_CONTENT params passed to addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_detail_new, null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        valueView = view.findViewById(R.id.tv_newcellvalue);
        valueView.setTextColor(Theme2.getColor("key_global_general_text_color"));
        valueView.setGravity(Gravity.START);
        dotView = view.findViewById(R.id.tv_newversiondot);
        GradientDrawable drawable = new GradientDrawable() ;
        // The value returned by Theme2.setColorAndGetRadius for this drawable becomes its corner
        // radius.
        drawable.setCornerRadius(Theme2.setColorAndGetRadius("chats_unreadCounter",  drawable, 2.0F));
        dotView.setBackground(drawable);
        beforeIconView = view.findViewById(R.id.iv_before);
        arrowView = view.findViewById(R.id.iv_rightarrow);
        switchView = view.findViewById(R.id.sw_open);
        lastValueView = view.findViewById(R.id.tv_lastvalue);
        lastValueView.setTextColor(Theme2.getColor("key_item_right_text_gray_color"));
        underLineView = view.findViewById(R.id.vi_under_line);
        underLineView.setBackgroundColor(Theme2.getColor("key_global_divider"));
        centerView = view.findViewById(R.id.tv_center);
    }

    /**
     * Reads the string stored under "album_" plus the id and casts whatever
     * AndroidUtilities.deserializeObject returns to PhotoAlbum; synchronized on this view, like
     * getPhotoInfo.
     */
    private synchronized PhotoAlbum loadAlbum(int id) {
        return (PhotoAlbum) AndroidUtilities.deserializeObject(AppConfig2.Companion.getInstance().getPreferences().getString("album_" + id, null));
    }

    private synchronized HashMap<Integer, PhotoAlbum.Photo> getPhotoInfo(int id) {
        PhotoAlbum album = loadAlbum(id);
        // A missing album yields null here instead of an empty map, so callers must check for
        // null.
        if (album == null) {
            return null;
        } else {
            return album.photoInfo;
        }
    }

    public Switch getSwitch() {
        return switchView;
    }

    /**
     * The underline and arrow become INVISIBLE so they keep their space, while the other parts
     * become GONE; the switch is also unchecked so a reused row starts off.
     */
    public void hideAll() {
        underLineView.setVisibility(INVISIBLE);
        switchView.setVisibility(GONE);
        switchView.setChecked(false);
        beforeIconView.setVisibility(GONE);
        lastValueView.setVisibility(GONE);
        centerView.setVisibility(GONE);
        arrowView.setVisibility(INVISIBLE);
        valueView.setVisibility(GONE);
        dotView.setVisibility(GONE);
    }

    public boolean isSwitchChecked() {
        return switchView.isChecked();
    }

    public void resetValueLayout() {
        valueView.setTextColor(Theme2.getColor("key_global_general_text_color"));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) valueView.getLayoutParams();
        // The margin is changed on the existing params object without setLayoutParams, so it
        // applies at the next layout pass.
        layoutParams.leftMargin = AndroidUtilities.dp(15);
    }

    /**
     * 设置 valueView 的字号（dp）
     */
    public void setValueTextSize(int sizeDP) {
        if(valueView != null)
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDP);
    }

    public void setCenterText(String title, String theme) {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        centerView.setText(title);
        centerView.setVisibility(VISIBLE);
        centerView.setTextColor(Theme2.getColor(theme));
        arrowView.setVisibility(INVISIBLE);
    }

    public void showSwitch(boolean isOpen) {
        arrowView.setVisibility(INVISIBLE);
        switchView.setVisibility(VISIBLE);
        switchView.setChecked(isOpen);
    }

    public void setContactSourceText(int source) {
        arrowView.setVisibility(INVISIBLE);
        beforeIconView.setVisibility(GONE);
        valueView.setVisibility(VISIBLE);
        valueView.setTextColor(Theme2.getColor("key_greeter_userinfo_dis"));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) valueView.getLayoutParams();
        // 23 dp, wider than the 15 dp that resetValueLayout restores; call resetValueLayout before
        // reusing the row for other content.
        layoutParams.leftMargin = AndroidUtilities.dp(23);
        valueView.setText(NearbyTextHelper.Companion.getContactSourceText(source));
    }

    public void setItemHeight(int dp) {
        // Only stores the value; onMeasure uses it at the next measure pass, and no layout is
        // requested here. Unlike setCellHeight, this value is in dp.
        minHeight = dp;
    }

    public void setIconAndValue(int resId, String colorKey, CharSequence text) {
        beforeIconView.setVisibility(VISIBLE);
        valueView.setVisibility(VISIBLE);
        beforeIconView.setImageResource(resId);
        beforeIconView.setColorFilter(Theme2.getColor(colorKey), PorterDuff.Mode.SRC_IN);
        valueView.setText(text);
    }

    public void setDividerVisible(boolean visibility) {
        underLineView.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void updateVersionDot() {
        // Reads the update state once per call; the dot does not follow later changes until this
        // is called again.
        if (UpdateController.Companion.isUpdateReady()) {
            dotView.setVisibility(View.VISIBLE);
        } else {
            dotView.setVisibility(View.GONE);
        }
    }

    public void setOnSwitchChangeListener(Switch.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always taken as exact.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        // With minHeight 0 the height spec is UNSPECIFIED with a 40 dp hint, so content decides;
        // otherwise it is EXACTLY, e.g. setItemHeight(56) gives exactly dp(56) pixels.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(minHeight == 0 ? 40: minHeight), minHeight == 0 ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY));
    }

    public static class PhotoAlbum implements Serializable {

        public HashMap<Integer, Photo> photoInfo;

        /**
         * Linear scan over the map's values; null entries are skipped. If several photos share a
         * fid, which one is returned depends on HashMap iteration order.
         */
        public Photo findPhotoByFid(String fid) {
            if (TextUtils.isEmpty(fid)) {
                return null;
            }
            if (photoInfo == null || photoInfo.isEmpty()) {
                return null;
            } else {
                Iterator<Integer> iterator = photoInfo.keySet().iterator();
                while (iterator.hasNext()) {
                    int key = iterator.next();
                    Photo photo = photoInfo.get(key);
                    if (photo != null && photo.fid.equals(fid)) {
                        return photoInfo.get(key);
                    }
                }
                return null;
            }
        }

        //获取所有相册元素fid
        public synchronized List<String> getFids() {
            List<String> list = new ArrayList<>();
            if (photoInfo == null || photoInfo.isEmpty()) {
                // An empty or null map gives a new empty list.
                return new ArrayList<>();
            } else {
                Iterator<Integer> iterator = photoInfo.keySet().iterator();
                while (iterator.hasNext()) {
                    int key = iterator.next();
                    try {
                        // A null entry makes this line throw; the exception is printed and the
                        // entry is skipped, so the list can be shorter than the map.
                        list.add(photoInfo.get(key).fid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return list;
            }
        }

        public static class Photo implements Serializable {

            public File file;
            public boolean isVideo;
            public String fid;

            public Photo(File file, boolean isVideo, String fid) {
                this.file = file;
                this.isVideo = isVideo;
                this.fid = fid;
            }
        }
    }

    /**
     * Empty arguments leave the matching view as it was, not hidden, which is why setTextAndValue
     * calls hideAll first.
     */
    public void setValues(String value, String rightText) {
        if (!TextUtils.isEmpty(value)) {
            valueView.setVisibility(VISIBLE);
            valueView.setText(value);
        }
        if (!TextUtils.isEmpty(rightText)) {
            lastValueView.setText(rightText);
            lastValueView.setVisibility(VISIBLE);
        }
        beforeIconView.setVisibility(GONE);
    }

    /**
     * 设置右箭头图片
     */
    public void setRightIconResource(int id) {
        arrowView.setVisibility(VISIBLE);
        arrowView.setImageResource(id);
    }

    public void setRightIconDrawable(Drawable right) {
        arrowView.setVisibility(VISIBLE);
        arrowView.setImageDrawable(right);
    }

    public void setValueWithIcon(String value, Drawable icon) {
        setValueWithIconAndKey(value, icon, null);
    }

    /**
     * A null icon hides the leading icon; a non-null one is tinted with colorKey, or with
     * defaultIconColorKey when colorKey is empty.
     */
    public void setValueWithIconAndKey(String value, Drawable icon, String colorKey) {
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        valueView.setText(value);
        valueView.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(colorKey)) {
            colorKey = defaultIconColorKey;
        }
        if (icon != null) {
            beforeIconView.setVisibility(VISIBLE);
            beforeIconView.setImageDrawable(icon);
            beforeIconView.setColorFilter(new PorterDuffColorFilter(Theme2.getColor(colorKey), PorterDuff.Mode.SRC_IN));
        } else {
            beforeIconView.setVisibility(GONE);
        }
    }

    /**
     * The right-hand text is shown even when empty, as ""; the value and icon then use the default
     * tint.
     */
    public void setDetail(String value, String detail, Drawable drawable) {
        if (TextUtils.isEmpty(detail)) {
            detail = "";
        }

        lastValueView.setText(detail);
        lastValueView.setVisibility(VISIBLE);
        setValueWithIcon(value, drawable);
    }

    public CellDetailView setArrowVisible(boolean visible) {
        // Always resets the image to the stock arrow, replacing any image set by
        // setRightIconResource or setRightIconDrawable; returns this so calls can be chained.
        arrowView.setImageResource(R.drawable.btn_menulist_arrow_r);
        arrowView.setVisibility(visible ? VISIBLE : INVISIBLE);
        return this;
    }

    public void setLeftPadding(int padding) {
        // Top, right and bottom padding stay as they are.
        setPadding(padding, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    /** Height in pixels, the least the row takes. */
    public void setCellHeight(int height) {
        setMinimumHeight(height);
    }

    public void setTextAndValue(String text, String value) {
        hideAll();
        setValues(text, value);
    }

    /** Shows the switch in the given state. */
    public void setChecked(boolean checked) {
        // Hides the arrow as well, through showSwitch.
        showSwitch(checked);
    }
}
