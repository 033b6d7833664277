/*
 * Shows the members of one group or channel and lets the user act on them: open a profile, pick a
 * new owner, edit a member's restrictions, or return a chosen user, depending on the "type"
 * argument. The rows come from chatInfo.participants.participants. updateOnlineCount filters and
 * sorts that list into visibleIndices, and updatePositions turns the result into adapter row
 * positions that MembersAdapter and the click handlers read. NotificationCenter events rebuild
 * this state when chat info reloads, and they also drive the progress dialog for owner transfer
 * and member adds. A search overlay merges local name matching with a server-side participant
 * search into SearchAdapter. Server paging in loadMembers is triggered by creation, by info
 * reloads and by scrolling near the list end.
 */
package org.welnovel.ui.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.welnovel.messenger.ChatObject;
import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.UserObject;
import org.welnovel.messenger.Utilities;
import org.welnovel.messenger.databinding.GroupMemberItemBinding;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.RequestDelegate;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.EmptyCell;
import org.welnovel.ui.Cells.OptionsBuilder;
import org.welnovel.ui.Cells.RecyclableCell;
import org.welnovel.ui.Contact.GroupChannelListFragment;
import org.welnovel.ui.GroupCreateActivity;
import org.welnovel.ui.Stories.StoryAvatarHelper;
import org.welnovel.ui.TowStep.TwoStepPasswordFragment;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.SearchView;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.RequestCallback;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.AlertUtils;
import org.welnovel.ui.components.NoResultView;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.ResultCallback;
import org.welnovel.ui.components.dialog.LoadingDialog;
import org.welnovel.ui.AdminRightsFragment;
import org.welnovel.ui.myviews.EmptyView;
import org.welnovel.ui.nearby.NearbyController2;
import org.welnovel.ui.T9Matcher;

