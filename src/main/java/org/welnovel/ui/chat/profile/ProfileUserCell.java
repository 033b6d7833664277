package org.welnovel.ui.chat.profile;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

/**
 * A member row of a chat's member lists: avatar, name, a status line (the member's restrictions)
 * and his role at the end. A tap or a long press goes to the action callback (click true for a
 * tap) when the row may act.
 */
public class ProfileUserCell extends ProfileMemberView {

    public interface ActionCallback {
        boolean onAction(ProfileUserCell cell, boolean click);
    }

    private final TextView roleTextView;
    private ActionCallback actionCallback;
    private int chatId;

    public ProfileUserCell(Context context, int padding, boolean canAct) {
        super(context, padding, 0, true, false);
        roleTextView = new TextView(context);
        roleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        roleTextView.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText"));
        addView(roleTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
        if (canAct) {
            setOnClickListener(v -> {
                if (actionCallback != null) {
                    actionCallback.onAction(this, true);
                }
            });
            setOnLongClickListener(v -> actionCallback != null && actionCallback.onAction(this, false));
        }
    }

    public void setActionCallback(ActionCallback callback) {
        actionCallback = callback;
    }

    /** The row's height in pixels. */
    public void setHeight(int height) {
        setMinimumHeight(height);
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public int getChatId() {
        return chatId;
    }

    public void setData(TLRPC.User user, CharSequence name, CharSequence status) {
        roleTextView.setText(null);
        setData(user, name, status, 0, false);
    }

    public void setRole(String role) {
        roleTextView.setText(role);
    }
}
