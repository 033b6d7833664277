/*
 * Edits four admin rights of a chat member with switches. The constructor fills the fragment's own
 * rights object, createView builds one switch per right from it, and onDone reads the switches
 * back, sends them as a JSON call and waits for the reply. The delegate is called and the screen
 * closed only inside that reply, and only when it is not an RpcError. On an error a toast shows
 * and the screen stays open. onDone reads the switch cells, so it can only run after createView.
 */
package org.welnovel.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import hppz.izmzo.tezssysh.R;

import com.google.gson.JsonObject;

import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.TextCheckCell;
import org.welnovel.ui.components.LayoutHelper;

/**
 * Makes a member an admin of a chat: one switch per admin right, preset from the member's current
 * rights. Done sends the chosen rights to the server; once it took them, they go to the delegate
 * (rights 1: admin, 0: no right left) and the screen closes.
 */
public class AdminRightsFragment extends BaseFragment {

    /**
     * Menu item id of Done. The back button arrives as -1.
     */
    private static final int DONE = 1;

    /** Code of the generic call that sets a member's admin rights (chat_id, user_id, the rights). */
    public static final long API_EDIT_ADMIN = 1401;

    public interface RightsDelegate {
        void didChangeRights(int rights, TLRPC.ChatAdminRights rightsAdmin, TLRPC.ChatBannedRights rightsBanned);
    }

    private final int userId;
    private final int chatId;
    /**
     * The fragment's own instance, so editing never writes into the rightsAdmin object the caller
     * passed.
     */
    private final TLRPC.ChatAdminRights adminRights = new TLRPC.ChatAdminRights();
    /**
     * Not edited here; it is handed to the delegate as received.
     */
    private final TLRPC.ChatBannedRights bannedRights;
    private final int type;
    private RightsDelegate delegate;

    private TextCheckCell banUsersCell;
    private TextCheckCell deleteMessagesCell;
    private TextCheckCell inviteUsersCell;
    private TextCheckCell postMessagesCell;

    public AdminRightsFragment(int userId, int chatId, TLRPC.ChatAdminRights rightsAdmin, TLRPC.ChatBannedRights rightsBanned,
                               String rank, boolean isBot, int type, boolean edit) {
        this(userId, chatId, rightsAdmin, rightsBanned, type, edit);
    }

    public AdminRightsFragment(int userId, int chatId, TLRPC.ChatAdminRights rightsAdmin, TLRPC.ChatBannedRights rightsBanned,
                               int type, boolean edit) {
        super();
        this.userId = userId;
        this.chatId = chatId;
        this.type = type;
        this.bannedRights = rightsBanned;
        // Only these four flags are copied from the caller's rights.
        if (rightsAdmin != null) {
            adminRights.ban_users = rightsAdmin.ban_users;
            adminRights.delete_messages = rightsAdmin.delete_messages;
            adminRights.invite_users = rightsAdmin.invite_users;
            adminRights.post_messages = rightsAdmin.post_messages;
        } else {
            // A member who is no admin yet starts with every right on.
            adminRights.ban_users = true;
            adminRights.delete_messages = true;
            adminRights.invite_users = true;
            adminRights.post_messages = true;
        }
    }

    public void setDelegate(RightsDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("SetAsAdmin", R.string.SetAsAdmin));
        actionBar.createMenu().addTextItem(DONE, LocaleController.getString("Done", R.string.Done));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == DONE) {
                    onDone();
                }
            }
        });

        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Theme2.getColor("windowBackgroundGray"));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(layout);
        fragmentView = scrollView;

        banUsersCell = addSwitch(context, layout, LocaleController.getString("EditAdminBanUsers", R.string.EditAdminBanUsers), adminRights.ban_users);
        deleteMessagesCell = addSwitch(context, layout, LocaleController.getString("EditAdminDeleteMessages", R.string.EditAdminDeleteMessages), adminRights.delete_messages);
        inviteUsersCell = addSwitch(context, layout, LocaleController.getString("EditAdminAddUsers", R.string.EditAdminAddUsers), adminRights.invite_users);
        postMessagesCell = addSwitch(context, layout, LocaleController.getString("EditAdminPostMessages", R.string.EditAdminPostMessages), adminRights.post_messages);
        return fragmentView;
    }

    private TextCheckCell addSwitch(Context context, LinearLayout layout, String text, boolean checked) {
        TextCheckCell cell = new TextCheckCell(context);
        cell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        cell.setTextAndCheck(text, checked, true);
        // A tap anywhere on the row flips the switch. The right itself is read only when Done is
        // pressed.
        cell.setOnClickListener(v -> cell.setChecked(!cell.isChecked()));
        layout.addView(cell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        return cell;
    }

    private void onDone() {
        // The switches are copied back into adminRights before the request, so the reply callback
        // and the delegate see the values that were sent.
        adminRights.ban_users = banUsersCell.isChecked();
        adminRights.delete_messages = deleteMessagesCell.isChecked();
        adminRights.invite_users = inviteUsersCell.isChecked();
        adminRights.post_messages = postMessagesCell.isChecked();
        // Computed before the call so the reply can choose 1 or 0, and adminRights or null. For
        // example, unchecking all four sends four false flags and gives the delegate 0 and null.
        boolean any = adminRights.ban_users || adminRights.delete_messages || adminRights.invite_users || adminRights.post_messages;
        JsonObject args = new JsonObject();
        // Ids are sent as JSON numbers next to the four flags, under the key names the call
        // expects.
        args.addProperty("chat_id", chatId);
        args.addProperty("user_id", userId);
        args.addProperty("ban_users", adminRights.ban_users);
        args.addProperty("delete_messages", adminRights.delete_messages);
        args.addProperty("invite_users", adminRights.invite_users);
        args.addProperty("post_messages", adminRights.post_messages);
        // The server keeps the rights; the screens take them once it has.
        getMessagesController().sendApiCall(API_EDIT_ADMIN, args, result -> {
            // The first element of the reply is either an RpcError or the answer. On an error, the
            // switches keep their state so Done can be pressed again.
            if (result[0] instanceof TLRPC.RpcError) {
                showToast(((TLRPC.RpcError) result[0]).text);
                return;
            }
            if (delegate != null) {
                delegate.didChangeRights(any ? 1 : 0, any ? adminRights : null, bannedRights);
            }
            finishFragment();
        });
    }
}
