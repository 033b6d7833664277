/*
 * A grid cell that shows one media thumbnail with a video duration badge, a play icon and two
 * kinds of selection check box. The constructor stacks a hidden placeholder layer under
 * contentLayout, which holds the thumbnail, badge, video icon, ripple selector, play icon and both
 * check boxes. setEntry or setEntryWithFilter binds an entry and switches the video overlays.
 * setChecked shrinks contentLayout and tints the cell background, sharing animatorSet with
 * clearAnimation. onMeasure shapes the cell from sizeMode and aspectRatio, so those setters must
 * be called before layout, and setHidePlayIcon must be called before binding.
 */
package org.welnovel.ui.Cells;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.MediaController;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.CheckBox;
import org.welnovel.ui.components.GeneralCheckBox;
import org.welnovel.ui.components.LayoutHelper;

public class MediaPhotoCell extends FrameLayout {

    /**
     * Layer that setChecked scales down; everything except the placeholder layer lives inside it,
     * so all of it shrinks together.
     */
    private FrameLayout contentLayout;
    private FrameLayout thumbLayout;
    public BackupImageView thumbImage;
    /**
     * Last filter given to setEntryWithFilter; setEntry leaves it unchanged.
     */
    public String filter;

    private View selectorView;
    private FrameLayout durationLayout;
    private TextView durationText;
    private ImageView playIcon;
    private final ImageView videoIcon;
    private CheckBox checkBox;
    private GeneralCheckBox generalCheckBox;
    /**
     * Check animation in progress, or null; the listener clears it only if it still refers to the
     * animation that finished.
     */
    private AnimatorSet animatorSet;
    private MediaController.MediaEntry currentEntry;
    private boolean hidePlayIcon;
    /**
     * Used both as the check box's side margin and as slack in updateTranslation's bounds.
     */
    private int checkBoxMargin;
    /**
     * 0 is the default and gives a square cell; see onMeasure for 1 and 2.
     */
    private int sizeMode = 0;
    /**
     * Width divided by height, read only when sizeMode is 1.
     */
    private float aspectRatio = 1.0f;

    /**
     * Inset on all four sides; updateTranslation also subtracts it when bounding the check box
     * shift.
     */
    private final int padding = AndroidUtilities.dp(1.5F);

