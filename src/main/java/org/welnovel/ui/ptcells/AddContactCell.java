/*
 * Shows one contact request as a fixed-height list row: a round avatar, the user's name, a status
 * line with the request date and its source, and a pill-shaped add button. setData stores the
 * user, an optional custom name and the request, then calls updateDisplay, which fills the avatar
 * and name and ends with updateStatusText. If the user or the request is missing, the row is
 * cleared instead. onMeasure rebuilds the status text after the children are measured, because the
 * ellipsizing there depends on the status view's measured width.
 */
package org.welnovel.ui.ptcells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import org.welnovel.app.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ChatObject;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.SimpleTextView;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.RequestDelegate;
import org.welnovel.ui.nearby.NearbyTextHelper;

public class AddContactCell extends FrameLayout {
    private BackupImageView avatarImageView;
    protected SimpleTextView nameTextView;
    private TLObject currentObject;
    private CharSequence customName;
    private AvatarDrawable avatarDrawable;
    private String displayName;
    public TextView addButton;
    /**
     * Stays null until setData receives a request; while null, updateStatusText leaves the status
     * line untouched.
     */
    private TLRPC2.TlContactRequest contactRequest = null;
    private TextView statusTextView;
    private int statusColor = 0xffb2b2b2;
    private boolean showDivider = true;
    /**
     * Captured once at construction and used for the chat-title lookup in updateDisplay.
     */
    private int currentAccount = UserConfig.selectedAccount;

    public AddContactCell(Context context) {
        super(context);
        initAvatar(context, false);

        initViews(context);
    }

