/*
 * A settings row that measures and places its own children instead of relying on FrameLayout: a
 * title at leftPadding and, from the end inwards, an arrow, an icon and a value text, each
 * followed by an 8 dp gap. The setText and setTextAnd... methods choose which end items are
 * visible and set the divider flag. onMeasure turns that choice into widths, and onLayout walks
 * the same order to place the items. Views added later by setValueText, getImageView or
 * setParticipants are measured and placed by their own layout params in a second pass, and reset
 * removes them so a reused row starts empty.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import android.widget.TextView;

import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;

/**
 * A settings row: a title on the start side and, on the end side, a value text, an icon or an
 * arrow; a divider under it when asked for. Heights and paddings are in pixels unless named dp.
 */
public class TextSettingsCell extends FrameLayout {


    private final TextView textView;
    private final TextView valueTextView;
    private final ImageView valueImageView;
    private final ArrowView arrowView;
    private final View badgeView;
    private final Paint dividerPaint = new Paint();

    /**
     * When true, one pixel is added below the content height and onDraw paints the line there.
     */
    private boolean needDivider;
    private boolean showArrow;
    /**
     * Row height in pixels without the divider; a larger minimum height set through setMinHeight
     * wins over it.
     */
    private int cellHeight;
    /**
     * Distance in pixels from the start edge to the title; the divider also starts here.
     */
    private int leftPadding;
    /**
     * Distance in pixels from the end edge to the outermost end item (the arrow when shown); views
     * added later use their own margins instead.
     */
    private int rightPadding;
    /**
     * Only stored and returned by this class; nothing here reads it.
     */
    private long chatId;

    public TextSettingsCell(Context context) {
        this(context, false, false);
    }

    /**
     * @param needDivider whether a divider is drawn under the row from the start
     * @param showArrow   whether the arrow on the end side is shown from the start
     */
    public TextSettingsCell(Context context, boolean needDivider, boolean showArrow) {
        super(context);
        this.needDivider = needDivider;
        this.showArrow = showArrow;
        cellHeight = dp(50);
        leftPadding = dp(16);
        rightPadding = dp(16);
        dividerPaint.setColor(Theme2.getColor("divider"));
        // A one-pixel stroke fits the single pixel reserved below the content.
        dividerPaint.setStrokeWidth(1);

        textView = new TextView(context);
        textView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setLines(1);
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // These params are not used for size or place: onMeasure gives the title its width and
        // onLayout centres it vertically at leftPadding.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.START | Gravity.TOP));

        badgeView = new View(context);
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(0xfff44336);
        badgeView.setBackground(badge);
        badgeView.setVisibility(GONE);
        // Hidden until showNewVersionBadge finds an update ready.
        addView(badgeView, LayoutHelper.createFrame(8, 8, Gravity.START | Gravity.CENTER_VERTICAL));

        valueTextView = new TextView(context);
        valueTextView.setTextColor(Theme2.getColor("windowBackgroundWhiteValueText"));
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueTextView.setLines(1);
        valueTextView.setMaxLines(1);
        valueTextView.setSingleLine(true);
        valueTextView.setEllipsize(TextUtils.TruncateAt.END);
        valueTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        valueTextView.setVisibility(GONE);
        addView(valueTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.END | Gravity.TOP));

