/*
 * Shows and edits a group's default member permissions, its slow-mode delay and the list of
 * members who have their own restrictions. onFragmentCreate resolves the chat, lays out row
 * indices with rebuildRows and requests the first 200 participants; createView builds the list,
 * whose PermissionsAdapter maps each row index to a cell type. Tapping a switch flips flags in the
 * shared defaultRights object, which the adapter reads to draw its switches. The done button
 * compares those flags with the key taken in updateChatFull before sending them. Slow-mode changes
 * are sent as soon as they are picked, and chatInfoDidLoad notifications refresh the rights, the
 * selected delay and the participant list.
 */
package org.welnovel.ui.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ChatObject;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.EmptyCell;
import org.welnovel.ui.Cells.TextCheckCell;
import org.welnovel.ui.Cells.TextSettingsCell;
import org.welnovel.ui.chat.profile.ProfileActionCell;
import org.welnovel.ui.chat.profile.ProfileUserCell;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.OptBar;
import org.welnovel.ui.components.common.RecyclerListView;

/**
 * Registers for chatInfoDidLoad in onFragmentCreate. It removes itself in onFragmentDestroy, and
 * also in saveDefaultRights just before posting its own update.
 */
public class ChatPermissionsFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Id of the done item added to the action bar menu; onItemClick routes it to
     * saveDefaultRights, while id -1 is the back button.
     */
    private static final int DEFAULT_FLAG = 1;

    PermissionsAdapter adapter;
    private RecyclerListView listView;
    private LinearLayoutManager layoutManager;
    /**
     * Total number of rows: -1 until rebuildRows first runs, then the adapter's item count.
     */
    private int rowCount = -1;
    /**
     * Members shown as exception rows; a member's index in this list plus participantsStart gives
     * its row.
     */
    ArrayList<TLRPC.ChatParticipant> participants = new ArrayList<>();

    private int dividerRow;

    private int mediaRightRow;
    private int stickerRightRow;
    private int sendMessagesRightRow;
    private int embedLinksRightRow;
    private int membersHeaderRow;
    private int inviteRightRow;
    private int pinToTopRow;
    private int modifyInfoRow;
    private int exceptionHeaderRow;
    private int addExceptionRow;
    private int slowModeHeaderRow;
    private int slowModeViewRow;
    private int slowModeCloseRow;

    /**
     * participantsStart and participantsEnd form the half-open range [start, end) of participant
     * rows; both stay -1 when the list is empty or the chat is a broadcast.
     */
    int participantsStart;
    private int participantsEnd;

    /**
     * Offset of the last page requested while scrolling; each scroll-triggered load adds 200 to
     * it.
     */
    private int participantsOffset = 0;
    boolean loadingMore;

    /**
     * Set by loadParticipants so that a second request does not start while one is pending.
     */
    boolean loadingParticipants;

    /**
     * Index into slowModeSecondsOptions and into the option bar's labels, which are listed in the
     * same order.
     */
    private int slowModeIndex;

    // Slow mode delay in seconds for each option of the slow mode bar
    private int[] slowModeSecondsOptions = new int[]{0, 10, 30, 60, 300, 900, 3600};

    /**
     * Single instances built in createView and handed out by onCreateViewHolder for view types 6
     * and 5.
     */
    private TextSettingsCell slowModeCloseCell;
    private View slowModeView;

    private boolean canBanUsers;
    /**
     * Drawn directly as the invite switch's state, and sent with setDemocracy on save when it
     * differs from chat.democracy.
     */
    private boolean democracyEnabled = true;

    /**
     * Working copy of the default restrictions. A true flag means members are barred from that
     * action, so the switches show the negation. The adapter holds a reference to this same
     * object.
     */
    private TLRPC.ChatBannedRights defaultRights = new TLRPC.ChatBannedRights();


    private TLRPC.ChatFull chatFull;

    /**
     * Read from the chat_id argument in onFragmentCreate; used to filter notifications and to
     * address the server calls.
     */
    private int chatId;
    private TLRPC.Chat chat;

    /**
     * Rights key of defaultRights as loaded in updateChatFull; saveDefaultRights sends no rights
     * when the current key still equals it.
     */
    private String originalRightsKey;

    public ChatPermissionsFragment(Bundle args) {
        super(args);
    }

    /**
     * Returns true without showing anything when result is true; the action callback passes
     * !click, so the menu opens only on a click. The order of the two items must match indices 0
     * and 1 in onParticipantMenuClick.
     */
    private boolean showParticipantMenu(TLRPC.ChatParticipant currGroupParticipant, boolean result) {
        if (result) {
            return true;
        }
        ArrayList<CharSequence> items = new ArrayList<>();
        items.add(LocaleController.getString("KickFromSupergroup", hppz.izmzo.tezssysh.R.string.KickFromSupergroup));
        items.add(LocaleController.getString("RemoveFromList", hppz.izmzo.tezssysh.R.string.RemoveFromList));
        AlertDialog2.Builder builder = new AlertDialog2.Builder(getParentActivity());
        builder.setItems(items.toArray(new CharSequence[0]), (dialogInterface, i) ->
                onParticipantMenuClick(currGroupParticipant, dialogInterface, i));
        builder.show();
        return true;
    }

    /**
     * Builds a one-line summary of a member's own restrictions. It lists each flag the member has
     * that the group default does not already impose, so restrictions shared by everyone are left
     * out. Two matching flags give "A, b.": items are joined with ", ", the first letter is
     * upper-cased and a period is added. No match, or null rights, gives an empty string.
     */
    private String describeBannedRights(TLRPC.ChatBannedRights rights) {
        if (rights == null) {
            return "";
        }
        final StringBuilder result = new StringBuilder();
        if (rights.send_messages && defaultRights.send_messages != rights.send_messages) {
            if (result.length() != 0) {
                result.append(", ");
            }
            result.append(LocaleController.getString("UserRestrictionsNoSend", hppz.izmzo.tezssysh.R.string.UserRestrictionsNoSend));
        }
        if (rights.send_media && defaultRights.send_media != rights.send_media) {
            if (result.length() != 0) {
                result.append(", ");
            }
            result.append(LocaleController.getString("UserRestrictionsNoSendMedia", R.string.UserRestrictionsNoSendMedia));
        }
        if (rights.send_stickers && defaultRights.send_stickers != rights.send_stickers) {
            if (result.length() != 0) {
                result.append(", ");
            }
            result.append(LocaleController.getString("UserRestrictionsNoSendStickers", R.string.UserRestrictionsNoSendStickers));
        }
        if (rights.embed_links && defaultRights.embed_links != rights.embed_links) {
            if (result.length() != 0) {
                result.append(", ");
            }
            result.append(LocaleController.getString("UserRestrictionsNoEmbedLinks", R.string.UserRestrictionsNoEmbedLinks));
        }
        // The invite restriction is listed only while democracyEnabled is true, not by comparing
        // it with the default rights.
        if (rights.invite_user && democracyEnabled == rights.invite_user) {
            if (result.length() != 0) {
                result.append(", ");
            }
            result.append(LocaleController.getString("UserRestrictionsNoInviteUsers", R.string.UserRestrictionsNoInviteUsers));
        }
        // Only the first character is upper-cased, so later localized items keep their own case.
        if (result.length() != 0) {
            result.replace(0, 1, result.substring(0, 1).toUpperCase());
            result.append('.');
        }
        return result.toString();
    }

    /**
     * Requests one page of participants with an empty search query; offset and count pick the
     * page. The response goes to ParticipantsRequestCallback, which is given this fragment and the
     * page offset.
     */
    private void loadParticipants(int offset, int count) {
        if (loadingParticipants) {
            return;
        }
        loadingParticipants = true;
        TLRPC.ChannelParticipantsFilter filter = new TLRPC.TL_channelParticipantsSearch();
        filter.q = "";
        int reqId = getMessagesController().loadChannelParticipants(chatId, filter, offset, count, new ParticipantsRequestCallback(this, offset));
        // Binds the request id to this fragment's classGuid.
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /**
     * Inflates the slow-mode bar and hides it for non-creators. Each change of option is sent
     * right away rather than on save. slowModeCloseCell must already exist because the listener
     * writes into it.
     */
    private void buildSlowModeView(Context context) {
        slowModeView = LayoutInflater.from(context).inflate(hppz.izmzo.tezssysh.R.layout.slow_model_time, null);
        slowModeView.setBackgroundColor(Theme2.getColor("discoveryItemBackground"));
        if (!chat.creator) {
            slowModeView.setVisibility(View.GONE);
        }
        OptBar optBar = slowModeView.findViewById(hppz.izmzo.tezssysh.R.id.opt_bar);
        optBar.setLineCoverColor(Theme2.getColor("key_opt_bar_line_cover"));
        optBar.setLineBackgroundColor(Theme2.getColor("key_opt_bar_line_bg"));
        optBar.setTextColor(Theme2.getColor("key_global_general_text_color"));

        // The labels must stay in the same order as slowModeSecondsOptions, since the bar's index
        // selects the seconds value.
        ArrayList<String> opts = new ArrayList<>();
        opts.add(LocaleController.getString("SlowModelClose", hppz.izmzo.tezssysh.R.string.SlowModelClose));
        opts.add(LocaleController.getString("SlowModel10Seconds", hppz.izmzo.tezssysh.R.string.SlowModel10Seconds));
        opts.add(LocaleController.getString("SlowModel30Seconds", hppz.izmzo.tezssysh.R.string.SlowModel30Seconds));
        opts.add(LocaleController.getString("SlowModel1Minutes", hppz.izmzo.tezssysh.R.string.SlowModel1Minutes));
        opts.add(LocaleController.getString("SlowModel5Minutes", hppz.izmzo.tezssysh.R.string.SlowModel5Minutes));
        opts.add(LocaleController.getString("SlowModel15Minutes", hppz.izmzo.tezssysh.R.string.SlowModel15Minutes));
        opts.add(LocaleController.getString("SlowModel1Hour", hppz.izmzo.tezssysh.R.string.SlowModel1Hour));
        optBar.setOptions(opts);
        optBar.setOnOptionChangedListener(new OptBar.OnOptionChangedListener() {
            @Override
            public void onOptionChanged(String currentOpt, int index) {
                // Index 0 means slow mode is off; any other index shows the chosen label through
                // the TimeInterval format.
                if (index == 0) {
                    slowModeCloseCell.setTextAndValue(LocaleController.getString("SlowModelCloseModel", R.string.SlowModelCloseModel), false);
                } else {
                    slowModeCloseCell.setTextAndValue(LocaleController.formatString("TimeInterval", R.string.TimeInterval, currentOpt), false);
                }
                // Sends only on a real change, so picking the current option again makes no
                // request. Example: index 4 sends 300 seconds and stores 300 in
                // chatFull.slowModeSeconds before chatInfoDidLoad is broadcast.
                if (slowModeIndex != index) {
                    slowModeIndex = index;
                    getMessagesController().setChatSlowMode(chatId, slowModeSecondsOptions[slowModeIndex]);
                    chatFull.slowModeSeconds = slowModeSecondsOptions[slowModeIndex];
                    getNotificationCenter().postNotificationName(NotificationCenter.chatInfoDidLoad, chatFull, 0, true, null, 1);
                }
            }
        });

        // Selects the delay found by updateChatFull, or the first option if no chat info has
        // loaded.
        optBar.setSelectedIndex(slowModeIndex);
    }

    /**
     * Applies the result from the rights screen opened through the participant menu. A result of 0
     * or 2 drops the member from the list; any other result keeps the member with the new banned
     * rights. Rows are rebuilt before notifying because a removal shifts participantsEnd.
     */
    private void onKickRightsResult(TLRPC.ChatParticipant currGroupParticipant, final int user_id,
                                    int result, TLRPC.ChatAdminRights adminRights, TLRPC.ChatBannedRights rights) {
        currGroupParticipant.admin_rights = adminRights;
        currGroupParticipant.banned_rights = rights;
        // Matches by user_id and stops at the first match.
        for (int a = 0; a < participants.size(); a++) {
            TLRPC.ChatParticipant p = participants.get(a);
            if (p.user_id == user_id) {
                if (result == 0 || result == 2) {
                    participants.remove(a);
                } else {
                    p.banned_rights = rights;
                }
                break;
            }
        }
        if (adapter != null) {
            rebuildRows();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * i follows the item order from showParticipantMenu: 0 opens the rights screen for the member,
     * 1 sends an empty ChatBannedRights for the user and drops them from the list.
     */
    private void onParticipantMenuClick(TLRPC.ChatParticipant currGroupParticipant, DialogInterface dialogInterface, int i) {
        final int user_id = currGroupParticipant.user_id;
        if (i == 0) {
            ProfileHeaderLayout fragment = new ProfileHeaderLayout(currentAccount, user_id, chatId, currGroupParticipant.admin_rights, currGroupParticipant.banned_rights, defaultRights, 1, true, false);
            fragment.
                    setDelegate((res, adminRights, rights) ->
                            onKickRightsResult(currGroupParticipant, user_id, res, adminRights, rights));
            presentFragment(fragment);
        } else if (i == 1) {
            TLRPC.User u = getMessagesController().getUser(user_id);
            getMessagesController().setChatUserRights(chatId, u, new TLRPC.ChatBannedRights(), true, this);
            boolean found = false;
            for (int a = 0; a < participants.size(); a++) {
                TLRPC.ChatParticipant p = participants.get(a);
                if (p.user_id == user_id) {
                    participants.remove(a);
                    found = true;
                    break;
                }
            }
            // Rows are rebuilt only if the member was actually in the list.
            if (found && adapter != null) {
                rebuildRows();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Handles the rights screen opened by tapping a participant row the same way as
     * onKickRightsResult, except that the list is refreshed only when the member was found.
     */
    private void onRestrictRightsResult(TLRPC.ChatParticipant currGroupParticipant, final int user_id, int result, TLRPC.ChatAdminRights adminRights, TLRPC.ChatBannedRights rights) {
        currGroupParticipant.admin_rights = adminRights;
        currGroupParticipant.banned_rights = rights;
        boolean found = false;
        for (int a = 0; a < participants.size(); a++) {
            TLRPC.ChatParticipant p = participants.get(a);
            if (p.user_id == user_id) {
                if (result == 0 || result == 2) {
                    participants.remove(a);
                } else {
                    p.banned_rights = rights;
                }
                found = true;
                break;
            }
        }
        if (found && adapter != null) {
            rebuildRows();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Routes a tap by row index. The add-exception row opens the member picker and switch rows
     * edit defaultRights. Participant rows open the rights screen, but only when canBanUsers is
     * set.
     */
    private void onRowClick(View view, int position) {
        if (position == addExceptionRow) {
            Bundle args = new Bundle();
            args.putInt("chat_id", chatId);
            // Passes type 2 and the chat info to GroupMembersFragment, which is used to pick a
            // member to restrict.
            args.putInt("type", 2);
            GroupMembersFragment fragment = new GroupMembersFragment(args);
            fragment.setChatInfo(chatFull);
            presentFragment(fragment);
            return;
        }
        if (view instanceof TextCheckCell) {
            TextCheckCell checkCell = (TextCheckCell) view;
            // After the toggle, checked is true when the switch is now off, meaning the matching
            // right has just become restricted.
            checkCell.setChecked(!checkCell.isChecked());
            boolean checked = !checkCell.isChecked();
            if (position == sendMessagesRightRow) {
                defaultRights.send_messages ^= true;
            } else if (position == mediaRightRow) {
                defaultRights.send_media ^= true;
            } else if (position == stickerRightRow) {
                defaultRights.send_stickers ^= true;
                // The sticker switch governs both stickers and GIFs, and its displayed state reads
                // send_gifs.
                defaultRights.send_gifs ^= true;
            } else if (position == embedLinksRightRow) {
                defaultRights.embed_links ^= true;
            } else if (position == inviteRightRow) {
                // The invite switch edits democracyEnabled instead of a flag in defaultRights.
                democracyEnabled ^= true;
            }
            // Keep dependent rights consistent and update the affected visible rows
            if (checked) {
                // Restricting a broader right spreads to narrower ones. Once sending messages is
                // barred, media is barred too; once messages or media are barred, stickers and
                // GIFs (with inline and games) and links follow. Only visible cells are unchecked
                // here; off-screen rows read the flags when they are bound.
                if ((defaultRights.view_messages || defaultRights.send_messages) && !defaultRights.send_media) {
                    defaultRights.send_media = true;
                    RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(mediaRightRow);
                    if (holder != null) {
                        ((TextCheckCell) holder.itemView).setChecked(false);
                    }
                }
                if ((defaultRights.view_messages || defaultRights.send_messages || defaultRights.send_media) && !defaultRights.send_stickers) {
                    defaultRights.send_inline = true;
                    defaultRights.send_gifs = true;
                    defaultRights.send_games = true;
                    defaultRights.send_stickers = true;
                    RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(stickerRightRow);
                    if (holder != null) {
                        ((TextCheckCell) holder.itemView).setChecked(false);
                    }
                }
                if ((defaultRights.view_messages || defaultRights.send_messages || defaultRights.send_media) && !defaultRights.embed_links) {
                    defaultRights.embed_links = true;
                    RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(embedLinksRightRow);
                    if (holder != null) {
                        ((TextCheckCell) holder.itemView).setChecked(false);
                    }
                }
            } else {
                // Allowing a narrower right lifts the broader rights it depends on. If links, GIFs
                // or media are allowed, sending messages is allowed again; if GIFs or links are
                // allowed, media is allowed again. Example: allowing links while messages and
                // media are barred turns both back on.
                if ((!defaultRights.embed_links || !defaultRights.send_gifs || !defaultRights.send_media) && defaultRights.send_messages) {
                    defaultRights.send_messages = false;
                    RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(sendMessagesRightRow);
                    if (holder != null) {
                        ((TextCheckCell) holder.itemView).setChecked(true);
                    }
                }
                if ((!defaultRights.send_gifs || !defaultRights.embed_links) && defaultRights.send_media) {
                    defaultRights.send_media = false;
                    RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(mediaRightRow);
                    if (holder != null) {
                        ((TextCheckCell) holder.itemView).setChecked(true);
                    }
                }
            }
            return;
        }
        // participantsEnd is exclusive, and the range is empty while both bounds are -1.
        if (position >= participantsStart && position < participantsEnd) {
            if (!canBanUsers) {
                return;
            }
            TLRPC.ChatParticipant currGroupParticipant = adapter.getParticipant(position);
            final int user_id = currGroupParticipant.user_id;
            ProfileHeaderLayout fragment = new ProfileHeaderLayout(currentAccount, user_id, chatId, currGroupParticipant.admin_rights, currGroupParticipant.banned_rights, defaultRights, 1, true, false);
            fragment.setDelegate((res, adminRights, rights) ->
                    onRestrictRightsResult(currGroupParticipant, user_id, res, adminRights, rights));
            presentFragment(fragment);
        }
    }

    /**
     * Saves the invite setting and the default rights, then closes the screen. Democracy is sent
     * only when it differs from chat.democracy, and the rights only when their key differs from
     * originalRightsKey.
     */
    private void saveDefaultRights() {
        String newRights = ChatObject.getRightsKey(defaultRights);
        if (chat != null && democracyEnabled != chat.democracy) {
            chat.democracy = democracyEnabled;
            getMessagesController().setDemocracy(chat.id, democracyEnabled);
        }

        if (!newRights.equals(originalRightsKey)) {
            getMessagesController().setChatDefaultBannedRights(chatId, defaultRights);
            chatFull.defaultBannedRight = defaultRights;
            // The observer is removed first so this fragment does not react to the chatInfoDidLoad
            // it posts next, which carries the edited rights to other listeners.
            getNotificationCenter().removeObserver(this, NotificationCenter.chatInfoDidLoad);
            getNotificationCenter().postNotificationName(NotificationCenter.chatInfoDidLoad, chatFull, 0, true, null);
        } else {
            FileLog.i("setChatDefaultBannedRights same");
        }
        finishFragment();
    }

    /**
     * Gives each row its adapter position in display order and sets absent rows to -1. Example: a
     * non-anonymous group, creator who can ban, 3 loaded participants. Headers and switches take
     * 0–5, slow mode 6–8, the divider 9 and add exception 10. Participants take 11–13, so
     * participantsEnd and rowCount are both 14.
     */
    final void rebuildRows() {
        inviteRightRow = -1;
        pinToTopRow = -1;
        modifyInfoRow = -1;
        dividerRow = -1;
        exceptionHeaderRow = -1;
        addExceptionRow = -1;
        participantsStart = -1;
        participantsEnd = -1;
        slowModeHeaderRow = -1;
        slowModeViewRow = -1;
        slowModeCloseRow = -1;
        rowCount = 0;
        membersHeaderRow = rowCount++;
        sendMessagesRightRow = rowCount++;
        mediaRightRow = rowCount++;
        stickerRightRow = rowCount++;
        embedLinksRightRow = rowCount++;
        // Anonymous chats get no invite switch, so every later row moves up by one.
        if (chat != null && chat.anonymous) {
            inviteRightRow = -1;
        } else {
            inviteRightRow = rowCount++;
        }

        // Only the creator gets the three slow-mode rows.
        if (chat.creator) {
            slowModeHeaderRow = rowCount++;
            slowModeViewRow = rowCount++;
            slowModeCloseRow = rowCount++;
        }
        dividerRow = rowCount++;

        // Broadcast chats get no exception section. In other chats, members who can ban get the
        // add-exception row and others get a plain header, each followed by the participant rows.
        if (!ChatObject.isBroadcast(chat)) {
            if (canBanUsers) {
                addExceptionRow = rowCount++;
                if (!participants.isEmpty()) {
                    participantsStart = rowCount;
                    rowCount += participants.size();
                    participantsEnd = rowCount;
                }

            } else {
                exceptionHeaderRow = rowCount++;
                if (!participants.isEmpty()) {
                    participantsStart = rowCount;
                    rowCount += participants.size();
                    participantsEnd = rowCount;
                }
            }
        }
    }


    /**
     * Copies five flags into the existing defaultRights object rather than replacing it, so the
     * adapter's reference stays current. It then records the key used to detect changes on save.
     * slowModeIndex becomes the position of chatFull.slowModeSeconds among the options, e.g. 900
     * gives 5; an unlisted value or a null chatFull leaves 0.
     */
    public void updateChatFull(TLRPC.ChatFull chatFull) {
        this.chatFull = chatFull;
        slowModeIndex = 0;
        if (chatFull != null) {
            defaultRights.send_messages = chatFull.defaultBannedRight.send_messages;
            defaultRights.send_media = chatFull.defaultBannedRight.send_media;
            defaultRights.send_gifs = chatFull.defaultBannedRight.send_gifs;
            defaultRights.send_stickers = chatFull.defaultBannedRight.send_stickers;
            defaultRights.embed_links = chatFull.defaultBannedRight.embed_links;
            originalRightsKey = ChatObject.getRightsKey(defaultRights);
            for (int a = 0; a < slowModeSecondsOptions.length; a++) {
                if (slowModeSecondsOptions[a] == chatFull.slowModeSeconds) {
                    slowModeIndex = a;
                    break;
                }
            }
        }
    }

    /**
     * Reads chat_id and derives the ban permission from the chat's admin rights or creator status.
     * Rows are laid out before the first 200 participants are requested, and the observer is added
     * so later chat info updates reach didReceivedNotification.
     */
    @Override
    public boolean onFragmentCreate() {
        chatId = arguments.getInt("chat_id", 0);
        chat = getMessagesController().getChat(chatId);
        canBanUsers = chat != null && chat.admin_rights != null && chat.admin_rights.ban_users || chat.creator;
        democracyEnabled = chat != null && chat.democracy;
        rebuildRows();
        loadParticipants(0, 200);
        getNotificationCenter().addObserver(this, NotificationCenter.chatInfoDidLoad);
        return true;
    }

    /**
     * Unregisters the chatInfoDidLoad observer before the base class teardown.
     */
    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.chatInfoDidLoad);
        super.onFragmentDestroy();
    }

    /**
     * Builds the action bar with its back and done items, the slow-mode views and the list. The
     * label cell and the slow-mode bar are created before the adapter because view types 6 and 5
     * reuse these single instances.
     */
    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(hppz.izmzo.tezssysh.R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle();
        actionBar.setOccupyStatusBar(true);
        actionBar.setTitle(LocaleController.getString("GroupPermission", R.string.GroupPermission));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == DEFAULT_FLAG) {
                    saveDefaultRights();
                }
            }
        });

        slowModeCloseCell = new TextSettingsCell(context);
        slowModeCloseCell.setHeight(AndroidUtilities.dp(40));
        slowModeCloseCell.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.getScaledTextSize(24));
        slowModeCloseCell.getTextView().setTextColor(context.getResources().getColor(R.color.color787878));
        slowModeCloseCell.setTextAndValue(LocaleController.getString("SlowModelCloseModel", R.string.SlowModelCloseModel), false);
        if (!chat.creator) {
            slowModeCloseCell.setVisibility(View.GONE);
        }


        buildSlowModeView(context);

        actionBar.createMenu().addItemWithWidth(DEFAULT_FLAG, R.drawable.ic_done, AndroidUtilities.dp(56));

        fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundColor(Theme2.getColor("fragmentBackground"));
        FrameLayout frameLayout = (FrameLayout) fragmentView;

        listView = new RecyclerListView(context, null, null);
        // Turns off predictive item animations for this list.
        listView.setLayoutManager(layoutManager = new LinearLayoutManager(context) {

            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }

        });
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setAdapter(adapter = new PermissionsAdapter(context));
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.LEFT));
        listView.setOnItemClickListener((view, position) -> onRowClick(view, position));
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Ignores scroll events while a different adapter is attached.
                if (listView.getAdapter() != adapter) {
                    return;
                }
                // Loads the next page of 200 when the last visible row comes within 8 rows of
                // participantsEnd and no load is running. Example: with participants in rows
                // 11–210, participantsEnd is 211, so showing row 204 requests offset 200.
                if (!loadingMore && !loadingParticipants && participantsEnd != -1 && layoutManager.findLastVisibleItemPosition() > participantsEnd - 8) {
                    participantsOffset += 200;
                    loadParticipants(participantsOffset, 200);
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Recomputes the rows so the adapter's count matches the chat state when the view is
        // created.
        rebuildRows();
        return fragmentView;
    }

    /**
     * Reacts only to fresh chatInfoDidLoad data for this chat: args[0] is the ChatFull and args[2]
     * marks data from cache, which is skipped.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.chatInfoDidLoad) {
            final TLRPC.ChatFull chatFull = (TLRPC.ChatFull) args[0];
            boolean byCache = (Boolean) args[2];
            if (chatFull.id != chatId || byCache) {
                return;
            }
            updateChatFull(chatFull);
            // The bar selection and list refresh are posted to the list view, so they run on the
            // UI thread after updateChatFull has set the new index.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    ((OptBar) slowModeView.findViewById(R.id.opt_bar)).setSelectedIndex(slowModeIndex);
                    adapter.notifyDataSetChanged();
                }
            });
            // Reloads participants from offset 0 on the UI thread; loadParticipants returns
            // without a request if one is already pending.
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    loadParticipants(0, 200);
                }
            });

        }
    }

    /**
     * Maps the row indices from rebuildRows to seven cell types: 0 header, 1 spacer, 2 switch, 3
     * add exception, 4 participant, 5 slow-mode bar, 6 slow-mode label.
     */
    class PermissionsAdapter extends RecyclerListView.SelectionAdapter {

        private Context context;
        /**
         * Holds the same object as defaultRights, so edits made in onRowClick and updateChatFull
         * appear when rows rebind.
         */
        private TLRPC.ChatBannedRights rights = defaultRights;

        public PermissionsAdapter(Context context) {
            this.context = context;
        }

        /**
         * Headers, the divider and the three slow-mode rows are not clickable; any other row,
         * including switches and participants, is.
         */
        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            int viewType = holder.getAdapterPosition();
            return viewType != membersHeaderRow && viewType != dividerRow && viewType != exceptionHeaderRow && viewType != slowModeHeaderRow && viewType != slowModeViewRow && viewType != slowModeCloseRow;
        }

        /**
         * Returns null outside the participant range, including when there are no participants;
         * otherwise it turns the row into a list index.
         */
        public TLRPC.ChatParticipant getParticipant(int position) {
            if (participantsStart == -1 || position < participantsStart || position >= participantsEnd) {
                return null;
            }
            return participants.get(position - participantsStart);
        }

        @Override
        public int getItemCount() {
            return rowCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Checks run in order, and a row set to -1 never equals a real position. Positions
            // that match nothing fall back to the header type.
            if (position == membersHeaderRow || position == exceptionHeaderRow || position == slowModeHeaderRow) {
                return 0;
            } else if (position == dividerRow) {
                return 1;
            } else if (position == sendMessagesRightRow || position == mediaRightRow || position == stickerRightRow || position == embedLinksRightRow || position == inviteRightRow || position == pinToTopRow || position == modifyInfoRow) {
                return 2;
            } else if (position == addExceptionRow) {
                return 3;
            } else if (position >= participantsStart && position < participantsEnd) {
                return 4;
            } else if (position == slowModeViewRow) {
                return 5;
            } else if (position == slowModeCloseRow) {
                return 6;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                // Header cells are restyled on every bind because type 0 serves all three headers.
                case 0: {
                    TextSettingsCell textCell = (TextSettingsCell) holder.itemView;
                    textCell.setHeight(AndroidUtilities.dp(49));
                    textCell.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.getScaledTextSize(28));
                    textCell.getTextView().setTextColor(Theme2.getColor("windowBackgroundWhiteHintText2"));
                    if (position == membersHeaderRow) {
                        textCell.setTextAndValue(LocaleController.getString("GroupMemberPermission", hppz.izmzo.tezssysh.R.string.GroupMemberPermission), false);
                    } else if (position == exceptionHeaderRow) {
                        textCell.setTextAndValue(LocaleController.getString("UserExceptionLimit", R.string.UserExceptionLimit), false);
                    } else if (position == slowModeHeaderRow) {
                        textCell.setTextAndValue(LocaleController.getString("SlowMode", R.string.SlowMode), false);
                        if (!chat.creator) {
                            textCell.setVisibility(View.GONE);

                        }
                    }
                    break;
                }
                case 1: {
                    EmptyCell textCell = (EmptyCell) holder.itemView;
                    textCell.setHeight(AndroidUtilities.dp(12.5f));
                    break;
                }
                case 2: {
                    TextCheckCell textCell = (TextCheckCell) holder.itemView;
                    if (rights == null) {
                        break;
                    }
                    // A switch shows the negation of a restriction flag, so on means members may
                    // do it. The sticker row reads send_gifs, which onRowClick flips together with
                    // send_stickers.
                    if (position == sendMessagesRightRow) {
                        textCell.setTextAndCheck(LocaleController.getString("BannedSendMessage", R.string.BannedSendMessage), !rights.send_messages, true);
                    } else if (position == mediaRightRow) {
                        textCell.setTextAndCheck(LocaleController.getString("BannedSendMedia", R.string.BannedSendMedia), !rights.send_media, true);
                    } else if (position == stickerRightRow) {
                        textCell.setTextAndCheck(LocaleController.getString("BannedSendGIF", R.string.BannedSendGIF), !rights.send_gifs, true);
                    } else if (position == embedLinksRightRow) {
                        textCell.setTextAndCheck(LocaleController.getString("BannedShowLink", R.string.BannedShowLink), !rights.embed_links, true);
                    } else if (position == inviteRightRow) {
                        // The invite switch shows democracyEnabled directly, not negated.
                        textCell.setTextAndCheck(LocaleController.getString("inviteMember", R.string.inviteMember), democracyEnabled, true);
                    } else if (position == pinToTopRow) {
                        textCell.setTextAndCheck(LocaleController.getString("PinToTop", R.string.PinToTop), false, true);
                    } else if (position == modifyInfoRow) {
                        textCell.setTextAndCheck(LocaleController.getString("ModifyGroupInformation", R.string.ModifyGroupInformation), false, false);
                    }
                    break;
                }
                case 3: {
                    ProfileActionCell textCell = (ProfileActionCell) holder.itemView;
                    textCell.setTextAndColor(LocaleController.getString("AddException", R.string.AddException), Theme2.colorAccent, true);
                    break;
                }
                case 4: {
                    ProfileUserCell userCell = (ProfileUserCell) holder.itemView;
                    // Stores the row position as a tag so the action callback can find this cell's
                    // participant later.
                    userCell.setTag(position);
                    userCell.setChatId(chatId);
                    TLRPC.ChatParticipant part = getParticipant(position);
                    // Cell data and role are set only when the user is known to the messages
                    // controller.
                    TLRPC.User user = getMessagesController().getUser(part.user_id);
                    if (user != null) {
                        // The subtitle lists only restrictions beyond the group default, taken
                        // from describeBannedRights.
                        userCell.setData(user, null, describeBannedRights(part.banned_rights));
                        if (!TextUtils.isEmpty(ChatObject.getRoleString(currentAccount, chatId, user.id, true))) {
                            userCell.setRole(ChatObject.getRoleString(currentAccount, chatId, user.id, true));
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 0:
                    view = new TextSettingsCell(context);
                    break;
                case 1:
                    view = new EmptyCell(context);
                    break;
                case 2:
                    view = new TextCheckCell(context);
                    ((TextCheckCell) view).setHeight(AndroidUtilities.dp(49));
                    ((TextCheckCell) view).setTextSize(AndroidUtilities.getScaledTextSize(30));
                    view.setBackgroundColor(Theme2.getColor("discoveryItemBackground"));
                    break;
                case 3:
                    view = new ProfileActionCell(context, 0, 0, false, true);
                    ((ProfileActionCell) view).setHeight(49);
                    view.setBackgroundColor(Theme2.getColor("discoveryItemBackground"));
                    break;
                case 4:
                    // The canBanUsers value is passed in when the cell is created.
                    view = new ProfileUserCell(context, 0, canBanUsers);
                    ((ProfileUserCell) view).setHeight(AndroidUtilities.dp(49));
                    view.setBackgroundColor(Theme2.getColor("discoveryItemBackground"));
                    ((ProfileUserCell) view).setActionCallback(new ProfileUserCell.ActionCallback() {
                        @Override
                        public boolean onAction(ProfileUserCell cell, boolean click) {
                            // The tag set at bind time maps the cell back to its row; a null
                            // participant makes the callback return false.
                            TLRPC.ChatParticipant participant = getParticipant((Integer) cell.getTag());
                            if (participant != null) {
                                return showParticipantMenu(participant, !click);
                            }
                            return false;
                        }
                    });
                    break;
                case 5:
                    // Reuses the single slow-mode views built in createView rather than inflating
                    // new ones.
                    view = slowModeView;
                    break;
                case 6:
                    view = slowModeCloseCell;
                    break;
                default:
                    view = new View(context);
                    break;
            }
            return new RecyclerListView.Holder(view);
        }
    }
}