    /**
     * isSelf picks a 59dp avatar with a 20dp start margin instead of 37dp with 12dp; the
     * constructor always passes false.
     */
    private void initAvatar(Context context, boolean isSelf) {
        avatarImageView = new BackupImageView(context);
        avatarImageView.setRoundRadius(AndroidUtilities.dp(50));
        addView(avatarImageView, !isSelf ? LayoutHelper.createFrame(37, 37, (!LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL, 12, 0, 12, 0) : LayoutHelper.createFrame(59, 59, (!LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL, 20, 0, 12, 0));

    }

    /**
     * Runs the delegate only when one was given, so a null callback makes the add button do
     * nothing.
     */
    private static void invokeCallback(RequestDelegate callback, View view) {
        if (callback != null) {
            callback.run();
        }
    }

    private void updateStatusText() {
        if (contactRequest == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // The request date is in seconds; widening to long before multiplying by 1000 avoids int
        // overflow, since 1,700,000,000 × 1000 is far above the int limit.
        sb.append(LocaleController.getInstance().formatter.formatDate(((long) contactRequest.date) * 1000));
        sb.append("    ");
        // Sources 6 and 10006 are rendered as prefix + source name + suffix; every other code uses
        // a text looked up from the source value.
        if (contactRequest.source == 6 || contactRequest.source == 10006) {
            // the chat name is ellipsized so that the suffix always stays visible
            String passiveSuf = LocaleController.getString("contactSourceFromChatPassiveSuf", R.string.contactSourceFromChatPassiveSuf);
            String passivePre = LocaleController.getString("contactSourceFromChatPassivePre", R.string.contactSourceFromChatPassivePre);
            StringBuilder stringBuilder = new StringBuilder(sb).append(passivePre).append(contactRequest.source_name);
            TextPaint tp = statusTextView.getPaint();
            // The width left for date, prefix and name is the status view's measured width minus
            // the suffix width, so only the name end is cut and the suffix stays visible; this is
            // why the text must be rebuilt once the view has a real width.
            CharSequence m_ellipStr = TextUtils.ellipsize(stringBuilder, tp, statusTextView.getMeasuredWidth() - tp.measureText(passiveSuf), TextUtils.TruncateAt.END);
            // Clears the builder so the date, which is already inside the ellipsized text, is not
            // written twice.
            sb.delete(0, sb.length());
            sb.append(m_ellipStr).append(passiveSuf);
        } else {
            sb.append(NearbyTextHelper.Companion.getContactSourceFromText(contactRequest.source));
        }
        statusTextView.setText(sb);
    }

    public void initViews(Context context) {
        setWillNotDraw(false);
        avatarDrawable = new AvatarDrawable();
        avatarDrawable.setTextSize(AndroidUtilities.dp(16));

        setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));

        nameTextView = new SimpleTextView(context, null);
        nameTextView.setCornerRadius(AndroidUtilities.dp(3));
        nameTextView.setTextColor(Theme2.getColor("contactNameText"));
        nameTextView.setTextSize(15);
        nameTextView.setGravity((LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP);
        addView(nameTextView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 20, (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, 61, 11.5f, 61, 0));

        statusTextView = new TextView(context);
        statusTextView.setTextSize(12);
        statusTextView.setMaxLines(1);
        statusTextView.setPadding(0, 0, 0, 0);
        statusTextView.setTextColor(statusColor);
        addView(statusTextView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 20, Gravity.TOP, 61, 34.5f, 69, 0));

        // Paints a rounded rectangle with radius equal to half its height behind the label, giving
        // a pill. Clickable means the "normal" background and text colors; not clickable means the
        // "added" colors.
        addButton = new AppCompatTextView(context) {
            private Paint paint = new Paint();

            {
                paint.setAntiAlias(true);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                if (isClickable()) {
                    paint.setColor(Theme2.getColor("key_add_contact_user_label_status_bg_color_normal"));
                    addButton.setTextColor(Theme2.getColor("key_contact_apply_status_text_color"));
                } else {
                    paint.setColor(Theme2.getColor("key_add_contact_user_label_status_bg_color_added"));
                    addButton.setTextColor(Theme2.getColor("key_contacts_fragment_text_color_1"));
                }
                canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), getMeasuredHeight() / 2, getMeasuredHeight() / 2, paint);

                super.onDraw(canvas);
            }
        };
        // Adds 7dp to the name's end margin after addView, when its layout params already exist.
        LayoutParams lp = (LayoutParams) nameTextView.getLayoutParams();
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin + AndroidUtilities.dp(7), lp.bottomMargin);
        nameTextView.setLayoutParams(lp);
        addButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        addButton.setGravity(Gravity.CENTER);
        // Sits on the end side, mirrored for RTL, with a 16dp margin from that edge.
        addView(addButton, LayoutHelper.createFrame(57, 28, (LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL, LocaleController.isRTL ? 16 : 0, 0, LocaleController.isRTL ? 0 : 16, 0));

    }

    /**
     * Needs both a user and a request; if either is null, the texts and avatar are cleared and the
     * stored state is dropped.
     */
    public void setData(TLRPC.User user, CharSequence name, TLRPC2.TlContactRequest contactRequest, final RequestDelegate callback) {
        if (user != null && contactRequest != null) {
            customName = name;
            currentObject = user;
            this.contactRequest = contactRequest;
            updateDisplay();
            // Existing contacts get a non-clickable "Added" label. Otherwise, setOnClickListener
            // also makes the button clickable, which switches its onDraw to the normal colors.
            if (user.contact) {
                addButton.setClickable(false);
                addButton.setText(LocaleController.getString("Added", R.string.Added));
            } else {
                addButton.setText(LocaleController.getString("Add", R.string.Add));
                addButton.setOnClickListener(view -> AddContactCell.invokeCallback(callback, view));
            }
        } else {
            customName = null;
            currentObject = null;
            this.contactRequest = null;
            nameTextView.setText("");
            statusTextView.setText("");
            avatarImageView.setImage(null);
        }
    }

    public void setNeedDivider(boolean needDivider) {
        showDivider = needDivider;
    }

    /**
     * Does nothing until currentObject is set. A custom name wins. Otherwise the full name is
     * used, replaced by a non-empty chat title found for the user id. The photo stays null when
     * the object is not a User, leaving the placeholder drawable.
     */
    public void updateDisplay() {
        if (currentObject == null) {
            return;
        }
        TLRPC.FileLocation photo = null;
        TLRPC.User user = null;
        if (currentObject instanceof TLRPC.User) {
            user = (TLRPC.User) currentObject;
            photo = UserObject.getUserPhoto(user, false);
        }

        avatarDrawable.setInfo(user);

        if (customName != null) {
            displayName = null;
            nameTextView.setText(customName);
        } else {

            if (user != null) {
                displayName = UserObject.getFullName(user);
                if (!TextUtils.isEmpty(ChatObject.getChatTitle(currentAccount, 0, user.id, true))) {
                    displayName = ChatObject.getChatTitle(currentAccount, 0, user.id, true);
                }
            }

            nameTextView.setText(displayName);
        }
        // avatarDrawable, already filled with the user's info, serves as the placeholder while or
        // instead of the photo.
        avatarImageView.setImage(photo, "50_50", avatarDrawable);
        // Called last so the status line reflects the request that setData has just stored.
        updateStatusText();
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework skip an offscreen buffer when the row is drawn with
        // alpha.
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showDivider) {
            // The divider starts 61dp from the left in LTR or ends 61dp before the right in RTL,
            // matching the text column inset, and lies 0.5dp above the bottom edge.
            int start = LocaleController.isRTL ? 0 : AndroidUtilities.dp(61);
            int end = getMeasuredWidth() - (LocaleController.isRTL ? AndroidUtilities.dp(61) : 0);
            canvas.drawLine(start, getMeasuredHeight() - AndroidUtilities.dp(0.5f), end, getMeasuredHeight() - AndroidUtilities.dp(0.5f), Theme2.getDividerPaint(0.5f));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the parent's width but forces exactly 58dp height, whatever the content.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(58), MeasureSpec.EXACTLY));
        // Runs after super.onMeasure, so statusTextView now has the measured width the ellipsizing
        // needs.
        updateStatusText();
    }
}