        valueImageView = new ImageView(context);
        valueImageView.setScaleType(ImageView.ScaleType.CENTER);
        valueImageView.setVisibility(GONE);
        addView(valueImageView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));

        arrowView = new ArrowView(context);
        // The constructor flag decides only the first state; setShowArrow changes it later.
        arrowView.setVisibility(showArrow ? VISIBLE : GONE);
        addView(arrowView, LayoutHelper.createFrame(8, 14, Gravity.END | Gravity.CENTER_VERTICAL));

        // Needed so onDraw runs and paints the divider.
        setWillNotDraw(false);
    }

    private int dp(float value) {
        // Rounds up, so fractional dp values never shrink to zero pixels.
        return (int) Math.ceil(getResources().getDisplayMetrics().density * value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: cellHeight 50 dp at density 2 is 100 px; with a divider the row is 101 px while
        // the children get exactly 100 px.
        int height = Math.max(cellHeight, getMinimumHeight()) + (needDivider ? 1 : 0);
        setMeasuredDimension(width, height);

        // Space between the two paddings that the title and all end items share.
        int available = width - leftPadding - rightPadding;
        int endWidth = 0;
        int heightSpec = MeasureSpec.makeMeasureSpec(height - (needDivider ? 1 : 0), MeasureSpec.EXACTLY);
        if (arrowView.getVisibility() == VISIBLE) {
            // The arrow is always 8 by 14 dp, and it reserves its width plus an 8 dp gap.
            arrowView.measure(MeasureSpec.makeMeasureSpec(dp(8), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dp(14), MeasureSpec.EXACTLY));
            endWidth += arrowView.getMeasuredWidth() + dp(8);
        }
        if (valueImageView.getVisibility() == VISIBLE) {
            LayoutParams ilp = (LayoutParams) valueImageView.getLayoutParams();
            // A size set by setImageSize is used exactly; otherwise the icon may take up to all
            // the available width and the full content height.
            valueImageView.measure(ilp.width > 0 ? MeasureSpec.makeMeasureSpec(ilp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST),
                    ilp.height > 0 ? MeasureSpec.makeMeasureSpec(ilp.height, MeasureSpec.EXACTLY) : heightSpec);
            endWidth += valueImageView.getMeasuredWidth() + dp(8);
        }
        if (badgeView.getVisibility() == VISIBLE) {
            badgeView.measure(MeasureSpec.makeMeasureSpec(dp(8), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(dp(8), MeasureSpec.EXACTLY));
        }
        if (valueTextView.getVisibility() == VISIBLE) {
            // The value text gets at most half the available width, minus what the arrow and icon
            // took. Example at density 2: 300 px available and the arrow taking 16 + 16 px leaves
            // 150 - 32 = 118 px; Math.max keeps the size from going negative.
            valueTextView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, available / 2 - endWidth), MeasureSpec.AT_MOST), heightSpec);
            endWidth += valueTextView.getMeasuredWidth() + dp(8);
        }
        // The badge needs its 8 dp plus the 6 dp gap after the title, so 16 dp is taken from the
        // title's width.
        int badgeWidth = badgeView.getVisibility() == VISIBLE ? dp(16) : 0;
        // The title gets whatever is left over, so it is the first to be cut short with an
        // ellipsis when space runs out.
        textView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, available - endWidth - badgeWidth), MeasureSpec.AT_MOST), heightSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Any other visible child (views added by setValueText, getImageView or
            // setParticipants) is measured against the full row width minus its margins, with the
            // content height.
            if (child != textView && child != valueTextView && child != valueImageView && child != arrowView && child != badgeView && child.getVisibility() != GONE) {
                measureChildWithMargins(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0, heightSpec, 0);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The content height leaves out the divider pixel, so the items centre above the line.
        int height = bottom - top - (needDivider ? 1 : 0);
        int width = right - left;
        int x = leftPadding;
        // Centred by splitting the leftover height evenly above and below.
        textView.layout(x, (height - textView.getMeasuredHeight()) / 2, x + textView.getMeasuredWidth(), (height + textView.getMeasuredHeight()) / 2);
        if (badgeView.getVisibility() == VISIBLE) {
            // The badge sits 6 dp after the title's measured width, which is already cut to make
            // room for it.
            int bx = x + textView.getMeasuredWidth() + dp(6);
            badgeView.layout(bx, (height - badgeView.getMeasuredHeight()) / 2, bx + badgeView.getMeasuredWidth(), (height + badgeView.getMeasuredHeight()) / 2);
        }
        // end moves inward from the end edge: each placed item shifts it by its width plus 8 dp,
        // matching the widths reserved in onMeasure.
        int end = width - rightPadding;
        if (arrowView.getVisibility() == VISIBLE) {
            arrowView.layout(end - arrowView.getMeasuredWidth(), (height - arrowView.getMeasuredHeight()) / 2, end, (height + arrowView.getMeasuredHeight()) / 2);
            end -= arrowView.getMeasuredWidth() + dp(8);
        }
        if (valueImageView.getVisibility() == VISIBLE) {
            valueImageView.layout(end - valueImageView.getMeasuredWidth(), (height - valueImageView.getMeasuredHeight()) / 2, end, (height + valueImageView.getMeasuredHeight()) / 2);
            end -= valueImageView.getMeasuredWidth() + dp(8);
        }
        if (valueTextView.getVisibility() == VISIBLE) {
            valueTextView.layout(end - valueTextView.getMeasuredWidth(), (height - valueTextView.getMeasuredHeight()) / 2, end, (height + valueTextView.getMeasuredHeight()) / 2);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != textView && child != valueTextView && child != valueImageView && child != arrowView && child != badgeView && child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int cw = child.getMeasuredWidth();
                int ch = child.getMeasuredHeight();
                // A gravity of -1 means none was set, and it is treated as start and top.
                int gravity = lp.gravity == -1 ? Gravity.START | Gravity.TOP : lp.gravity;
                // START and END are resolved against the layout direction, so in a right-to-left
                // row a START view goes to the right.
                int abs = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
                int cx;
                // Right-aligned views count their rightMargin from the row edge and ignore
                // rightPadding.
                if ((abs & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                    cx = width - cw - lp.rightMargin;
                } else if ((abs & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                    cx = (width - cw) / 2 + lp.leftMargin - lp.rightMargin;
                } else {
                    cx = lp.leftMargin;
                }
                int cy;
                // Vertical gravity does not depend on direction, so the raw value is read here.
                if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                    cy = (height - ch) / 2 + lp.topMargin - lp.bottomMargin;
                } else if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                    cy = height - ch - lp.bottomMargin;
                } else {
                    cy = lp.topMargin;
                }
                child.layout(cx, cy, cx + cw, cy + ch);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // Drawn along the last pixel row, the one onMeasure reserved, from leftPadding to the
            // end edge.
            canvas.drawLine(leftPadding, getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight() - 1, dividerPaint);
        }
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView getValueTextView() {
        return valueTextView;
    }

    /** Clears the value, icon, badge and extra views that a recycled row may still show. */
    public void reset() {
        textView.setText("");
        textView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        valueTextView.setText("");
        valueTextView.setTextColor(Theme2.getColor("windowBackgroundWhiteValueText"));
        valueTextView.setVisibility(GONE);
        valueImageView.setImageDrawable(null);
        valueImageView.setVisibility(GONE);
        badgeView.setVisibility(GONE);
        // Walks backwards so that removing a child does not shift the indices still to be visited.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != textView && child != valueTextView && child != valueImageView && child != arrowView && child != badgeView) {
                removeViewAt(i);
            }
        }
        // The image view was removed along with the other added views above, so the field is
        // cleared and getImageView will make and add a new one.
        imageView = null;
        // Set directly without setNeedDivider, so the draw flag is left as it was; the calls below
        // apply the one-pixel height change.
        needDivider = false;
        requestLayout();
        invalidate();
    }

    public void setText(CharSequence text, boolean divider) {
        textView.setText(text);
        valueTextView.setVisibility(GONE);
        // Both value slots are hidden, leaving only the title and the arrow if it is shown.
        valueImageView.setVisibility(GONE);
        setNeedDivider(divider);
    }

    public void setText(CharSequence text) {
        // Leaves the value, icon and divider as they were.
        textView.setText(text);
    }

    public void setTextAndValue(CharSequence text, boolean divider) {
        setText(text, divider);
    }

    public void setTextAndValue(CharSequence text, CharSequence value, boolean divider) {
        textView.setText(text);
        valueImageView.setVisibility(GONE);
        // A null value hides the value text; an empty one keeps it visible but with no width.
        if (value != null) {
            valueTextView.setText(value);
            valueTextView.setVisibility(VISIBLE);
        } else {
            valueTextView.setVisibility(GONE);
        }
        setNeedDivider(divider);
        // setNeedDivider requests layout only when the flag changes, so this makes sure the new
        // texts are measured.
        requestLayout();
    }

    /** A title with a state text (such as on or off) on the end side. */
    public void setTextAndCheck(CharSequence text, CharSequence state, boolean divider) {
        setTextAndValue(text, state, divider);
    }

    public void setTextAndIcon(CharSequence text, int resId, boolean divider) {
        textView.setText(text);
        valueTextView.setVisibility(GONE);
        valueImageView.setVisibility(VISIBLE);
        valueImageView.setImageResource(resId);
        setNeedDivider(divider);
        requestLayout();
    }

    /** A title, a value and an icon (such as an arrow) after the value. */
    public void setTextAndValueAndIcon(CharSequence text, CharSequence value, int resId, boolean divider) {
        textView.setText(text);
        if (value != null) {
            valueTextView.setText(value);
            valueTextView.setVisibility(VISIBLE);
        } else {
            valueTextView.setVisibility(GONE);
        }
        // A resource id of 0 means no icon.
        if (resId != 0) {
            valueImageView.setImageResource(resId);
            valueImageView.setVisibility(VISIBLE);
        } else {
            valueImageView.setVisibility(GONE);
        }
        setNeedDivider(divider);
        requestLayout();
    }

    /** Puts a value text of the given colour at the given place instead of the usual value slot. */
    public void setValueText(CharSequence value, int color, FrameLayout.LayoutParams layoutParams) {
        // Each call adds a new view, which stays until reset removes it; calling it again adds
        // another one.
        TextView extra = new TextView(getContext());
        extra.setText(value);
        extra.setTextColor(color);
        extra.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        extra.setSingleLine(true);
        extra.setEllipsize(TextUtils.TruncateAt.END);
        extra.setGravity(Gravity.CENTER_VERTICAL);
        // It is placed by these params in the second pass of onMeasure and onLayout, not in the
        // value slot.
        addView(extra, layoutParams);
    }

    /** Shows the dot that marks a new version beside the title, while the update check knows of a newer one. */
    public void showNewVersionBadge() {
        // The update state is read only when this is called; the dot does not change on its own
        // afterwards.
        badgeView.setVisibility(org.welnovel.messenger.UpdateController.Companion.isUpdateReady() ? VISIBLE : GONE);
        requestLayout();
    }

    public void setNeedDivider(boolean divider) {
        // Layout is requested only when the flag changes, because only then does the height move
        // by one pixel.
        if (needDivider != divider) {
            needDivider = divider;
            requestLayout();
        }
        // Without a divider the row has nothing of its own to draw, so onDraw is skipped.
        setWillNotDraw(!divider);
        invalidate();
    }

    public void setShowArrow(boolean show) {
        showArrow = show;
        // The field and the arrow's visibility are kept in step; onMeasure and onLayout check only
        // the visibility.
        arrowView.setVisibility(show ? VISIBLE : GONE);
        requestLayout();
    }

    public void setArrowVisible(boolean visible) {
        setShowArrow(visible);
    }

    public void setCellHeight(int height) {
        cellHeight = height;
        requestLayout();
    }

    public void setHeight(int height) {
        setCellHeight(height);
    }

    /** The least height of the row, in pixels. */
    public void setMinHeight(int height) {
        // onMeasure uses the larger of this and cellHeight.
        setMinimumHeight(height);
        requestLayout();
    }

    /** Side of the icon on the end side, in pixels. */
    private BackupImageView imageView;

    /** An image at the end of the row (an avatar), made when first asked for. */
    public BackupImageView getImageView() {
        if (imageView == null) {
            imageView = new BackupImageView(getContext());
            // A 15 dp radius on a 30 dp view makes it a circle.
            imageView.setRoundRadius(dp(15));
            // Added as an extra view, so the second layout pass places it 16 dp from the end edge,
            // without regard to rightPadding or the arrow.
            addView(imageView, LayoutHelper.createFrame(30, 30, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
        }
        return imageView;
    }

    public void setImageSize(int size) {
        // A fixed positive width and height make onMeasure measure the icon at exactly this size.
        LayoutParams lp = (LayoutParams) valueImageView.getLayoutParams();
        lp.width = size;
        lp.height = size;
        valueImageView.setLayoutParams(lp);
        valueImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void setLeftPadding(int padding) {
        leftPadding = padding;
        requestLayout();
    }

    public void setRightPadding(int padding) {
        rightPadding = padding;
        requestLayout();
    }

    /** Start padding in pixels. */
    public void setPaddingLeft(int padding) {
        setLeftPadding(padding);
    }

    /** Start padding in dp. */
    public void setPaddingStart(int paddingDp) {
        // Converted once here, since leftPadding is kept in pixels.
        setLeftPadding(dp(paddingDp));
    }

    /** End padding in dp. */
    public void setPaddingEnd(int paddingDp) {
        setRightPadding(dp(paddingDp));
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTitleColor(int color) {
        textView.setTextColor(color);
    }

    public void setValueColor(int color) {
        valueTextView.setTextColor(color);
    }

    /** Title size in dp. */
    public void setTextSize(float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /** Title size in pixels (as AndroidUtilities.sp gives them). */
    public void setTextSize(int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /** Value size in dp. */
    public void setValueTextSize(float size) {
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /** Value size in pixels. */
    public void setValueTextSize(int size) {
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setChatId(long id) {
        chatId = id;
    }

    public long getChatId() {
        return chatId;
    }

    /**
     * Shows the avatars of the first members (up to three) on the end side, before the value: the
     * chat's recent participants, as the selected account knows them.
     */
    public void setParticipants(ArrayList<TLRPC.ChatParticipant> participants) {
        LinearLayout avatars = new LinearLayout(getContext());
        avatars.setOrientation(LinearLayout.HORIZONTAL);
        int count = 0;
        if (participants != null) {
            // Users are looked up in the selected account's cache; participants missing from it
            // are skipped and do not count toward the three.
            MessagesController2 controller = MessagesController2.getInstance(UserConfig.selectedAccount);
            for (int i = 0; i < participants.size() && count < 3; i++) {
                TLRPC.ChatParticipant participant = participants.get(i);
                TLRPC.User user = participant == null ? null : controller.getUser(participant.user_id);
                if (user == null) {
                    continue;
                }
                BackupImageView avatar = new BackupImageView(getContext());
                avatar.setRoundRadius(dp(12));
                avatar.setImage(UserObject.getSmallPhoto(user, false), "24_24", new AvatarDrawable(user));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(24), dp(24));
                // 4 dp between avatars, and none before the first.
                lp.leftMargin = count == 0 ? 0 : dp(4);
                avatars.addView(avatar, lp);
                count++;
            }
        }
        // When no avatar was made, the empty layout is not added.
        if (count > 0) {
            // Leaves room for the end items, using the value's full text width. Example at density
            // 2 with the arrow shown and a 100 px value: 32 + 16 + 100 + 16 = 164 px.
            int end = (arrowView.getVisibility() == VISIBLE ? dp(16) : 0) + dp(8) + (valueTextView.getVisibility() == VISIBLE ? (int) valueTextView.getPaint().measureText(String.valueOf(valueTextView.getText())) + dp(8) : 0);
            // The margin is taken in dp, so pixels are divided by the density: with rightPadding
            // 32 px, (32 + 164) / 2 = 98 dp.
            addView(avatars, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, (rightPadding + end) / getResources().getDisplayMetrics().density, 0));
        }
    }

    /** The arrow on the end side: a chevron drawn in the value colour. */
    private static class ArrowView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        ArrowView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Theme2.getColor("windowBackgroundWhiteGrayIcon"));
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A 1.5 dp stroke; the path is inset by the stroke width so the round caps are not cut
            // off at the view's edges.
            float stroke = getResources().getDisplayMetrics().density * 1.5f;
            paint.setStrokeWidth(stroke);
            path.reset();
            path.moveTo(stroke, stroke);
            // The chevron runs from the top start corner to the middle of the end edge and back to
            // the bottom start corner.
            path.lineTo(getWidth() - stroke, getHeight() / 2f);
            path.lineTo(stroke, getHeight() - stroke);
            canvas.drawPath(path, paint);
        }
    }
}
