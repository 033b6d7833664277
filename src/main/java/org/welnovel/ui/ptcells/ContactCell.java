package org.welnovel.ui.ptcells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.CheckBox;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.myviews.StatusView;

/**
 * A contact row: avatar, name (or a title), a second line (the last seen status or a given
 * text), the personal status mark and, in pick mode, a round check box; a star marks the
 * favourites section; a divider under it when asked for.
 */
public class ContactCell extends FrameLayout {

    public final TextView titleView;
    public final TextView subtitleView;
    public final StatusView statusView;
    private final BackupImageView avatarView;
    private final AvatarDrawable avatarDrawable = new AvatarDrawable();
    private final CheckBox checkBox;
    private final TextView starView;
    private final Paint dividerPaint = new Paint();
    private final boolean selfCard;
    private TLObject currentObject;
    private boolean needDivider;
    private int cellType;
    private int type;
    private int sideVisibility = GONE;

    public ContactCell(Context context) {
        this(context, false);
    }

    /** @param selfCard whether the row is the own account's card at the top of the contacts (a larger avatar) */
    public ContactCell(Context context, boolean selfCard) {
        super(context);
        this.selfCard = selfCard;
        int avatarSize = selfCard ? 60 : 46;
        avatarView = new BackupImageView(context);
        avatarView.setRoundRadius(dp(avatarSize / 2f));
        addView(avatarView, LayoutHelper.createFrame(avatarSize, avatarSize, Gravity.START | Gravity.CENTER_VERTICAL, 16, 0, 0, 0));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        addView(texts, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL, 16 + avatarSize + 12, 0, 56, 0));

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        texts.addView(titleRow, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selfCard ? 18 : 16);
        titleView.setTypeface(selfCard ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleRow.addView(titleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        statusView = new StatusView(context);
        statusView.setVisibility(GONE);
        titleRow.addView(statusView, LayoutHelper.createLinear(18, 18, Gravity.CENTER_VERTICAL, 4, 0, 0, 0));

        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setVisibility(GONE);
        texts.addView(subtitleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 2, 0, 0));

        starView = new TextView(context);
        starView.setText("\u2605");
        starView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        starView.setVisibility(GONE);
        addView(starView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 36, 0));

        checkBox = new CheckBox(context, 0);
        checkBox.setVisibility(GONE);
        addView(checkBox, LayoutHelper.createFrame(22, 22, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 20, 0));

        setWillNotDraw(false);
        applyColors();
    }

    private int dp(float value) {
        return (int) Math.ceil(getResources().getDisplayMetrics().density * value);
    }

    private void applyColors() {
        titleView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        subtitleView.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText"));
        starView.setTextColor(Theme2.getColor("key_global_light_color"));
        dividerPaint.setColor(Theme2.getColor("divider"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.max(dp(selfCard ? 84 : 64), getMinimumHeight()) + (needDivider ? 1 : 0);
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            canvas.drawLine(dp(16 + (selfCard ? 60 : 46) + 12), getMeasuredHeight() - 1, getMeasuredWidth() - (sideVisibility == VISIBLE ? dp(24) : 0), getMeasuredHeight() - 1, dividerPaint);
        }
    }

    /**
     * Shows a user: the name (or the given one), the second line (the given status, else the last
     * seen status) and the avatar.
     */
    public void setData(TLObject object, CharSequence name, CharSequence status, int resId) {
        currentObject = object;
        if (object instanceof TLRPC.User) {
            TLRPC.User user = (TLRPC.User) object;
            avatarDrawable.setInfo(user);
            avatarView.setImage(UserObject.getSmallPhoto(user, false), "50_50", avatarDrawable);
            titleView.setText(name != null ? name : UserObject.getUserName(user));
            CharSequence second = status != null ? status : LocaleController.formatUserStatus(UserConfig.selectedAccount, user);
            subtitleView.setText(second);
            subtitleView.setVisibility(TextUtils.isEmpty(second) || type == 8 ? GONE : VISIBLE);
            statusView.setStatus(UserObject.getUserStatus(UserConfig.selectedAccount, user));
        } else {
            avatarView.setImageDrawable(null);
            titleView.setText(name);
            subtitleView.setText(status);
            subtitleView.setVisibility(TextUtils.isEmpty(status) ? GONE : VISIBLE);
            statusView.setVisibility(GONE);
        }
    }

    public void setUser(TLObject object, CharSequence name, CharSequence status, int resId) {
        setData(object, name, status, resId);
    }

    public TLObject getObject() {
        return currentObject;
    }

    /** Replaces the name with a title (such as "My card"). */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** The look of the row (8 shows only the name, without the second line). */
    public void setType(int value) {
        type = value;
        if (value == 8) {
            subtitleView.setVisibility(GONE);
        }
    }

    /** 0 a plain row; other types show the check box for picking. */
    public void setCellType(int value) {
        cellType = value;
        checkBox.setVisibility(value != 0 ? VISIBLE : checkBox.getVisibility());
    }

    public void setChecked(boolean checked, boolean animated) {
        checkBox.setVisibility(VISIBLE);
        checkBox.setChecked(checked, animated);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setStarSection(boolean star) {
        starView.setVisibility(star ? VISIBLE : GONE);
    }

    /** Whether the letter index beside the list shows (the row leaves room for it). */
    public void setSideVisibility(int visibility) {
        sideVisibility = visibility;
        LayoutParams lp = (LayoutParams) checkBox.getLayoutParams();
        lp.rightMargin = dp(visibility == VISIBLE ? 36 : 20);
        checkBox.setLayoutParams(lp);
        invalidate();
    }

    public void setDividerVisible(boolean visible) {
        needDivider = visible;
        requestLayout();
        invalidate();
    }

    /** The least height of the row, in pixels. */
    public void setMinHeight(int height) {
        setMinimumHeight(height);
        requestLayout();
    }

    public BackupImageView getAvatarView() {
        return avatarView;
    }
}
