package org.welnovel.ui.moment.cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;

/**
 * The feed row under the cover telling how many new messages (likes, comments) wait, with the
 * avatar of the last user who sent one; a tap opens the message list.
 */
public class UnreadMessagesView extends FrameLayout {

    private LinearLayout container;
    private BackupImageView avatarImage;
    private TextView countText;
    private UnreadMessagesDelegate delegate;

    public UnreadMessagesView(Context context) {
        super(context);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setPadding(AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(12), AndroidUtilities.dp(4));
        container.setBackground(Theme2.createRoundRectDrawable(AndroidUtilities.dp(4), 0xff4c4c4c));
        addView(container, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 40, Gravity.CENTER, 0, 10, 0, 10));

        avatarImage = new BackupImageView(context);
        avatarImage.setRoundRadius(AndroidUtilities.dp(4));
        container.addView(avatarImage, LayoutHelper.createLinear(32, 32));

        countText = new TextView(context);
        countText.setTextColor(0xffffffff);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        countText.setSingleLine(true);
        countText.setGravity(Gravity.CENTER);
        container.addView(countText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 12, 0, 0, 0));

        container.setOnClickListener(v -> {
            if (delegate != null) {
                delegate.onClick4();
            }
        });
    }

    public void setNewCount(int count) {
        countText.setText(LocaleController.formatString("MomentNewMessages", R.string.MomentNewMessages, count));
    }

    /** The row keeps its place in the list; only the container shows or hides. */
    public void setContainerVisible(boolean visible) {
        container.setVisibility(visible ? VISIBLE : GONE);
    }

    /** A missing user or photo leaves the placeholder drawable. */
    public void setUser(TLRPC.User user) {
        TLRPC.FileLocation photo = null;
        if (user != null && user.photo != null && user.photo.photo_small != null) {
            photo = user.photo.photo_small;
        }
        AvatarDrawable avatarDrawable = new AvatarDrawable(user, false, true);
        avatarImage.setImageLocation(photo, "50_50", avatarDrawable);
    }

    public void setDelegate(UnreadMessagesDelegate delegate) {
        this.delegate = delegate;
    }

    public interface UnreadMessagesDelegate {
        void onClick4();
    }
}
