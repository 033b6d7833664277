/*
 * Builds the group-management screen for one chat. It has header editors for the title,
 * description and avatar, and a RecyclerView of settings rows whose positions updateRowIndices
 * computes from flags on chat and chatFull. onFragmentCreate loads the chat, blocking on a
 * storage-queue semaphore when it is not in memory, then registers six NotificationCenter
 * observers, starts background participant requests and lays out the rows. createView builds the
 * list and header views, and clicks go through onRowClick to sub-fragments, toggle requests or
 * dialogs. Notifications refresh chat or chatFull and rebuild or rebind rows, and the action bar's
 * save item pushes the edits to the messages controller.
 */
package org.welnovel.ui.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.welnovel.app.R;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ChatObject;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.FileLogHelper;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.LocalizedStrings;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.config.AccountConfig;
import org.welnovel.tgnet.RequestDelegate;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.Cells.GroupActionCell;
import org.welnovel.ui.Cells.GroupLabelCell;
import org.welnovel.ui.Cells.EmptyCell;
import org.welnovel.ui.Cells.TextCheckCell;
import org.welnovel.ui.Cells.TextSettingsCell;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.EditTextBoldCursor;
import org.welnovel.ui.components.ChatListItem;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.AvatarPicker;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.ReactionsHelper;
import org.welnovel.ui.components.AlertUtils;
import org.welnovel.ui.ChannelParticipantsActivity;
import org.welnovel.ui.LinkedChatActivity;
import org.welnovel.ui.moment.ui.MomentLocationActivity;
import org.welnovel.ui.myviews.LoadingView;

/**
 * Acts as the AvatarPicker delegate, so finished avatar uploads arrive in onUploaded. Acts as a
 * NotificationCenter observer, so chat, participant, reaction and tag changes arrive in
 * didReceivedNotification.
 */
public class ChatInfoEditFragment extends BaseFragment implements AvatarPicker.AvatarPickerListener, NotificationCenter.NotificationCenterDelegate {
    /**
     * Created in createView, so it is null before the view exists; every notification handler and
     * async callback checks it before calling notify methods.
     */
    ChatInfoAdapter listAdapter;

    /**
     * The avatar preview; the save path and the photo dialog read avatarLocation and
     * uploadedAvatar rather than this view's state.
     */
    BackupImageView avatarImage;
    AvatarDrawable avatarDrawable;
    AlertDialog2 progressDialog;
    private TextView descCounterView;

    /**
     * Read from the "chat_id" argument in the constructor; it is 0 when the argument is absent,
     * and every request and notification filter in this class keys on it.
     */
    int chatId;
    /**
     * Stays null until setChatInfo runs, onFragmentCreate loads it from storage, or a
     * chatInfoDidLoad or chatReactionsChanged notification replaces it.
     */
    private TLRPC.ChatFull chatFull = null;

    private View divider;
    private AvatarPicker imageUpdater;
    private TLRPC.ChatReactions availableReactions;
    private LinearLayoutManager layoutManager;
    private LinearLayout headerContainer;
    private LinearLayout avatarContainer;
    /**
     * Last accepted tap times for the three switches; each toggle ignores a tap that comes within
     * 700 ms of the previous accepted one.
     */
    private long lastPrivateToggleTime;
    private FrameLayout descContainer;
    private long lastAllBannedToggleTime;
    private long lastChatAdminToggleTime;
    /**
     * True when chat.username is null or empty. It is recomputed in onFragmentCreate and on every
     * updateInterfaces notification, and it picks the private or public label on the type row.
     */
    private boolean hasNoUsername;
    /**
     * Written only by updatePublicLinkAvailability on the UI thread. It becomes false only when
     * the username probe fails with CHANNELS_ADMIN_PUBLIC_TOO_MUCH.
     */
    private boolean publicLinkAvailable = true;
    /**
     * Set by onUploaded and cleared by the "delete photo" choice; on save, a non-null value is
     * sent as the new chat avatar.
     */
    TLRPC.InputFile uploadedAvatar;
    /**
     * The location shown in the avatar preview. It comes from chat.photo on bind or from the small
     * size of a fresh upload. While non-null, the photo dialog offers a delete item, and when it
     * is null with no upload, save may remove the chat photo.
     */
    TLRPC.FileLocation avatarLocation;
    /**
     * Blocks a second save tap. It is set when save starts and is cleared only by the progress
     * dialog's cancel button.
     */
    boolean isSaving;
    TLRPC.Chat chat;
    boolean progressShowing;
    private TLRPC.AccountPassword password;
    private LoadingView loadingView;
    /**
     * Holds the id of the ownership-transfer request, so onBackPressed can cancel it while the
     * loading overlay is up.
     */
    private int chatFullRequestId;
    /**
     * Size of the last kicked-participants page (see fetchParticipantCount), shown as the value of
     * the blocked row.
     */
    private int participantCount;

    private RecyclerListView listView;

    private boolean privateChatEnabled;
    private EditTextBoldCursor titleEditText;
    private boolean allBannedEnabled;
    private TextView titleCounterView;
    private EditTextBoldCursor descriptionEditText;

    /**
     * Filled by indexParticipants, keyed by user_id; a later participant with the same id replaces
     * the earlier entry.
     */
    private HashMap<Integer, TLRPC.ChannelParticipant> participantsById = new HashMap<>();
    private static final int ACTIVITY_REQUEST_CODE = 1;

    private boolean signaturesEnabled;

    /**
     * Row positions for the adapter; -1 means the row is absent. updateRowIndices resets them all
     * and reassigns them in display order, and itemCount ends as the total number of rows, spacers
     * included.
     */
    private int itemCount = -1;
    private int headerRow = -1;
    private int editInfoRow = -1;
    private int memberManageRow = -1;
    private int tagsRow = -1;
    private int locationRow = -1;
    private int typeRow = -1;
    private int permissionsRow = -1;
    private int blockedRow = -1;
    private int adminsRow = -1;
    private int adminRow = -1;
    private int bannedRow = -1;
    private int privateChatRow = -1;
    private int allBannedRow = -1;
    private int transferRow = -1;
    private int disbandRow = -1;
    private int groupAtAllRow = -1;
    private int groupDataRow = -1;
    private int reactionsRow = -1;
    private int linkedChannelRow = -1;
    private int realNameRow = -1;
    private int resetMembersRow = -1;
    private boolean chatAdminEnabled = true;
    private boolean reactionsEnabled = true;

    /**
     * Rebuilt from ReactionsHelper each time setChatInfo runs; cleared first, so it never keeps
     * items from an earlier chatFull.
     */
    private final List<ChatListItem> reactionItems = new ArrayList<>();

    /**
     * Replaced by each successful loadParticipants reply. The admin row passes it to its cell only
     * when it is non-null at bind time.
     */
    private ArrayList<TLRPC.ChatParticipant> recentParticipants = null;

    /**
     * Reads only the chat id here. Chat and chatFull are resolved later, in onFragmentCreate or
     * setChatInfo.
     */
    public ChatInfoEditFragment(Bundle args) {
        super(args);
        chatId = args.getInt("chat_id", 0);
        avatarDrawable = new AvatarDrawable();
        imageUpdater = new AvatarPicker();
    }

    /**
     * Takes the count from a participants-list reply; an error or a reply of any other type leaves
     * participantCount unchanged, and a null list counts as 0.
     */
    private void applyParticipantCount(TLObject response, TLRPC.RpcError error) {
        if (error == null && response instanceof TLRPC.ChatParticipantsList) {
            ArrayList<TLRPC.ChatParticipant> participants = ((TLRPC.ChatParticipantsList) response).participants;
            participantCount = participants == null ? 0 : participants.size();
        }
    }

    /**
     * Same counting as applyParticipantCount, plus a rebind of the blocked row posted to the UI
     * thread. For example, a reply listing 3 kicked members sets the count to 3, and the row then
     * shows the plural "people" text for 3.
     */
    private void onParticipantCountLoaded(TLObject response, TLRPC.RpcError error) {
        if (error == null && response instanceof TLRPC.ChatParticipantsList) {
            ArrayList<TLRPC.ChatParticipant> participants = ((TLRPC.ChatParticipantsList) response).participants;
            participantCount = participants == null ? 0 : participants.size();
            AndroidUtilities.runOnUIThread(() -> {
                if (listAdapter != null) {
                    listAdapter.notifyItemChanged(blockedRow);
                }
            });
        }
    }

