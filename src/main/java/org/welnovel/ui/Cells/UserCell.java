/*
 * A fixed-height list row showing an avatar, a name and a status line for a user or chat, with an
 * optional check box and divider. setData turns an id into a user or chat from the account's
 * cache, stores the object and any name or status overrides, then calls update(0). update rebuilds
 * both texts from those fields, preferring the overrides, and reloads the avatar. Later calls to
 * update with a non-zero mask reuse the stored overrides and reload the avatar only when its photo
 * location has changed.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.CheckBox;
import org.welnovel.ui.components.LayoutHelper;

import hppz.izmzo.tezssysh.R;

/**
 * A row of a user or chat list: avatar, name, a status line (last seen, members, username) and an
 * optional check box, with an optional divider under it.
 */
public class UserCell extends FrameLayout {

    /** What the status line shows (setContentMode). */
    public static final int CONTENT_STATUS = 0;
    public static final int CONTENT_USERNAME = 4;
    /**
     * The status line shows + and the phone number when the user has one.
     */
    public static final int CONTENT_PHONE = 8;

    private final BackupImageView avatarImageView;
    private final TextView nameTextView;
    private final TextView statusTextView;
    private final ImageView actionView;
    private final CheckBox checkBox;
    private final AvatarDrawable avatarDrawable = new AvatarDrawable();

    /**
     * Public so callers can recolour the status line; the new value is used on the next update.
     */
    public int statusColor;
    /**
     * Used only for users whose status expiry is still in the future.
     */
    public int statusOnlineColor;
    /**
     * Public; when true, onMeasure adds one pixel and onDraw draws the line.
     */
    public boolean needDivider;
    private int contentMode = CONTENT_STATUS;
    /**
     * Taken when the row is built; changing the selected account later does not change which cache
     * this row reads.
     */
    private int currentAccount = UserConfig.selectedAccount;
    private TLObject currentObject;
    /**
     * An override kept across updates; null falls back to the object's own name.
     */
    private CharSequence currentName;
    /**
     * An override kept across updates; null lets update choose the status text from the object.
     */
    private CharSequence currentStatus;
    /**
     * The last photo location given to the avatar, compared by reference so an unchanged photo is
     * not reloaded.
     */
    private TLRPC.FileLocation lastAvatar;

    public UserCell(Context context) {
        super(context);
        statusColor = Theme2.getColor("windowBackgroundWhiteGrayText");
        statusOnlineColor = Theme2.getColor("windowBackgroundWhiteBlueText");

        avatarImageView = new BackupImageView(context);
        avatarImageView.setRoundRadius(AndroidUtilities.dp(24));
        addView(avatarImageView, LayoutHelper.createFrame(48, 48, Gravity.LEFT | Gravity.TOP, 14, 8, 0, 0));

        nameTextView = new TextView(context);
        nameTextView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        nameTextView.setSingleLine(true);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        nameTextView.setGravity(Gravity.LEFT | Gravity.TOP);
        // The 48 dp end margin leaves room for the action view.
        addView(nameTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 22, Gravity.LEFT | Gravity.TOP, 74, 10, 48, 0));

