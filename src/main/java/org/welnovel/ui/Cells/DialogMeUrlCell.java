/*
 * Shows one peer as a 72dp row with a round avatar and a name, mirrored for right-to-left locales.
 * setUrlAuth splits the 64-bit dialog id into two halves and looks up the chat or user in the
 * account's MessagesController2. It then fills the name, the avatar drawable and the small photo.
 * The account index given at construction decides which controller answers those lookups.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;

/**
 * A recently viewed dialog row: the avatar and name of the user or chat its dialog id names
 * (low 32 bits the peer, negative for a chat; a high half of 1 means the low half is a chat id).
 */
public class DialogMeUrlCell extends FrameLayout {

    private final int currentAccount;
    private final BackupImageView avatarImageView;
    private final TextView nameTextView;
    private final AvatarDrawable avatarDrawable = new AvatarDrawable();

    public DialogMeUrlCell(int currentAccount, Context context) {
        super(context);
        this.currentAccount = currentAccount;

        avatarImageView = new BackupImageView(context);
        avatarImageView.setRoundRadius(AndroidUtilities.dp(26));
        // In RTL the avatar moves to the right edge with its 10 margin on that side. The name's
        // margins below are swapped the same way, so it starts 76 from the avatar side and clears
        // the 52-wide avatar.
        addView(avatarImageView, LayoutHelper.createFrame(52, 52, (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL, LocaleController.isRTL ? 0 : 10, 0, LocaleController.isRTL ? 10 : 0, 0));

        nameTextView = new TextView(context);
        // The one-argument setTextSize takes scaled pixels, unlike the dip unit passed explicitly
        // in the other rows.
        nameTextView.setTextSize(17);
        nameTextView.setTextColor(Theme2.getColor("chats_name"));
        nameTextView.setMaxLines(1);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        nameTextView.setGravity((LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        addView(nameTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL, LocaleController.isRTL ? 16 : 76, 0, LocaleController.isRTL ? 76 : 16, 0));
    }

    public void setUrlAuth(TLRPC.DialogMeUrlAuth urlAuth) {
        TLRPC.FileLocation photo = null;
        String name = null;
        if (urlAuth != null) {
            MessagesController2 controller = MessagesController2.getInstance(currentAccount);
            // The id is split into halves. For example, id 0x100000005 gives lowerId 5 and highId
            // 1, so chat 5. Id -7 gives lowerId -7 and highId -1, so chat 7. Id 42 gives user 42.
            int lowerId = (int) urlAuth.id;
            int highId = (int) (urlAuth.id >> 32);
            // A zero low half matches no peer, so name and photo stay null.
            if (lowerId != 0) {
                if (highId == 1 || lowerId < 0) {
                    // The low half is a positive chat id when highId is 1 and a negated one
                    // otherwise, so it is negated back to positive.
                    TLRPC.Chat chat = controller.getChat(highId == 1 ? lowerId : -lowerId);
                    if (chat != null) {
                        avatarDrawable.setInfo(chat);
                        name = chat.title;
                        if (chat.photo != null) {
                            photo = chat.photo.photo_small;
                        }
                    }
                } else {
                    TLRPC.User user = controller.getUser(lowerId);
                    if (user != null) {
                        avatarDrawable.setInfo(user);
                        name = ContactsController.getFullName(user.first_name, user.last_name);
                        if (user.photo != null) {
                            photo = user.photo.photo_small;
                        }
                    }
                }
            }
        }
        // This runs even for a null or unmatched id, so a reused row drops the previous peer's
        // name.
        nameTextView.setText(name);
        avatarImageView.setImage(photo, "50_50", avatarDrawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 72dp, and the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(72), MeasureSpec.EXACTLY));
    }
}
