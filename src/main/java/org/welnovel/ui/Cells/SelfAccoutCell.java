package org.welnovel.ui.Cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;

/**
 * Stand-in written from its one caller, SelfSettingsFragment: the row of one signed-in account in
 * the "me" tab (64dp high). setAccountId shows that account's own user: avatar and name. A tap
 * on the row switches to the account (the list's click listener does that).
 */
public class SelfAccoutCell extends FrameLayout {

    private final BackupImageView avatarView;
    private final AvatarDrawable avatarDrawable = new AvatarDrawable();
    private final TextView nameView;

    public SelfAccoutCell(Context context) {
        super(context);
        avatarView = new BackupImageView(context);
        avatarView.setRoundRadius(AndroidUtilities.dp(20));
        addView(avatarView, LayoutHelper.createFrame(40, 40, Gravity.START | Gravity.CENTER_VERTICAL, 16, 0, 0, 0));

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        nameView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        addView(nameView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL, 72, 0, 16, 0));
    }

    /** Shows the current user of the account with this index; an account with none shows nothing. */
    public void setAccountId(int account) {
        TLRPC.User user = UserConfig.getInstance(account).getCurrentUser();
        if (user == null) {
            nameView.setText("");
            avatarView.setImageDrawable(null);
            return;
        }
        avatarDrawable.setInfo(user);
        avatarView.setImage(UserObject.getUserPhoto(user, false), "50_50", avatarDrawable);
        nameView.setText(UserObject.getUserName(user));
    }
}
