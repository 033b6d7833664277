/*
 * Runs the screen of one dialog. onFragmentCreate resolves the peer from the arguments, registers
 * for notifications and starts loadMessages. History pages arrive newest first and are reversed
 * and prepended to messages. Server acks, new-message notifications, request replies and a polling
 * loop append to the bottom through addNewMessages; the polling loop is checkNewMessages,
 * rescheduled by scheduleCheckNew while the fragment is not paused. messages and messagesById are
 * always filled together, so each id appears once. minMessageId is the cursor for paging back and
 * maxMessageId the boundary for polling. The adapter binds money media to MoneyMessageCell, whose
 * tap opens the matching money screen, and everything else to ChatMessageCell.
 */
package org.welnovel.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ChatObject;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.ChatMessageCell;
import org.welnovel.ui.Cells.FraudFloatView;
import org.welnovel.ui.components.ChatActivityEnterView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.SizeNotifierFrameLayout;
import org.welnovel.ui.components.common.RecyclerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import hppz.izmzo.tezssysh.R;

/**
 * A chat with a user ("user_id") or a group ("chat_id"): the dialog's messages, loaded from the
 * server newest first and shown oldest at the top, and an input bar whose text is sent through
 * SendMessagesHelper. A message the server accepted, or one that arrives for the dialog, is added
 * at the bottom; while the chat is open it asks every few seconds for messages that arrived.
 */
public class ChatActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, org.welnovel.messenger.VoiceToTextListener {

    /**
     * Page size of both the older-history request and the polling request. A history reply shorter
     * than this means the start of the dialog was reached.
     */
    private static final int HISTORY_PAGE = 50;
    /** How often an open chat asks for messages that arrived (the server has no push). */
    private static final long CHECK_NEW_INTERVAL = 3000;

    /**
     * onFragmentCreate sets exactly one of currentUser and currentChat, or refuses creation. The
     * title, attach menu, red packet arguments and cell binding all branch on which one is
     * non-null.
     */
    protected TLRPC.User currentUser;
    protected TLRPC.Chat currentChat;
    protected TLRPC.ChatFull chatInfo;
    /**
     * The user id for a user dialog, or the negated chat id for a group. It is compared with the
     * Long id in notifications and with MessageObject.getDialogId.
     */
    protected long dialog_id;

    public RecyclerListView chatListView;
    public LinearLayoutManager layoutManager;
    public View chatHeaderView;
    public View pinnedHeaderView;
    public ChatActivityEnterView chatActivityEnterView;
    public FraudFloatView fraudFloatView;
    public View fraudView;
    public TLRPC2.FraudAlert fraudAlert;
    public MessageObject mainMessageObject;
    private TextView emptyView;
    private ChatActivityAdapter chatAdapter;

    /** The messages shown, oldest first. */
    public final ArrayList<MessageObject> messages = new ArrayList<>();
    /**
     * Index of the messages shown, by id. It is used to drop duplicates and to find the message a
     * reply points to.
     */
    private final SparseArray<MessageObject> messagesById = new SparseArray<>();
    private final HashSet<Long> sentRandomIds = new HashSet<>();
    private boolean loading;
    private boolean endReached;
    /**
     * Smallest id loaded, 0 before the first page. It is the offset_id of the next older page.
     */
    private int minMessageId;
    /**
     * Largest id shown. Polling keeps only messages with a greater id.
     */
    private int maxMessageId;
    /**
     * Set while a poll request is outstanding, so a second one is not sent on top of it.
     */
    private boolean checkingNew;
    /**
     * A single instance held in a field, so cancelRunOnUIThread can remove exactly the posted
     * callback.
     */
    private final Runnable checkNewRunnable = this::checkNewMessages;

    /** Selected messages: [0] of this dialog, [1] of a merged one; id to message. */
    @SuppressWarnings("unchecked")
    public final HashMap<Integer, MessageObject>[] selectedMessageIds = new HashMap[]{new HashMap<>(), new HashMap<>()};
    @SuppressWarnings("unchecked")
    public final HashMap<Integer, Integer>[] selectedMessageFlags = new HashMap[]{new HashMap<>(), new HashMap<>()};
    @SuppressWarnings("unchecked")
    public final HashMap<Long, Integer>[] selectedMessageGroups = new HashMap[]{new HashMap<>(), new HashMap<>()};
    public final ArrayList<MessageObject> selectedMessageList = new ArrayList<>();
    public int selectedCountA;
    public int selectedCountB;
    private android.app.Dialog oversizeDialog;

    /** Messages waiting to be forwarded into this chat (see showFieldPanel). */
    private ArrayList<MessageObject> forwardingMessages;
    /**
     * The message the next text send replies to. It is cleared after that send, or when messages
     * to forward are set.
     */
    private MessageObject replyingMessageObject;

    /** The notice that this member may not write here, shown instead of the input field. */
    private View bannedView;

