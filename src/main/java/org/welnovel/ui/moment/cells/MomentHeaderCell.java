/*
 * A vertical profile header: a cover frame holds the cover image, a drawable overlay, the user
 * name and a round avatar anchored bottom-right, and an optional subtitle sits below the frame.
 * setCover and setCoverFile share the image key stored on coverImage: setCover records the key,
 * and setCoverFile decodes only when its path matches that key or no key exists yet. onMeasure
 * forces the height stored by setCoverHeight. The height field is 0 until that setter runs, so
 * call it before the first layout.
 */
package org.welnovel.ui.moment.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import hppz.izmzo.tezssysh.R;

import java.io.File;

import org.appspot.apprtc.DebugLog2;
import org.welnovel.messenger.UserObject;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.moment.messenger.MomentHelper;

public class MomentHeaderCell extends LinearLayout {
    private static final String TAG = "MomHeaderCell";
    private BackupImageView coverImage;
    private BackupImageView headImage;

    private TextView nameText;
    private TextView subtitleText;
    
    /**
     * −1 means the container's height has not been captured yet. The first setHeightOffset records
     * it, and every later offset is added to that original value. For example, with a base of 640,
     * an offset of 100 gives 740 and a later offset of 50 gives 690, not 790.
     */
    private int originalHeight = -1;

    /**
     * The exact height that onMeasure imposes; it is written only by setCoverHeight.
     */
    private int height;
    FrameLayout container;

    public MomentHeaderCell(Context context) {
        // Passes nulls, so no cover, avatar bitmap or name is preset.
        this(context, null, null, null);
    }

    public MomentHeaderCell(Context context, Bitmap cover, Bitmap headPhoto, String username) {
        super(context);

        setOrientation(VERTICAL);

        container = new FrameLayout(context);
        // The cover frame is 320 tall inside the vertical layout; the subtitle is laid out below
        // it.
        addView(container, LayoutHelper.createLinear(FrameLayout.LayoutParams.MATCH_PARENT, 320));

        // 朋友圈封面背景
        coverImage = new BackupImageView(context);
        if (cover != null) {
            setCoverBitmap(cover);
        }
        // The bottom margin of 20 on the cover and overlay leaves a strip at the bottom of the
        // frame. The avatar, which has no bottom margin, reaches into that strip and so overhangs
        // the cover's lower edge.
        container.addView(coverImage, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.TOP, 0, 0, 0, 20));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.drawable.layout_momentbgcover);
        // The overlay is added after the cover, so its background drawable is drawn on top of the
        // cover image.
        container.addView(layout, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.TOP, 0, 0, 0, 20));

        nameText = new TextView(context);
        // A null or empty name leaves the text unset instead of showing blank text.
        if (!TextUtils.isEmpty(username)) {
            nameText.setText(username);
        }
        nameText.setTextColor(0xffffffff);
        nameText.setSingleLine();
        nameText.setMaxWidth(400);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, context.getResources().getDimension(R.dimen.px16));
        // A right margin of 101 puts the name to the left of the avatar, which is 76 wide at a
        // right margin of 13 (13 + 76 = 89, leaving a gap of 12); the bottom margin of 30 lifts
        // the name above the frame's bottom edge.
        container.addView(nameText, LayoutHelper.createFrame(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM, 0, 0, 101, 30));

        headImage = new BackupImageView(context);
        headImage.setRound(true);
        // A radius of 38 is half of the 76 size, which makes the avatar a circle; bindHead later
        // replaces the radius with dp(50).
        headImage.setRoundRadius(38);
        container.addView(headImage, LayoutHelper.createFrame(76, 76, Gravity.RIGHT | Gravity.BOTTOM, 0, 0, 13, 0));

        subtitleText = new TextView(context);
        subtitleText.setTextSize(14);
        subtitleText.setSingleLine();
        subtitleText.setMaxWidth(AndroidUtilities.dpInt(300));
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setTextColor(Theme2.getColor(Theme2.key_text));
        addView(subtitleText, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 20, 10, 0, 20));

        // The subtitle takes no space until setSubtitle makes it visible.
        subtitleText.setVisibility(GONE);
    }

    public BackupImageView getHeadImage() {
        return headImage;
    }

    public BackupImageView getCoverImage() {
        return coverImage;
    }

    public void setCoverBitmap(Bitmap bitmap) {
        coverImage.setImageBitmap(bitmap);
    }

    public void setCoverResource(int res) {
        coverImage.setImageResource(res);
    }

    /**
     * Decodes only when no key is set yet or the file path equals the current key, so an older
     * file cannot replace a newer cover.
     */
    public void setCoverFile(File file) {
        String key = file.getPath();
        // The path is read before any check, so a null file throws a NullPointerException.
        if (coverImage.getImageKey() == null || key.equals(coverImage.getImageKey())) {
            Bitmap bp = MomentHelper.getInstance().decodeSampledBitmap(file, 600, 600);
            coverImage.setImageBitmap(bp);
        }
    }

    public void setCoverUrl(String url) {
    }

    /**
     * Stores the height and requests a layout pass so that onMeasure applies the new value.
     */
    public void setCoverHeight(int height) {
        this.height = height;
        requestLayout();
    }

    public void setCover(String cover) {
        DebugLog2.log("setCover ", cover);
        String imageKey = coverImage.getImageKey();
        // Empty paths, and paths equal to the current key, are skipped, so binding the same cover
        // again does nothing.
        if (!TextUtils.isEmpty(cover) && !cover.equals(imageKey)) {
            // The key is stored before the existence check. A missing file therefore still claims
            // the key and shows the default background, and a later call with the same path does
            // not retry.
            coverImage.setImageKey(cover);
            File file = new File(cover);
            if (!file.exists()) {
                coverImage.setImageResource(R.drawable.crcle_friends_cover_bg);
                return;
            }
            int[] sizes = MomentHelper.getInstance().getScaledSize(file, 1000, 1000);
            RequestOptions options = new RequestOptions().override(sizes[0], sizes[1]);
            coverImage.setImagePath(file.getPath(),null,null);
        }
    }

    /**
     * The avatar drawable built from the user is passed along with the photo location and filter,
     * and the radius is reset to dp(50) for this binding.
     */
    public void bindHead(TLRPC.User user, String filter) {
        TLRPC.FileLocation photo = UserObject.getUserPhoto(user, false);
        AvatarDrawable avatarDrawable = new AvatarDrawable(user, true);
        headImage.setImageLocation(photo, filter, avatarDrawable);
        headImage.setRoundRadius(AndroidUtilities.dp(50));
    }

    public void setHeightOffset(int offset) {
        if (container != null) {
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            if (originalHeight == -1) {
                originalHeight = lp.height;
            }

            // The container's layout params are changed in place; this method requests no layout
            // itself, so the new height appears on the next layout pass.
            int h = originalHeight + offset;
            lp.height = h;
        }
    }

    /**
     * Makes the subtitle visible; nothing in this class sets it back to GONE.
     */
    public void setSubtitle(String subtitle) {
        subtitleText.setVisibility(VISIBLE);
        subtitleText.setText(subtitle);
    }

    public void setTitle(CharSequence title) {
        // Uses fake bold on the paint and 16sp, which replaces the size set in the constructor.
        nameText.getPaint().setFakeBoldText(true);
        nameText.setTextSize(16);
        nameText.setText(title);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
