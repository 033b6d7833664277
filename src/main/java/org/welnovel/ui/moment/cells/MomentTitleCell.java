/*
 * A 48dp list row with a title on the start side and, on the end side, either a round badge text
 * or a round avatar or icon in the same spot. Each setTitle variant chooses which end view is
 * visible and sets the divider flag. As in the other rows, the divider adds one pixel to the
 * measured height and enables drawing, so onDraw paints a line in that pixel. The start and end
 * sides follow LocaleController.isRTL as read when the row is constructed.
 */
package org.welnovel.ui.moment.cells;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.tgnet.TLRPC;

public class MomentTitleCell extends FrameLayout {

    private TextView titleText;
    private TextView badgeText;

    /**
     * Shared by onMeasure, for the extra pixel, and onDraw, for the line; each setTitle variant
     * writes it.
     */
    private boolean divider;

    private BackupImageView avatarImage;

    public MomentTitleCell(Context context) {
        super(context);

        titleText = new TextView(context);
        titleText.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleText.setLines(1);
        titleText.setMaxLines(1);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity((LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        // The title fills the row between margins of 17; it is single-line with an end ellipsis,
        // so a long title cannot push the row taller.
        addView(titleText, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, ((LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP), 17, 0, 17, 0));


        badgeText = new TextView(context);
        badgeText.setTextColor(0xffffffff);
        badgeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        badgeText.setLines(1);
        badgeText.setMaxLines(1);
        badgeText.setSingleLine(true);
        badgeText.setEllipsize(TextUtils.TruncateAt.END);
        badgeText.setBackgroundResource(R.drawable.unread_shape2);
        badgeText.setGravity(Gravity.CENTER);
        // The badge and avatar share the same end-side gravity and margins, so they overlap. The
        // setters show at most one of them.
        addView(badgeText, LayoutHelper.createFrame(20, 20, ((LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL), 17, 0, 17, 0));

        avatarImage = new BackupImageView(context);
        avatarImage.setVisibility(INVISIBLE);
        // dp(14) matches half of the 28 size given for the avatar, which makes it round.
        avatarImage.setRoundRadius(AndroidUtilities.dp(14));
        addView(avatarImage, LayoutHelper.createFrame(28, 28, ((LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL), 17, 0, 17, 0));

    }

    // 标题
    public TextView getTitleView(){
        return titleText;
    }

    // 右边
    public TextView getBadgeView(){
        return  badgeText;
    }

    public void setTitleAndAvatar(String title, TLRPC.User avatar, boolean isExpand) {
        titleText.setText(title);
        TLRPC.FileLocation photo = null;
        // The photo location stays null when the user, the user's photo or the small photo is
        // missing; the AvatarDrawable built from the same user is passed alongside it.
        if(avatar!=null&&avatar.photo!=null&&avatar.photo.photo_small!=null){
            photo = avatar.photo.photo_small;
        }
        AvatarDrawable avatarDrawable = new AvatarDrawable(avatar, false, true);
        avatarImage.setImageLocation(photo,"50_50",avatarDrawable);
        badgeText.setVisibility(INVISIBLE);
        avatarImage.setVisibility(VISIBLE);
        // isExpand also serves as the divider flag, so an expanded row gets the extra pixel and
        // the bottom line.
        this.divider = isExpand;
        setWillNotDraw(!isExpand);
    }

    public void setAvatarVisible(boolean show){
        avatarImage.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /**
     * When an animator list is given, alpha animators are appended for the caller to run;
     * otherwise the alphas are set at once. Disabled means 0.5 and enabled 1.0. Hidden end views
     * are skipped, so a view shown later keeps whatever alpha it had before.
     */
    public void setEnabledAnimated(boolean enabled, ArrayList<Animator> animators) {
        setEnabled(enabled);
        if (animators != null) {
            animators.add(ObjectAnimator.ofFloat(titleText, "alpha", enabled ? 1.0f : 0.5f));
            if (badgeText.getVisibility() == VISIBLE) {
                animators.add(ObjectAnimator.ofFloat(badgeText, "alpha", enabled ? 1.0f : 0.5f));
            }
            if (avatarImage.getVisibility() == VISIBLE) {
                animators.add(ObjectAnimator.ofFloat(avatarImage, "alpha", enabled ? 1.0f : 0.5f));
            }
        } else {
            titleText.setAlpha(enabled ? 1.0f : 0.5f);
            if (badgeText.getVisibility() == VISIBLE) {
                badgeText.setAlpha(enabled ? 1.0f : 0.5f);
            }
            if (avatarImage.getVisibility() == VISIBLE) {
                avatarImage.setAlpha(enabled ? 1.0f : 0.5f);
            }
        }
    }

    /**
     * Hides both end views, leaving a bare title row.
     */
    public void setTitle(String title, boolean divider) {
        titleText.setText(title);
        badgeText.setVisibility(INVISIBLE);
        avatarImage.setVisibility(INVISIBLE);
        this.divider = divider;
        setWillNotDraw(!divider);
    }

    public void setTitleAndIcon(String title, int resId, boolean divider){
        titleText.setText(title);
        badgeText.setVisibility(INVISIBLE);

        // A resource id of 0 means no icon and hides the avatar view; any other id is shown in it.
        if(resId!=0){
            avatarImage.setVisibility(VISIBLE);
            avatarImage.setImageResource(resId);
        }else{
            avatarImage.setVisibility(INVISIBLE);
        }

        this.divider = divider;
        setWillNotDraw(!divider);
    }

    public void setTitleAndValue(String title, String withValue, boolean divider) {
        titleText.setText(title);
        avatarImage.setVisibility(INVISIBLE);
        // A null value hides the badge. An empty string still shows the badge with its background.
        if (withValue != null) {
            badgeText.setText(withValue);
            badgeText.setVisibility(VISIBLE);
        } else {
            badgeText.setVisibility(INVISIBLE);
        }
        this.divider = divider;
        setWillNotDraw(!divider);
        // This is the only setter that requests a layout after changing content.
        requestLayout();
    }


    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setBadgeColor(int color) {
        badgeText.setTextColor(color);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (divider) {
            // The line is drawn at y = height − 1, which is the pixel onMeasure adds when divider
            // is set.
            canvas.drawLine(getPaddingLeft(), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, Theme2.dividerPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is forced to EXACTLY at the parent's size, even when the parent passed AT_MOST.
        // Height is dp(48), plus 1 when divider is set.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48) + (divider ? 1 : 0), MeasureSpec.EXACTLY));
    }
}
