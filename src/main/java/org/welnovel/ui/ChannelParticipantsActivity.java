/*
 * Shows one page of a chat's admins or removed members, fetched once when the fragment is created.
 * onFragmentCreate reads the arguments and sends a single member request, and its reply goes to
 * showParticipants. showParticipants stores the page, registers its users with the messages
 * controller and, if the view already exists, rebuilds the list. createView replays a stored page,
 * so the list appears whether the reply comes before or after the view is built. A server error is
 * shown as a toast.
 */
package org.welnovel.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.JsonObject;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.chat.profile.ProfileUserCell;
import org.welnovel.ui.components.LayoutHelper;

/**
 * A list of a chat's members of one kind ("chat_id", "type"): its admins, or the users removed
 * from it (blocked), as the server has them.
 */
public class ChannelParticipantsActivity extends BaseFragment {

    /**
     * TYPE_BLOCKED is also the default when "type" is missing. Any value other than TYPE_ADMINS
     * asks the server for "kicked".
     */
    public static final int TYPE_BLOCKED = 0;
    public static final int TYPE_ADMINS = 1;

    protected int chatId;
    protected int type;
    protected TLRPC.ChatFull chatFull;
    private LinearLayout listLayout;
    /**
     * The last page received. It is kept so createView can draw it when the reply arrived before
     * the view existed.
     */
    private TLRPC.ChatParticipantsBase participantsPage;

    public ChannelParticipantsActivity(Bundle args) {
        super(args);
    }

    public void setChatInfo(TLRPC.ChatFull chatFull) {
        this.chatFull = chatFull;
    }

    @Override
    public boolean onFragmentCreate() {
        chatId = arguments.getInt("chat_id", 0);
        type = arguments.getInt("type", TYPE_BLOCKED);
        JsonObject args = new JsonObject();
        args.addProperty("chat_id", chatId);
        // Only TYPE_ADMINS maps to "admins". Every other value, including unknown ones, maps to
        // "kicked".
        args.addProperty("filter", type == TYPE_ADMINS ? "admins" : "kicked");
        args.addProperty("offset", 0);
        // The request starts at offset 0 and no further page is ever requested, so the list holds
        // only what this first page of at most 200 brings.
        args.addProperty("limit", 200);
        getMessagesController().sendApiCall(MessagesController2.API_CHAT_MEMBERS, args, result -> {
            // The reply is matched by type. A reply that is neither a page nor an RpcError is
            // dropped with no feedback.
            if (result[0] instanceof TLRPC.ChatParticipantsBase) {
                showParticipants((TLRPC.ChatParticipantsBase) result[0]);
            } else if (result[0] instanceof TLRPC.RpcError) {
                showToast(((TLRPC.RpcError) result[0]).text);
            }
        });
        return super.onFragmentCreate();
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(type == TYPE_ADMINS ? LocaleController.getString("ChannelAdministrators", R.string.ChannelAdministrators)
                : LocaleController.getString("BlockedUsers", R.string.BlockedUsers));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Theme2.getColor("windowBackgroundGray"));
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout);
        // If the reply came before the view, showParticipants found listLayout null and only
        // stored the page, so the list is drawn here.
        if (participantsPage != null) {
            showParticipants(participantsPage);
        }
        fragmentView = scrollView;
        return fragmentView;
    }

    private void showParticipants(TLRPC.ChatParticipantsBase page) {
        participantsPage = page;
        // Users are put into the controller before the cells are built, so getUser(p.user_id)
        // below can find them. This runs even when there is no view yet.
        getMessagesController().putUsers(page.users, false);
        if (listLayout == null) {
            return;
        }
        // Clearing first makes a repeated call replace the rows rather than append a second copy.
        listLayout.removeAllViews();
        for (TLRPC.ChatParticipant p : page.participants) {
            ProfileUserCell cell = new ProfileUserCell(listLayout.getContext(), 0, false);
            cell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
            // The null name and status make the cell show the user's own name and status.
            cell.setData(getMessagesController().getUser(p.user_id), null, null);
            listLayout.addView(cell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }
    }
}
