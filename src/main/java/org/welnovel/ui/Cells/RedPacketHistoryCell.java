/*
 * A fixed-height list row for red packet history that bind fills from plain values and an account
 * user lookup. When `to` is 0, the row shows one user's avatar and name and the text block starts
 * after the avatar. For any other value it shows a type label and a count string instead, and the
 * text block moves to the left edge. Two amount strings are placed on the primary and secondary
 * lines in an order chosen by localAmountShow. setDividerVisible stores a flag that onMeasure uses
 * to pick a 61 or 60 dp height.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.potato.messenger.R;

import java.util.Locale;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.UserObject;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.time.LocaleDateFormatter;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Adapters.ThemeTextStyler;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.LayoutHelper;

public class RedPacketHistoryCell extends FrameLayout {

    private final BackupImageView avatarView;
    private final TextView titleView;
    private final TextView timeView;
    private final LinearLayout textContainer;
    private final View dividerView;
    private final TextView amountView;
    private final TextView secondaryAmountView;
    private final TextView bestLuckView;
    private final TextView countView;
    private final AvatarDrawable avatarDrawable;

    /**
     * Read by onMeasure; true until setDividerVisible(false).
     */
    private boolean hasDivider = true;

    public RedPacketHistoryCell(@NonNull Context context) {
        super(context);
        setWillNotDraw(false);

        avatarDrawable = new AvatarDrawable();
        avatarView = new BackupImageView(context);
        avatarView.setRoundRadius(AndroidUtilities.dp(19));
        // Avatar at 20 dp from the left and 37 dp wide, so its right edge is at 57 dp; the 67 dp
        // text margin used in bind leaves a 10 dp gap.
        addView(avatarView, LayoutHelper.createFrame(37, 37, Gravity.LEFT | Gravity.CENTER_VERTICAL, 20, 0, 0, 0));

        textContainer = new LinearLayout(context);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        addView(textContainer, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL, 67, 0, 0, 0));

        titleView = new TextView(context);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleView.setTextColor(Theme2.getColor("key_global_general_text_color"));
        timeView = CellFactory.addAndCreateTextView(textContainer, titleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT, 0, 0, 100, 5), context);

        timeView.setTextColor(Theme2.getColor("key_global_hint_text_color"));
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textContainer.addView(timeView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT));

        countView = new TextView(context);
        ThemeTextStyler.applyStyle(countView, 1, 12, "key_global_general_text_color");
        addView(countView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout amountLayout = new LinearLayout(context);
        amountLayout.setOrientation(LinearLayout.VERTICAL);
        amountLayout.setGravity(Gravity.RIGHT);
        addView(amountLayout, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 20, 0));

        bestLuckView = new TextView(context);
        bestLuckView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        bestLuckView.setTextColor(Theme2.getColor("key_rpm_best_luck_color"));
        bestLuckView.setText(LocaleController.getString("BestLuckText", R.string.BestLuckText));
        bestLuckView.setCompoundDrawablePadding(AndroidUtilities.dp(3));
        bestLuckView.setCompoundDrawablesWithIntrinsicBounds(Theme2.bestLuckDrawable, null, null, null);
        // Hidden by default; bind shows it only when `best` is true.
        bestLuckView.setVisibility(GONE);
        amountView = CellFactory.addAndCreateTextView(amountLayout, bestLuckView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0.0F, 0.0F, 0.0F, 3.0F), context);

        ThemeTextStyler.applyStyle(amountView, 1, 12, "key_global_general_text_color");
        amountLayout.addView(amountView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT, 0, 0, 0, 3));

        secondaryAmountView = new TextView(context);
        ThemeTextStyler.applyStyle(secondaryAmountView, 1, 11, "key_global_hint_label_text_color");
        amountLayout.addView(secondaryAmountView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT));

        dividerView = new View(context);
        dividerView.setBackgroundColor(Theme2.getColor("key_global_dark_divider"));
        addView(dividerView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    /**
     * bind never makes the secondary amount visible again, so once this is called the view stays
     * hidden even if the row is bound again.
     */
    public void hideSecondaryAmount() {
        secondaryAmountView.setVisibility(GONE);
    }

    public void bind(int account, int to, int type, int localAmountShow, int userId, String localAmountShowString, String otherLocalAmountShowString, String infoCountString, long time, boolean best) {
        String title;
        // The same params object is changed in both branches and set back on the container at the
        // end, so the margin always matches the current mode of a reused row.
        FrameLayout.LayoutParams params = (LayoutParams) textContainer.getLayoutParams();
        if (best) {
            bestLuckView.setVisibility(VISIBLE);
        } else {
            bestLuckView.setVisibility(GONE);
        }
        if (to == 0) {
            avatarView.setVisibility(VISIBLE);
            final TLRPC.User chat = MessagesController2.getInstance(account).getUser(userId);
            avatarDrawable.setInfo(chat);
            TLRPC.FileLocation avatarPhoto = null;
            // Prefers the small photo and falls back to the big one; with neither, avatarPhoto
            // stays null and only avatarDrawable is shown.
            if (chat != null && chat.photo != null) {
                if (chat.photo.photo_small != null) {
                    avatarPhoto = chat.photo.photo_small;
                } else {
                    if (chat.photo.photo_big != null) {
                        avatarPhoto = chat.photo.photo_big;
                    }
                }
            }
            avatarView.setImage(avatarPhoto, "37_37", avatarDrawable);
            params.leftMargin = AndroidUtilities.dp(67);
            countView.setVisibility(GONE);
            // Type 3 adds a localized "Luck" tag in parentheses after the user name; other types
            // add nothing.
            title = (type == 3 ? " (" + LocaleController.getString("Luck", R.string.Luck) + ")" : "");
            titleView.setText(UserObject.getUserName(chat) + title);
        } else {
            avatarView.setVisibility(GONE);
            countView.setVisibility(VISIBLE);
            countView.setText(infoCountString);
            // Without the avatar the text starts at 20 dp, where the avatar would begin.
            params.leftMargin = AndroidUtilities.dp(20);
            // Type 3 gives the lucky label, type 4 the exclusive label, and any other value the
            // common label.
            switch (type) {
                case 3:
                    title = LocaleController.getString("LuckRedpacket", R.string.LuckRedpacket);
                    break;
                case 4:
                    title = LocaleController.getString("CurrentExclusiveType", R.string.CurrentExclusiveType);
                    break;
                default:
                    title = LocaleController.getString("CommenRedpacket", R.string.CommenRedpacket);
                    break;
            }
            titleView.setText(title);
        }
        textContainer.setLayoutParams(params);
        // Requested because the margin and the avatar and count visibility may have changed.
        requestLayout();
        try {
            // The fixed pattern and Locale.US give the same day/month hour:minute layout whatever
            // the device language.
            LocaleDateFormatter mSimpleDateFormat = LocaleDateFormatter.getInstance("dd/MM HH:mm", Locale.US);
            timeView.setText(mSimpleDateFormat.format(time));
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.e("Red packet history time resolution failed");
        }
        // 1 puts the local amount on the primary line and the other amount below it; 0 or any
        // other value swaps them.
        switch (localAmountShow) {
            case 1:
                amountView.setText(localAmountShowString);
                secondaryAmountView.setText(otherLocalAmountShowString);
                break;
            case 0:
            default:
                amountView.setText(otherLocalAmountShowString);
                secondaryAmountView.setText(localAmountShowString);
                break;
        }
    }

    public void setDividerVisible(boolean visibility) {
        hasDivider = visibility;
        // The flag is stored as well as the visibility because onMeasure reads it to choose the
        // height.
        if (visibility) {
            dividerView.setVisibility(VISIBLE);
        } else {
            dividerView.setVisibility(GONE);
        }
        // Needed so onMeasure runs again and the height changes between 61 and 60 dp.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured from the incoming specs first; only the cell's own height is then
        // replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (hasDivider) {
            // One dp taller when the divider shows, e.g. dp(61) against dp(60), whatever height
            // the content asked for.
            setMeasuredDimension(getMeasuredWidth(), AndroidUtilities.dp(61));
        } else {
            setMeasuredDimension(getMeasuredWidth(), AndroidUtilities.dp(60));
        }
    }
}
