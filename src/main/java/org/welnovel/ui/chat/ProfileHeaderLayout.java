/*
 * Builds a scrolling list of switches, one per group of rights that can be taken from a chat
 * member. It starts from a private copy of the member's banned rights or, when those are null, the
 * chat's defaults. Toggling a switch changes only the switch; nothing is stored until Done. Done
 * reads every switch back into the copy, sends it to the message controller for this chat and
 * user, tells the delegate and closes the screen. Leaving by the back item discards the changes.
 * The switches exist before Done can run, because the Done item is created in the same createView.
 */
package org.welnovel.ui.chat;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.TextCheckCell;
import org.welnovel.ui.components.LayoutHelper;

/**
 * Edits what one member of a chat may do: a switch per restriction, preset from the member's
 * banned rights, or else from the chat's default ones. Done stores the rights with the message
 * controller and hands them to the delegate: rightsType 0 when the member is removed from the chat
 * (may not even read), 1 otherwise.
 */
public class ProfileHeaderLayout extends BaseFragment {

    /**
     * Menu id of the Done item, kept apart from the id -1 that closes the screen in onItemClick.
     */
    private static final int DONE = 1;

    public interface RightsDelegate {
        void didSetRights(int rightsType, TLRPC.ChatAdminRights rightsAdmin, TLRPC.ChatBannedRights banned);
    }

    private final int userId;
    private final int chatId;
    private final TLRPC.ChatAdminRights adminRights;
    /**
     * A fresh object owned by this screen, so neither the switches nor Done change the rights
     * objects the caller passed in.
     */
    private final TLRPC.ChatBannedRights bannedRights = new TLRPC.ChatBannedRights();
    /**
     * May stay null; Done then only stores the rights and closes.
     */
    private RightsDelegate delegate;

    private TextCheckCell readCell;
    private TextCheckCell sendCell;
    private TextCheckCell mediaCell;
    private TextCheckCell stickersCell;
    private TextCheckCell linksCell;
    private TextCheckCell inviteCell;

    public ProfileHeaderLayout(int account, int userId, int chatId, TLRPC.ChatAdminRights rightsAdmin,
                               TLRPC.ChatBannedRights rightsBanned, TLRPC.ChatBannedRights defaultBanned,
                               int type, boolean edit, boolean addingNew) {
        super(account);
        this.userId = userId;
        this.chatId = chatId;
        this.adminRights = rightsAdmin;
        // The member's own rights win; the chat's defaults are used only when the member has none.
        // With neither, the copy keeps the values of a new ChatBannedRights.
        TLRPC.ChatBannedRights from = rightsBanned != null ? rightsBanned : defaultBanned;
        if (from != null) {
            bannedRights.view_messages = from.view_messages;
            bannedRights.send_messages = from.send_messages;
            bannedRights.send_media = from.send_media;
            bannedRights.send_stickers = from.send_stickers;
            bannedRights.send_gifs = from.send_gifs;
            bannedRights.send_games = from.send_games;
            bannedRights.send_inline = from.send_inline;
            bannedRights.embed_links = from.embed_links;
            bannedRights.invite_user = from.invite_user;
        }
    }

    public void setDelegate(RightsDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("GroupMemberPermission", R.string.GroupMemberPermission));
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

        // Each switch is on while that right is taken from the member.
        readCell = addSwitch(context, layout, LocaleController.getString("KickFromGroup", R.string.KickFromGroup), bannedRights.view_messages);
        sendCell = addSwitch(context, layout, LocaleController.getString("UserRestrictionsNoSend", R.string.UserRestrictionsNoSend), bannedRights.send_messages);
        mediaCell = addSwitch(context, layout, LocaleController.getString("UserRestrictionsNoSendMedia", R.string.UserRestrictionsNoSendMedia), bannedRights.send_media);
        stickersCell = addSwitch(context, layout, LocaleController.getString("UserRestrictionsNoSendStickers", R.string.UserRestrictionsNoSendStickers), bannedRights.send_stickers);
        linksCell = addSwitch(context, layout, LocaleController.getString("UserRestrictionsNoEmbedLinks", R.string.UserRestrictionsNoEmbedLinks), bannedRights.embed_links);
        inviteCell = addSwitch(context, layout, LocaleController.getString("UserRestrictionsNoInviteUsers", R.string.UserRestrictionsNoInviteUsers), bannedRights.invite_user);
        return fragmentView;
    }

    private TextCheckCell addSwitch(Context context, LinearLayout layout, String text, boolean checked) {
        TextCheckCell cell = new TextCheckCell(context);
        cell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        cell.setTextAndCheck(text, checked, true);
        // The click flips only the shown state; the rights object is updated later in onDone.
        cell.setOnClickListener(v -> cell.setChecked(!cell.isChecked()));
        layout.addView(cell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        return cell;
    }

    private void onDone() {
        bannedRights.view_messages = readCell.isChecked();
        bannedRights.send_messages = sendCell.isChecked();
        bannedRights.send_media = mediaCell.isChecked();
        bannedRights.send_stickers = stickersCell.isChecked();
        // One switch stands for four rights: with the stickers switch on, send_stickers,
        // send_gifs, send_games and send_inline are all set, and with it off all four are cleared.
        bannedRights.send_gifs = bannedRights.send_stickers;
        bannedRights.send_games = bannedRights.send_stickers;
        bannedRights.send_inline = bannedRights.send_stickers;
        bannedRights.embed_links = linksCell.isChecked();
        bannedRights.invite_user = inviteCell.isChecked();
        // All fields are written before this call, so the controller and the delegate receive the
        // same values.
        getMessagesController().setChatUserRights(chatId, getMessagesController().getUser(userId), bannedRights, true, this);
        if (delegate != null) {
            // Type 0 when reading is taken away, meaning the member is removed from the chat; any
            // other mix of switches gives 1.
            delegate.didSetRights(bannedRights.view_messages ? 0 : 1, adminRights, bannedRights);
        }
        // Runs last, after both the controller and the delegate have the rights.
        finishFragment();
    }
}