    /**
     * Runs on the UI thread through onTransferResponse. It always hides the loading overlay first,
     * so both success and failure end the spinner; on error it does nothing else.
     */
    private void onTransferPasswordResponse(TLRPC.RpcError error, TLObject response) {
        loadingView.hide();
        if (error == null) {
            try {
                // Any exception from this point on, including a ClassCastException when the
                // response is not an AccountPassword, is printed and ends the flow without further
                // UI.
                password = (TLRPC.AccountPassword) response;
                byte[] new_salt = password.new_salt;
                // The copy keeps new_salt's bytes at the front of an array 8 bytes longer; a
                // 16-byte salt becomes a 24-byte array whose first 16 bytes match.
                byte[] salt = new byte[new_salt.length + 8];
                System.arraycopy(new_salt, 0, salt, 0, new_salt.length);
                password.new_salt = salt;
                // Only a TL_account_passwordWithRecovery with has_recovery set leads on to
                // GroupMembersFragment (type 1, with chatFull attached); any other password object
                // gets the confirm dialog instead.
                if (password instanceof TLRPC.TL_account_passwordWithRecovery && password.has_recovery) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("chat_id", chatId);
                    bundle.putInt("type", 1);
                    GroupMembersFragment membersFragment = new GroupMembersFragment(bundle);
                    membersFragment.setChatInfo(chatFull);
                    presentFragment(membersFragment);
                } else {
                    showConfirmDialog(LocaleController.getString("TransferGroupHint", R.string.TransferGroupHint), LocaleController.getString("EnableVerification", R.string.EnableVerification), new EnableVerificationListener(), LocaleController.getString("", R.string.Cancel), new CancelVerificationListener());
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Network callbacks may run off the UI thread, so this only posts the real handling to the UI
     * thread with the same error and response.
     */
    private void onTransferResponse(TLObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> onTransferPasswordResponse(error, response));
    }

    /**
     * Runs on the storage queue. The chat is assigned before release(), and a semaphore release
     * happens-before the matching acquire returns, so onFragmentCreate sees the loaded value.
     */
    private void loadChatLocally(Semaphore semaphore) {
        this.chat = getMessagesStorage().getChat(chatId);
        semaphore.release();
    }

    /**
     * Any success or any other error text leaves the public link available; only the
     * CHANNELS_ADMIN_PUBLIC_TOO_MUCH error turns it off.
     */
    private void updatePublicLinkAvailability(TLRPC.RpcError error) {
        publicLinkAvailable = error == null || !error.text.equals("CHANNELS_ADMIN_PUBLIC_TOO_MUCH");
    }

    private void onPublicLinkResponse(TLObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> updatePublicLinkAvailability(error));
    }

    /**
     * On success the updates go to processUpdates, which takes them in on the UI thread. The error
     * alert is posted to the UI thread.
     */
    private void onAllBannedResponse(TLObject response, TLRPC.RpcError error) {
        if (error == null) {
            getMessagesController().processUpdates((TLRPC.SendMessageResponse) response, false);
        } else {
            AndroidUtilities.runOnUIThread(() -> AlertUtils.showRestrictedError(parentActivity, error, chat.id));
        }
    }

    /**
     * Restriction errors (CHANNEL_RESTRICTED, CHAT_RESTRICTED) get the shared restricted-chat
     * alert. Any other error gets a long toast chosen by chat.isPrivateChat, the DismissalChatFail
     * text when private and the NoPrivateChatFail text otherwise.
     */
    private void showPrivateChatError(TLRPC.RpcError error) {
        if (!error.text.equals("CHANNEL_RESTRICTED") && !error.text.equals("CHAT_RESTRICTED")) {
            FragmentActivity activity = getParentActivity();
            Toast.makeText(activity, LocaleController.getString(chat.isPrivateChat ? "DismissalChatFail" : "NoPrivateChatFail", chat.isPrivateChat ? R.string.DismissalChatFail : R.string.NoPrivateChatFail), Toast.LENGTH_LONG).show();
        } else {
            AlertUtils.showRestrictedError(parentActivity, error, chat.id);
        }
    }

    /**
     * Mirrors onAllBannedResponse: on success the updates go straight to processUpdates, and only
     * the error path hops to the UI thread.
     */
    private void onPrivateChatResponse(TLObject response, TLRPC.RpcError error) {
        if (error == null) {
            getMessagesController().processUpdates((TLRPC.SendMessageResponse) response, false);
        } else {
            AndroidUtilities.runOnUIThread(() -> showPrivateChatError(error));
        }
    }

    /**
     * Asks for up to 200 recent participants from offset 0. A successful reply replaces
     * recentParticipants but triggers no rebind, so the admin row shows them on its next bind.
     * Called from onFragmentCreate when there are at least two admins and again on every onResume.
     */
    private void loadParticipants() {
        getMessagesController().loadChannelParticipants(chatId, new TLRPC.TL_channelParticipantsRecent(), 0, 200, new RequestDelegate() {
            @Override
            public void onComplete(TLObject response, TLRPC.RpcError error) {
                if (error == null) {
                    recentParticipants = ((TLRPC.ChatParticipantsList) response).participants;
                }
            }
        });
    }

    /**
     * Shows the overlay before sending, so the user sees progress until onTransferPasswordResponse
     * hides it or onBackPressed cancels the request through the stored id. The request is sent
     * with flags 10 and no fields set.
     */
    private void startOwnershipTransfer() {
        loadingView.show();

        TLRPC.ChatTransferRequest req = new TLRPC.ChatTransferRequest();
        chatFullRequestId = getConnectionsManager().sendRequestWithFlags(req, (response, error) -> onTransferResponse(response, error), 10);
    }

    /**
     * Sends a reset with a null nickname. An Updates2 reply is processed and the full chat is
     * reloaded on the UI thread. RESET_NICK_MAXNUM shows the member-limit alert, other errors go
     * to processError, and a reply that is neither an Updates2 nor an error changes nothing.
     */
    private void resetNicknames() {
        TLRPC2.ResetNicknamesRequest req = new TLRPC2.ResetNicknamesRequest();
        req.channel = getMessagesController().getInputChannel(chat);
        req.nickName = null;
        getConnectionsManager().sendRequest(req, new RequestDelegate() {
            @Override
            public void onComplete(TLObject response, TLRPC.RpcError error) {
                if (response instanceof TLRPC.Updates2) {
                    getMessagesController().processUpdates(((TLRPC.Updates2) response), false);
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            getMessagesController().loadFullChat(chatId, 0, true);
                        }
                    });
                } else if (error != null) {
                    if (error.text.equals("RESET_NICK_MAXNUM")) {
                        AlertUtils.showSimpleAlert(ChatInfoEditFragment.this.parentActivity, ChatInfoEditFragment.this, LocaleController.getString("ResetAllMembersLimitError", R.string.ResetAllMembersLimitError));
                    } else {
                        AlertUtils.processError(parentActivity, error, ChatInfoEditFragment.this, response);
                    }
                }
            }
        });
    }

    /**
     * Debounce example: an accepted tap at t=1000 ms ignores a tap at 1500 (500 < 700) and accepts
     * one at 1800. The switch flips at once and chatAdminEnabled keeps the new value;
     * chatFull.can_admin_atall changes only when canAdminAtAllChanged arrives.
     */
    private void toggleChatAdmin(final TextCheckCell checkCell) {
        if (System.currentTimeMillis() - lastChatAdminToggleTime < 700) {
            return;
        }
        lastChatAdminToggleTime = System.currentTimeMillis();
        boolean checked = !checkCell.isChecked();
        checkCell.setChecked(chatAdminEnabled = checked);
        getMessagesController().toggleCanAdminAtAll(chatId, checked);
    }

    /**
     * Same 700 ms debounce as the other switches. The request's quiet flag uses chat.allBanned as
     * it was before this toggle, and the stored config records the new state. The chat object is
     * not changed here.
     */
    private void toggleAllBanned(final TextCheckCell checkCell) {
        if (System.currentTimeMillis() - lastAllBannedToggleTime < 700) {
            return;
        }
        this.lastAllBannedToggleTime = System.currentTimeMillis();
        allBannedEnabled = !checkCell.isChecked();
        checkCell.setChecked(allBannedEnabled);
        TLRPC2.ToggleAllBannedRequest toggleAllBannedRequest = new TLRPC2.ToggleAllBannedRequest();
        toggleAllBannedRequest.inputChannel = getMessagesController().getInputChannel(chat);
        toggleAllBannedRequest.quiet = !chat.allBanned;
        getAccountConfig().setAllBanned(chat.id, allBannedEnabled);
        getConnectionsManager().sendRequest(toggleAllBannedRequest, (response, error) -> {
            onAllBannedResponse(response, error);
        });
    }

    /**
     * Same debounce and instant switch flip as the other toggles. The quiet flag is computed from
     * chat.isPrivateChat before any update lands; unlike toggleAllBanned, nothing is written to
     * the account config here.
     */
    private void togglePrivateChat(final TextCheckCell textCheckCell) {
        if (System.currentTimeMillis() - lastPrivateToggleTime < 700) {
            return;
        }

        FileLog.d("setPriveteChat");
        lastPrivateToggleTime = System.currentTimeMillis();
        privateChatEnabled = !textCheckCell.isChecked();
        // A later rebind of this row reads chat.isPrivateChat, not privateChatEnabled, so the
        // switch can flip back if the list rebinds before the server update reaches the chat
        // object.
        textCheckCell.setChecked(privateChatEnabled);

        TLRPC2.TogglePrivateChatRequest toggleChatRequest = new TLRPC2.TogglePrivateChatRequest();
        toggleChatRequest.channel = getMessagesController().getInputChannel(chat);
        toggleChatRequest.quiet = !this.chat.isPrivateChat;

        getConnectionsManager().sendRequest(toggleChatRequest, (response, error) -> {
            onPrivateChatResponse(response, error);
        });
    }

    /**
     * Example: a non-anonymous creator with member options, not limited and with no linked chat,
     * gets editInfo 0, memberManage 1, admin 2, permissions 3, blocked 4, type 5, reactions 6,
     * banned 7, privateChat 8, allBanned 9, groupAtAll 10, admins 11, a spacer at 12, groupData
     * 13, transfer 14, a spacer at 15, disband 16, and itemCount 17.
     */
    private void updateRowIndices() {
        headerRow = -1;
        realNameRow = -1;
        resetMembersRow = -1;
        memberManageRow = -1;
        tagsRow = -1;
        locationRow = -1;
        typeRow = -1;
        permissionsRow = -1;
        blockedRow = -1;
        adminsRow = -1;
        adminRow = -1;
        bannedRow = -1;
        privateChatRow = -1;
        allBannedRow = -1;
        transferRow = -1;
        groupAtAllRow = -1;
        groupDataRow = -1;
        disbandRow = -1;
        linkedChannelRow = -1;
        reactionsRow = -1;

        // The -1 reset above must come first; a row skipped in this pass would otherwise keep a
        // stale position from an earlier layout and collide with a real row.
        itemCount = 0;
        editInfoRow = itemCount++;
        if (chat != null && chat.anonymous && chat.creator) {
            resetMembersRow = itemCount++;
        }
        memberManageRow = itemCount++;
        // Despite the null check above, from here on chat is dereferenced directly and chatFull is
        // read for linked_chat_id, so both must be set before this method runs.
        if (!chat.anonymous) {
            adminRow = itemCount++;
        }
        permissionsRow = itemCount++;
        if (!ChatObject.isLimitedChat(chat)) {
            blockedRow = itemCount++;
        }
        if (chat.creator && !chat.anonymous) {
            typeRow = itemCount++;
        }
        if (!chat.anonymous) {
            reactionsRow = itemCount++;
        }
        if (chatFull.linked_chat_id != 0) {
            linkedChannelRow = itemCount++;
        }
        bannedRow = itemCount++;
        if (ChatObject.hasMemberOptions(chat) && !chat.anonymous) {
            privateChatRow = itemCount++;
        }
        allBannedRow = itemCount++;
        if (ChatObject.hasMemberOptions(chat) && !chat.anonymous) {
            groupAtAllRow = itemCount++;
            adminsRow = itemCount++;
        }
        // spacer row
        itemCount++;
        // Spacer positions match no field, so getItemViewType falls back to type 1 for them and
        // they bind as 12.5 dp EmptyCells.
        if (!chat.anonymous) {
            groupDataRow = itemCount++;
        }
        if (chat.creator) {
            if (!chat.anonymous) {
                transferRow = itemCount++;
                // spacer row
                itemCount++;
            }
            disbandRow = itemCount++;
        }
    }

    /**
     * True only when the user is in the controller cache and both first and last name are null or
     * empty; an uncached user counts as not deleted.
     */
    private boolean isDeletedParticipant(TLRPC.ChatParticipant participant) {
        MessagesController2 messagesController = MessagesController2.getInstance(currentAccount);
        TLRPC.User user = messagesController.getUser(participant.user_id);
        return user != null && Strings.isNullOrEmpty(user.first_name) && Strings.isNullOrEmpty(user.last_name);
    }

    /**
     * Maps each position to a view type through the row fields and binds it from the fragment's
     * chat, chatFull and counters. Because the fields are recomputed by updateRowIndices, a
     * rebuild must be followed by notifyDataSetChanged.
     */
    class ChatInfoAdapter extends RecyclerListView.SelectionAdapter {

        private Context context;

        public ChatInfoAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Only rows with an action are clickable; the type-6 label rows (memberManage, banned,
            // groupAtAll) and spacers are not listed, so taps on them are ignored.
            int pos = holder.getAdapterPosition();
            return pos == editInfoRow || pos == adminRow || pos == permissionsRow || pos == blockedRow || pos == typeRow || pos == privateChatRow || pos == allBannedRow || pos == adminsRow || pos == transferRow || pos == groupDataRow || pos == disbandRow || pos == reactionsRow || pos == linkedChannelRow || pos == resetMembersRow;
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 0:
                    // Binding resets the title from chat.title, so a rebind of this row would
                    // replace unsaved typing with the stored title.
                    titleEditText.setText(chat.title);
                    titleEditText.setSelection(titleEditText.length());

                    // For example, a 9-character title leaves 23 of the 32 allowed; the counter is
                    // only updated when the result is not negative.
                    int count = 32 - titleEditText.length();
                    if (count >= 0) {
                        titleCounterView.setText(String.valueOf(count));
                    }

                    // This counter is computed from the text before chatFull.about is set. setText
                    // then fires the description's TextWatcher, which recomputes it from the new
                    // text.
                    count = 255 - descriptionEditText.length();
                    descCounterView.setText(String.valueOf(count));
                    if (chatFull != null) {
                        descriptionEditText.setText(chatFull.about);
                    }
                    // Keeping the small photo's location in avatarLocation is what later shows the
                    // "delete photo" item and stops save from removing the photo.
                    if (chat.photo != null) {
                        avatarLocation = chat.photo.photo_small;
                        avatarImage.setImage(avatarLocation, "50_50", avatarDrawable);
                    } else {
                        avatarImage.setPlaceholderDrawable(avatarDrawable);
                    }
                    break;
                case 1: {
                    EmptyCell emptyCell = (EmptyCell) holder.itemView;
                    emptyCell.setHeight(AndroidUtilities.dp(12.5f));
                    break;
                }
                case 2: {
                    TextSettingsCell textCell = (TextSettingsCell) holder.itemView;
                    // Cells are recycled between rows, and the reset-members row changes the text
                    // color and hides the arrow, so every bind restores the defaults before
                    // setting its own row's text.
                    textCell.reset();
                    textCell.setShowArrow(true);
                    textCell.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
                    if (position == typeRow) {
                        textCell.setTextAndValue(LocaleController.getString("GroupType1", R.string.GroupType1), hasNoUsername ? LocaleController.getString("GroupTypePrivate", R.string.GroupTypePrivate) : LocaleController.getString("PublicState", R.string.PublicState), true);
                    } else if (position == permissionsRow) {
                        textCell.setTextAndValue(LocaleController.getString("GroupPermission", R.string.GroupPermission), getPermissionsSummary(), true);
                    } else if (position == blockedRow) {
                        textCell.setTextAndValue(LocaleController.getString("GroupBlocked", R.string.GroupBlocked), getParticipantsText(), true);
                    } else if (position == adminRow) {
                        textCell.setValueColor(Theme2.getColor("windowBackgroundWhiteHintText"));
                        textCell.setTextAndValue(LocaleController.getString("setGroupAdmin", R.string.setGroupAdmin), getAdminsSummary(), true);
                        textCell.setChatId(chatId);
                        if (recentParticipants != null) {
                            textCell.setParticipants(recentParticipants);
                        }
                    } else if (position == editInfoRow) {
                        // Tags take precedence over location: a chat with both shows the tag label
                        // summary.
                        String summary;
                        if (ChatObject.hasTags(chatFull)) {
                            summary = LocaleController.getString("avatarNickLabel", R.string.avatarNickLabel);
                        } else if (ChatObject.hasLocation(chatFull)) {
                            summary = LocaleController.getString("avatarNickLocation", R.string.avatarNickLocation);
                        } else {
                            summary = LocaleController.getString("avatarNick", R.string.avatarNick);
                        }
                        textCell.setTextAndValue(LocaleController.getString("editGroupInfo", R.string.editGroupInfo), summary, true);
                    } else if (position == adminsRow) {
                        textCell.setText(LocaleController.getString("ChannelAdministrators", R.string.ChannelAdministrators), true);
                    } else if (position == groupDataRow) {
                        // Draws the divider under group data only when a transfer row follows it.
                        textCell.setText(LocaleController.getString("groupData", R.string.groupData), transferRow != -1);
                    } else if (position == transferRow) {
                        textCell.setText(LocaleController.getString("GroupTransfer", R.string.GroupTransfer), false);
                    } else if (position == reactionsRow) {
                        String value;
                        // A null value and TL_chatReactionsNone both read as off, and any type
                        // other than None or Some reads as all reactions.
                        if (availableReactions == null || availableReactions instanceof TLRPC.TL_chatReactionsNone) {
                            value = LocaleController.getString("ReactionsOff", R.string.ReactionsOff);
                        } else if (availableReactions instanceof TLRPC.TL_chatReactionsSome) {
                            TLRPC.TL_chatReactionsSome case_chatReactionsSome = (TLRPC.TL_chatReactionsSome) availableReactions;
                            int count3 = 0;
                            // Counts emoji reactions that are known and not inactive, plus every
                            // custom emoji, then caps the total at the size of the enabled list.
                            // For example, three emoji with one inactive plus one custom emoji
                            // gives 3, shown as "3", but with only two enabled reactions the value
                            // is "2".
                            for (int i = 0; i < case_chatReactionsSome.reactions.size(); i++) {
                                TLRPC.Reaction reaction = case_chatReactionsSome.reactions.get(i);
                                if (reaction instanceof TLRPC.TL_reactionEmoji) {
                                    TLRPC.TL_reactionEmoji case_reaction = (TLRPC.TL_reactionEmoji) reaction;
                                    TLRPC.TL_availableReaction availableReaction = (TLRPC.TL_availableReaction) getMediaDataController().getReactionsByEmoticon().get(case_reaction.emoticon);
                                    if (availableReaction != null && !availableReaction.inactive) {
                                        count3++;
                                    }
                                } else if (reaction instanceof TLRPC.TL_reactionCustomEmoji) {
                                    count3++;
                                }
                            }
                            count3 = Math.min(getMediaDataController().getEnabledReactionsList().size(), count3);
                            if (count3 == 0) {
                                value = LocaleController.getString("ReactionsOff", R.string.ReactionsOff);
                            } else {
                                value = String.valueOf(count3);
                            }
                        } else {
                            value = LocaleController.getString("ReactionsAll", R.string.ReactionsAll);
                        }
                        textCell.setTextAndValue(LocaleController.getString("EmojiReaction", R.string.EmojiReaction), value, false);
                    } else if (position == linkedChannelRow) {
                        TLRPC.Chat channel = getMessagesController().getChat(chatFull.linked_chat_id);
                        textCell.setTextAndValue(LocaleController.getString("AssociatedChannel", R.string.AssociatedChannel), channel.title, false);
                    } else if (position == resetMembersRow) {
                        textCell.setText(LocaleController.getString("ResetAllMembersName", R.string.ResetAllMembersName), false);
                        textCell.setTextColor(Theme2.getColor("key_day007ee5_nightffffff"));
                        textCell.setShowArrow(false);
                    }
                    break;
                }
                case 3:
                    if (position == locationRow) {
                        ((GroupActionCell) holder.itemView).bindLocation(ChatObject.getLocation(chatFull), true, false, true, getUserConfig().locationSetting);
                    }
                    break;
                case 4:
                    // Each branch calls setChecked only when the value differs, so rebinding a row
                    // whose state is unchanged does not set the switch again.
                    TextCheckCell checkCell = (TextCheckCell) holder.itemView;
                    checkCell.setHeight(AndroidUtilities.dp(49f));
                    if (position == privateChatRow) {
                        checkCell.setText(LocaleController.getString("NoPrivateChat", R.string.NoPrivateChat), true);
                        if (checkCell.isChecked() != chat.isPrivateChat) {
                            checkCell.setChecked(chat.isPrivateChat);
                        }
                    } else if (position == allBannedRow) {
                        checkCell.setText(LocaleController.getString("AllBanned", R.string.AllBanned), false);
                        if (checkCell.isChecked() != chat.allBanned) {
                            checkCell.setChecked(chat.allBanned);
                        }
                    } else if (position == adminsRow) {
                        checkCell.setText(LocaleController.getString("ChatAdmin", R.string.ChatAdmin), false);
                        // Skipped while chatFull is null, so the switch keeps whatever state the
                        // recycled cell had.
                        if (chatFull != null && checkCell.isChecked() != chatFull.can_admin_atall) {
                            FileLogHelper.logValue(new StringBuilder("info.can_admin_atall--"), chatFull.can_admin_atall);
                            checkCell.setChecked(chatFull.can_admin_atall);
                        }
                    } else if (position == realNameRow) {
                        checkCell.setText(LocaleController.getString("RealNameForCreator", R.string.RealNameForCreator), true);
                        // This row is always shown checked; no field feeds it.
                        checkCell.setChecked(true);
                    }
                    break;
                case 5:
                    GroupLabelCell labelCell = (GroupLabelCell) holder.itemView;
                    if (position == tagsRow) {
                        labelCell.bindGroup(ChatObject.getTags(chatFull), true);
                    }
                    break;
                case 6: {
                    TextView textView = (TextView) holder.itemView;
                    // The disband row gets a red, centered, item-background look; every other
                    // type-6 row is a left-aligned hint-colored section label.
                    if (position == disbandRow) {
                        textView.setTextColor(Color.RED);
                        textView.setGravity(Gravity.CENTER);
                        textView.setBackgroundColor(Theme2.getColor("discoveryItemBackground"));
                        textView.setText(LocaleController.getString("DisbandGroupMenu", R.string.DisbandGroupMenu));
                    } else {
                        textView.setTextColor(Theme2.getColor("key_global_hint_label_text_color"));
                        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                        if (position == groupAtAllRow) {
                            textView.setText(LocaleController.getString("groupAtall", R.string.groupAtall));
                        } else if (position == memberManageRow) {
                            textView.setText(LocaleController.getString("memberManage", R.string.memberManage));
                        } else if (position == bannedRow) {
                            textView.setText(LocaleController.getString("groupBanned", R.string.groupBanned));
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        private String getParticipantsText() {
            // A count of 0 shows the localized "No"; any other value uses the plural form, for
            // example "people" for 3.
            if (participantCount == 0) {
                return LocaleController.getString("No", R.string.No);
            }
            return LocaleController.formatPluralString("people", R.string.people, participantCount);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 0:
                    view = headerContainer;
                    break;
                case 1:
                    view = new EmptyCell(context);
                    break;
                case 2: {
                    TextSettingsCell textSettingsCell = new TextSettingsCell(context, false, true);
                    view = textSettingsCell;
                    textSettingsCell.setTextSize(AndroidUtilities.getScaledTextSize(30));
                    textSettingsCell.setValueTextSize(AndroidUtilities.getScaledTextSize(30));
                    textSettingsCell.setShowArrow(true);
                    textSettingsCell.setHeight(AndroidUtilities.dp(49f));
                    view.setBackgroundColor(Theme2.getColor("discoveryItemBackground"));
                    break;
                }
                case 3: {
                    view = new GroupActionCell(context);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp((float) 49)));
                    view.setBackgroundColor(Theme2.getColor("discoveryItemBackground"));
                    break;
                }
                case 4: {
                    TextCheckCell textCheckCell = new TextCheckCell(context);
                    view = textCheckCell;
                    textCheckCell.setTextSize(AndroidUtilities.getScaledTextSize(30));
                    view.setBackgroundColor(Theme2.getColor("discoveryItemBackground"));
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp((float) 49)));
                    break;
                }
                case 5: {
                    view = new GroupLabelCell(context);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp((float) 49)));
                    view.setBackgroundColor(Theme2.getColor("discoveryItemBackground"));
                    break;
                }
                case 6: {
                    TextView textView = new TextView(context);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.getScaledTextSize(28));
                    textView.setPadding(AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20), 0);
                    view = textView;
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp((float) 49)));
                    view.setBackgroundColor(Theme2.getColor("discoveryBackground"));
                    break;
                }
                default: {
                    view = new View(context);
                    break;
                }
            }
            return new RecyclerListView.Holder(view);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == headerRow) {
                return 0;
            } else if (position == editInfoRow || position == adminRow || position == permissionsRow || position == blockedRow || position == typeRow || position == groupDataRow || position == transferRow || position == reactionsRow || position == linkedChannelRow || position == resetMembersRow) {
                return 2;
            } else if (position == locationRow) {
                return 3;
            } else if (position == privateChatRow || position == allBannedRow || position == adminsRow || position == realNameRow) {
                return 4;
            } else if (position == tagsRow) {
                return 5;
            } else if (position == memberManageRow || position == bannedRow || position == groupAtAllRow || position == disbandRow) {
                return 6;
            } else {
                return 1;
            }
        }
    }

    @Override
    public boolean onFragmentCreate() {
        chat = getMessagesController().getChat(chatId);
        if (chat == null) {
            final Semaphore semaphore = new Semaphore(0);
            getMessagesStorage().getStorageQueue().postRunnable(() -> loadChatLocally(semaphore));
            try {
                semaphore.acquire();
            } catch (Exception e) {
                FileLog.e(e);
            }
            // Still null after the wait means the chat is not in local storage, so the fragment
            // refuses to open.
            if (chat == null) {
                return false;
            }
            getMessagesController().putChat(chat, true);
            if (chatFull == null) {
                // Only reached on the storage path; when the chat was already in memory, chatFull
                // stays whatever setChatInfo supplied.
                getMessagesStorage().loadChatInfo(chatId, semaphore, false, false);
                try {
                    semaphore.acquire();
                } catch (Exception e) {
                    FileLog.e(e);
                }
                chatFull = getMessagesController().getChatFull(chatId);
                if (chatFull == null) {
                    return false;
                }
            }
        }

        hasNoUsername = chat.username == null || chat.username.length() == 0;
        allBannedEnabled = chat.allBanned;
        privateChatEnabled = chat.isPrivateChat;
        if (chatFull instanceof TLRPC.ChannelFull) {
            chatAdminEnabled = ((TLRPC.ChannelFull) chatFull).can_admin_atall;
        }
        // admins_count includes one more entry than the summary counts, so recent participants
        // load only from two admins up: 1 gives 0 and no request, 3 gives 2 and a request.
        if (chatFull != null && chatFull.admins_count - 1 > 0) {
            loadParticipants();
        }

        // Only the creator of a chat with no username sends this probe, with a fixed username and
        // an empty input channel. Only the error text of the reply is used, to set
        // publicLinkAvailable on the UI thread.
        if (hasNoUsername) {
            if (chat.creator) {
                TLRPC.UpdateUsernameRequest req = new TLRPC.UpdateUsernameRequest();
                req.username = "1";
                req.channel = new TLRPC.TL_inputChannelEmpty();
                getConnectionsManager().sendRequest(req, (response, error) -> {
                    onPublicLinkResponse(response, error);
                });
            }
        }
        // Wires the picker back to this fragment, so camera and gallery results end in onUploaded.
        imageUpdater.parentFragment = this;
        imageUpdater.delegate = this;
        signaturesEnabled = chat.signatures;

        // These six registrations must stay in step with the six removals in onFragmentDestroy, or
        // notifications would reach a destroyed fragment.
        getNotificationCenter().addObserver(this, NotificationCenter.chatInfoDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().addObserver(this, NotificationCenter.chatTagsLocationChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.participantsChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.canAdminAtAllChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.chatReactionsChanged);
        // Must run before updateRowIndices returns the first layout. Its reply rebinds the blocked
        // row, which may have bound before it came.
        fetchParticipantCount();
        // Runs last, after chatFull has been resolved above, because the row layout reads both
        // chat and chatFull.
        updateRowIndices();
        return true;
    }

    /**
     * Requests kicked participants with an empty query, offset 0 and limit 200. participantCount
     * is the size of the returned list, so it counts only that page.
     */
    private void fetchParticipantCount() {
        TLRPC.ChannelParticipantsFilter req = new TLRPC.TL_channelParticipantsKicked();
        req.q = "";
        getMessagesController().loadChannelParticipants(chatId, req, 0, 200, (response, error) -> {
            onParticipantCountLoaded(response, error);
        });
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.chatInfoDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().removeObserver(this, NotificationCenter.chatTagsLocationChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.participantsChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.canAdminAtAllChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.chatReactionsChanged);
        if (imageUpdater != null) {
            imageUpdater.clear();
        }
        super.onFragmentDestroy();
    }

    @Override
    public View createView(final Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("GroupManage", R.string.GroupManage));

        actionBar.setAllowOverlayTitle();
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    if (isSaving) {
                        return;
                    }
                    // An empty title blocks saving: the device vibrates for 200 ms, the title
                    // field shakes, and isSaving stays false, so the user can retry.
                    if (titleEditText.length() == 0) {
                        Vibrator hz = (Vibrator) getParentActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        if (hz != null) {
                            hz.vibrate(200);
                        }
                        AndroidUtilities.shakeView(titleEditText, 2, 0);
                        return;
                    }
                    isSaving = true;

                    // While an avatar is still uploading, nothing is sent. A non-cancelable
                    // progress dialog appears, and its Cancel button clears progressShowing,
                    // progressDialog and isSaving so save can be tapped again.
                    if (imageUpdater.uploadingImage != null) {
                        progressShowing = true;
                        progressDialog = new AlertDialog2(getParentActivity(), 1);
                        progressDialog.setMessage(LocaleController.getString("Loading", R.string.Loading));
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);
                        progressDialog.setButton(-2, LocaleController.getString("Cancel", R.string.Cancel), (dialog, which) -> {
                            progressShowing = false;
                            progressDialog = null;
                            isSaving = false;
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                FileLog.e(e);
                            }
                        });
                        progressDialog.show();
                    } else {
                        // Only fields that differ from the stored chat are sent, so an unchanged
                        // title or description causes no request.
                        if (!chat.title.equals(titleEditText.getText().toString())) {
                            getMessagesController().changeChatTitle(chatId, titleEditText.getText().toString());
                        }
                        if (chatFull != null && !chatFull.about.equals(descriptionEditText.getText().toString())) {
                            getMessagesController().updateChatAbout(chatId, descriptionEditText.getText().toString(), chatFull);
                        }
                        if (signaturesEnabled != chat.signatures) {
                            chat.signatures = true;
                            getMessagesController().toggleChannelSignatures(chatId, signaturesEnabled);
                        }
                        // A fresh upload wins. With no upload and no avatar location, a removal is
                        // sent only when the chat still has a photo.
                        if (uploadedAvatar != null) {
                            getMessagesController().changeChatAvatar(chatId, uploadedAvatar);
                        } else if (avatarLocation == null) {
                            if (chat.photo != null && !(chat.photo instanceof TLRPC.TL_chatPhotoEmpty)) {
                                getMessagesController().changeChatAvatar(chatId, null);
                            }
                        }
                        // Closes right after queuing the changes; results come back through the
                        // controller, not to this fragment.
                        finishFragment();
                    }
                }
            }
        });

        fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundColor(Theme2.getColor("fragmentBackground"));
        FrameLayout frameLayout = (FrameLayout) fragmentView;

        listView = new RecyclerListView(context, null, null);
        listAdapter = new ChatInfoAdapter(context);
        // Predictive item animations are turned off for this list's layout manager.
        layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(listAdapter);
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.LEFT));
        // Every row click goes through onRowClick, which compares the position with the row
        // fields.
        listView.setOnItemClickListener((view, position) -> {
            onRowClick(context, view, position);
        });

        // Vertical header holding the avatar and title row, a divider and the description box.
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);

        //头像部分
        {
            avatarContainer = new LinearLayout(context);
            avatarContainer.setOrientation(LinearLayout.VERTICAL);
            avatarContainer.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
            headerContainer.addView(avatarContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            FrameLayout frameLayout1 = new FrameLayout(context);
            avatarContainer.addView(frameLayout1, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 90));
            {
                avatarImage = new BackupImageView(context);
                avatarImage.setRoundRadius(AndroidUtilities.dp(32));
                avatarDrawable.setInfo(5, null, null, false);
                avatarDrawable.setSmallSize(true);
                // The avatar, a translucent circle and a camera icon are stacked in the same
                // frame; the circle uses the avatar's size and margins so it covers the photo, and
                // only the avatar image handles clicks.
                frameLayout1.addView(avatarImage, LayoutHelper.createFrameWithMargins(59, 59, Gravity.CENTER_VERTICAL, LocaleController.isRTL ? 0 : 20, 0, 0, 0));

                Drawable mDrawable = Theme2.createCircleDrawable(AndroidUtilities.dp(42), 1295135282);

                ImageView backView = new ImageView(context);
                backView.setBackgroundDrawable(mDrawable);
                frameLayout1.addView(backView, LayoutHelper.createFrameWithMargins(59, 59, Gravity.CENTER_VERTICAL, LocaleController.isRTL ? 0 : 20, 0, 0, 0));

                ImageView cameraIcon = new ImageView(context);
                cameraIcon.setImageDrawable(ContextCompat.getDrawable(getParentActivity(), R.drawable.photo_w));
                frameLayout1.addView(cameraIcon, LayoutHelper.createFrameWithMargins(24, 18, Gravity.CENTER_VERTICAL, 37.5F, 0, 0, 0));
                avatarImage.setOnClickListener(v -> {
                    showPhotoPicker(v);
                });

                // The hint depends on chat.megagroup. Editing is allowed only when
                // ChatObject.canChangeChatInfo(chat) is true, and focusability follows the enabled
                // state, so read-only users cannot even focus the field.
                titleEditText = new EditTextBoldCursor(context);
                if (chat.megagroup) {
                    titleEditText.setHint(LocaleController.getString("GroupName", R.string.GroupName));
                } else {
                    titleEditText.setHint(LocaleController.getString("EnterChannelName", R.string.EnterChannelName));
                }
                titleEditText.setMaxLines(4);

                int gravity = LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT;
                titleEditText.setGravity(Gravity.CENTER_VERTICAL | gravity);

                titleEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                titleEditText.setHintTextColor(Theme2.getColor("windowBackgroundWhiteHintText"));
                titleEditText.setBackgroundDrawable(Theme2.createEditTextDrawable(context, false));
                titleEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                titleEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                titleEditText.setPadding(0, 0, AndroidUtilities.dp(30), AndroidUtilities.dp(8));
                titleEditText.setEnabled(ChatObject.canChangeChatInfo(chat));
                titleEditText.setFocusable(titleEditText.isEnabled());
                InputFilter[] inputFilters = new InputFilter[1];
                // The 32-character filter keeps the counter computed as 32 minus the length from
                // going negative while typing.
                inputFilters[0] = new InputFilter.LengthFilter(32);
                titleEditText.setFilters(inputFilters);
                titleEditText.setCursorColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
                titleEditText.setCursorSize(AndroidUtilities.dp((float) 20));
                titleEditText.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
                titleEditText.setCursorWidth(1.5f);

                // The left margin clears the avatar: 20 dp margin plus 59 dp avatar is 79, leaving
                // a 12.5 dp gap before the title text.
                float x = 91.5f;
                frameLayout1.addView(titleEditText, LayoutHelper.createFrameWithMargins(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, x, 0, 0, 0));

                titleCounterView = new TextView(context);
                titleCounterView.setTextSize(14);
                titleCounterView.setTextColor(Theme2.getColor("windowBackgroundWhiteHintText2"));
                frameLayout1.addView(titleCounterView, LayoutHelper.createFrameWithMargins(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0, 12.5f, 0));

                titleEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The placeholder avatar follows the typed title, so it updates live and
                        // gets a null name while the field is empty. Example: typing "Readers" (7
                        // characters) sets the counter to 25.
                        avatarDrawable.setInfo(5, titleEditText.length() > 0 ? titleEditText.getText().toString() : null, null, false);
                        avatarImage.invalidate();
                        int cl = 32 - titleEditText.length();
                        if (cl >= 0) {
                            titleCounterView.setText(String.valueOf(cl));
                        }
                    }
                });

                divider = new View(context);
                divider.setBackgroundColor(Theme2.getColor("divider_global"));
                headerContainer.addView(divider, LayoutHelper.createFrameWithMargins(LayoutHelper.MATCH_PARENT, 0.5f, Gravity.LEFT, 20, 0, 0, 0));

                //description
                {
                    descContainer = new FrameLayout(context);
                    descContainer.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                    headerContainer.addView(descContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

                    // Multi-line description with a 255-character filter that matches the counter
                    // below; like the title, it is editable only by users who may change chat
                    // info.
                    descriptionEditText = new EditTextBoldCursor(context);
                    descriptionEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                    descriptionEditText.setHintTextColor(Theme2.getColor("windowBackgroundWhiteHintText"));
                    descriptionEditText.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
                    descriptionEditText.setPadding(0, AndroidUtilities.dp(6), AndroidUtilities.dp(30), AndroidUtilities.dp(6));
                    descriptionEditText.setBackgroundDrawable(null);
                    descriptionEditText.setGravity(LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT);
                    descriptionEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_VARIATION_NORMAL);
                    descriptionEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    descriptionEditText.setEnabled(ChatObject.canChangeChatInfo(chat));
                    descriptionEditText.setFocusable(descriptionEditText.isEnabled());
                    inputFilters = new InputFilter[1];
                    inputFilters[0] = new InputFilter.LengthFilter(255);
                    descriptionEditText.setFilters(inputFilters);
                    descriptionEditText.setHint(LocaleController.getString("DescriptionOptionalPlaceholder", R.string.DescriptionOptionalPlaceholder));
                    descriptionEditText.setCursorColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
                    descriptionEditText.setCursorSize(AndroidUtilities.dp((float) 20));
                    descriptionEditText.setCursorWidth(1.5f);
                    descContainer.addView(descriptionEditText, LayoutHelper.createFrameWithMargins(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 17, 0, 10, 0));

                    descCounterView = new TextView(context);
                    descCounterView.setTextSize(14);
                    descCounterView.setTextColor(Theme2.getColor("windowBackgroundWhiteHintText2"));
                    descContainer.addView(descCounterView, LayoutHelper.createFrameWithMargins(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM, 0, 0, 12.5f, 9.5f));

                    // Returning false leaves the editor action unconsumed, so the default handling
                    // for the Done action still runs.
                    descriptionEditText.setOnEditorActionListener((textView, i, keyEvent) -> {
                            return false;
                    });
                    descriptionEditText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Example: a 40-character description shows 215.
                            int len = 255 - descriptionEditText.length();
                            descCounterView.setText(String.valueOf(len));
                        }
                    });
                }
            }

        }
        // Added last, so it draws above the list. It stays hidden until an ownership transfer
        // starts.
        loadingView = new LoadingView(context);
        loadingView.hide();
        frameLayout.addView(loadingView, LayoutHelper.createFrameSize(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        return fragmentView;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.updateInterfaces) {
            int mask = (Integer) args[0];
            // chat and hasNoUsername are refreshed on every updateInterfaces, but rows are rebuilt
            // only when that bit is set in the mask.
            this.chat = getMessagesController().getChat(chatId);

            this.hasNoUsername = this.chat.username == null || this.chat.username.length() == 0;
            if ((mask & 0x2000) != 0) {
                updateRowIndices();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        } else if (id == NotificationCenter.chatInfoDidLoad) {
            TLRPC.ChatFull res = (TLRPC.ChatFull) args[0];
            if (res.id == chatId) {
                // A fifth argument equal to 1 marks the info as coming from cache. Otherwise the
                // new object takes slowModeSeconds from the current chatFull before replacing it.
                int fromCache = args.length > 4 ? (int) args[4] : 0;
                if (fromCache != 1) {
                    res.slowModeSeconds = chatFull.slowModeSeconds;
                }
                chatFull = res;

                updateRowIndices();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        } else if (id == NotificationCenter.chatTagsLocationChanged) {
            if (chatFull == null) {
                return;
            }
            // Ignores updates for other chats by comparing channel_id for channels and chat_id for
            // joined basic chats. For a left non-channel chat no id check is made. Action 1
            // carries tag codes and action 2 a geo point.
            if (args.length > 2 && args[0] instanceof TLRPC.InputPeer) {
                TLRPC.InputPeer inputPeer = (TLRPC.InputPeer) args[0];
                if (ChatObject.isChannel(chat)) {
                    if (inputPeer.channel_id != chat.id) {
                        return;
                    }
                } else if (!ChatObject.isLeftChat(chat)) {
                    if (inputPeer.chat_id != chat.id) {
                        return;
                    }
                }
                int action = (int) args[1];
                if (action == 1) {
                    chatFull.tagCodes = (ArrayList) args[2];
                    updateRowIndices();
                    if (listAdapter != null) {
                        listAdapter.notifyItemChanged(tagsRow);
                    }
                } else if (action == 2) {
                    chatFull.geoPoint = (TLRPC.ChatGeoPoint) args[2];
                    updateRowIndices();
                    if (listAdapter != null) {
                        listAdapter.notifyItemChanged(locationRow);
                    }
                }
            }
        } else if (id == NotificationCenter.participantsChanged) {
            // Sends the same kicked-participants request again, so the blocked row count follows
            // membership changes.
            refreshParticipantCount();
        } else if (id == NotificationCenter.canAdminAtAllChanged) {
            if (chatFull != null) {
                // Only the field changes; no row rebinds, so the admins switch shows the new value
                // the next time that row binds.
                chatFull.can_admin_atall = (boolean) args[0];
            }
        } else if (id == NotificationCenter.chatReactionsChanged) {
            int chatOnlineCountId = (int) args[0];
            if (chatOnlineCountId == chatId) {
                // Keeps the old chatFull if the controller has none for this id, but still rebinds
                // the reactions row.
                TLRPC.ChatFull full = getMessagesController().getChatFull(chatOnlineCountId);
                if (full != null) {
                    this.chatFull = full;
                    availableReactions = full.available_reactions;
                }
                if (listAdapter != null) {
                    listAdapter.notifyItemChanged(reactionsRow);
                }
            }
        }
    }

    /**
     * Confirming the reset dialog sends the nickname reset; the reply is handled in
     * resetNicknames.
     */
    private void onResetConfirmed(DialogInterface dialog, int which) {
        resetNicknames();
    }

    /**
     * Navigation rows open sub-fragments with the chat id, and most of them also get chatFull.
     * Switch rows pass their TextCheckCell so the toggle can flip it, and the transfer, reset and
     * disband rows start a request or a dialog.
     */
    private void onRowClick(Context context, View v, int position) {
        if (position == adminRow || position == blockedRow) {
            Bundle args = new Bundle();
            args.putInt("chat_id", chatId);
            if (position == blockedRow) {
                args.putInt("type", ChannelParticipantsActivity.TYPE_BLOCKED);
            } else if (position == adminRow) {
                args.putInt("type", ChannelParticipantsActivity.TYPE_ADMINS);
            }
            presentFragment(new ChannelParticipantsActivity(args));
        } else if (position == typeRow) {
            Bundle args = new Bundle();
            args.putInt("chat_id", chatId);
            args.putInt("type", 0);
            ChatRemovedUsersFragment fragment = new ChatRemovedUsersFragment(args);
            fragment.setChatInfo(chatFull);
            presentFragment(fragment);
        } else if (position == permissionsRow) {
            Bundle args = new Bundle();
            args.putInt("chat_id", chatId);
            ChatPermissionsFragment fragment = new ChatPermissionsFragment(args);
            fragment.updateChatFull(chatFull);
            presentFragment(fragment);
        } else if (position == transferRow) {
            startOwnershipTransfer();
        } else if (position == tagsRow) {
            showTagsEditor();
        } else if (position == locationRow) {
            showLocationPicker();
        } else if (position == allBannedRow) {
            toggleAllBanned((TextCheckCell) v);
        } else if (position == privateChatRow) {
            togglePrivateChat((TextCheckCell) v);
        } else if (position == adminsRow) {
            toggleChatAdmin((TextCheckCell) v);
        } else if (position == groupDataRow) {
            showMembersList();
        } else if (position == editInfoRow) {
            showInviteLinkFragment();
        } else if (position == disbandRow) {
            showDisbandDialog2();
        } else if (position == reactionsRow) {
            // While ChatObject.isReactionsLocked(chat) is true the tap does nothing, so the
            // reactions editor never opens.
            if (!ChatObject.isReactionsLocked(chat)) {
                Bundle args = new Bundle();
                args.putInt("chat_id", chatId);
                ChatInviteFragment chatInviteFragment = new ChatInviteFragment(args);
                chatInviteFragment.setChatInfo(chatFull);
                presentFragment(chatInviteFragment);
            }
        } else if (position == linkedChannelRow) {
            LinkedChatActivity linkedChatActivity = new LinkedChatActivity(chatId);
            linkedChatActivity.setChatInfo(chatFull);
            presentFragment(linkedChatActivity);
        } else if (position == resetMembersRow) {
            // The positive button's label comes back from applyDialogTexts, which also gets the
            // builder and the hint and title keys. Only the positive button starts the reset;
            // Cancel has no handler.
            AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(context);
            builder.setPositiveButton(
                    LocalizedStrings.applyDialogTexts("ResetAllMembersHint", R.string.ResetAllMembersHint, builder, "AppName", R.string.AppName, "OK", R.string.OK),
                    (dialog, which) -> onResetConfirmed(dialog, which));
            builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
            showDialog(builder.create());
        }
    }

    /**
     * Cancelling the disband dialog also takes this fragment off the stack, so the user leaves the
     * screen either way.
     */
    private void onDisbandCancelled(DialogInterface dialog, int which) {
        removeSelfFromStack();
    }

    /**
     * The dialog is shown directly rather than through showDialog, after dismissing any
     * visibleDialog, and it cannot be cancelled by back or outside taps. Confirming closes open
     * chats, finishes without animation and posts needDeleteDialog with the negated chat id, so
     * chat 42 becomes -42L.
     */
    private void showDisbandDialog2() {
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
        builder.setNegativeButton(
                LocalizedStrings.applyDialogTexts("AppName", R.string.AppName, builder, "DisbandGroupHint", R.string.DisbandGroupHint,
                        "Cancel", R.string.Cancel),
                (dialog, which) -> onDisbandCancelled(dialog, which)
        );
        builder.setPositiveButton(LocaleController.getString("DisbandGroup", R.string.DisbandGroup),
                (dialog, which) -> {
                    getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
                    finishFragment(false);
                    getNotificationCenter().postNotificationName(NotificationCenter.needDeleteDialog, (long) -chat.id, false, chatFull, true);
                });
        builder.setButtonColors(Theme2.getColor("text_important"), Theme2.getColor("dialogButton"));
        if (ChatInfoEditFragment.this.visibleDialog != null) {
            ChatInfoEditFragment.this.visibleDialog.dismiss();
        }
        AlertDialog2 alert = builder.create();
        alert.setCancelable(false);

        alert.show();
    }

    class EnableVerificationListener implements DialogInterface.OnClickListener {
        EnableVerificationListener() {
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
        }
    }

    class CancelVerificationListener implements DialogInterface.OnClickListener {
        CancelVerificationListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }


    /**
     * Opens GroupInfoEditActivity with chat.id rather than chatId, plus the current chatFull.
     */
    private void showInviteLinkFragment() {
        Bundle args = new Bundle();
        args.putInt("chat_id", chat.id);
        GroupInfoEditActivity fragment = new GroupInfoEditActivity();
        fragment.updateChatFull(chatFull);
        fragment.setArguments(args);
        presentFragment(fragment);
    }

    private void showTagsEditor() {
        TagSelectActivity fragment = new TagSelectActivity();
        fragment.setListener(tagCodes -> onTagsSelected(fragment, tagCodes));
        fragment.setMode(TagSelectActivity.SelectMode.FOR_EDIT);
        // Preselects the current tag codes, or passes null when chatFull is not loaded.
        fragment.addSelectedCodes(chatFull == null ? null : chatFull.tagCodes);
        presentFragment(fragment);
    }

    /**
     * Closes the picker before anything else, so it is closed even when chat is null. Channels are
     * addressed with a TL_inputChannel and other chats with a TL_inputChat, both carrying id and
     * access hash.
     */
    private void onTagsSelected(TagSelectActivity fragment, ArrayList tagCodes) {
        fragment.finishFragment();
        if (chat == null) {
            return;
        }

        TLRPC.InputPeer req;
        if (ChatObject.isChannel(chat)) {
            req = new TLRPC.TL_inputChannel();
            req.channel_id = chat.id;
            req.access_hash = chat.access_hash;
        } else {
            req = new TLRPC.TL_inputChat();
            req.chat_id = chat.id;
            req.access_hash = chat.access_hash;
        }
        getMessagesController().updateChatTags(req, tagCodes);
    }

    private void showLocationPicker() {
        MomentLocationActivity fragment = new MomentLocationActivity(null);
        Bundle args = new Bundle();
        // finishAfterSelect is false, so the picker stays open until onLocationSelected closes it.
        args.putBoolean("finishAfterSelect", false);
        fragment.setArguments(args);
        fragment.delegate = info -> onLocationSelected(fragment, info);
        presentFragment(fragment);
    }

    private void onLocationSelected(MomentLocationActivity fragment, MomentLocationActivity.LocationInfo info) {
        fragment.finishFragment();
        if (chat == null) {
            return;
        }

        // With a null info the request carries a ChannelLocation with none of its fields set here.
        // The peer is built the same way as for tags.
        TLRPC.ChatGeoPoint geoPoint = new TLRPC2.ChannelLocation();
        if (info != null) {
            geoPoint.name = info.name;
            geoPoint.address = info.address;
            geoPoint.lat = info.lat;
            geoPoint._long = info.lng;
        }

        TLRPC.InputPeer req;
        if (ChatObject.isChannel(chat)) {
            req = new TLRPC.TL_inputChannel();
            req.channel_id = chat.id;
            req.access_hash = chat.access_hash;
        } else {
            req = new TLRPC.TL_inputChat();
            req.chat_id = chat.id;
            req.access_hash = chat.access_hash;
        }
        getMessagesController().updateChatLocation(req, geoPoint);
    }

    /**
     * Only a ChannelFull with a participants list is indexed; any other chatFull leaves the map as
     * it was.
     */
    private void indexParticipants() {
        if (!(chatFull instanceof TLRPC.ChannelFull) || chatFull.participants == null) {
            return;
        }

        for (int i = 0; i < chatFull.participants.participants.size(); i++) {
            TLRPC.ChannelParticipant p = chatFull.participants.participants.get(i);
            participantsById.put(p.user_id, p);
        }
    }

    /**
     * Subtracts one from admins_count: 3 gives "people" for 2, while 1, or no chatFull, gives
     * "No".
     */
    private String getAdminsSummary() {
        int count = chatFull != null ? chatFull.admins_count - 1 : 0;
        if (count == 0) {
            return LocaleController.getString("No", R.string.No);
        } else {
            return LocaleController.formatPluralString("people", R.string.people, count);
        }
    }

    /**
     * Lists allowed default permissions joined with "、". Message, media and the pictures-and-GIFs
     * item (added only when both GIFs and stickers are allowed) are always checked. Links and
     * invite are added only while fewer than three items are listed. Invite also needs
     * chat.democracy and a chat that is not limited.
     */
    private String getPermissionsSummary() {
        String value = "";
        int index = 0;

        if (chatFull != null) {
            if (!chatFull.defaultBannedRight.send_messages) {
                index++;
                value = LocaleController.getString("Message", R.string.Message);
            }
            if (!chatFull.defaultBannedRight.send_media) {
                index++;
                value += (index == 1 ? "" : "、") + LocaleController.getString("Media", R.string.Media);
            }
            if (!chatFull.defaultBannedRight.send_gifs && !chatFull.defaultBannedRight.send_stickers) {
                index++;
                value += (index == 1 ? "" : "、") + LocaleController.getString("picAndGif", R.string.picAndGif);
            }
            if (!chatFull.defaultBannedRight.embed_links) {
                if (index < 3) {
                    index++;
                    value += (index == 1 ? "" : "、") + LocaleController.getString("Link", R.string.Link);
                }
            }
        }
        if (chat.democracy) {
            if (index < 3) {
                if (!ChatObject.isLimitedChat(chat)) {
                    index++;
                    value += (index == 1 ? "" : "、") + LocaleController.getString("inviteMember", R.string.inviteMember);
                }
            }
        }

        // No allowed item gives the localized "No". A result longer than 8 characters keeps its
        // first 8 and appends "...", so a 12-character list becomes 11 characters.
        if (index == 0) {
            value = LocaleController.getString("No", R.string.No);
        }
        if (value.length() > 8) {
            value = value.subSequence(0, 8) + "...";
        }
        return value;
    }


    /**
     * chatInfo must be non-null, because its reactions are read right away. The participant index
     * and reaction items are rebuilt from it with the current chat.
     */
    public void setChatInfo(final TLRPC.ChatFull chatInfo) {
        this.chatFull = chatInfo;
        indexParticipants();
        availableReactions = chatFull.available_reactions;
        reactionItems.clear();
        reactionItems.addAll(ReactionsHelper.getReactionItems(chat, chatFull));
    }


    /**
     * Same request as fetchParticipantCount; called for participantsChanged so the blocked row's
     * count is reloaded.
     */
    private void refreshParticipantCount() {
        TLRPC.ChannelParticipantsFilter filter = new TLRPC.TL_channelParticipantsKicked();
        filter.q = "";
        getMessagesController().loadChannelParticipants(chatId, filter, 0, 200, (response, error) -> {
            onParticipantCountLoaded(response, error);
        });
    }


    private void showMembersList() {
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        GroupDataFragment peopleNearbyActivityNew = new GroupDataFragment(args);
        presentFragment(peopleNearbyActivityNew);
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        imageUpdater.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void restoreSelfArgs(Bundle args) {
        if (imageUpdater != null) {
            imageUpdater.currentPicturePath = args.getString("path");
        }
    }

    @Override
    public void saveSelfArgs(Bundle args) {
        if (imageUpdater != null) {
            String path = imageUpdater.currentPicturePath;
            if (path != null) {
                args.putString("path", path);
            }
        }
        if (titleEditText != null) {
            String text = titleEditText.getText().toString();
            if (text.length() != 0) {
                args.putString("nameTextView", text);
            }
        }
    }

    @Override
    public void onUploaded(final TLRPC.InputFile file, final TLRPC.PhotoSize small, final TLRPC.PhotoSize big) {
        AndroidUtilities.runOnUIThread(() -> {
            uploadedAvatar = file;
            avatarLocation = small.location;
            avatarImage.setImage(avatarLocation, "50_50", avatarDrawable);
        });
    }

    /**
     * The third "delete photo" item appears only while an avatar location is set. Index 2 in
     * onPhotoDialogClick relies on that order.
     */
    private void showPhotoPicker(View v) {
        if (getParentActivity() == null) {
            return;
        }
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
        CharSequence[] items;
        if (avatarLocation != null) {
            items = new CharSequence[] {LocaleController.getString("FromCamera", R.string.FromCamera), LocaleController.getString("FromGalley", R.string.FromGalley), LocaleController.getString("DeletePhoto", R.string.DeletePhoto)};
        } else {
            items = new CharSequence[] {LocaleController.getString("FromCamera", R.string.FromCamera), LocaleController.getString("FromGalley", R.string.FromGalley)};
        }

        builder.setItems(items, (dialog, which) -> onPhotoDialogClick(dialog, which));
        showDialog(builder.create());
    }

    /**
     * 0 opens the camera and 1 the gallery. 2 clears both the preview location and any pending
     * upload, so a later save sends a photo removal when the chat still has one.
     */
    private void onPhotoDialogClick(DialogInterface dialog, int i) {
        if (i == 0) {
            imageUpdater.openCamera();
        } else if (i == 1) {
            imageUpdater.openGallery();
        } else if (i == 2) {
            avatarLocation = null;
            uploadedAvatar = null;
            avatarImage.setImage(null, "50_50", avatarDrawable);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (loadingView.isShowing()) {
            loadingView.hide();
            getConnectionsManager().cancelRequest(chatFullRequestId, false);
            return false;
        }
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadParticipants();
    }

}