    public ChatActivity(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        // Each read is guarded against a null bundle. Without arguments all three are 0 and
        // creation is refused below.
        int userId = arguments != null ? arguments.getInt("user_id", 0) : 0;
        int chatId = arguments != null ? arguments.getInt("chat_id", 0) : 0;
        long dialogArg = arguments != null ? arguments.getLong("dialog_id", 0) : 0;
        // dialog_id is used only when neither explicit id is given, and its sign picks the kind.
        // For example, 42 opens user 42 and -17 opens chat 17.
        if (userId == 0 && chatId == 0 && dialogArg != 0) {
            if (dialogArg > 0) {
                userId = (int) dialogArg;
            } else {
                chatId = (int) -dialogArg;
            }
        }
        if (chatId != 0) {
            // The chat is looked up in the in-memory cache, then read synchronously from storage
            // and put back into the cache, and only then replaced by a bare placeholder.
            currentChat = getMessagesController().getChat(chatId);
            if (currentChat == null) {
                currentChat = getMessagesStorage().getChatSync(chatId);
                if (currentChat != null) {
                    getMessagesController().putChat(currentChat, true);
                }
            }
            if (currentChat == null) {
                // Unknown yet: the history reply brings the chat.
                currentChat = new TLRPC.Chat();
                currentChat.id = chatId;
            }
            dialog_id = -chatId;
            chatInfo = getMessagesController().getChatFull(chatId);
            // its default rights tell whether this member may write (ChatBannedView)
            getNotificationCenter().addObserver(this, NotificationCenter.chatInfoDidLoad);
            // The observer is registered before the load starts so the chatInfoDidLoad
            // notification it produces reaches this fragment.
            getMessagesController().loadFullChat(chatId, classGuid, true);
        } else if (userId != 0) {
            currentUser = getMessagesController().getUser(userId);
            if (currentUser == null) {
                // A placeholder carrying only the id. refreshPeer swaps in the controller's copy
                // once a history reply has put the users.
                currentUser = new TLRPC.User();
                currentUser.id = userId;
            }
            dialog_id = userId;
        } else {
            // Neither id is known, so creation is refused. No observer has been added yet, so
            // there is nothing to undo.
            return false;
        }
        getNotificationCenter().addObserver(this, NotificationCenter.messageReceivedByServer);
        getNotificationCenter().addObserver(this, NotificationCenter.didReceiveNewMessages);
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().addObserver(this, NotificationCenter.closeChats);
        // The first page is requested before createView runs. Its reply checks chatAdapter for
        // null, and the adapter created later reads messages directly.
        loadMessages();
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.messageReceivedByServer);
        getNotificationCenter().removeObserver(this, NotificationCenter.didReceiveNewMessages);
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().removeObserver(this, NotificationCenter.closeChats);
        getNotificationCenter().removeObserver(this, NotificationCenter.chatInfoDidLoad);
        if (chatActivityEnterView != null) {
            chatActivityEnterView.onDestroy();
        }
        // Removes a pending poll so the runnable no longer fires for a destroyed fragment.
        AndroidUtilities.cancelRunOnUIThread(checkNewRunnable);
        super.onFragmentDestroy();
    }

    public TLRPC.User getCurrentUser() {
        return currentUser;
    }

    public TLRPC.Chat getCurrentChat() {
        return currentChat;
    }

    public TLRPC.ChatFull getCurrentChatInfo() {
        return chatInfo;
    }

    public long getDialogId() {
        return dialog_id;
    }

    public ArrayList<MessageObject> getMessages() {
        return messages;
    }

    public ChatActivityEnterView getChatActivityEnterView() {
        return chatActivityEnterView;
    }

    /** Opens the group's info screen once its full info came from the server. */
    private void openChatInfo() {
        // Full info is requested afresh on every tap rather than taken from chatInfo. The info
        // screen opens only when full_chat is present; an error becomes a toast, and any other
        // reply is dropped.
        TLRPC.TL_messages_getFullChat req = new TLRPC.TL_messages_getFullChat();
        req.chat_id = currentChat.id;
        getMessagesController().sendRequest(req, args -> {
            if (args[0] instanceof TLRPC.TL_messages_chatFull && ((TLRPC.TL_messages_chatFull) args[0]).full_chat != null) {
                TLRPC.TL_messages_chatFull res = (TLRPC.TL_messages_chatFull) args[0];
                // Users and chats are put into the controller before the info screen opens, so it
                // can resolve the members it lists.
                getMessagesController().putUsers(res.users, false);
                getMessagesController().putChats(res.chats, false);
                getMessagesController().putChatFull(res.full_chat);
                chatInfo = res.full_chat;
                Bundle bundle = new Bundle();
                bundle.putInt("chat_id", currentChat.id);
                org.welnovel.ui.chat.ChatInfoEditFragment fragment = new org.welnovel.ui.chat.ChatInfoEditFragment(bundle);
                fragment.setChatInfo(res.full_chat);
                presentFragment(fragment);
            } else if (args[0] instanceof TLRPC.RpcError) {
                showToast(((TLRPC.RpcError) args[0]).text);
            }
        });
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        updateTitle();
        // The click listener is attached only when the action bar exposes a title view.
        if (actionBar.getTitleTextView() != null) {
            // The title opens the user's profile, or the group's info.
            actionBar.getTitleTextView().setOnClickListener(v -> {
                // Tapping the title on one's own dialog (Saved Messages) opens nothing.
                if (currentUser != null && !UserObject.isUserSelf(currentUser)) {
                    Bundle args = new Bundle();
                    args.putInt("user_id", currentUser.id);
                    org.welnovel.ui.chat.ProfileActivityLauncher.openProfile(getParentLayout(), args);
                } else if (currentChat != null && currentChat.id != 0) {
                    openChatInfo();
                }
            });
        }

        SizeNotifierFrameLayout contentView = new SizeNotifierFrameLayout(context);
        contentView.setBackground(Theme2.getCachedWallpaper());
        fragmentView = contentView;

        chatListView = new RecyclerListView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Stacking from the end keeps a short history at the bottom, next to the input bar.
        layoutManager.setStackFromEnd(true);
        chatListView.setLayoutManager(layoutManager);
        chatListView.setClipToPadding(false);
        chatListView.setPadding(0, AndroidUtilities.dp(4), 0, AndroidUtilities.dp(3));
        chatListView.setAdapter(chatAdapter = new ChatActivityAdapter(context));
        // Positions outside messages are ignored and the long press is not consumed.
        chatListView.setOnItemLongClickListener((view, position) -> {
            if (position < 0 || position >= messages.size()) {
                return false;
            }
            showMessageOptions(messages.get(position));
            return true;
        });
        chatListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Near the top: the next older page.
                if (!loading && !endReached && layoutManager.findFirstVisibleItemPosition() <= 5 && !messages.isEmpty()) {
                    loadMessages();
                }
            }
        });
        // The 48 dp bottom margin leaves room for the input bar. onWindowSizeChanged later sets
        // the margin to the size the bar reports.
        contentView.addView(chatListView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP, 0, 0, 0, 48));

        emptyView = new TextView(context);
        emptyView.setText(LocaleController.getString("NoMessages", R.string.NoMessages));
        emptyView.setTextColor(Theme2.getColor("chat_serviceText"));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        contentView.addView(emptyView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));

        chatHeaderView = new FrameLayout(context);
        contentView.addView(chatHeaderView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 0, Gravity.TOP));
        pinnedHeaderView = new FrameLayout(context);
        pinnedHeaderView.setVisibility(View.GONE);
        contentView.addView(pinnedHeaderView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP));
        fraudFloatView = new FraudFloatView(context);
        fraudFloatView.setVisibility(View.GONE);
        contentView.addView(fraudFloatView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP));

        // The controller keeps one listener. It is set here and again in onResume, so the chat in
        // front receives refreshMessages.
        org.welnovel.messenger.VoiceToTextController.Companion.getInstance(currentAccount).setListener(this);
        chatActivityEnterView = new ChatActivityEnterView(getParentActivity(), contentView, this, true);
        chatActivityEnterView.setDialogId(dialog_id, currentAccount);
        chatActivityEnterView.setDelegate(new ChatActivityEnterView.ChatActivityEnterViewDelegate() {
            @Override
            public void onMessageSend(CharSequence message) {
                sendText(message);
            }

            @Override
            public void needSendTyping() {
                getMessagesController().sendTyping(dialog_id, 0, classGuid);
            }

            @Override
            public void onTextChanged(CharSequence text, boolean bigChange) {
            }

            @Override
            public void onAttachButtonHidden() {
            }

            @Override
            public void onWindowSizeChanged(int size) {
                // The list's bottom margin tracks the size the input bar reports, so the newest
                // message is not hidden behind it. The layout params are reset only when the value
                // changes, which avoids a relayout on each call.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) chatListView.getLayoutParams();
                if (lp.bottomMargin != size) {
                    lp.bottomMargin = size;
                    chatListView.setLayoutParams(lp);
                }
            }

            @Override
            public void onStickersTab(boolean opened) {
            }

            @Override
            public void onMessageEditEnd(boolean loading) {
            }

            @Override
            public void didPressedAttachButton() {
                openAttachMenu();
            }

            @Override
            public void needStartRecordVideo(int state) {
            }

            @Override
            public void needChangeVideoPreviewState(int state, float seekProgress) {
            }

            @Override
            public void onSwitchRecordMode(boolean video) {
            }

            @Override
            public void onPreAudioVideoRecord() {
            }

            @Override
            public void needStartRecordAudio(int state) {
            }

            @Override
            public void onKeyboardOpened() {
                // Opening the keyboard or the emoji panel shrinks the list, so it jumps to the
                // newest message.
                scrollToLastMessage();
            }

            @Override
            public void onEmojiPanelOpened() {
                scrollToLastMessage();
            }
        });
        contentView.addView(chatActivityEnterView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        updateEmptyView();
        // Before chatInfo loads this shows the input bar. The chatInfoDidLoad notification calls
        // it again.
        updateBannedView();
        return fragmentView;
    }

    /**
     * A member whom the group's default rights or his own restrictions forbid writing (no creator,
     * no admin: the server refuses him too) sees the notice (ChatBannedView) in place of the input field.
     */
    private void updateBannedView() {
        // A user dialog never gets the banner, because currentChat is null there.
        if (chatActivityEnterView == null || currentChat == null) {
            return;
        }
        TLRPC.ChatBannedRights own = null;
        if (chatInfo != null && chatInfo.participants != null) {
            for (TLRPC.ChatParticipant p : chatInfo.participants.participants) {
                // The loop has no break, so if the own id appears more than once, the last entry's
                // restrictions count.
                if (p.user_id == getUserConfig().getClientUserId()) {
                    own = p.banned_rights;
                }
            }
        }
        // For example, default send_messages set and a member who is neither creator nor admin
        // gives banned. The same rights for the creator give not banned. While chatInfo is null
        // nobody is banned.
        boolean banned = chatInfo != null && (chatInfo.defaultBannedRight != null && chatInfo.defaultBannedRight.send_messages
                || own != null && own.send_messages) && !currentChat.creator && currentChat.admin_rights == null;
        // The banner is created once and kept. Later calls only toggle its visibility.
        if (banned && bannedView == null) {
            bannedView = new org.welnovel.ui.myviews.ChatBannedView(getParentActivity(), currentChat);
            ((ViewGroup) fragmentView).addView(bannedView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM));
        }
        if (bannedView != null) {
            bannedView.setVisibility(banned ? View.VISIBLE : View.GONE);
        }
        // The input bar is hidden exactly when the banner is shown.
        chatActivityEnterView.setVisibility(banned ? View.GONE : View.VISIBLE);
    }

    private void updateTitle() {
        if (actionBar == null) {
            return;
        }
        if (currentChat != null) {
            // A placeholder chat has no title yet, so it shows an empty title. The member count
            // subtitle appears only when the count is positive.
            actionBar.setTitle(!TextUtils.isEmpty(currentChat.title) ? currentChat.title : "");
            actionBar.setSubtitle(currentChat.participants_count > 0 ? LocaleController.formatPluralString("Members", currentChat.participants_count) : null);
        } else if (currentUser != null) {
            // One's own dialog is titled Saved Messages and has no subtitle.
            if (UserObject.isUserSelf(currentUser)) {
                actionBar.setTitle(LocaleController.getString("SavedMessages", R.string.SavedMessages));
                actionBar.setSubtitle(null);
            } else {
                actionBar.setTitle(UserObject.getUserName(currentUser));
                actionBar.setSubtitle(currentUser.bot ? LocaleController.getString("Bot", R.string.Bot) : LocaleController.formatUserStatus(currentAccount, currentUser));
            }
        }
    }

    // ---------------------------------------------------------------- sending

    /**
     * Sends the text of the input bar (with the forwarded messages, if any) to this dialog and
     * clears the bar.
     */
    public void sendText(CharSequence text) {
        // Blank or whitespace-only text sends no text message. Pending forwards still go out, and
        // a pending reply is kept for the next send.
        if (text == null || text.toString().trim().length() == 0) {
            if (forwardingMessages != null && !forwardingMessages.isEmpty()) {
                getSendMessagesHelper().sendMessages(forwardingMessages, dialog_id);
                forwardingMessages = null;
            }
            return;
        }
        // The text is trimmed before sending, and the reply target is used for this one message
        // only.
        getSendMessagesHelper().sendMessage(text.toString().trim(), dialog_id, replyingMessageObject, null, true, null, null, null);
        replyingMessageObject = null;
        // Forwards are sent after the text message.
        if (forwardingMessages != null && !forwardingMessages.isEmpty()) {
            getSendMessagesHelper().sendMessages(forwardingMessages, dialog_id);
            forwardingMessages = null;
        }
        if (chatActivityEnterView != null) {
            chatActivityEnterView.setFieldText("");
        }
    }

    /**
     * Sets what the next send carries besides the text: a reply to {@code messageObject} or the
     * messages to forward. With {@code show} false both are dropped.
     */
    public void showFieldPanel(boolean show, MessageObject messageObject, ArrayList<MessageObject> messageObjectsToForward, TLRPC.WebPage webPage, boolean cancel) {
        if (!show) {
            replyingMessageObject = null;
            forwardingMessages = null;
            return;
        }
        // Forwarding takes precedence and clears any reply. The list is copied, so later changes
        // to the caller's list do not reach it. A reply alone leaves pending forwards in place.
        if (messageObjectsToForward != null && !messageObjectsToForward.isEmpty()) {
            forwardingMessages = new ArrayList<>(messageObjectsToForward);
            replyingMessageObject = null;
        } else if (messageObject != null) {
            replyingMessageObject = messageObject;
        }
        if (chatActivityEnterView != null) {
            // The bar shows the reply target, which is null while forwarding.
            chatActivityEnterView.setReplyingMessageObject(replyingMessageObject);
        }
    }

    /** Sends a request of the chat screen; the reply updates the dialog like any other. */
    public void sendRequest(TLObject request) {
        if (request == null) {
            return;
        }
        // A successful reply goes through addMessagesFrom, which keeps only this dialog's new
        // messages.
        getMessagesController().sendRequest(request, args -> {
            if (args[0] instanceof TLRPC.RpcError) {
                showToast(((TLRPC.RpcError) args[0]).text);
            } else {
                addMessagesFrom(args[0]);
            }
        });
    }

    public void hideOversizeDialog() {
        if (oversizeDialog != null) {
            oversizeDialog.dismiss();
            oversizeDialog = null;
        } else {
            dismissCurrentDialog();
        }
    }

    /** Copy, reply to or forward a message (long press). */
    private void showMessageOptions(final MessageObject message) {
        if (getParentActivity() == null || message == null) {
            return;
        }
        // actions runs parallel to items, so the tapped index maps to the right action even
        // without Copy. For example, with no text index 0 is Reply, action 1.
        final boolean hasText = !TextUtils.isEmpty(message.messageText);
        final ArrayList<CharSequence> items = new ArrayList<>();
        final ArrayList<Integer> actions = new ArrayList<>();
        if (hasText) {
            items.add(LocaleController.getString("Copy", R.string.Copy));
            actions.add(0);
        }
        items.add(LocaleController.getString("Reply", R.string.Reply));
        actions.add(1);
        items.add(LocaleController.getString("Forward", R.string.Forward));
        actions.add(2);
        org.welnovel.ui.ActionBar.AlertDialog2.Builder builder = new org.welnovel.ui.ActionBar.AlertDialog2.Builder(getParentActivity());
        builder.setItems(items.toArray(new CharSequence[0]), (dialog, which) -> {
            int action = actions.get(which);
            if (action == 0) {
                AndroidUtilities.addToClipboard(message.messageText);
            } else if (action == 1) {
                showFieldPanel(true, message, null, null, false);
                if (chatActivityEnterView != null) {
                    chatActivityEnterView.openKeyboard();
                }
            } else {
                forwardMessage(message);
            }
        });
        // The extra entry starts hidden, and the controller decides whether to show it for this
        // message.
        if (message.supportsVoiceToText()) {
            // A voice message's "To text" (or, once converted, "Collapse") entry, which the controller sets up.
            TextView voiceToText = new TextView(getParentActivity());
            voiceToText.setVisibility(View.GONE);
            voiceToText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            voiceToText.setTextColor(Theme2.getColor("dialogTextBlack"));
            voiceToText.setGravity(Gravity.CENTER_VERTICAL);
            voiceToText.setMinHeight(AndroidUtilities.dp(48));
            voiceToText.setPadding(AndroidUtilities.dp(24), 0, AndroidUtilities.dp(24), 0);
            voiceToText.setBackground(Theme2.getSelectorDrawable(false));
            org.welnovel.messenger.VoiceToTextController.Companion.getInstance(currentAccount)
                    .setupVoiceToTextMenu(getParentActivity(), voiceToText, message, true);
            builder.setView(voiceToText);
        }
        showDialog(builder.create());
    }

    // ---------------------------------------------------------------- attach menu and money messages

    /**
     * The attach menu: a red packet for the chat's user or group, and for a user a transfer and a
     * guaranteed deal; each entry opens its send screen with this chat's arguments.
     */
    private void openAttachMenu() {
        if (getParentActivity() == null) {
            return;
        }
        Context context = getParentActivity();
        ArrayList<org.welnovel.ui.components.ChatAttachView.AttachItem> items = new ArrayList<>();
        // Ids 0, 1 and 2 select the branches of openAttachEntry. The index is the entry's position
        // in the list.
        addAttachItem(context, items, 0, LocaleController.getString("Redpacket", R.string.Redpacket), R.drawable.attach_redpacket);
        // Transfer and deal are offered only in a user dialog, because openAttachEntry reads
        // currentUser.id for them.
        if (currentUser != null) {
            addAttachItem(context, items, 1, LocaleController.getString("Transfer", R.string.Transfer), R.drawable.attach_transfer);
            addAttachItem(context, items, 2, LocaleController.getString("GuaranteedTransactions", R.string.GuaranteedTransactions), R.drawable.attach_deal);
        }
        org.welnovel.ui.components.ChatAttachView menu = new org.welnovel.ui.components.ChatAttachView(context);
        menu.setItems(items);
        org.welnovel.ui.ActionBar.BottomSheet sheet = new org.welnovel.ui.ActionBar.BottomSheet(context, false);
        sheet.setCustomView(menu);
        menu.setDelegate((item, position) -> {
            sheet.dismiss();
            openAttachEntry(item.getId());
        });
        showDialog(sheet);
    }

    private static void addAttachItem(Context context, ArrayList<org.welnovel.ui.components.ChatAttachView.AttachItem> items, int id, String title, int icon) {
        org.welnovel.ui.components.ChatAttachView.AttachItem item = new org.welnovel.ui.components.ChatAttachView.AttachItem();
        item.setId(id);
        item.setIndex(items.size());
        item.setTitle(title);
        item.setIcon(context.getResources().getDrawable(icon));
        items.add(item);
    }

    private void openAttachEntry(int id) {
        Bundle args = new Bundle();
        if (id == 0) {
            org.welnovel.ui.ptactivities.RedPacketSendActivity screen = new org.welnovel.ui.ptactivities.RedPacketSendActivity();
            if (currentChat != null) {
                args.putBoolean("isChat", true);
                args.putInt("id", currentChat.id);
                // chatType is 1 for a user, 3 for a broadcast channel (a channel that is not a
                // megagroup), and 2 for any other group.
                args.putInt("chatType", ChatObject.isChannel(currentChat) && !currentChat.megagroup ? 3 : 2);
                // The count prefers the full info's participants_count when it is positive, and
                // otherwise falls back to the chat's own count.
                args.putInt("count", chatInfo != null && chatInfo.participants_count > 0 ? chatInfo.participants_count : currentChat.participants_count);
                screen.setChatInfo(chatInfo);
            } else {
                args.putInt("id", currentUser.id);
                args.putInt("chatType", 1);
            }
            screen.setArguments(args);
            presentFragment(screen);
        } else {
            args.putInt("user_id", currentUser.id);
            // Id 1 opens a transfer, and any other non-zero id opens a deal.
            BaseFragment screen = id == 1 ? new org.welnovel.ui.transfer.ChatTransferActivity() : new org.welnovel.ui.transaction.DealActivity();
            screen.setArguments(args);
            presentFragment(screen);
        }
    }

    /** Whether the message is a red packet, a transfer or a deal, drawn as a money card. */
    private static boolean isMoneyMessage(MessageObject message) {
        TLRPC.MessageMedia media = message.messageOwner != null ? message.messageOwner.media : null;
        // setMessage relies on this test. A message let through that is not a TransferMedia is
        // cast to RedPacketMedia or MediaRpm.
        return media instanceof TLRPC2.RedPacketMedia || media instanceof TLRPC2.MediaRpm || media instanceof TLRPC2.TransferMedia;
    }

    /**
     * A tap on a money message: a red packet's envelope (the digital packet's check first, the
     * legal one's in its own envelope), a deal's page (the receiver's pay page, the sender's
     * state page) or a transfer's details.
     */
    private void openMoneyMessage(MessageObject message) {
        TLRPC.Message owner = message.messageOwner;
        // The peer is resolved once and passed to both the check and the envelope.
        TLRPC.InputPeer peer = getMessagesController().getInputPeer(dialog_id);
        if (owner.media instanceof TLRPC2.RedPacketMedia) {
            TLRPC2.RedPacketMedia media = (TLRPC2.RedPacketMedia) owner.media;
            org.welnovel.ui.redpacket.jsondata.CheckRpmJsonData check = new org.welnovel.ui.redpacket.jsondata.CheckRpmJsonData();
            check.setKey(media.rpmData.getRpmCode());
            // The callback is moved to the UI thread. The envelope opens only for an info result
            // while the activity is still attached, and a String result is shown as a toast.
            org.welnovel.messenger.RedpacketManager.getInstance(currentAccount).checkRpm(classGuid, owner.id, peer, check, args -> AndroidUtilities.runOnUIThread(() -> {
                if (args.length > 0 && args[0] instanceof org.welnovel.ui.redpacket.jsondata.RpmInfoJsonData && getParentActivity() != null) {
                    org.welnovel.ui.redpacket.RedPacketDialog.getInstance().setParentFragment(this)
                            .show(currentAccount, getParentActivity())
                            .bind((org.welnovel.ui.redpacket.jsondata.RpmInfoJsonData) args[0], media, peer, check.getKey(), owner)
                            .hideKeyboardAndShow();
                } else if (args.length > 0 && args[0] instanceof String) {
                    showToast((String) args[0]);
                }
            }));
        } else if (owner.media instanceof TLRPC2.MediaRpm) {
            TLRPC2.MediaRpm media = (TLRPC2.MediaRpm) owner.media;
            org.welnovel.ui.redpacket.jsondata.RpmInfoJsonData.RpmRequestData check = new org.welnovel.ui.redpacket.jsondata.RpmInfoJsonData.RpmRequestData();
            // The code is parsed as a long, so a code that is not numeric throws
            // NumberFormatException here.
            check.setRPMId(Long.parseLong(media.rpmData.getRpmCode()));
            org.welnovel.messenger.redpacket.RedPacketManager.getInstance(currentAccount).checkRpm(classGuid, owner.id, peer, check, args -> AndroidUtilities.runOnUIThread(() -> {
                // Only an RpmInfoData result opens the popup. Any other result is dropped
                // silently.
                if (args.length > 0 && args[0] instanceof org.welnovel.ui.redpacket.jsondata.SendRpmResultJsonData.RpmInfoData && getParentActivity() != null) {
                    org.welnovel.ui.redpacket.RedPacketOpenPopup.getInstance().showIn(currentAccount, getParentActivity())
                            .setParentFragment(this)
                            .bind((org.welnovel.ui.redpacket.jsondata.SendRpmResultJsonData.RpmInfoData) args[0], media, peer, (int) dialog_id, check.getRPMId(), owner)
                            .hideKeyboardAndShow();
                }
            }));
        } else if (owner.media instanceof TLRPC2.TransferMedia && ((TLRPC2.TransferMedia) owner.media).deal) {
            // The deal's JSON supplies its message id and transaction id. The sender sees the
            // status page and the receiver the pay page.
            org.welnovel.ui.wallet.model.ResponseHolder deal = new com.google.gson.Gson().fromJson(((TLRPC2.TransferMedia) owner.media).jsonData, org.welnovel.ui.wallet.model.ResponseHolder.class);
            Bundle args = new Bundle();
            args.putString(org.welnovel.ui.transaction.ReceiverPayActivity.KEY_ORDER_MSG_ID, deal.getMsgId());
            args.putString(org.welnovel.ui.transaction.ReceiverPayActivity.KEY_ORDER_TRANS_ID, deal.getTransId());
            BaseFragment screen = message.isOutOwner() ? new org.welnovel.ui.transaction.TransactionStatusFragment() : new org.welnovel.ui.transaction.ReceiverPayActivity();
            screen.setArguments(args);
            presentFragment(screen);
        } else if (owner.media instanceof TLRPC2.TransferMedia) {
            Bundle args = new Bundle();
            args.putString("jsonData", ((TLRPC2.TransferMedia) owner.media).jsonData);
            args.putInt("fromId", owner.from_id);
            BaseFragment screen = new org.welnovel.ui.walletactivities.TransferDetailFragment();
            screen.setArguments(args);
            presentFragment(screen);
        }
    }

    /** A red packet, transfer or deal in the chat: a card, on the right for one's own, that opens it. */
    private class MoneyMessageCell extends FrameLayout {
        /**
         * The card is the only child. Its gravity is set anew on every bind, to the right for
         * one's own messages.
         */
        private final TextView card;

        MoneyMessageCell(Context context) {
            super(context);
            card = new TextView(context);
            card.setTextColor(0xffffffff);
            card.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            card.setMinWidth(AndroidUtilities.dp(200));
            card.setPadding(AndroidUtilities.dp(14), AndroidUtilities.dp(10), AndroidUtilities.dp(14), AndroidUtilities.dp(10));
            addView(card, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT, 10, 4, 10, 4));
        }

        void setMessage(MessageObject message) {
            TLRPC.MessageMedia media = message.messageOwner.media;
            String title;
            String detail;
            int color;
            if (media instanceof TLRPC2.TransferMedia) {
                TLRPC2.TransferMedia transfer = (TLRPC2.TransferMedia) media;
                org.welnovel.ui.wallet.model.ResponseHolder info = new com.google.gson.Gson().fromJson(transfer.jsonData, org.welnovel.ui.wallet.model.ResponseHolder.class);
                title = transfer.deal ? LocaleController.getString("GuaranteedTransactions", R.string.GuaranteedTransactions)
                        : LocaleController.getString("Transfer", R.string.Transfer);
                // The detail line is the amount and the coin type joined by a space.
                detail = info.getAmount() + " " + info.getCoin_type();
                color = transfer.deal ? 0xff2e9e6b : 0xffe08a0b;
            } else {
                org.welnovel.ui.redpacket.jsondata.RedPacketJsonModels.RedPacketRpmData data = media instanceof TLRPC2.RedPacketMedia
                        ? ((TLRPC2.RedPacketMedia) media).rpmData : ((TLRPC2.MediaRpm) media).rpmData;
                title = LocaleController.getString("Redpacket", R.string.Redpacket);
                // The wish becomes the second line only when it is non-empty. Otherwise the card
                // shows the title alone.
                detail = data != null && !TextUtils.isEmpty(data.getWish()) ? data.getWish() : "";
                color = 0xffe04a3c;
            }
            card.setText(TextUtils.isEmpty(detail) ? title : title + "\n" + detail);
            android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
            background.setColor(color);
            background.setCornerRadius(AndroidUtilities.dp(8));
            card.setBackground(background);
            ((FrameLayout.LayoutParams) card.getLayoutParams()).gravity = message.isOutOwner() ? Gravity.RIGHT : Gravity.LEFT;
            card.setOnClickListener(v -> openMoneyMessage(message));
        }
    }

    /** Picks a chat and forwards the message there. */
    private void forwardMessage(final MessageObject message) {
        Bundle args = new Bundle();
        args.putBoolean("onlySelect", true);
        args.putInt("dialogsType", 3);
        ChatFragment picker = new ChatFragment(args);
        picker.setDelegate((fragment, dids, text, param) -> {
            ArrayList<MessageObject> list = new ArrayList<>();
            list.add(message);
            // The same one-message list is sent to each dialog picked, and the picker then closes.
            for (int a = 0; a < dids.size(); a++) {
                getSendMessagesHelper().sendMessages(list, dids.get(a));
            }
            fragment.finishFragment();
        });
        presentFragment(picker);
    }

    public MessageObject getReplyingMessageObject() {
        return replyingMessageObject;
    }

    // ---------------------------------------------------------------- loading

    /** Asks the server for the next page of older messages of the dialog. */
    public void loadMessages() {
        // Only one page request runs at a time, and none runs once the start of the dialog was
        // reached.
        if (loading || endReached) {
            return;
        }
        loading = true;
        TLRPC.TL_messages_getHistory req = new TLRPC.TL_messages_getHistory();
        req.peer = getMessagesController().getInputPeer(dialog_id);
        // With minMessageId 0 the first request asks for the newest page. Later requests ask for
        // messages older than the oldest one shown.
        req.offset_id = minMessageId;
        req.limit = HISTORY_PAGE;
        getMessagesController().sendRequest(req, args -> {
            // loading is cleared before the reply is checked, so a failed request can be retried
            // by the next scroll or resume.
            loading = false;
            if (!(args[0] instanceof TLRPC.messages_Messages)) {
                if (args[0] instanceof TLRPC.RpcError) {
                    showToast(((TLRPC.RpcError) args[0]).text);
                }
                return;
            }
            TLRPC.messages_Messages res = (TLRPC.messages_Messages) args[0];
            getMessagesController().putUsers(res.users, false);
            getMessagesController().putChats(res.chats, false);
            // The peer is refreshed after putUsers and putChats, so a placeholder is replaced and
            // the title updated.
            refreshPeer();
            if (res.messages.size() < HISTORY_PAGE) {
                endReached = true;
            }
            // The reply is newest first: older messages go in at the top, oldest first.
            ArrayList<MessageObject> older = new ArrayList<>();
            // The reply is walked from its end. For example, ids [100, 99, 98] give older = [98,
            // 99, 100].
            for (int a = res.messages.size() - 1; a >= 0; a--) {
                TLRPC.Message message = res.messages.get(a);
                // Ids already shown, such as ones added by polling, are skipped and do not move
                // minMessageId or maxMessageId.
                if (messagesById.get(message.id) != null) {
                    continue;
                }
                MessageObject obj = new MessageObject(currentAccount, message, true);
                messagesById.put(message.id, obj);
                older.add(obj);
                if (minMessageId == 0 || message.id < minMessageId) {
                    minMessageId = message.id;
                }
                maxMessageId = Math.max(maxMessageId, message.id);
            }
            // The block goes in at index 0, matching the range 0 to older.size() - 1 given to the
            // adapter below.
            messages.addAll(0, older);
            if (!older.isEmpty()) {
                // The server has marked them read: the chat list shows the dialog anew.
                reloadDialogs();
            }
            if (chatAdapter != null) {
                chatAdapter.notifyItemRangeInserted(0, older.size());
                // Only the first page, when nothing was shown before it, scrolls to the bottom.
                // Later pages leave the position alone.
                if (messages.size() == older.size()) {
                    scrollToLastMessage();
                }
            }
            // loading is false by now, so an empty first reply shows the empty view.
            updateEmptyView();
        });
    }

    private void refreshPeer() {
        if (currentUser != null) {
            // The controller's copy replaces the current peer only when it exists. The title is
            // refreshed either way.
            TLRPC.User user = getMessagesController().getUser(currentUser.id);
            if (user != null) {
                currentUser = user;
            }
        } else if (currentChat != null) {
            TLRPC.Chat chat = getMessagesController().getChat(currentChat.id);
            if (chat != null) {
                currentChat = chat;
            }
        }
        updateTitle();
    }

    /** Adds the messages of a server reply (updates or a message list) that belong to this dialog. */
    private void addMessagesFrom(Object reply) {
        // Three reply forms are understood. Any other object yields an empty list, and
        // addNewMessages returns at once.
        ArrayList<TLRPC.Message> list = new ArrayList<>();
        if (reply instanceof TLRPC.Updates) {
            ArrayList<TLRPC.Update> updates = ((TLRPC.Updates) reply).updates;
            for (int a = 0; a < updates.size(); a++) {
                if (updates.get(a) instanceof TLRPC.TL_updateNewMessage) {
                    list.add(((TLRPC.TL_updateNewMessage) updates.get(a)).message);
                }
            }
        } else if (reply instanceof TLRPC.messages_Messages) {
            list.addAll(((TLRPC.messages_Messages) reply).messages);
        } else if (reply instanceof TLRPC.Message) {
            list.add((TLRPC.Message) reply);
        }
        ArrayList<MessageObject> objects = new ArrayList<>();
        for (int a = 0; a < list.size(); a++) {
            objects.add(new MessageObject(currentAccount, list.get(a), true));
        }
        addNewMessages(objects);
    }

    /** Adds new messages of this dialog at the bottom, each once, and scrolls down to them. */
    public void addNewMessages(ArrayList<MessageObject> arr) {
        if (arr == null || arr.isEmpty()) {
            return;
        }
        int added = 0;
        for (int a = 0; a < arr.size(); a++) {
            MessageObject obj = arr.get(a);
            // Null entries, messages of other dialogs and ids already shown are skipped. For
            // example, in a chat with dialog_id -17 an object of dialog 42 is dropped.
            if (obj == null || obj.messageOwner == null || obj.getDialogId() != dialog_id || messagesById.get(obj.getId()) != null) {
                continue;
            }
            messagesById.put(obj.getId(), obj);
            messages.add(obj);
            // Raising maxMessageId stops the next poll from adding these messages again.
            maxMessageId = Math.max(maxMessageId, obj.getId());
            added++;
        }
        if (added == 0) {
            return;
        }
        if (chatAdapter != null) {
            // The new rows sit at the end, so the range starts at size - added.
            chatAdapter.notifyItemRangeInserted(messages.size() - added, added);
        }
        updateEmptyView();
        scrollToLastMessage();
    }

    /** Asks for the newest page and adds what came after the last message shown. */
    private void checkNewMessages() {
        // While paused, or while a poll is outstanding, nothing is sent and no new run is
        // scheduled. onResume restarts the loop.
        if (checkingNew || isPaused) {
            return;
        }
        checkingNew = true;
        TLRPC.TL_messages_getHistory req = new TLRPC.TL_messages_getHistory();
        req.peer = getMessagesController().getInputPeer(dialog_id);
        // No offset is set, so the request asks for the newest page.
        req.limit = HISTORY_PAGE;
        getMessagesController().sendRequest(req, args -> {
            checkingNew = false;
            if (args[0] instanceof TLRPC.messages_Messages) {
                TLRPC.messages_Messages res = (TLRPC.messages_Messages) args[0];
                getMessagesController().putUsers(res.users, false);
                getMessagesController().putChats(res.chats, false);
                ArrayList<MessageObject> arrived = new ArrayList<>();
                // Messages are taken oldest first, and only those above maxMessageId.
                // addNewMessages still drops ids already present.
                for (int a = res.messages.size() - 1; a >= 0; a--) {
                    TLRPC.Message message = res.messages.get(a);
                    if (message.id > maxMessageId) {
                        arrived.add(new MessageObject(currentAccount, message, true));
                    }
                }
                addNewMessages(arrived);
                if (!arrived.isEmpty()) {
                    reloadDialogs();
                }
            }
            // The next check is scheduled after every reply, success or failure. The interval
            // counts from the reply, not from the request.
            scheduleCheckNew();
        });
    }

    /** The chat list follows this chat: the server's dialogs (last message, unread counts) again. */
    private void reloadDialogs() {
        getMessagesController().loadDialogs(0);
    }

    private void scheduleCheckNew() {
        // Cancelling first keeps at most one pending run, even when onResume and a reply both
        // schedule one.
        AndroidUtilities.cancelRunOnUIThread(checkNewRunnable);
        if (!isPaused) {
            AndroidUtilities.runOnUIThread(checkNewRunnable, CHECK_NEW_INTERVAL);
        }
    }

    public void scrollToLastMessage() {
        if (chatListView != null && !messages.isEmpty()) {
            chatListView.scrollToPosition(messages.size() - 1);
        }
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // The empty view stays hidden while loading, so "No messages" does not flash before
            // the first page.
            emptyView.setVisibility(messages.isEmpty() && !loading ? View.VISIBLE : View.GONE);
        }
    }

    /** A voice message's text came (or its request went): its cell measures and draws it again. */
    @Override
    public void refreshMessages() {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateVisibleRows(boolean animated) {
        refreshMessages();
    }

    @Override
    public void onNetworkUnavailable() {
        showToast(LocaleController.getString("networkConnectFailure", R.string.networkConnectFailure));
    }

    @Override
    public void onMenuClicked() {
        dismissCurrentDialog();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.messageReceivedByServer) {
            // args[0] is the dialog id as a Long and args[1] the server reply. The chat list is
            // reloaded after the messages are added.
            if (args.length > 1 && args[0] instanceof Long && (Long) args[0] == dialog_id) {
                addMessagesFrom(args[1]);
                reloadDialogs();
            }
        } else if (id == NotificationCenter.didReceiveNewMessages) {
            if (args.length > 1 && args[0] instanceof Long && (Long) args[0] == dialog_id) {
                addNewMessages((ArrayList<MessageObject>) args[1]);
            }
        } else if (id == NotificationCenter.updateInterfaces) {
            refreshPeer();
        } else if (id == NotificationCenter.chatInfoDidLoad) {
            // This notification comes for any chat, so only the info for this chat is taken.
            TLRPC.ChatFull full = (TLRPC.ChatFull) args[0];
            if (currentChat != null && full.id == currentChat.id) {
                chatInfo = full;
                refreshPeer();
                updateBannedView();
            }
        } else if (id == NotificationCenter.closeChats) {
            // A closeChats with no dialog id closes every chat. One with an id closes only the
            // matching chat.
            if (args.length == 0 || !(args[0] instanceof Long) || (Long) args[0] == dialog_id) {
                removeSelfFromStack();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        org.welnovel.messenger.VoiceToTextController.Companion.getInstance(currentAccount).setListener(this);
        if (chatActivityEnterView != null) {
            chatActivityEnterView.onResume();
        }
        // An empty list after creation or a failed load is requested again on each resume.
        if (messages.isEmpty()) {
            loadMessages();
        }
        // This starts the polling loop, which onPause stops.
        scheduleCheckNew();
    }

    @Override
    public void onPause() {
        super.onPause();
        AndroidUtilities.cancelRunOnUIThread(checkNewRunnable);
        if (chatActivityEnterView != null) {
            chatActivityEnterView.onPause();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes the input bar's popup, and the fragment stays open.
        if (chatActivityEnterView != null && chatActivityEnterView.isPopupShowing()) {
            chatActivityEnterView.hidePopup(true);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        if (chatActivityEnterView != null) {
            chatActivityEnterView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private class ChatActivityAdapter extends RecyclerListView.SelectionAdapter {
        private final Context context;

        ChatActivityAdapter(Context context) {
            this.context = context;
        }

        /** A message takes the list's long press (its options); a money card takes its own tap. */
        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // A MoneyMessageCell is not enabled, so the list's long press never reaches it.
            return holder.itemView instanceof ChatMessageCell;
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            // View type 1 is a money card and 0 a text message. onCreateViewHolder must use the
            // same numbers.
            return isMoneyMessage(messages.get(position)) ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                MoneyMessageCell money = new MoneyMessageCell(context);
                money.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                return new RecyclerListView.Holder(money);
            }
            ChatMessageCell cell = new ChatMessageCell(context);
            cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerListView.Holder(cell);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.itemView instanceof MoneyMessageCell) {
                ((MoneyMessageCell) holder.itemView).setMessage(messages.get(position));
                return;
            }
            ChatMessageCell cell = (ChatMessageCell) holder.itemView;
            MessageObject message = messages.get(position);
            // The chat is set on every bind, because recycled cells keep the values of their last
            // message.
            cell.isChat = currentChat != null;
            cell.currentChat = currentChat;
            // Messages of one sender within five minutes share one bubble group.
            boolean top = false;
            boolean bottom = false;
            if (position > 0) {
                MessageObject prev = messages.get(position - 1);
                // Two messages join when both sides and the sender match and their dates are at
                // most 300 s apart. For example, dates 1000 and 1290 (290 s) join, while 1000 and
                // 1301 do not.
                top = prev.isOutOwner() == message.isOutOwner() && prev.messageOwner.from_id == message.messageOwner.from_id
                        && Math.abs(prev.messageOwner.date - message.messageOwner.date) <= 5 * 60;
            }
            if (position < messages.size() - 1) {
                MessageObject next = messages.get(position + 1);
                bottom = next.isOutOwner() == message.isOutOwner() && next.messageOwner.from_id == message.messageOwner.from_id
                        && Math.abs(next.messageOwner.date - message.messageOwner.date) <= 5 * 60;
            }
            // The replied-to message is shown only when it is already loaded. Otherwise the cell
            // gets null.
            int replyId = message.messageOwner instanceof TLRPC.TL_message ? ((TLRPC.TL_message) message.messageOwner).reply_to_msg_id : 0;
            cell.setReplyMessage(replyId != 0 ? messagesById.get(replyId) : null);
            cell.setMessageObject(message, top, bottom);
        }
    }
}
