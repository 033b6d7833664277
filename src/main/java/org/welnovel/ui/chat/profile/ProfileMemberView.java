package org.welnovel.ui.chat.profile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.RecyclableCell;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;

/**
 * A member row of a group's member lists: avatar, name, a second line (the matched username or
 * the online status) and the creator/admin badge; or, with an icon, an action row such as "add
 * member".
 */
public class ProfileMemberView extends FrameLayout implements RecyclableCell {

    private final BackupImageView avatarView;
    private final TextView nameView;
    private final TextView statusView;
    private final ImageView roleView;
    private final AvatarDrawable avatarDrawable = new AvatarDrawable();

    /**
     * padding is the extra start inset of the row in dp; isAction makes an action row, whose
     * avatar slot shows an icon.
     */
    public ProfileMemberView(Context context, int padding, int avatarPadding, boolean showStatus, boolean isAction) {
        super(context);
        avatarView = new BackupImageView(context);
        avatarView.setRoundRadius(AndroidUtilities.dp(20));
        addView(avatarView, LayoutHelper.createFrame(40, 40, Gravity.START | Gravity.CENTER_VERTICAL, 16 + padding + avatarPadding, 0, 0, 0));

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        nameView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        addView(nameView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.TOP, 68 + padding, isAction ? 20 : 10, 48, 0));

        statusView = new TextView(context);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        statusView.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText"));
        statusView.setSingleLine(true);
        statusView.setEllipsize(TextUtils.TruncateAt.END);
        statusView.setVisibility(showStatus && !isAction ? VISIBLE : GONE);
        addView(statusView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.TOP, 68 + padding, 34, 48, 0));

        roleView = new ImageView(context);
        roleView.setVisibility(GONE);
        addView(roleView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
        setMinimumHeight(AndroidUtilities.dp(60));
    }

    /** 1: creator, 2: admin, 0: a plain member. */
    public void setRole(int role) {
        if (role == 1) {
            roleView.setImageDrawable(Theme2.creatorDrawable);
            roleView.setVisibility(VISIBLE);
        } else if (role == 2) {
            roleView.setImageDrawable(Theme2.adminDrawable);
            roleView.setVisibility(VISIBLE);
        } else {
            roleView.setVisibility(GONE);
        }
    }

    /**
     * name replaces the user's own name and username the status line when not null; statusRes
     * is a string resource shown as status instead, when not 0.
     */
    public void setData(TLRPC.User user, CharSequence name, CharSequence username, int statusRes, boolean divider) {
        avatarDrawable.setInfo(user);
        avatarView.setImage(user != null && user.photo != null ? user.photo.photo_small : null, "50_50", avatarDrawable);
        nameView.setText(name != null ? name : UserObject.getUserName(user));
        if (username != null) {
            statusView.setText(username);
        } else if (statusRes != 0) {
            statusView.setText(getContext().getString(statusRes));
        } else if (user != null) {
            statusView.setText(LocaleController.formatUserStatus(UserConfig.selectedAccount, user));
        }
    }

    public void setName(CharSequence name) {
        nameView.setText(name);
    }

    public void setTextAndIcon(String text, Drawable icon, boolean divider) {
        nameView.setText(text);
        avatarView.setImageDrawable(icon);
        roleView.setVisibility(GONE);
    }

    @Override
    public void recycle() {
        avatarView.setImageDrawable(null);
    }
}
