/*
 * Shows one phone-book contact as a fixed 64dp row: a check box at the start, the formatted name
 * with the first phone number under it, and an invite button at the end. setContact fills the
 * texts and restyles the button as either a filled pill or a plain grey label. It also keeps the
 * entry so getContact can return it to click handlers. The check state and the button's handler
 * are set separately through setChecked and setInviteListener, so a list binding a row calls those
 * alongside setContact.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.messenger.client.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.CheckBox;
import org.welnovel.ui.components.LayoutHelper;

/**
 * The invite list's row: a phone-book contact with its check box, name and first
 * number, and an "Invite" button on the right ("Invited" once an invite went out).
 */
public class ContactCell extends FrameLayout {

    private final CheckBox checkBox;
    private final TextView nameView;
    private final TextView phoneView;
    private final TextView inviteButton;
    private ContactsController.ContactEntry contact;

    public ContactCell(Context context) {
        super(context);
        checkBox = new CheckBox(context, R.drawable.round_check2);
        addView(checkBox, LayoutHelper.createFrame(22, 22, Gravity.START | Gravity.CENTER_VERTICAL, 16, 0, 0, 0));

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        nameView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        // Both texts keep an end margin of 96 so they stop before the invite button. The name sits
        // 10 from the top and the number 34, stacking the two lines in the row.
        addView(nameView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.TOP, 52, 10, 96, 0));

        phoneView = new TextView(context);
        phoneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        phoneView.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText"));
        phoneView.setSingleLine(true);
        addView(phoneView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.TOP, 52, 34, 96, 0));

        inviteButton = new TextView(context);
        inviteButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        inviteButton.setGravity(Gravity.CENTER);
        inviteButton.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
        addView(inviteButton, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 30, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions are forced exactly: the offered width and a 64dp height, ignoring the
        // parent's height spec.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(64), MeasureSpec.EXACTLY));
    }

    /** Shows the contact; invited turns the button into the "Invited" label. */
    public void setContact(ContactsController.ContactEntry contact, boolean invited) {
        this.contact = contact;
        // contact and its phones list must be non-null, because a null contact throws on this
        // field access.
        nameView.setText(ContactsController.formatName(contact.firstName, contact.lastName));
        // A contact with no numbers gets an empty second line instead of an index error.
        phoneView.setText(contact.phones.isEmpty() ? "" : contact.phones.get(0));
        if (invited) {
            inviteButton.setText(LocaleController.getString("Invited", R.string.Invited));
            inviteButton.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText"));
            // Dropping the background leaves the label as plain grey text. The click listener
            // stays as setInviteListener left it, since setContact never touches it.
            inviteButton.setBackground(null);
        } else {
            inviteButton.setText(LocaleController.getString("Invite", R.string.Invite));
            inviteButton.setTextColor(0xffffffff);
            // The corner radius is 15dp, half of the 30 given as the button's height, which gives
            // a pill in the theme colour behind the white text.
            inviteButton.setBackground(Theme2.createRoundRectDrawable(AndroidUtilities.dp(15), Theme2.getColor("key_global_theme_color")));
        }
    }

    public ContactsController.ContactEntry getContact() {
        return contact;
    }

    public void setChecked(boolean checked, boolean animated) {
        checkBox.setChecked(checked, animated);
    }

    /** What the invite button does; null leaves it without an action. */
    public void setInviteListener(View.OnClickListener listener) {
        inviteButton.setOnClickListener(listener);
        // setOnClickListener makes the view clickable but passing null does not undo that, so
        // clickable is set explicitly to match.
        inviteButton.setClickable(listener != null);
    }
}
