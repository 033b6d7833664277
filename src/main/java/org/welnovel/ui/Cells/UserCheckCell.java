/*
 * Shows one user or group as a grid tile: a round 54dp avatar, a two-line name under it, and a
 * checkbox badge over the avatar's lower part. setUser uses the sign of id to choose a user or
 * chat lookup through MessagesController2 for the given account. It then fills in the name and
 * avatar, sets the checkbox without animation and stores id for getUserId. The tile keeps the
 * parent's width spec and is always 100dp tall.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.UserObject;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.CheckBox;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.tgnet.TLRPC;

public class UserCheckCell extends FrameLayout {

    private BackupImageView avatarView;
    private TextView nameView;
    private CheckBox checkBox;
    private AvatarDrawable avatarDrawable = new AvatarDrawable();
    private long userId;

    public UserCheckCell(Context context) {
        super(context);

        avatarView = new BackupImageView(context);
        // A 27dp radius on the 54dp view makes the avatar a full circle.
        avatarView.setRoundRadius(AndroidUtilities.dp(27));
        addView(avatarView, LayoutHelper.createFrame(54, 54, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 7, 0, 0));

        nameView = new TextView(context);
        nameView.setTextColor(Theme2.getColor("dialogTextBlack"));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        nameView.setMaxLines(2);
        nameView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        nameView.setLines(2);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        // The name starts 3dp below the avatar, which ends at 7 plus 54, or 61dp.
        addView(nameView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, 6, 64, 6, 0));

        checkBox = new CheckBox(context, R.drawable.round_check2);
        checkBox.setSize(24);
        checkBox.setCheckOffset(AndroidUtilities.dp(1));
        checkBox.setVisibility(VISIBLE);
        checkBox.setColor(Theme2.getColor("dialogRoundCheckBox"), Theme2.getColor("dialogRoundCheckBoxCheck"));
        // With CENTER_HORIZONTAL, the 17dp left margin shifts the 24dp box right of centre, and
        // 39dp down it spans 39 to 63dp, across the avatar's bottom edge at 61dp.
        addView(checkBox, LayoutHelper.createFrame(24, 24, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 17, 39, 0, 0));
    }

    public long getUserId() {
        return userId;
    }

    public void setChecked(boolean checked, boolean animated) {
        checkBox.setChecked(checked, animated);
    }

    /**
     * A positive id is a user; zero or negative is a chat looked up as -id, so -42 reads chat 42.
     * A non-null name replaces the looked-up name, except for the current user.
     */
    public void setUser(int currentAccount, int id, boolean checked, CharSequence name) {
        TLRPC.FileLocation photo = null;
        if (id > 0) {
            TLRPC.User user = MessagesController2.getInstance(currentAccount).getUser(id);
            avatarDrawable.setInfo(user);
            // For the current user, the SavedMessages label and avatar type 1 replace the name and
            // photo; photo stays null on this path.
            if (UserObject.isSelfUser(user)) {
                nameView.setText(LocaleController.getString("SavedMessages", R.string.SavedMessages));
                avatarDrawable.setAvatarType(1);
            }else {
                if (name != null) {
                    nameView.setText(name);
                }else if (user != null) {
                    nameView.setText(ContactsController.formatName(user.first_name, user.last_name));
                }else {
                    // Clears any name left from an earlier bind when neither a name nor a user is
                    // available.
                    nameView.setText("");
                }
                if (user != null && user.photo != null) {
                    photo = user.photo.photo_small;
                }
            }
        }else {
            TLRPC.Chat chat = MessagesController2.getInstance(currentAccount).getChat(-id);
            if (name != null) {
                nameView.setText(name);
            }else if (chat != null) {
                nameView.setText(chat.title);
            }else {
                nameView.setText("");
            }
            avatarDrawable.setInfo(chat);
            if (chat != null && chat.photo != null) {
                photo = chat.photo.photo_small;
            }
        }
        // photo is null when no photo was found, and the AvatarDrawable filled in above goes with
        // it.
        avatarView.setImage(photo,"50_50",avatarDrawable);
        checkBox.setChecked(checked, false);
        // The int id is widened to long for getUserId.
        userId = id;
    }

    public void setWhiteNameColor() {
        // Opaque white; setUser does not reset it, so it stays until the color is changed again.
        nameView.setTextColor(0xffffffff);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec passes through unchanged, and the height is always exactly 100dp.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(100),
                MeasureSpec.EXACTLY));
    }
}