        statusTextView = new TextView(context);
        statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        statusTextView.setSingleLine(true);
        statusTextView.setEllipsize(TextUtils.TruncateAt.END);
        statusTextView.setGravity(Gravity.LEFT | Gravity.TOP);
        addView(statusTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 20, Gravity.LEFT | Gravity.TOP, 74, 34, 48, 0));

        actionView = new ImageView(context);
        actionView.setScaleType(ImageView.ScaleType.CENTER);
        actionView.setVisibility(GONE);
        addView(actionView, LayoutHelper.createFrame(48, 48, Gravity.RIGHT | Gravity.CENTER_VERTICAL));

        checkBox = new CheckBox(context, R.drawable.round_check2);
        checkBox.setSize(22);
        // INVISIBLE rather than GONE; isChecked reports a hidden box as unchecked.
        checkBox.setVisibility(INVISIBLE);
        checkBox.setColor(Theme2.getColor("checkbox"), Theme2.getColor("checkboxCheck"));
        // Placed over the avatar's lower end corner: the avatar spans 14 to 62 dp and 8 to 56 dp,
        // and the box spans 44 to 66 dp and 36 to 58 dp.
        addView(checkBox, LayoutHelper.createFrame(22, 22, Gravity.LEFT | Gravity.TOP, 44, 36, 0, 0));
        setWillNotDraw(false);
    }

    public void setContentMode(int mode) {
        // Only update reads it, so setData or update must run afterwards for it to take effect.
        contentMode = mode;
    }

    public ImageView getActionView() {
        return actionView;
    }

    public TLObject getCurrentObject() {
        return currentObject;
    }

    /** Shows the check box (checked or not); the first call makes it visible. */
    public void setChecked(boolean checked, boolean animated) {
        if (checkBox.getVisibility() != VISIBLE) {
            checkBox.setVisibility(VISIBLE);
        }
        checkBox.setChecked(checked, animated);
    }

    public boolean isChecked() {
        // A hidden box reports false even when its own state is checked.
        return checkBox.getVisibility() == VISIBLE && checkBox.isChecked();
    }

    public void setCheckDisabled(boolean disabled) {
        checkBox.setEnabled(!disabled);
    }

    /**
     * A user or chat (a TLRPC.User, TLRPC.Chat or an id: positive a user, negative a chat), with
     * a name and status to show instead of its own ones when not null.
     */
    public void setData(Object object, CharSequence avatarText, CharSequence name, CharSequence status, boolean hideCheck, boolean divider) {
        if (object instanceof Integer || object instanceof Long) {
            long id = ((Number) object).longValue();
            MessagesController2 controller = MessagesController2.getInstance(currentAccount);
            // Positive ids look up users, and other ids look up chats by the negated value; for
            // example, -42 looks up chat 42.
            object = id > 0 ? controller.getUser((int) id) : controller.getChat((int) -id);
        }
        // Anything that is not a TLObject, including a failed lookup, leaves no object, so update
        // shows only the override texts.
        currentObject = object instanceof TLObject ? (TLObject) object : null;
        currentName = name;
        currentStatus = status;
        // hideCheck can only hide the box; false leaves it as it was, so a reused row keeps its
        // earlier check box state.
        if (hideCheck) {
            checkBox.setVisibility(INVISIBLE);
        }
        needDivider = divider;
        // Mask 0 forces the avatar to reload.
        update(0);
    }

    public void setData(Object object, CharSequence name, CharSequence status) {
        setData(object, null, name, status, false, false);
    }

    /** Redraws the name, status and avatar from the current user or chat. */
    public void update(int mask) {
        TLRPC.FileLocation photo = null;
        if (currentObject instanceof TLRPC.User) {
            TLRPC.User user = (TLRPC.User) currentObject;
            // The cache's current copy is preferred and stored, so later updates see the latest
            // status.
            TLRPC.User fresh = MessagesController2.getInstance(currentAccount).getUser(user.id);
            if (fresh != null) {
                user = fresh;
                currentObject = fresh;
            }
            avatarDrawable.setInfo(user);
            if (user.photo != null) {
                photo = user.photo.photo_small;
            }
            nameTextView.setText(currentName != null ? currentName : UserObject.getUserName(user));
            // The status line is chosen in order: the override, then username or phone by content
            // mode, then the bot label, then last-seen text.
            if (currentStatus != null) {
                statusTextView.setTextColor(statusColor);
                statusTextView.setText(currentStatus);
            } else if (contentMode == CONTENT_USERNAME && !TextUtils.isEmpty(user.username)) {
                statusTextView.setTextColor(statusColor);
                statusTextView.setText("@" + user.username);
            } else if (contentMode == CONTENT_PHONE && !TextUtils.isEmpty(user.phone)) {
                statusTextView.setTextColor(statusColor);
                statusTextView.setText("+" + user.phone);
            } else if (user.bot) {
                statusTextView.setTextColor(statusColor);
                statusTextView.setText(LocaleController.getString("Bot", R.string.Bot));
            } else {
                // Online only when the status expiry is later than the account's current time, and
                // only then is the online colour used.
                boolean online = user.status != null && user.status.expires > UserConfig.getInstance(currentAccount).getCurrentTime();
                statusTextView.setTextColor(online ? statusOnlineColor : statusColor);
                statusTextView.setText(LocaleController.formatUserStatus(currentAccount, user));
            }
        } else if (currentObject instanceof TLRPC.Chat) {
            TLRPC.Chat chat = (TLRPC.Chat) currentObject;
            avatarDrawable.setInfo(chat);
            if (chat.photo != null) {
                photo = chat.photo.photo_small;
            }
            nameTextView.setText(currentName != null ? currentName : chat.title);
            statusTextView.setTextColor(statusColor);
            if (currentStatus != null) {
                statusTextView.setText(currentStatus);
            } else if (!TextUtils.isEmpty(chat.username)) {
                statusTextView.setText("@" + chat.username);
            } else {
                // With no override and no username, the member count is shown.
                statusTextView.setText(LocaleController.formatPluralString("Members", chat.participants_count));
            }
        } else {
            // When there is neither a user nor a chat, only the overrides are shown, or empty
            // texts.
            nameTextView.setText(currentName != null ? currentName : "");
            statusTextView.setText(currentStatus != null ? currentStatus : "");
        }
        // Mask 0 always reloads; any other mask reloads only when the photo location object
        // differs from the one used last time.
        if (mask == 0 || photo != lastAvatar) {
            lastAvatar = photo;
            avatarImageView.setImage(photo, "50_50", avatarDrawable);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always 64 dp, plus one pixel when a divider is shown, whatever the parent
        // offers.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(64) + (needDivider ? 1 : 0), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // Starts at 74 dp, in line with the name's start, so the line does not run under the
            // avatar.
            canvas.drawLine(AndroidUtilities.dp(74), getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight() - 1, Theme2.dividerPaint);
        }
    }
}