public class GroupMembersFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Stored when the view is built; the adapters keep their own copy of the context they were
     * created with.
     */
    private Context context;
    /**
     * Empty view of the search result list, placed inside searchOverlay; its text is set to the
     * NoResult string whenever a non-empty query is typed.
     */
    private EmptyView emptyView;

    /**
     * Search result list, driven by searchAdapter and hosted in searchOverlay; it is separate from
     * membersRecycler so the full member list keeps its state while searching.
     */
    private RecyclerListView membersList;

    /**
     * Covers the member list from 39dp below the top while search results are shown; it is
     * clickable so touches do not reach the list underneath.
     */
    private FrameLayout searchOverlay;
    /**
     * Main member list backed by MembersAdapter; its rows follow the positions computed in
     * updatePositions.
     */
    private RecyclerListView membersRecycler;
    private LinearLayoutManager searchLayoutManager;
    private LinearLayoutManager membersLayoutManager;

    /**
     * Empty view of the main list; createView puts it in loading state if a participant load is
     * already running.
     */
    NoResultView noResultView;
    /**
     * Server offset used by doSearch when it is called with def false; clearResults resets it to
     * 0.
     */
    private int searchOffset;

    private SearchView searchView;

    /**
     * Set when a server search page comes back shorter than the page size or fails, and cleared by
     * clearResults.
     */
    private boolean endReached;
    /**
     * Looked up by chatId in onFragmentCreate and replaced on chatInfoDidLoad when the controller
     * has a newer copy. Most paths read its fields without a null check, so the chat must be in
     * the controller cache when the fragment is created.
     */
    private TLRPC.Chat chat;

    private int chatId;
    /**
     * Full chat info whose participants.participants list is the source for every member row;
     * visibleIndices and the click handlers index into that list.
     */
    TLRPC.ChatFull chatInfo;
    /**
     * Screen mode from the "type" argument: 1 uses the SelectNewCreator title and starts an
     * ownership transfer on tap, 2 uses AddException and opens the rights editor, 3 uses
     * SpecificRecipient and returns the tapped user to the delegate, and 0 or any other value
     * lists members and opens profiles.
     */
    int chatType;

    /**
     * -1 until the first updateOnlineCount, which resets it to 0 and recounts.
     */
    private int onlineCount = -1;
    int pendingCount = 0;
    /**
     * Participants keyed by user id. loadMembers uses its size as the next page offset, doSearch
     * leaves out server hits whose id is already a key, and getSelfBannedRights reads the current
     * user's entry.
     */
    HashMap<Integer, TLRPC.ChannelParticipant> participantsMap = new HashMap<>();

    private SearchAdapter searchAdapter;
    MembersAdapter adapter;
    /**
     * Shared busy flag for loadMembers and the server search in doSearch: while either request is
     * in flight, the other returns without sending. The doSearch callback clears it.
     */
    boolean loadingParticipants;
    /**
     * Checked by the scroll listener so a new page is not requested while one is marked as loading
     * more.
     */
    boolean loadingMore;
    /**
     * Visible participants, rebuilt by updateOnlineCount in list order. Sorting reorders only
     * visibleIndices, so this list keeps the unsorted order. It is the source for local search and
     * for the ids passed to the add-members screen.
     */
    private ArrayList<TLRPC.ChannelParticipant> participants = new ArrayList<>();
    /**
     * User ids added by updateOnlineCount only for visible participants that are not ChannelMember
     * entries.
     */
    private ArrayList<Integer> participantIds = new ArrayList<>();
    /**
     * Created in createView; shown during owner transfer and member adds, and dismissed or played
     * out by the notification handlers.
     */
    private LoadingDialog progressDialog;
    /**
     * The ownerTransferred handler updates its status only when this view is non-null.
     */
    private TransferStatusView transferStatusView;
    /**
     * True while search mode is active; updatePositions leaves out the add-member row while it is
     * set.
     */
    private boolean transferMode;
    private GroupChannelListFragment contactInfo;
    TLRPC.ParticipantsFilter emptyChatInfo = new TLRPC.ParticipantsFilterRecent();
    private SearchView.SearchCallback searchListener;
    /**
     * Maps member row offsets to indices in chatInfo.participants.participants, sorted by rank and
     * last-seen time. It must exist before updateOnlineCount runs, because that method clears it
     * first.
     */
    private ArrayList<Integer> visibleIndices;
    private MembersDelegate delegate;
    /**
     * User from the most recent tap; showTransferHint and transferOwnership read it, so it must be
     * set before a transfer starts.
     */
    private TLRPC.User selectedUser;
    /**
     * Read from the "istransferAndDelete" argument; when set, the current user leaves the chat
     * after ownership has passed.
     */
    private boolean transferAndDelete = false;
    /**
     * Row layout from updatePositions. A value of -1 means the row is absent; membersStartPos and
     * membersEndPos bound the member rows as a half-open range.
     */
    private int itemCount = -1;
    private int searchHeaderPos = -1;
    private int addHeaderPos = -1;
    private int addMemberPos = -1;
    private int membersStartPos = -1;
    private int membersEndPos = -1;

    /**
     * Callback for mode 3; the chosen user is delivered and the fragment then finishes itself.
     */
    public interface MembersDelegate {

        void didSelectUser(TLRPC.User user);
    }

    /**
     * onFragmentCreate reads the keys "chat_id", "type" and "istransferAndDelete" from these
     * arguments.
     */
    public GroupMembersFragment(Bundle args) {
        super(args);
    }

    /**
     * Ignores the dialog and button index and just removes the given fragment from the navigation
     * stack.
     */
    public static void onCancelClick(GroupMembersFragment fragment, DialogInterface dialog, int which) {
        fragment.removeSelfFromStack();
    }

    /**
     * Passes one flag as both loadMembers arguments. True reloads the recent-members filter from
     * offset 0; false requests the admins filter at the offset equal to participantsMap's size.
     */
    static void loadMembersReload(GroupMembersFragment fragment, boolean reload) {
        fragment.loadMembers(reload, reload);
    }

    public void setDelegate(MembersDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Must be called before onFragmentCreate for the first list to be built. Without chat info,
     * updateOnlineCount builds nothing and loadMembers returns at once.
     */
    public void setChatInfo(TLRPC.ChatFull chatInfo) {
        this.chatInfo = chatInfo;
        FileLog.d("GroupMembers info = " + this.chatInfo);
    }

    @Override
    public boolean onFragmentCreate() {
        // Arguments are read before the chat lookup, because chatId is the key for getChat.
        chatId = arguments.getInt("chat_id", 0);
        chatType = arguments.getInt("type", 0);
        transferAndDelete = arguments.getBoolean("istransferAndDelete", false);
        chat = getMessagesController().getChat(chatId);
        // A megagroup starts its first recent-members page here, before any view exists;
        // createView then shows the loading state if the request has not yet completed.
        if (chat.megagroup) {
            loadMembers(true, true);
        }

        // These five observers are removed in onFragmentDestroy; didReceivedNotification handles
        // each of them.
        getNotificationCenter().addObserver(this, NotificationCenter.chatInfoDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.chatUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.ownerTransferred);
        getNotificationCenter().addObserver(this, NotificationCenter.addMembersFailed);
        getNotificationCenter().addObserver(this, NotificationCenter.addMembersDone);

        // Created before updateOnlineCount, which clears it as its first step on the list.
        visibleIndices = new ArrayList<>();
        updateOnlineCount();
        // updateOnlineCount computes positions only when chat info has a participant list, so this
        // call still sets the header and add rows for any other chat info.
        updatePositions();
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Cleared so a later ownerTransferred delivery cannot make the user leave the chat once
        // this fragment is gone.
        transferAndDelete = false;
        getNotificationCenter().removeObserver(this, NotificationCenter.chatInfoDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.chatUpdated);
        getNotificationCenter().removeObserver(this, NotificationCenter.ownerTransferred);
        getNotificationCenter().removeObserver(this, NotificationCenter.addMembersFailed);
        getNotificationCenter().removeObserver(this, NotificationCenter.addMembersDone);
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        actionBar.setBackgroundStyle(Theme2.actionBarBackground);
        // The title follows chatType; any value other than 1, 2 or 3 gets the plain member-list
        // title.
        if (chatType == 1) {
            actionBar.setTitle(LocaleController.getString("SelectNewCreator", R.string.SelectNewCreator));
        }
        else if (chatType == 2) {
            actionBar.setTitle(LocaleController.getString("AddException", R.string.AddException));
        }
        else if (chatType == 3) {
            actionBar.setTitle(LocaleController.getString("SpecificRecipient", R.string.SpecificRecipient));
        }
        else {
            actionBar.setTitle(LocaleController.getString("GroupMember", R.string.GroupMember));
        }
        actionBar.showBackButton();
        actionBar.setMenuListener(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only menu id -1 is handled; it closes the fragment.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundColor(Theme2.getColor("fragmentBackground"));
        FrameLayout contentView = (FrameLayout) fragmentView;

        // Added first, so the search bar and lists are drawn above it; membersRecycler shows it
        // when it has no rows.
        noResultView = new NoResultView(context);
        noResultView.setText(LocaleController.getString("NoResult", R.string.NoResult));
        contentView.addView(noResultView, LayoutHelper.create(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        searchView = new SearchView(context);
        searchView.setHint(LocaleController.getString("Search", R.string.Search));
        searchView.setNeedCancelButton(true);
        searchView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        searchView.setOnClickListener(view -> onSearchClick(view));
        // One listener shared by the top search bar and by any search row bound in MembersAdapter,
        // so both feed the same overlay and adapter.
        searchListener = new SearchView.SearchCallback() {
            @Override
            public void onCancelled() {
                exitSearchMode();
            }

            @Override
            public void onQueryChanged(String text) {
                // searchAdapter is created later in createView, so queries arriving before that
                // are ignored.
                if (searchAdapter == null) {
                    return;
                }
                // A non-empty query puts searchAdapter on the overlay list and starts the
                // debounced search. Clearing the text only hides the overlay and leaves the old
                // results in the adapter until the next search clears them.
                if (text.length() != 0) {
                    if (membersList != null) {
                        membersList.setAdapter(searchAdapter);
                        searchAdapter.notifyDataSetChanged();
                        membersList.setVerticalScrollBarEnabled(false);
                    }
                    if (emptyView != null) {
                        emptyView.setText(LocaleController.getString("NoResult", R.string.NoResult));
                    }
                    searchAdapter.search(text);
                }
                else {
                    searchOverlay.setVisibility(View.INVISIBLE);
                }
            }
        };
        searchView.setCallback(searchListener);
        // The bar is fixed at 40dp, which the 40dp top margin of membersRecycler and the 39dp top
        // margin of searchOverlay are laid out against.
        contentView.addView(searchView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AndroidUtilities.dp(40)));


        membersRecycler = new RecyclerListView(context, null, null);
        adapter = new MembersAdapter(context);
        // Predictive item animations are turned off; every change to this list is pushed with
        // notifyDataSetChanged.
        membersLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        membersLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        membersRecycler.setLayoutManager(membersLayoutManager);
        // Height -1.0f means match parent; the list starts below the 40dp search bar.
        contentView.addView(membersRecycler, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -1.0f, Gravity.TOP | Gravity.LEFT, 0,
                40, 0, 0));
        membersRecycler.setAdapter(adapter);
        membersRecycler.setEmptyView(noResultView);
        membersRecycler.setOnItemClickListener((view, position) -> onItemClick(view, position));
        membersRecycler.setOnItemLongClickListener((view, position) -> onItemLongClick(view, position));
        membersRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // Example: with membersEndPos 50, a last visible position of 43 passes 43 > 42 and
            // calls loadMembers(false, true), which requests the recent filter at offset
            // participantsMap.size().
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // load the next page when close to the end of the list
                if (chat != null && chat.megagroup && participantsMap != null && !loadingMore
                        && membersLayoutManager.findLastVisibleItemPosition() > membersEndPos - 8) {
                    loadMembers(false, true);
                }
            }
        });

        // Placed 39dp from the top, so it overlaps the 40dp search bar by 1dp; it stays GONE until
        // showResults makes it visible.
        searchOverlay = new FrameLayout(context);
        searchOverlay.setClickable(true);
        searchOverlay.setBackgroundColor(Theme2.getColor("key_global_divider"));
        searchOverlay.setVisibility(View.GONE);
        contentView.addView(searchOverlay, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -1.0f, Gravity.TOP, 0, 39f, 0, 0));

        membersList = new RecyclerListView(context, null, null);
        membersList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        membersList.setScrollOrientation(RecyclerView.VERTICAL);
        membersList.setVerticalScrollBarEnabled(true);
        searchLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        membersList.setLayoutManager(searchLayoutManager);
        // Mirrors the main list click, but the participant comes from the search results. In mode
        // 0, search mode is left after the profile opens.
        membersList.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TLRPC.ChannelParticipant part = searchAdapter.getItem(position);
                if (!(part instanceof TLRPC.ChannelParticipant)) {
                    part = null;
                }
                // Stays 0 when there is no participant, so the lookup below runs with id 0.
                int user_id = 0;
                if (part != null) {
                    user_id = part.user_id;
                }
                // Tapping yourself does nothing in every mode.
                if (user_id == getUserConfig().getCurrentUserId()) {
                    return;
                }
                TLRPC.User user = getMessagesController().getUser(user_id);
                selectedUser = user;
                if (chatType == 0) {
                    if (!ChatObject.isMemberListRestricted(chat)) {
                        Bundle args = new Bundle();
                        // When the megagroup hides member profiles and the tapped user is not a
                        // contact, the profile opens in restricted form, flagged with
                        // privateBanned and the chat id.
                        if (ChatObject.isMegagroup(chat) && !ChatObject.canViewMemberProfiles(chat) &&
                                !getUserConfig().isContact(getMessagesController().getUser(user_id))) {
                            args.putBoolean("privateBanned", true);
                            args.putInt("chat_id", chat.id);
                        }
                        args.putInt("user_id", user_id);
                        ProfileActivityLauncher.open(getParentActivity(), args);
                        exitSearchMode();
                    }
                }
                else if (chatType == 1) {
                    showTransferHint(UserObject.getFirstName(user));
                }
                else if (chatType == 2) {
                    // doSearch wraps each server hit in a ChannelMember, which this cast relies
                    // on.
                    showChannelAdminEditor((TLRPC.ChannelMember) part, null, false);
                }
                else if (chatType == 3) {
                    if (delegate != null) {
                        delegate.didSelectUser(user);
                        finishFragment();
                    }
                }
            }
        });
        // Passes isSearch true, so a kick removes the row from the search results rather than from
        // the main list.
        membersList.setOnItemLongClickListener(new RecyclerListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                if (getParentActivity() == null) {
                    return false;
                }
                TLRPC.ChannelParticipant part = searchAdapter.getItem(position);
                return showMemberMenu(part, true);
            }
        });
        emptyView = new EmptyView(context);
        membersList.setEmptyView(emptyView);
        searchOverlay.addView(membersList);
        searchOverlay.addView(emptyView);
        searchAdapter = new SearchAdapter(context);
        progressDialog = new LoadingDialog(context);

        // The state is chosen once, when the view is built; a load started in onFragmentCreate may
        // already be running.
        if (loadingParticipants) {
            noResultView.showLoading();
        } else {
            noResultView.showEmpty();
        }
        return fragmentView;
    }

    /**
     * Shows the member remark for this chat if one is set, otherwise the given first name.
     * Confirming calls transferOwnership; cancelling goes to onCancelDialog, which removes this
     * fragment from the stack.
     */
    private void showTransferHint(String username) {
        String userID = !TextUtils.isEmpty(ChatObject.getMemberRemark(currentAccount, chatId, selectedUser.id, true)) ?
                ChatObject.getMemberRemark(currentAccount, chatId, selectedUser.id, true) : username;
        showConfirmDialog(String.format(LocaleController.getString("TransferHint", R.string.TransferHint), userID),
                LocaleController.getString("OK", R.string.OK), (dialog, which) -> transferOwnership(),
                LocaleController.getString("Cancel", R.string.Cancel), this::onCancelDialog);
    }

    /**
     * Rebuilds participants, participantIds and visibleIndices and recounts online users. All four
     * are reset first, so if chat info is neither ChatFullLegacy nor ChannelFull or has no
     * participant list, the lists stay empty, the count stays 0 and the adapter is not notified.
     * The visible entries are then sorted, positions recomputed and the adapter notified.
     */
    final void updateOnlineCount() {
        FileLog.d("updateOnlineCount");
        onlineCount = 0;
        int currentTime = getConnectionsManager().getCurrentTime();
        visibleIndices.clear();
        participantIds.clear();
        participants.clear();

        if ((chatInfo instanceof TLRPC.ChatFullLegacy || chatInfo instanceof TLRPC.ChannelFull) && chatInfo.participants != null) {
            for (int i = 0; i < chatInfo.participants.participants.size(); i++) {
                TLRPC.ChannelParticipant part = chatInfo.participants.participants.get(i);
                boolean isMember = false;
                if (part instanceof TLRPC.ChannelMember) {
                    TLRPC.ChatParticipant p = ((TLRPC.ChannelMember) part).channelParticipant;
                    TLRPC.User user = getMessagesController().getUser(part.user_id);
                    // Counts the user as online if the status expiry is later than the server time
                    // or the user is the current user, and also only when expires is above 10000.
                    if (user != null && user.status != null && (user.status.expires > currentTime || user.id == getUserConfig().getCurrentUserId()) && user.status.expires > 10000) {
                        onlineCount++;
                    }
                    // In mode 2, admins are hidden unless the current user is the creator, and
                    // banned members are always hidden.
                    if (chatType == 2 &&
                            (!chat.creator && p instanceof TLRPC.ChannelAdmin || p instanceof TLRPC.ChannelMemberBanned)) {
                        isMember = true;
                    }
                    // The creator is hidden in modes other than 0 and 3.
                    if (chatType != 0 && chatType != 3 && p instanceof TLRPC.ChannelCreator) {
                        isMember = true;
                    }
                    // Mode 1 hides bots, mode 3 hides bots and the current user, mode 2 hides
                    // official users, and every mode except 0 hides the current user. A missing
                    // user record passes the bot checks. Example: in mode 1 with [creator (self),
                    // admin, bot, member], visibleIndices ends as [1, 3].
                    if ((user == null || !user.bot || chatType != 1)
                            && (user == null || chatType != 3
                            || !user.bot && user.id != getUserConfig().getCurrentUserId())
                            && (chatType != 2
                            || !UserObject.isOfficialUser(currentAccount, part.user_id))
                            && (part.user_id != getUserConfig().getCurrentUserId() || chatType == 0)
                            && !isMember) {
                        visibleIndices.add(i);
                        participants.add(part);
                    }
                }
                else if (part != null) {
                    TLRPC.User user = getMessagesController().getUser(part.user_id);
                    if (user != null && user.status != null && (user.status.expires > currentTime || user.id == getUserConfig().getCurrentUserId()) && user.status.expires > 10000) {
                        onlineCount++;
                    }
                    // Non-channel entries are filtered only in mode 3, where bots and the current
                    // user are dropped.
                    if (user == null || chatType != 3 || !user.bot && user.id != getUserConfig().getCurrentUserId()) {
                        participantIds.add(part.user_id);
                        participants.add(part);
                        visibleIndices.add(i);
                    }
                }
            }

            try {
                // user1 and p1 come from rhs and user2 and p2 from lhs, so a positive result puts
                // rhs first and the order is descending. In megagroups the creator comes first,
                // then admins, and two admins fall through to the status comparison. In other
                // chats ChatMemberAdmin entries come first, then ChatMemberRegular.
                Collections.sort(visibleIndices, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer lhs, Integer rhs) {
                        TLRPC.User user1 = getMessagesController()
                                .getUser(chatInfo.participants.participants.get(rhs).user_id);
                        TLRPC.User user2 = getMessagesController()
                                .getUser(chatInfo.participants.participants.get(lhs).user_id);
                        TLRPC.ChannelParticipant p1 = chatInfo.participants.participants.get(rhs);
                        TLRPC.ChannelParticipant p2 = chatInfo.participants.participants.get(lhs);

                        if (ChatObject.isMegagroup(GroupMembersFragment.this.chat)) {
                            // This cast assumes megagroup entries are ChannelMember. Any exception
                            // from the comparator is logged at the catch below, and visibleIndices
                            // keeps whatever order it holds at that point.
                            if ((((TLRPC.ChannelMember) p1).channelParticipant instanceof TLRPC.ChannelAdmin)
                                    && (((TLRPC.ChannelMember) p2).channelParticipant instanceof TLRPC.ChannelAdmin)) {
                            }
                            else if (((TLRPC.ChannelMember) p1).channelParticipant instanceof TLRPC.ChannelCreator) {
                                return 1;
                            }
                            else if (((TLRPC.ChannelMember) p2).channelParticipant instanceof TLRPC.ChannelCreator) {
                                return -1;
                            }
                            else if (((TLRPC.ChannelMember) p1).channelParticipant instanceof TLRPC.ChannelAdmin) {
                                return 1;
                            }
                            else if (((TLRPC.ChannelMember) p2).channelParticipant instanceof TLRPC.ChannelAdmin) {
                                return -1;
                            }
                        }
                        else {
                            if ((p1 instanceof TLRPC.ChatMemberRegular)
                                    && (p2 instanceof TLRPC.ChatMemberRegular)) {
                            }
                            else if (p1 instanceof TLRPC.ChatMemberAdmin) {
                                return 1;
                            }
                            else if (p2 instanceof TLRPC.ChatMemberAdmin) {
                                return -1;
                            }
                            else if (p1 instanceof TLRPC.ChatMemberRegular) {
                                return 1;
                            }
                            else if (p2 instanceof TLRPC.ChatMemberRegular) {
                                return -1;
                            }
                        }
                        // The current user and users in onlineUsers get now + 50000, so they sort
                        // above any real expiry near the current time. A missing user or status
                        // gives 0.
                        int status1 = 0;
                        if (user1 != null && user1.status != null) {
                            if (user1.id == getUserConfig().getCurrentUserId() ||
                                    getMessagesController().onlineUsers.containsKey(user1.id)) {
                                status1 = getConnectionsManager().getCurrentTime() + 50000;
                            }
                            else {
                                status1 = user1.status.expires;
                            }
                        }
                        int status2 = 0;
                        if (user2 != null && user2.status != null) {
                            if (user2.id == getUserConfig()
                                    .getCurrentUserId() || getMessagesController().onlineUsers.containsKey(user2.id)) {
                                status2 = 50000 + getConnectionsManager().getCurrentTime();
                            }
                            else {
                                status2 = user2.status.expires;
                            }
                        }
                        // Positive values sort before negative ones, and both sort before 0.
                        // Within one sign the larger value comes first. Example: expiries of
                        // now-60 and now-3600 put the member seen 60 seconds ago first.
                        if (status1 > 0 && status2 > 0) {
                            if (status1 > status2) {
                                return 1;
                            }
                            if (status1 < status2) {
                                return -1;
                            }
                            return 0;
                        }
                        else if (status1 < 0 && status2 < 0) {
                            if (status1 > status2) {
                                return 1;
                            }
                            if (status1 < status2) {
                                return -1;
                            }
                            return 0;
                        }
                        else if ((status1 < 0 && status2 > 0) || (status1 == 0 && status2 != 0)) {
                            return -1;
                        }
                        else if ((status2 < 0 && status1 > 0) || (status2 == 0 && status1 != 0)) {
                            return 1;
                        }
                        return 0;
                    }
                });
            } catch (Exception e) {
                FileLog.e(e);
            }

            // Member rows depend on visibleIndices' size, so positions must be recomputed after
            // the rebuild.
            updatePositions();

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Assigns rows in order: members header, optional add row, then the member rows. Example: mode
     * 0 with add rights and 12 visible members gives header 0, add 1, members 2 to 13,
     * membersEndPos 14 and itemCount 14. In mode 1 the members start at row 0.
     */
    final void updatePositions() {
        addHeaderPos = -1;
        addMemberPos = -1;
        searchHeaderPos = -1;
        membersStartPos = -1;
        membersEndPos = -1;
        itemCount = 0;

        if (chatType == 0) {
            // members count header
            addHeaderPos = itemCount++;

            // add member
            if (ChatObject.canAddMembers(currentAccount, chat, chatInfo, getSelfBannedRights()) &&
                    !transferMode && !chat.anonymous) {
                addMemberPos = itemCount++;
            }
        }

        // member list start
        membersStartPos = itemCount;
        // Member rows are counted only from visibleIndices, so when it is empty no member rows
        // exist even if chat info holds participants.
        if (chatInfo != null && visibleIndices != null && !visibleIndices.isEmpty()) {
            FileLog.d("111--" + visibleIndices.size());
            itemCount += visibleIndices.size();
        }
        membersEndPos = itemCount;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // args[0] is the loaded ChatFull and args[2] a Boolean saying whether the load came from
        // the channel-users request; events for other chats are ignored.
        if (id == NotificationCenter.chatInfoDidLoad) {
            TLRPC.ChatFull info = (TLRPC.ChatFull) args[0];
            if (info.id == chatId) {
                boolean byChannelUsers = (Boolean) args[2];
                // A ChannelFull that arrives without a participant list keeps the list already on
                // screen, so the rows do not vanish.
                if (chatInfo instanceof TLRPC.ChannelFull && info.participants == null) {
                    info.participants = chatInfo.participants;
                }

                boolean listLoaded = false;
                // The first ChannelFull received while no info was held counts as a loaded list
                // and forces a member reload below.
                if (chatInfo == null && info instanceof TLRPC.ChannelFull) {
                    listLoaded = true;
                }
                chatInfo = info;
                TLRPC.Chat newChat = getMessagesController().getChat(chatId);
                if (newChat != null) {
                    chat = newChat;
                }
                updateOnlineCount();
                updatePositions();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Reloads recent members from offset 0 on first info or when args[2] is false.
                // Posts made by this fragment after a rights change pass true, so they do not
                // start a reload.
                if (chat.megagroup && (listLoaded || !byChannelUsers)) {
                    loadMembers(true, true);
                }
            }
        }
        else if (id == NotificationCenter.ownerTransferred) {
            // Runs 500ms later. Leaving the chat happens only when a transferStatusView exists and
            // transferAndDelete is set; on tablets closeChat is also posted with the negated chat
            // id as a long.
            AndroidUtilities.runOnUIThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.playOutro();
                    if (transferStatusView != null) {
                        if (transferAndDelete) {
                            getMessagesController().transferAndLeave = true;
                            getMessagesController().deleteUserFromChat(chatId, getMessagesController().getUser(getUserConfig().getCurrentUserId()), null);
                            if (AndroidUtilities.isTablet()) {
                                getNotificationCenter().postNotificationName(NotificationCenter.closeChat, (long) -chatId);
                            }
                            transferStatusView.setStatus(1);
                        }
                        else {
                            transferStatusView.setStatus(3);
                        }
                    }
                }
            }, 500L);

        }
        else if (id == NotificationCenter.addMembersFailed) {
            // The dismissal is posted to the UI thread, while the alert is chosen from args[0],
            // the updates result, and args[1], the RPC error.
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
            TLRPC2.UpdatesResult results = (TLRPC2.UpdatesResult) args[0];
            TLRPC.RpcError error = (TLRPC.RpcError) args[1];
            // Restriction errors get the dedicated restricted alert using the channel id from the
            // result; every other error gets a generic error dialog.
            if (error.text.equals("CHANNEL_RESTRICTED") || error.text.equals("CHAT_RESTRICTED")) {
                AlertUtils.showRestrictedAlert(currentAccount, error,
                        results.channel.channel_id);
            }
            else {
                showAlertDialog(AlertUtils.createErrorDialog(results, error));
            }
        }
        else if (id == NotificationCenter.addMembersDone) {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Builds the long-press menu for one member and returns true only when a dialog is shown,
     * which consumes the long press. In channels, the current user gets no menu. In other chats
     * the menu needs kick rights: the current user is creator, or the target is an invited member
     * and the current user is an admin with admins enabled or was the inviter.
     */
    private boolean showMemberMenu(TLRPC.ChannelParticipant user, boolean isSearch) {
        int user_id = user.user_id;
        TLRPC.ChatParticipant p = null;
        boolean isCan = false;
        if (ChatObject.isChannel(chat)) {
            p = ((TLRPC.ChannelMember) user).channelParticipant;
            if (user.user_id == getUserConfig().getCurrentUserId()) {
                return false;
            }
            if (p instanceof TLRPC.ChannelMemberLeft) {
                ;
            }
            else if (p instanceof TLRPC.ChannelMemberBanned) {

            }

            // isCan becomes true when the current user is creator, when the target is neither
            // admin nor creator, or when the target's entry has can_edit.
            if (!(chat.creator || !(p instanceof TLRPC.ChannelAdmin || p instanceof TLRPC.ChannelCreator) || p.can_edit)) {
            }
            else {
                isCan = true;
            }
        }
        else {
            boolean canKick = user.user_id != getUserConfig().getCurrentUserId() && (chat.creator
                    || user instanceof TLRPC.ChatMemberInvited &&
                    (chat.admin && chat.admins_enabled || user.inviter_id == getUserConfig().getCurrentUserId()));
            if (!canKick) {
                return false;
            }
        }
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
        ArrayList<CharSequence> items = new ArrayList<>();
        ArrayList<Integer> actions = new ArrayList<>();
        // Action codes: 0 opens the admin rights screen, 1 opens the restriction editor, 2 removes
        // the member at once. Megagroups whose member list is not restricted offer 0 and the 1/2
        // pair when rights allow; other chats offer only 2.
        if (chat.megagroup && !ChatObject.isMemberListRestricted(chat)) {
            if (ChatObject.canAddAdmins(chat) && isCan) {
                OptionsBuilder.addOption("SetAsAdmin", R.string.SetAsAdmin,
                        items, 0, actions);
            }
            // No kick options when the creator long-presses their own client id, when the current
            // user cannot block users, when isCan is false, or when the target is an official
            // user.
            if (chat.creator && user_id == UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId() || !ChatObject.canBlockUsers(chat) ||
                    !isCan || UserObject.isOfficialUser(currentAccount, user.user_id)) {
            }
            else {
                items.add(LocaleController.getString("KickFromSupergroup", R.string.KickFromSupergroup));
                actions.add(1);
                items.add(LocaleController.getString("KickFromGroup", R.string.KickFromGroup));
                actions.add(2);
            }
        }
        else {
            // The label depends on the sign of chatId: positive ids get the group wording, others
            // the broadcast wording.
            items.add(chatId > 0 ? LocaleController.getString("KickFromGroup", R.string.KickFromGroup) :
                    LocaleController.getString("KickFromBroadcast", R.string.KickFromBroadcast));
            actions.add(2);
        }
        if (items.isEmpty()) {
            return false;
        }
        // p stays null outside channels; the handler reads it only for actions 0 and 1.
        TLRPC.ChatParticipant finalP = p;
        builder.setItems(items.toArray(new CharSequence[items.size()]),
                (di, which) -> onKickOrRightsClick(actions, user_id, isSearch, finalP, user, di, which));
        builder.setCancelable(true);
        showDialog(builder.create());
        return true;
    }

    /**
     * which is the tapped menu row, and actions.get(which) gives its code. b is true when the menu
     * came from the search list.
     */
    private void onKickOrRightsClick(ArrayList<Integer> actions, int user_id, boolean b,
                                     TLRPC.ChatParticipant p, TLRPC.ChannelParticipant user,
                                     DialogInterface di, int which) {
        // Removal is sent to the server first, then the local lists are trimmed to match.
        // updateOnlineCount runs only if a local entry was found and removed.
        if (actions.get(which) == 2) {
            getMessagesController().deleteUserFromChat(chatId, getMessagesController().getUser(user_id), chatInfo);
            boolean updated = false;
            if (b) {
                // results and resultTitles are removed at the same index so the titles stay
                // aligned with their participants.
                for (int a = 0; a < searchAdapter.results.size(); a++) {
                    if (searchAdapter.results.get(a).user_id == user_id) {
                        searchAdapter.results.remove(a);
                        searchAdapter.resultTitles.remove(a);
                        updated = true;
                        break;
                    }
                }
                searchAdapter.notifyDataSetChanged();
            }
            else {
                for (int a = 0; a < participants.size(); a++) {
                    if (chatInfo.participants.participants.get(a).user_id == user_id) {
                        chatInfo.participants_count--;
                        chatInfo.participants.participants.remove(a);
                        visibleIndices.remove(a);
                        updated = true;
                        break;
                    }
                }
            }
            if (updated) {
                updateOnlineCount();
            }
        }
        else if (actions.get(which) == 0) {
            // The admin editor starts from the participant's current admin rights, banned rights
            // and rank; MemberRightsDelegate receives the outcome.
            AdminRightsFragment fragment = new AdminRightsFragment(user_id,
                    chatId, p.admin_rights, p.banned_rights, p.rank, false,
                    actions.get(which), true);
            fragment.setDelegate(new MemberRightsDelegate(this, p, actions, which, user));
            presentFragment(fragment);
        }
        else {
            ProfileHeaderLayout fragment = new ProfileHeaderLayout(currentAccount, p.user_id, chatId,
                    p.admin_rights, p.banned_rights, chatInfo.defaultBannedRight,
                    actions.get(which), true, false);
            // Rights chosen in the editor are written back into p at once. With action 1, rights
            // type 0 and a megagroup, the member is then removed from chat info as well.
            fragment.setDelegate((rightsType, rightsAdmin, banned) -> {
                p.admin_rights = rightsAdmin;
                p.banned_rights = banned;
                if (actions.get(which) == 1 && rightsType == 0 && chat.megagroup && chatInfo != null && chatInfo.participants != null) {
                    boolean updated12 = false;
                    // The first pass matches the inner channelParticipant id and is the only one
                    // that lowers participants_count. The second pass removes a further entry
                    // whose outer user_id matches.
                    for (int a = 0; a < chatInfo.participants.participants.size(); a++) {
                        if (((TLRPC.ChannelMember) chatInfo.participants.participants.get(a)).channelParticipant.user_id == user_id) {
                            chatInfo.participants_count--;
                            chatInfo.participants.participants.remove(a);
                            updated12 = true;
                            break;
                        }
                    }
                    if (chatInfo != null && chatInfo.participants != null) {
                        for (int a = 0; a < chatInfo.participants.participants.size(); a++) {
                            if (chatInfo.participants.participants.get(a).user_id == user_id) {
                                chatInfo.participants.participants.remove(a);
                                updated12 = true;
                                break;
                            }
                        }
                    }
                    if (updated12) {
                        // Posting chatInfoDidLoad with args[2] true refreshes observers without
                        // this fragment starting a member reload.
                        getNotificationCenter().postNotificationName(NotificationCenter.chatInfoDidLoad, chatInfo, 0, true, null);
                    }
                }
            });
            presentFragment(fragment);
        }
    }

    /**
     * Works like showMemberMenu for a ChannelMember or a bare participant. For a bare participant,
     * the participantsMap entry's inner participant is preferred when one exists. Left or banned
     * members can be promoted when admin rights allow, and kick options follow canBlockUsers and
     * isCan. Returns false when nothing is offered.
     */
    private boolean showChannelMemberMenu(TLRPC.ChannelMember member,
                                          TLRPC.ChatParticipant participant, boolean isSearch) {
        if (member == null && participant == null) {
            return false;
        }
        int user_id = 0;
        TLRPC.ChatParticipant curP = null;
        TLRPC.ChannelMember curM;
        if (participant != null) {
            user_id = participant.user_id;
            if (getUserConfig().getCurrentUserId() == user_id) {
                return false;
            }
            curM = (TLRPC.ChannelMember) participantsMap.get(user_id);
            curP = curM != null ? curM.channelParticipant : participant;
        }
        else {
            if (member.user_id == getUserConfig().getCurrentUserId()) {
                return false;
            }
            user_id = member.user_id;
            curP = member.channelParticipant;
            curM = member;
        }
        TLRPC.User part = getMessagesController().getUser(user_id);
        boolean isLeftOrBanned = curP instanceof TLRPC.ChannelMemberLeft || curP instanceof TLRPC.ChannelMemberBanned;
        boolean isCan = false;
        // Editing is allowed for anyone who is neither admin nor creator, and for admins or
        // creators whose entry has can_edit.
        if (!(curP instanceof TLRPC.ChannelAdmin) && !(curP instanceof TLRPC.ChannelCreator) || curP.can_edit) {
            isCan = true;
        }
        ArrayList<CharSequence> icons = new ArrayList<>();
        ArrayList<Integer> actions = new ArrayList<>();
        if (isLeftOrBanned && ChatObject.canAddAdmins(chat)) {
            OptionsBuilder.addOption("SetAsAdmin", R.string.SetAsAdmin, icons, 0,
                    actions);
        }
        if (ChatObject.canBlockUsers(chat) && isCan) {
            if (chat.megagroup) {
                icons.add(LocaleController.getString("KickFromSupergroup", R.string.KickFromSupergroup));
                actions.add(1);
                icons.add(LocaleController.getString("KickFromGroup", R.string.KickFromGroup));
                actions.add(2);
            }
            else {
                // Non-megagroup channels get a single remove option mapped to action 2.
                OptionsBuilder.addOption("ChannelRemoveUser",
                        R.string.ChannelRemoveUser, icons, 2, actions);
            }
        }
        if (icons.isEmpty()) {
            return false;
        }
        final int finalUser_id = user_id;
        TLRPC.ChatParticipant finalCurP = curP;
        final TLRPC.ChannelMember finalMember = curM;
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
        builder.setItems(icons.toArray(new CharSequence[icons.size()]),
                (di, which) -> onChannelMemberOption(actions, finalUser_id, isSearch, finalCurP, finalMember, di, which));
        showDialog(builder.create());
        return true;
    }

    /**
     * Same flow as onKickOrRightsClick, except search results are matched by the inner
     * channelParticipant id and the admin editor is opened without a rank.
     */
    private void onChannelMemberOption(ArrayList<Integer> actions, int user_id, boolean b,
                                       TLRPC.ChatParticipant participant, TLRPC.ChannelMember member,
                                       DialogInterface di, int which) {
        if (actions.get(which) == 2) {
            getMessagesController().deleteUserFromChat(chatId, getMessagesController().getUser(user_id), chatInfo);
            boolean updated = false;
            if (b) {
                for (int a = 0; a < searchAdapter.results.size(); a++) {
                    if (((TLRPC.ChannelMember) searchAdapter.results.get(a)).channelParticipant.user_id == user_id) {
                        searchAdapter.results.remove(a);
                        searchAdapter.resultTitles.remove(a);
                        updated = true;
                        break;
                    }
                }
                searchAdapter.notifyDataSetChanged();
            }
            else {
                // As in onKickOrRightsClick, only the first matching entry is removed,
                // participants_count drops by one, and the lists are rebuilt afterwards.
                for (int a = 0; a < participants.size(); a++) {
                    if (((TLRPC.ChannelMember) chatInfo.participants.participants.get(a)).channelParticipant.user_id == user_id) {
                        chatInfo.participants_count--;
                        chatInfo.participants.participants.remove(a);
                        visibleIndices.remove(a);
                        updated = true;
                        break;
                    }
                }
            }
            if (updated) {
                updateOnlineCount();
            }
        }
        else if (actions.get(which) == 0) {
            AdminRightsFragment fragment = new AdminRightsFragment(participant.user_id,
                    chatId, participant.admin_rights, participant.banned_rights,
                    actions.get(which), true);
            fragment.setDelegate(new ChannelMemberRightsDelegate(this, participant, actions, which, member));
            presentFragment(fragment);
        }
        else {
            ProfileHeaderLayout fragment = new ProfileHeaderLayout(currentAccount, participant.user_id, chatId,
                    participant.admin_rights, participant.banned_rights, chatInfo.defaultBannedRight,
                    actions.get(which), true, false);
            fragment.setDelegate((rightsType, rightsAdmin, banned) -> {
                participant.admin_rights = rightsAdmin;
                participant.banned_rights = banned;
                if (actions.get(which) == 1 && rightsType == 0 && chat.megagroup && chatInfo != null && chatInfo.participants != null) {
                    boolean updated12 = false;
                    for (int a = 0; a < chatInfo.participants.participants.size(); a++) {
                        if (((TLRPC.ChannelMember) chatInfo.participants.participants.get(a)).channelParticipant.user_id == user_id) {
                            chatInfo.participants_count--;
                            chatInfo.participants.participants.remove(a);
                            updated12 = true;
                            break;
                        }
                    }
                    if (chatInfo != null && chatInfo.participants != null) {
                        for (int a = 0; a < chatInfo.participants.participants.size(); a++) {
                            if (chatInfo.participants.participants.get(a).user_id == user_id) {
                                chatInfo.participants.participants.remove(a);
                                updated12 = true;
                                break;
                            }
                        }
                    }
                    if (updated12) {
                        getNotificationCenter().postNotificationName(NotificationCenter.chatInfoDidLoad, chatInfo, 0, true, null);
                    }
                }
            });
            presentFragment(fragment);
        }
    }

    /**
     * Cancelling the transfer hint closes this screen by removing it from the stack.
     */
    private void onCancelDialog(DialogInterface dialog, int which) {
        removeSelfFromStack();
    }

    private void onConfirmTransfer(DialogInterface dialog, int which) {
        transferOwnership();
    }

    /**
     * Ownership moves only after the two-step password check. The password screen hands back the
     * hash, which is sent with the selected user to changeChannelCreator. The ownerTransferred
     * handler then plays out the progress dialog and updates the status view.
     */
    private void transferOwnership() {
        TwoStepPasswordFragment twoStepFragment = new TwoStepPasswordFragment(0);
        twoStepFragment.setPasswordCallback(new TwoStepPasswordFragment.PasswordCallback() {
            @Override
            public void onPasswordChecked(byte[] currentPasswordHash) {
                // The callback may not run on the UI thread, so showing the dialog is posted
                // there.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.show();
                    }
                });
                TLRPC.ChatInput new_inputChat = getMessagesController().getInputChannel(chat);
                TLRPC.InputUser inputUser = new TLRPC.InputUserFull();
                if (selectedUser == null) {
                    return;
                }
                // The new owner is identified by selectedUser's id and access hash, so
                // selectedUser must still hold the user tapped before the transfer began.
                inputUser.user_id = selectedUser.id;
                inputUser.access_hash = selectedUser.access_hash;
                getMessagesController().changeChannelCreator(new_inputChat, inputUser, currentPasswordHash);
            }
        });
        presentFragment(twoStepFragment);
    }

    /**
     * Long press works only on member rows in mode 0. The row is mapped through visibleIndices
     * with bounds checks; when that list is empty, the raw offset into chat info is used instead.
     */
    private boolean onItemLongClick(View view, int position) {
        if (position >= membersStartPos && chatType == 0) {
            if (getParentActivity() == null) {
                return false;
            }
            TLRPC.ChannelParticipant part = null;
            if (!visibleIndices.isEmpty()) {
                int realPos = position - membersStartPos;
                if (realPos < 0 || realPos >= visibleIndices.size()) {
                    return false;
                }
                int pos = visibleIndices.get(realPos);
                if (pos < 0 || pos >= chatInfo.participants.participants.size()) {
                    return false;
                }
                part = chatInfo.participants.participants.get(pos);
            }
            else {
                part = chatInfo.participants.participants.get(position - membersStartPos);
            }
            return showMemberMenu(part, false);
        }
        return false;
    }

    private void onItemClick(View view, int position) {
        // The half-open range excludes the header and add rows; the add row is handled in the last
        // branch.
        if (position >= membersStartPos && position < membersEndPos) {
            TLRPC.ChannelParticipant part = adapter.getParticipant(position);
            // getParticipant returns null for rows outside visibleIndices or indices outside the
            // participant list.
            if (part == null) {return;}
            int user_id = part.user_id;
            if (user_id == getUserConfig().getCurrentUserId()) {
                return;
            }
            TLRPC.User user = getMessagesController().getUser(user_id);
            selectedUser = user;
            if (chatType == 0) {
                if (!ChatObject.isMemberListRestricted(chat)) {
                    Bundle args = new Bundle();
                    if (ChatObject.isMegagroup(chat) && !ChatObject.canViewMemberProfiles(chat) &&
                            !getUserConfig().isContact(getMessagesController().getUser(user_id))) {
                        args.putBoolean("privateBanned", true);
                        args.putInt("chat_id", chat.id);
                    }
                    args.putInt("user_id", user_id);
                    // The visit is recorded before the profile opens; the numeric arguments are
                    // passed as they are.
                    NearbyController2.instance.recordVisit(user_id, 6, chatId);
                    ProfileActivityLauncher.open(getParentActivity(), args);
                }
            }
            else if (chatType == 1) {
                showTransferHint(UserObject.getFirstName(user));
            }
            else if (chatType == 2) {
                // The participant is resolved again through visibleIndices, the same way
                // getParticipant does it, before the rights editor opens.
                TLRPC.ChannelParticipant participant = visibleIndices.isEmpty() ?
                        chatInfo.participants.participants.get(position - membersStartPos) :
                        chatInfo.participants.participants.get(visibleIndices.get(position - membersStartPos));
                showChannelAdminEditor((TLRPC.ChannelMember) participant, null, false);
            }
            else if (chatType == 3) {
                if (delegate != null) {
                    delegate.didSelectUser(user);
                    finishFragment();
                }
            }
        }
        else if (position == addMemberPos) {
            startAddMembers();
        }
    }

    /**
     * Opens the contact picker with current member ids so they can be marked. singleSelect is set
     * for chats that are not channels. The picked users are added either after the
     * history-visibility screen or directly, with the progress dialog shown when at least one id
     * was picked.
     */
    private void startAddMembers() {
        boolean isMegagroup = ChatObject.isGroupChat(chat) && ChatObject.isMegagroup(chat);
        // Ids come from participants in insertion order, not in the sorted row order.
        ArrayList<Integer> contacts = getSelectedIds();
        Bundle args = android.support.v4.media.session.a_2.a("chatType", 4);
        args.putInt("chatId", chatId);
        args.putIntegerArrayList("ids", contacts);
        args.putBoolean("addToGroup", true);
        args.putBoolean("singleSelect", !ChatObject.isChannel(chat));
        args.putBoolean("checkMessasgeSync", ChatObject.needsMessageSync(chat, chatInfo));
        GroupCreateActivity b = new GroupCreateActivity(args);
        b.setDelegate(new GroupCreateActivity.MembersSelectedCallback() {

            @Override
            public void didSelectUsers(ArrayList<Integer> ids, boolean saveMsgLimit, TLRPC.ChatFull chatFull) {
                // without flag 0x40 the history visibility for new members is asked first
                if ((chat.flags & 0x40) == 0 &&
                        (!isMegagroup || chatInfo.hidden_prehistory || chatInfo.pre_history_day == -1)) {
                    Bundle args = new Bundle();
                    // tip_show_for is 1 for megagroups and 2 otherwise.
                    args.putInt("tip_show_for", isMegagroup ? 1 : 2);
                    MsgSyncActivity fragment = new MsgSyncActivity(args);
                    fragment.setCallback(new org.welnovel.ui.components.RequestDelegate() {
                        @Override
                        public void run(Object... args) {
                            boolean isOn = true;
                            // args[0] is an Integer stored as mutil and pre_history_day, and
                            // args[1] is a Long time. A mutil of -1 turns history visibility off,
                            // which sets hidden_prehistory to true.
                            if (args.length > 1) {
                                int mutil = (Integer) args[0];
                                long time = (Long) args[1];
                                if (mutil == -1) {
                                    isOn = false;
                                }
                                if (chatInfo != null) {
                                    chatInfo.hidden_prehistory = !isOn;
                                    chatInfo.pre_history_day = mutil;
                                    chatInfo.pre_history_date = time;
                                }

                                ArrayList<TLRPC.InputUser> users = new ArrayList<>();
                                if (ids != null && ids.size() != 0) {
                                    for (int a = 0; a < ids.size(); a++) {
                                        int uid = ids.get(a);
                                        TLRPC.User user = getMessagesController().getUser(uid);
                                        users.add(getMessagesController().getInputUser(user));
                                    }
                                    if (progressDialog != null) {
                                        progressDialog.show();
                                    }
                                }
                                // For chats that are not channels, the first picked user is passed
                                // as forwardUser; channels and empty picks pass null.
                                TLRPC.User forwardUser = (ChatObject.isChannel(chat) ||
                                        ids == null || ids.isEmpty()) ? null : getMessagesController().getUser(ids.get(0));
                                getMessagesController().addUsersToChatWithHistory(chatId, forwardUser, users, chatInfo, 0, null, isOn, GroupMembersFragment.this, mutil, time, 0L);
                            }
                            // Runs whether or not the screen returned arguments, closing the
                            // picker 200ms later.
                            AndroidUtilities.runOnUIThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    b.finishFragment();
                                }
                            }, 200L);
                        }
                    });
                    presentFragment(fragment);
                }
                else {
                    // Here saveMsgLimit from the picker is passed through, and no history settings
                    // are written into chat info.
                    ArrayList<TLRPC.InputUser> users = new ArrayList<>();
                    if (ids != null && ids.size() != 0) {
                        for (int a = 0; a < ids.size(); a++) {
                            int uid = ids.get(a);
                            TLRPC.User user = getMessagesController().getUser(uid);
                            users.add(getMessagesController().getInputUser(user));
                        }
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                    }
                    TLRPC.User forwardUser = (ChatObject.isChannel(chat) ||
                            ids == null || ids.isEmpty()) ? null : getMessagesController().getUser(ids.get(0));
                    getMessagesController().addUsersToChat(chatId, forwardUser, users,
                            chatInfo, 0, null, saveMsgLimit, GroupMembersFragment.this, 0L);
                }
            }
        });
        presentFragment(b);
    }

    /**
     * admin selects the recent-members filter and false selects the admins filter. A reload
     * (byChannelUsers set) starts at offset 0; otherwise the offset is the number of members already
     * in participantsMap. Pages hold 200 members.
     */
    final void loadMembers(boolean byChannelUsers, boolean admin) {
        // Skipped while another participant or search request is loading, and when chat info is
        // missing.
        if (loadingParticipants || admin && participantsMap == null || chatInfo == null) {
            return;
        }
        loadingParticipants = true;

        int delay = 0;
        // A reload over an already filled map passes a 300ms delay into MembersLoadDelegate.
        if (!participantsMap.isEmpty() && byChannelUsers && admin) {
            delay = 300;
        }
        TLRPC.ChannelParticipantsFilter filter = admin ?
                new TLRPC.ChannelParticipantsRecent() : new TLRPC.ChannelParticipantsAdmins();
        // Example: with 200 members in the map, loadMembers(false, true) asks for 200 more recent
        // members starting at offset 200.
        int reqId = getMessagesController().loadChannelParticipants(chatId, filter,
                byChannelUsers ? 0 : participantsMap.size(), 200,
                new MembersLoadDelegate(this, admin, byChannelUsers, delay));
        // Binding the request to classGuid ties it to this fragment's lifetime in the connections
        // manager.
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /**
     * Same as loadMembersReload: true reloads recent members from offset 0, false pages the admins
     * filter.
     */
    private void reloadMembers(boolean isAdmin) {
        loadMembers(isAdmin, isAdmin);
    }

    private ArrayList<Integer> getParticipantIds() {
        return participantIds;
    }

    private ArrayList<Integer> getIdsFromParticipants() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < participants.size(); i += 1) {
            TLRPC.ChannelParticipant p = participants.get(i);
            ids.add(p.user_id);
        }
        return ids;
    }

    /**
     * Prefers ids from every visible participant; participantIds is used only when participants is
     * empty.
     */
    private ArrayList<Integer> getSelectedIds() {
        if (participants.size() > 0) {
            return getIdsFromParticipants();
        }
        return getParticipantIds();
    }

    /**
     * Returns null when participantsMap is null, when the current user has no entry, when the
     * entry is not a ChannelMember, or when its inner participant is null.
     */
    private TLRPC.ChatBannedRights getSelfBannedRights() {
        if (participantsMap != null) {
            TLRPC.ChannelParticipant curM = participantsMap.get(getUserConfig().getCurrentUserId());
            if (curM instanceof TLRPC.ChannelMember) {
                TLRPC.ChatParticipant mine = ((TLRPC.ChannelMember) curM).channelParticipant;
                if (mine != null) {
                    return mine.banned_rights;
                }
            }
        }
        return null;
    }

    /**
     * Opens the restriction editor with action 1 for a member, or for a bare participant resolved
     * through participantsMap. Tapping yourself does nothing. Rights from the editor are written
     * back, and for rights type 0 in a megagroup the member is dropped from chat info before other
     * observers are told.
     */
    private void showChannelAdminEditor(TLRPC.ChannelMember member,
                                        TLRPC.ChatParticipant participant, boolean isSearch) {
        if (member == null && participant == null) {
            return;
        }
        int user_id = 0;
        TLRPC.ChatParticipant curP;
        if (participant != null) {
            user_id = participant.user_id;
            if (getUserConfig().getCurrentUserId() == user_id) {
                return;
            }
            TLRPC.ChannelMember curM = (TLRPC.ChannelMember) participantsMap.get(user_id);
            curP = curM != null ? curM.channelParticipant : participant;
        }
        else {
            if (member.user_id == getUserConfig().getCurrentUserId()) {
                return;
            }
            user_id = member.user_id;
            curP = member.channelParticipant;
        }
        TLRPC.User part = getMessagesController().getUser(user_id);
        // The editor starts from this participant's current rights and the chat's default banned
        // rights.
        ProfileHeaderLayout fragment = new ProfileHeaderLayout(currentAccount, curP.user_id, chatId,
                curP.admin_rights, curP.banned_rights, chatInfo.defaultBannedRight,
                1, true, true);
        final TLRPC.ChatParticipant finalCurP = curP;
        final int finalUser_id = user_id;
        fragment.setDelegate((rightsType, rightsAdmin, banned) -> {
            finalCurP.admin_rights = rightsAdmin;
            finalCurP.banned_rights = banned;
            if (rightsType == 0 && chat.megagroup && chatInfo != null && chatInfo.participants != null) {
                boolean updated = false;
                // As in the menu handlers, the first pass lowers participants_count and the second
                // removes a further entry matched by the outer user_id.
                for (int a = 0; a < chatInfo.participants.participants.size(); a++) {
                    if (((TLRPC.ChannelMember) chatInfo.participants.participants.get(a)).channelParticipant.user_id == finalUser_id) {
                        chatInfo.participants_count--;
                        chatInfo.participants.participants.remove(a);
                        updated = true;
                        break;
                    }
                }
                if (chatInfo != null && chatInfo.participants != null) {
                    for (int a = 0; a < chatInfo.participants.participants.size(); a++) {
                        if (chatInfo.participants.participants.get(a).user_id == finalUser_id) {
                            chatInfo.participants.participants.remove(a);
                            updated = true;
                            break;
                        }
                    }
                }
                if (updated) {
                    NotificationCenter mt = getNotificationCenter();
                    int chatInfoDidLoad = NotificationCenter.chatInfoDidLoad;
                    // Inside a lambda, this is the fragment. Unregistering around the post keeps
                    // this fragment's own handler from rebuilding and reloading; other observers
                    // still receive the updated chat info.
                    mt.removeObserver(this, chatInfoDidLoad);
                    getNotificationCenter().postNotificationName(chatInfoDidLoad, chatInfo, 0, true, null);
                    mt.addObserver(this, chatInfoDidLoad);
                }
            }
        });
        presentFragment(fragment);
    }

    private void onSearchClick(View v) {
        // Repeated taps while the search field is open are ignored.
        if (searchView.isSearchMode()) {
            return;
        }
        enterSearchMode();
    }

    /**
     * Clearing transferMode lets the add-member row return in updatePositions; the overlay is
     * hidden, but its results stay until the next search clears them.
     */
    private void exitSearchMode() {
        searchView.showLabel(true);
        actionBar.show(true);
        transferMode = false;
        searchOverlay.setVisibility(View.GONE);
        updatePositions();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void enterSearchMode() {
        searchView.showSearch(true);
        // Setting transferMode before updatePositions removes the add-member row while searching.
        transferMode = true;
        actionBar.hide(true);
        updatePositions();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds search hits as two parallel lists: results and resultTitles must be added to and
     * removed from at the same indices, because onBindViewHolder reads the title by the
     * participant's position.
     */
    private class SearchAdapter extends RecyclerListView.SelectionAdapter {

        private Context context;

        /**
         * Pending debounce timer; a new query cancels it.
         */
        private Timer searchTimer;
        private ArrayList<TLRPC.ChannelParticipant> results = new ArrayList<>();
        private ArrayList<CharSequence> resultTitles = new ArrayList<>();

        private String searchQuery;
        /**
         * Used as the page limit for the server search and as the threshold for endReached; the
         * debounce delay itself is the literal 200 in search.
         */
        private int searchDelay = 200;


        public SearchAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            return true;
        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TLRPC.ChannelParticipant member = getItem(position);
            // The user record must already be cached. doSearch stores the returned users before
            // showing hits, so server results meet this.
            TLRPC.User user = getMessagesController().getUser(member.user_id);
            String un = user.username;
            CharSequence title = resultTitles.get(position);
            CharSequence username = null;
            // A highlighted title starting with "@" plus the username is shown in the username
            // slot, and the name slot is left empty.
            if (title != null && un != null && un.length() > 0 && title.toString().startsWith("@".concat(un))) {
                username = title;
                title = null;
            }
            org.welnovel.ui.chat.profile.ProfileMemberView v = (org.welnovel.ui.chat.profile.ProfileMemberView) holder.itemView;
            // Role 1 marks the creator and 2 an admin for channel entries. In other chats
            // ChatMemberAdmin gets 1, and ChatMemberRegular gets 2 only when admins are enabled.
            if (member instanceof TLRPC.ChannelMember) {
                TLRPC.ChatParticipant p = ((TLRPC.ChannelMember) member).channelParticipant;
                if (p instanceof TLRPC.ChannelCreator) {
                    v.setRole(1);
                }
                else if (p instanceof TLRPC.ChannelAdmin) {
                    v.setRole(2);
                }
                else {
                    v.setRole(0);
                }
            }
            else if (member instanceof TLRPC.ChatMemberAdmin) {
                v.setRole(1);
            }
            else if (chat.admins_enabled && member instanceof TLRPC.ChatMemberRegular) {
                v.setRole(2);
            }
            else {
                v.setRole(0);
            }
            v.setTag(position);
            v.setData(user, title, username, 0, true);
            // A member remark for this chat replaces the displayed name after setData.
            if (!TextUtils.isEmpty(ChatObject.getMemberRemark(currentAccount, chatId, user.id, true))) {
                v.setName(ChatObject.getMemberRemark(currentAccount, chatId, user.id, true));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = new org.welnovel.ui.chat.profile.ProfileMemberView(
                    context, 0, 0, true, false);
            v.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
            return new RecyclerListView.Holder(v);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            View itemView = holder.itemView;
            if (itemView instanceof RecyclableCell) {
                ((RecyclableCell) itemView).recycle();
            }
        }

        @Override
        public int getItemViewType(int i) {
            return 0;
        }

        public TLRPC.ChannelParticipant getItem(int i) {
            return results.get(i);
        }

        /**
         * Debounces input: each call cancels the previous timer and schedules a new one 200ms out.
         * The task cancels its own timer when it first runs, so the 300ms period never fires a
         * second time. searchTimer is cleared only if it still points at this timer, so a newer
         * pending search is kept.
         */
        public void search(final String query) {
            try {
                if (searchTimer != null) {
                    searchTimer.cancel();
                }
            } catch (Exception e) {
                FileLog.e(e);
            }
            searchQuery = query;
            // A null query clears the results at once, without a timer.
            if (query == null) {
                results.clear();
                resultTitles.clear();
                notifyDataSetChanged();
            }
            else {
                final Timer timer = new Timer();
                searchTimer = timer;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            timer.cancel();
                            if (searchTimer == timer) {
                                searchTimer = null;
                            }
                        } catch (Exception e) {
                            FileLog.e(e);
                        }
                        performSearch(query);
                    }
                }, 200, 300);
            }
        }

        /**
         * Used when a member's remote name is not cached: the full user is loaded, and if the
         * first and last name joined together starts with or matches any query form, that one
         * participant is appended through showResults. Failures add nothing.
         */
        private void resolveUserNames(TLRPC.User user, String[] queries, TLRPC.ChannelParticipant participant) {
            RequestCallback callback = new RequestCallback() {
                @Override
                public void onSuccess(Object... o) {
                    if (o != null && o.length != 0) {
                        TLRPC2.UserData userData = (TLRPC2.UserData) o[0];
                        String nameStr = userData.userNameInfo.getFirstName() + userData.userNameInfo.getLastName();
                        for (String s : queries) {
                            if (nameStr.startsWith(s) || T9Matcher.matches(" ", s, nameStr)) {
                                ArrayList<TLRPC.ChannelParticipant> results = new ArrayList<>();
                                ArrayList<CharSequence> resultTitles = new ArrayList<>();
                                results.add(participant);
                                resultTitles.add(AndroidUtilities.generateSearchName(user.first_name, user.last_name, s));
                                showResults(results, resultTitles);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onError(Object message) {

                }
            };
            getMessagesController().loadFullUser(user, classGuid, true, callback);
        }

        /**
         * On the UI thread, it snapshots participants and clears old results before starting the
         * server search. The snapshot means later rebuilds of participants do not change the list
         * the search queue loops over.
         */
        private void performSearch(final String query) {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<TLRPC.ChannelParticipant> copy = new ArrayList<>(participants);
                    clearResults();
                    doSearch(query, true);
                    Utilities.searchQueue.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Example: the query " Ann" becomes "ann". If transliteration returns
                            // the same or empty text, only "ann" is searched; otherwise the
                            // transliterated form is a second query.
                            String search1 = query.trim().toLowerCase();
                            if (search1.length() == 0) {
                                // A blank query adds nothing; the earlier clearResults has already
                                // emptied the lists.
                                showResults(new ArrayList<>(),
                                        new ArrayList<>());
                                return;
                            }
                            String search2 = LocaleController.getInstance().transliterate(search1);
                            if (search1.equals(search2) || search2.length() == 0) {
                                search2 = null;
                            }
                            String[] search = new String[1 + (search2 != null ? 1 : 0)];
                            search[0] = search1;
                            if (search2 != null) {
                                search[1] = search2;
                            }

                            ArrayList<TLRPC.ChannelParticipant> resultArray = new ArrayList<>();
                            ArrayList<CharSequence> resultArrayNames = new ArrayList<>();
                            for (int a = 0; a < copy.size(); a++) {
                                TLRPC.ChannelParticipant participant = copy.get(a);
                                TLRPC.User user = getMessagesController().getUser(participant.user_id);
                                String name = ContactsController.formatName(user.first_name, user.last_name).toLowerCase();
                                String langName = ChatObject.getMemberRemark(currentAccount, chatId, user.id, false);
                                TLRPC2.UserData userData = getMessagesController().getUserData(user.id);
                                String remoteName = "";
                                if (userData != null) {
                                    remoteName = userData.userNameInfo.getFirstName() + userData.userNameInfo.getLastName();
                                }
                                else {
                                    // A missing remote name starts resolveUserNames, which may
                                    // append a hit later; this pass matches against an empty
                                    // remote name.
                                    resolveUserNames(user, search, participant);
                                }

                                // The transliterated name is dropped when it equals the name, the
                                // remark or the remote name, so it only adds a distinct form to
                                // match against.
                                String tName = LocaleController.getInstance().transliterate(name);
                                if (name.equals(tName)) {
                                    tName = null;
                                }
                                if (langName.equals(tName)) {
                                    tName = null;
                                }
                                if (remoteName.equals(tName)) {
                                    tName = null;
                                }
                                int myName_ = 0;
                                // Each participant yields at most one row, from the first query
                                // form that matches. Checks run in this order: name prefix or T9
                                // match, remark, remote name, transliterated name, then a username
                                // substring (kind 2). Example: "anna lee" with query "ann" gives
                                // kind 1 with a name title.
                                for (String q : search) {
                                    if (name.startsWith(q) || T9Matcher.matches(" ", q, name)) {
                                        myName_ = 1;
                                    }
                                    else if (!TextUtils.isEmpty(langName) && (langName.startsWith(q) ||
                                            langName.contains(q))) {
                                        myName_ = 1;
                                    }
                                    else if (!TextUtils.isEmpty(remoteName) && (remoteName.startsWith(q) ||
                                            remoteName.contains(q))) {
                                        myName_ = 1;
                                    }
                                    else if (!(tName == null || !tName.startsWith(q) && !T9Matcher.matches(" ", q, tName))) {
                                        myName_ = 1;
                                    }
                                    else if (user.username != null && user.username.contains(q)) {
                                        myName_ = 2;
                                    }

                                    if (myName_ == 0) {
                                        continue;
                                    }
                                    if (myName_ == 1) {
                                        resultArrayNames.add(AndroidUtilities.generateSearchName(
                                                user.first_name, user.last_name, q));
                                    }
                                    else {
                                        // Username hits are highlighted with "@" prefixed to both
                                        // the username and the query.
                                        resultArrayNames.add(AndroidUtilities.generateSearchName(
                                                "@" + user.username, null, "@" + q));
                                    }
                                    resultArray.add(participant);
                                    break;
                                }
                            }
                            showResults(resultArray, resultArrayNames);
                        }
                    });
                }
            });
        }

        /**
         * Appends rather than replaces, because the local pass, the server search and
         * resolveUserNames each add their own hits. The overlay is shown and the list refreshed
         * only while the search field still has text.
         */
        private void showResults(final ArrayList<TLRPC.ChannelParticipant> newResults,
                                 final ArrayList<CharSequence> newTitles) {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    results.addAll(newResults);
                    resultTitles.addAll(newTitles);
                    if (searchView.getQuery().length() != 0) {
                        searchOverlay.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Server search by name text. def true starts at offset 0, otherwise at searchOffset, and
         * the page holds up to searchDelay rows. It shares loadingParticipants with loadMembers,
         * so it is skipped while a member page is loading.
         */
        public void doSearch(String string, boolean def) {
            if (loadingParticipants) {
                return;
            }
            loadingParticipants = true;
            TLRPC.ChannelParticipantsFilter filter = new TLRPC.ChannelParticipantsSearch();
            filter.q = string;
            getMessagesController().loadChannelParticipants(chatId, filter, def ? 0 : searchOffset, searchDelay, new RequestDelegate() {
                @Override
                public void onComplete(TLObject response, TLRPC.RpcError error) {
                    if (error == null) {
                        ArrayList<TLRPC.ChannelParticipant> results = new ArrayList<>();
                        ArrayList<CharSequence> resultTitles = new ArrayList<>();
                        TLRPC.ChatParticipantsBase participants = (TLRPC.ChatParticipantsList) response;
                        // Users are stored before the hits are shown so onBindViewHolder can find
                        // them.
                        getMessagesController().putUsers(participants.users, false);
                        // Example: 150 rows returned against a page size of 200 marks the end as
                        // reached.
                        if (participants.participants.size() < searchDelay) {
                            endReached = true;
                        }
                        for (int i = 0; i < participants.participants.size(); i++) {
                            TLRPC.ChannelMember part = new TLRPC.ChannelMember();
                            TLRPC.ChatParticipant newP = participants.participants.get(i);
                            part.channelParticipant = newP;
                            part.inviter_id = newP.inviter_id;
                            part.user_id = newP.user_id;
                            part.date = newP.date;
                            // Each raw participant is wrapped in a ChannelMember that copies its
                            // inviter, user id and date. Ids already in participantsMap are left
                            // out.
                            if (!participantsMap.containsKey(part.user_id)) {
                                TLRPC.User user = getMessagesController().getUser(part.user_id);
                                results.add(part);
                                if (user != null) {
                                    if (user.username == null) {
                                        resultTitles.add(AndroidUtilities.generateSearchName(
                                                user.first_name, user.last_name, string));
                                    }
                                    else {
                                        resultTitles.add(AndroidUtilities.generateSearchName(
                                                "@" + user.username, null, "@" + string));
                                    }
                                }
                                else {
                                    // If the user record is missing, the title falls back to a
                                    // bare "@", so each result still has a matching title.
                                    resultTitles.add(AndroidUtilities.generateSearchName(
                                            "@", null, "@" + string));
                                }
                            }
                        }
                        showResults(results, resultTitles);
                    }
                    else {
                        endReached = true;
                    }
                    // Cleared on success and on error, so the next member load or search can
                    // proceed.
                    loadingParticipants = false;
                }
            });
        }

        private void clearResults() {
            results.clear();
            resultTitles.clear();
            searchOffset = 0;
            endReached = false;
        }
    }

    /**
     * Adapter for the main list. Row types come from the positions in updatePositions: 0 member, 1
     * search bar, 2 member count header, 3 add member.
     */
    class MembersAdapter extends RecyclerListView.SelectionAdapter {

        private Context context;

        public MembersAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = holder.getItemViewType();
            if (type == 0) {     //normal
                TLRPC.ChannelParticipant part = getParticipant(position);
                // The divider is hidden on the row whose 1-based member index equals
                // participants_count. Example: with members starting at row 2 and 14 members, row
                // 15 gives 15 - 2 + 1 = 14 and loses its divider.
                boolean divider = !(part != null && position - membersStartPos + 1 == chatInfo.participants_count);
                MemberViewHolder v = (MemberViewHolder) holder;
                v.bind(part);
                v.binding.divider.setVisibility(divider ? View.VISIBLE : View.GONE);
            }
            else if (type == 1) { //search
                MembersAdapter finalHolder = this;
                // Binding a search row replaces the fragment's searchView field with this row's
                // view and attaches the shared searchListener.
                searchView = ((SearchView) holder.itemView);
                searchView.setHint(LocaleController.getString("Search", R.string.Search));
                searchView.setNeedCancelButton(true);
                searchView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                searchView.setOnClickListener(view -> finalHolder.onSearchViewClick(view));
                searchView.setCallback(searchListener);
            }
            else if (type == 2) { //count
                MembersCountView v = ((MembersCountView) holder.itemView);
                if (chatInfo != null) {
                    // Falls back to the size of the loaded list when the server count is not
                    // positive.
                    v.setCount(chatInfo.participants_count > 0 ?
                            chatInfo.participants_count : chatInfo.participants.participants.size());
                }
            }
            else if (type == 3) { //add
                org.welnovel.ui.chat.profile.ProfileMemberView v = ((org.welnovel.ui.chat.profile.ProfileMemberView) holder.itemView);
                v.setTextAndIcon(LocaleController.getString("AddMember", R.string.AddMember), Theme2.addMemberDrawable, true);
            }
        }

        private void onSearchViewClick(View view) {
            if (searchView.isSearchMode()) {
                return;
            }
            enterSearchMode();
        }

        /**
         * Maps a row to its participant through visibleIndices and returns null when the row or
         * the mapped index is out of range. Example: with visibleIndices [3, 0, 5] and members
         * starting at row 2, row 3 maps to index 0. If visibleIndices is empty, the row offset
         * indexes chat info directly, without bounds checks.
         */
        private TLRPC.ChannelParticipant getParticipant(int position) {
            if (visibleIndices == null || visibleIndices.isEmpty()) {
                return chatInfo.participants.participants.get(position - membersStartPos);
            }
            int realPos = position - membersStartPos;
            if (realPos < 0 || realPos >= visibleIndices.size()) {
                return null;
            }
            int pos = visibleIndices.get(realPos);
            if (pos < 0 || pos >= chatInfo.participants.participants.size()) {
                return null;
            }
            return chatInfo.participants.participants.get(pos);
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Member rows use a view holder inflated from the layout binding; every other type
            // uses a plain holder around a programmatic view, and unknown types get an EmptyCell.
            View v = null;
            if (viewType == 0) {    //member
                return new MemberViewHolder(GroupMemberItemBinding
                        .inflate(LayoutInflater.from(parent.getContext())));
            }
            else if (viewType == 1) {   //search view
                v = new SearchView(context);
                v.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
            }
            else if (viewType == 2) {   //members count
                v = new MembersCountView(context);
            }
            else if (viewType == 3) {   //add member
                v = new org.welnovel.ui.chat.profile.ProfileMemberView(context, 0, 0, false, true);
                v.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
            }
            else {
                v = new EmptyCell(context);
            }
            return new RecyclerListView.Holder(v);
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Only the member-count header is disabled; every other row reports itself as enabled.
            return holder.getAdapterPosition() == addHeaderPos ? false : true;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == searchHeaderPos) {
                return 1;
            }
            else if (position == addHeaderPos) {
                return 2;
            }
            else if (position == addMemberPos) {
                return 3;
            }
            else {
                return 0;
            }
        }
    }

    /**
     * Holder for a member row inflated from GroupMemberItemBinding. The avatar is created in code
     * and added to the binding's root layout, to the left of the name.
     */
    private class MemberViewHolder extends RecyclerView.ViewHolder {

        private GroupMemberItemBinding binding;
        /**
         * Despite its name, this flag picks how the avatar draws: when true, StoryAvatarHelper
         * draws it, otherwise the default drawing runs. bind sets it to whether the chat is not
         * anonymous.
         */
        private boolean showDivider;
        private BackupImageView avatarView;
        private AvatarDrawable avatarDrawable = new AvatarDrawable();
        public StoryAvatarHelper.AvatarSwipeHelper avatarSwipeHelper =
                new StoryAvatarHelper.AvatarSwipeHelper(false, null) {


                };
        /**
         * Id of the bound user, passed to StoryAvatarHelper when drawing.
         */
        private int userId;

        public MemberViewHolder(@NonNull GroupMemberItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            avatarView = new BackupImageView(getContext()) {


                @Override
                protected void onDraw(Canvas canvas) {
                    if (showDivider) {
                        avatarSwipeHelper.avatarRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
                        StoryAvatarHelper.drawAvatar(userId, canvas, imageReceiver, avatarSwipeHelper);
                    }
                    else {
                        super.onDraw(canvas);
                    }
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    // The swipe helper gets touches first; only those it does not take reach the
                    // normal handling.
                    if (avatarSwipeHelper.checkTouch(event, this)) {
                        return true;
                    }
                    return super.onTouchEvent(event);
                }
            };
            avatarView.setRoundRadius(AndroidUtilities.dp(25));
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    AndroidUtilities.dp(37), AndroidUtilities.dp(37));
            // Constraint target 0 is the parent; the avatar is centred vertically at the start
            // edge and ends before the name with a 10dp margin.
            params.startToStart = 0;
            params.topToTop = 0;
            params.bottomToBottom = 0;
            params.endToStart = binding.tvName.getId();
            params.setMarginEnd(AndroidUtilities.dp(10));
            avatarView.setLayoutParams(params);
            binding.getRootLayout().addView(avatarView);
            binding.tvName.setTextColor(Theme2.getColor("key_global_general_text_color"));
            binding.tvOnlineStatus.setTextColor(-5066062);
            binding.tvTitle.setTextColor(-5066062);
            binding.divider.setBackgroundColor(Theme2.getColor("divider"));
            binding.getRoot().setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
            // Row height is fixed at 59dp; -1 is match parent for the width.
            binding.getRoot().setLayoutParams(new RecyclerView.LayoutParams(-1,
                    AndroidUtilities.dp(59)));
        }

        /**
         * Fills one row. The role badge and title show the rank, or a default creator or admin
         * label. The name is, in order of preference, the member remark, then in restricted lists
         * the user name with the member note in parentheses, then the plain user name. A premium
         * icon follows the name, and the status line shows bot read access, online state or last
         * seen.
         */
        public void bind(TLRPC.ChannelParticipant part) {
            TLRPC.User user = null;
            TLRPC.ChatParticipant chatParticipant = null;
            String role = "";

            if (part != null) {
                if (part instanceof TLRPC.ChannelMember) {
                    chatParticipant = ((TLRPC.ChannelMember) part).channelParticipant;
                    if (chatParticipant instanceof TLRPC.ChannelCreator) {
                        binding.ivAdmin.setVisibility(View.VISIBLE);
                        binding.ivAdmin.setImageDrawable(Theme2.creatorDrawable);
                        binding.tvTitle.setVisibility(View.VISIBLE);
                        // A custom rank replaces the default creator label when it is not empty.
                        role = TextUtils.isEmpty(chatParticipant.rank) ?
                                LocaleController.getString("GroupCreator", R.string.GroupCreator) : chatParticipant.rank;
                        binding.tvTitle.setText(role);
                    }
                    else if (chatParticipant instanceof TLRPC.ChannelAdmin) {
                        binding.ivAdmin.setVisibility(View.VISIBLE);
                        binding.ivAdmin.setImageDrawable(Theme2.adminDrawable);
                        binding.tvTitle.setVisibility(View.VISIBLE);
                        role = TextUtils.isEmpty(chatParticipant.rank) ?
                                LocaleController.getString("GroupAdmin", R.string.GroupAdmin) : chatParticipant.rank;
                        binding.tvTitle.setText(role);
                    }
                    else {
                        binding.ivAdmin.setVisibility(View.GONE);
                        binding.tvTitle.setVisibility(View.GONE);
                    }
                    user = getMessagesController().getUser(chatParticipant.user_id);
                }
                else {
                    binding.tvTitle.setVisibility(View.GONE);
                    if (part instanceof TLRPC.ChatMemberAdmin) {
                        binding.ivAdmin.setVisibility(View.VISIBLE);
                        binding.ivAdmin.setImageDrawable(Theme2.creatorDrawable);
                    }
                    else if (chat.admins_enabled && part instanceof TLRPC.ChatMemberRegular) {
                        binding.ivAdmin.setVisibility(View.VISIBLE);
                        binding.ivAdmin.setImageDrawable(Theme2.adminDrawable);
                    }
                    else {
                        binding.ivAdmin.setVisibility(View.GONE);
                    }
                    user = getMessagesController().getUser(part.user_id);
                }
            }

            // Chat id 0 is used for the avatar when no chat is set.
            avatarDrawable.setInfo(user, chat == null ? 0 : chat.id);
            TLRPC.FileLocation photo = UserObject.getPhoto(user, false);
            avatarView.setImage(photo, "50_50", avatarDrawable);

            if (user != null &&
                    !TextUtils.isEmpty(ChatObject.getMemberRemark(currentAccount, chatId, user.id, true))) {
                binding.tvName.setText(ChatObject.getMemberRemark(currentAccount, chatId, user.id, true));
            }
            else if (ChatObject.isMemberListRestricted(chat) && user != null) {
                String rank = ChatObject.getMemberNote(currentAccount, chatId, user.id);
                if (TextUtils.isEmpty(rank)) {
                    binding.tvName.setText(UserObject.getUserName(user, true));
                }
                else {
                    String contact = UserObject.getUserName(user, true) + " (" + rank + ")";
                    binding.tvName.setText(contact);
                }
            }
            else {
                binding.tvName.setText(UserObject.getUserName(user, true));
            }

            if (user != null) {
                if (user.premium) {
                    binding.tvName.setCompoundDrawablePadding(AndroidUtilities.dp(2));
                    binding.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.icon_information_vip, 0);
                }
                else {
                    binding.tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                showDivider = !chat.anonymous;

                userId = user.id;
                if (user.bot) {
                    binding.tvOnlineStatus.setTextColor(-5066062);
                    // The "can't read" label is shown only for bots without chat-history access
                    // that have no admin badge in this row.
                    if (!user.bot_chat_history && binding.ivAdmin.getVisibility() != View.VISIBLE) {
                        binding.tvOnlineStatus.setText(LocaleController.getString("BotStatusCantRead", R.string.BotStatusCantRead));
                    }
                    else {
                        binding.tvOnlineStatus.setText(LocaleController.getString("BotStatusRead", R.string.BotStatusRead));
                    }
                }
                else {
                    // Shown as online if the user is the active account's client user, if the
                    // status expires after the current server time, or if the user is in
                    // onlineUsers; otherwise the formatted last-seen text is used.
                    if ((userId == UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId() ||
                            (user.status != null && user.status.expires > ConnectionsManager.getInstance(UserConfig.selectedAccount).getCurrentTime())
                            || MessagesController2.getInstance(UserConfig.selectedAccount).onlineUsers
                            .containsKey(user.id))) {
                        binding.tvOnlineStatus.setTextColor(Theme2.getColor("windowBackgroundWhiteBlueText"));
                        binding.tvOnlineStatus.setText(LocaleController.getString("Online", R.string.Online));
                    }
                    else {
                        binding.tvOnlineStatus.setTextColor(-5066062);
                        binding.tvOnlineStatus.setText(LocaleController.formatUserStatus(UserConfig.selectedAccount, user));
                    }
                }
            }
        }
    }

    private class MembersCountView extends FrameLayout {
        private TextView countView;

        public MembersCountView(@NonNull Context context) {
            super(context);
            countView = new TextView(context);
            countView.setTextColor(Theme2.getColor("windowBackgroundWhiteHintText2"));
            countView.setTextSize(12);
            countView.setGravity(Gravity.CENTER_VERTICAL);
            countView.setSingleLine();
            addView(countView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 26.5f, Gravity.CENTER_VERTICAL, 20, 0, 0, 0));
        }

        public void setCount(int count) {
            countView.setText(LocaleController.formatString("NumberOfMembers", R.string.NumberOfMembers, count));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width keeps the parent's size but is forced exact, and the height is always
            // 26.5dp whatever the parent asks.
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(26.5f), MeasureSpec.EXACTLY));
        }
    }
}