    public MediaPhotoCell(Context context) {
        super(context);
        setPadding(padding, padding, padding, padding);
        thumbLayout = new FrameLayout(context);
        // Added first, so it draws beneath contentLayout; it stays hidden until
        // showThumbBackground is called.
        thumbLayout.setVisibility(GONE);
        thumbLayout.setBackgroundColor(Theme2.getColor("key_album_photo_default_thumb_layout_bg_color"));
        addView(thumbLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        ImageView thumbLog = new ImageView(context);
        thumbLog.setColorFilter(Theme2.getColor("key_album_photo_default_thumb_icon_color"));
        thumbLog.setImageResource(R.drawable.icon_logo);
        thumbLayout.addView(thumbLog, LayoutHelper.createFrameGravity(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 17));

        contentLayout = new FrameLayout(context);
        addView(contentLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        thumbImage = new BackupImageView(context);
        contentLayout.addView(thumbImage, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        durationLayout = new FrameLayout(context);
        durationLayout.setBackgroundResource(R.drawable.phototime);
        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setCornerRadius(7);
        bgShape.setColor(Color.parseColor("#7f000000"));
        // This replaces the resource background set just above, so the badge draws as a rounded
        // shape filled with translucent black.
        durationLayout.setBackground(bgShape);
        durationLayout.setPadding(AndroidUtilities.dp(7), 0, AndroidUtilities.dp(7), 0);
        contentLayout.addView(durationLayout, LayoutHelper.createFrameMargins(LayoutHelper.WRAP_CONTENT, 15, Gravity.BOTTOM | Gravity.END, 0, 0, 5, 5));
        videoIcon = new ImageView(context);
        videoIcon.setVisibility(View.GONE);
        videoIcon.setImageResource(R.drawable.ic_video);
        contentLayout.addView(videoIcon, LayoutHelper.createFrameMargins(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START, 5, 0, 0, 5));
        durationText = new TextView(context);
        durationText.setTextColor(0xffffffff);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        durationLayout.addView(durationText, LayoutHelper.createFrameGravity(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        // Placed above the thumbnail and badge so the pressed ripple covers them; onTouchEvent
        // moves its hotspot.
        selectorView = new View(context);
        selectorView.setBackground(Theme2.getSelectorDrawable(false));
        contentLayout.addView(selectorView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        playIcon = new ImageView(context);
        playIcon.setImageDrawable(Theme2.playIconDrawable);
        contentLayout.addView(playIcon, LayoutHelper.createFrameGravity(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));

        // Both check boxes share the top-end corner; setCheckVisibility chooses which one shows.
        generalCheckBox = new GeneralCheckBox(context);
        generalCheckBox.setVisibility(INVISIBLE);
        contentLayout.addView(generalCheckBox, LayoutHelper.createFrameMargins(22, 22, Gravity.END | Gravity.TOP, 0, 2, 2, 0));

        checkBox = new CheckBox(context, R.drawable.round_check2);
        checkBox.setDrawUnchecked(true);
        checkBox.setHasBorder(false);
        checkBox.setSize(22);
        checkBox.setNumberTextSize(AndroidUtilities.dp(14.0f));
        checkBox.setColors(Theme2.getColor("key_global_light_color")
                , Theme2.getColor("key_white_black_text_color"));
        checkBox.setVisibility(GONE);
        checkBoxMargin = AndroidUtilities.dp(1.5F);
        contentLayout.addView(checkBox, LayoutHelper.createFrameMargins(22, 22, Gravity.END | Gravity.TOP, checkBoxMargin, 3.5F, checkBoxMargin, 0));
    }

    public void showThumbBackground() {
        thumbLayout.setVisibility(VISIBLE);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    public MediaController.MediaEntry getEntry() {
        return currentEntry;
    }

    public void setHidePlayIcon(boolean hidePlayIcon) {
        this.hidePlayIcon = hidePlayIcon;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * Style 1 toggles the numbered checkBox, and any other style toggles generalCheckBox; hiding
     * uses INVISIBLE, so the view keeps its place in the layout.
     */
    public void setCheckVisibility(boolean visible, int style) {
        if (style == 1) {
            checkBox.setVisibility(visible ? VISIBLE : INVISIBLE);
        } else {
            generalCheckBox.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * A running animation is cancelled first so two animators never drive the scale at once.
     * Cancelling fires onAnimationCancel, which clears the field, so onAnimationEnd of the
     * cancelled set skips its background reset.
     */
    public void setChecked(final boolean checked, boolean animated) {
        generalCheckBox.setChecked(checked, animated);
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (animated) {
            // When checking, the grey shows at once behind the shrinking content. When unchecking,
            // it stays until onAnimationEnd clears it.
            if (checked) {
                setBackgroundColor(0xfff5f5f5);
            }
            animatorSet = new AnimatorSet();
            // At 0.85 scale, a 100px-wide content layer becomes 85px, which exposes 7.5px of grey
            // on each side.
            animatorSet.playTogether(ObjectAnimator.ofFloat(contentLayout, "scaleX", checked ? 0.85f : 1.0f),
                    ObjectAnimator.ofFloat(contentLayout, "scaleY", checked ? 0.85f : 1.0f));
            animatorSet.setDuration(200);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    // The equality check stops a listener of a replaced animation from clearing
                    // the newer one.
                    if (animatorSet != null && animatorSet.equals(animation)) {
                        animatorSet = null;
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animatorSet != null && animatorSet.equals(animation)) {
                        animatorSet = null;
                        if (!checked) {
                            setBackgroundColor(0x00000000);
                        }
                    }
                }
            });
            animatorSet.start();
        } else {
            setBackgroundColor(checked ? 0xfff5f5f5 : 0x00000000);
            contentLayout.setScaleX(checked ? 0.85f : 1.0f);
            contentLayout.setScaleY(checked ? 0.85f : 1.0f);
        }
    }

    /**
     * Outside select mode the general check box is GONE and takes no space. The checked state is
     * applied either way.
     */
    public void setSelectMode(boolean selectMode, final boolean checked, boolean animated) {
        generalCheckBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        setChecked(checked, animated);
    }

    /**
     * Forwards the index and state to the numbered check box only; generalCheckBox is untouched.
     */
    public void setCheckedWithNumber(boolean checked, int viewIndex, boolean animated) {
        if (checkBox != null) {
            checkBox.setChecked(viewIndex, checked, animated);
        }
    }

    @SuppressLint("DefaultLocale")
    public void setEntry(MediaController.MediaEntry entry) {
        currentEntry = entry;
        // A null entry shows the no-photos image and hides every video overlay; the check boxes
        // are left as they were.
        if (entry == null) {
            thumbImage.setImageResource(R.drawable.nophotos);
            playIcon.setVisibility(View.GONE);
            durationLayout.setVisibility(View.INVISIBLE);
            videoIcon.setVisibility(View.GONE);
            return;
        }
        if (entry.isVideo) {
            durationLayout.setVisibility(View.VISIBLE);
            playIcon.setVisibility(hidePlayIcon ? View.GONE : View.VISIBLE);
            videoIcon.setVisibility(View.VISIBLE);
            // The duration is split into minutes and leftover seconds: 125 gives 2 and 5, shown as
            // "2:05". Minutes are not wrapped into hours, so 3725 shows "62:05".
            int val = entry.duration;
            val -= (val / 60) * 60;
            durationText.setText(String.format("%d:%02d", entry.duration / 60, val));
        } else {
            playIcon.setVisibility(View.GONE);
            durationLayout.setVisibility(View.INVISIBLE);
            videoIcon.setVisibility(View.GONE);
        }
        thumbImage.setImage(entry.getPath(), null, Theme2.photoPlaceholderDrawable);
    }

    @SuppressLint("DefaultLocale")
    public void setEntryWithFilter(MediaController.MediaEntry entry, String filter) {
        currentEntry = entry;
        checkBox.setVisibility(VISIBLE);
        this.filter = filter;
        if (entry.isVideo) {
            durationLayout.setVisibility(View.VISIBLE);
            playIcon.setVisibility(hidePlayIcon ? View.GONE : View.VISIBLE);
            int val = entry.duration;
            val -= (val / 60) * 60;
            durationText.setText(String.format("%d:%02d", entry.duration / 60, val));
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.GONE);
            durationLayout.setVisibility(View.INVISIBLE);
            videoIcon.setVisibility(View.GONE);
        }
        thumbImage.setImage(entry.getPath(), filter, null);
    }

    /**
     * The same listener goes to both check boxes, so taps on whichever one is visible reach it.
     */
    public void setOnCheckClickListener(OnClickListener listener) {
        if (generalCheckBox != null) {
            generalCheckBox.setOnClickListener(listener);
        }
        if (checkBox != null) {
            checkBox.setOnClickListener(listener);
        }
    }

    public void setSizeMode(int mode) {
        sizeMode = mode;
    }

    // Shifts the check box left so it stays inside the visible part of a horizontally scrolled parent.
    public void updateTranslation(int paddingLeft, int width) {
        // Right edge of the visible area in the parent's coordinates.
        int translation = paddingLeft + width;

        int translate = 0;
        if (getRight() > translation) {
            // Example: visible edge 300, getRight 340, padding plus margin 4 gives -36. The first
            // clamp stops any rightward shift, and the second stops the box from moving past the
            // cell's inner left edge.
            translate = -(getRight() - translation - padding - checkBoxMargin);
            if (translate > 0) {
                translate = 0;
            } else if (translate < -(checkBox.getLeft() - padding - checkBoxMargin)) {
                translate = -(checkBox.getLeft() - padding - checkBoxMargin);
            }
        }

        // Translation is set only when it changes, which avoids needless redraws while scrolling.
        if (translate != checkBox.getTranslationX()) {
            checkBox.setTranslationX(translate);
        }
    }

    // Size mode 2 keeps the measured size, mode 1 derives the width from the height, any other mode makes the cell square.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (sizeMode == 2) {
            return;
        }
        if (sizeMode == 1) {
            // Example: measured height 200 with aspectRatio 0.75 gives width 150. The view is
            // measured again with both sizes EXACTLY.
            int width = (int) (getMeasuredHeight() * aspectRatio);
            if (getMeasuredWidth() != width) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        } else {
            // The measured width wins: a 120x90 result is measured again as 120x120. The second
            // pass runs only when the sides differ.
            if (getMeasuredWidth() != getMeasuredHeight()) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Moves the ripple origin to the touch point before normal touch handling runs.
        selectorView.drawableHotspotChanged(event.getX(), event.getY());
        return super.onTouchEvent(event);
    }

    /**
     * Only the numbered check box shows this number.
     */
    public void setCheckBoxNumber(int number) {
        if (checkBox != null) {
            checkBox.setNumber(number);
        }
    }

}
