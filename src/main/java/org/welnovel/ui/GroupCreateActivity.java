/*
 * Builds a searchable, checkable list of users and ends in one of three ways, chosen in
 * onDonePressed: the ids go to the users listener, to the members callback, or into a
 * group-creation request. onFragmentCreate reads the arguments, seeds selectedIds from the
 * preselected ids and fills contacts. loadContacts runs again when the contact list is refreshed.
 * contacts holds every candidate, shown the ones matching the search and selectedIds the picks,
 * which survive filtering. setInitialUsers and setChatFull need to come before onFragmentCreate to
 * shape the selection and the member filter.
 */
package org.welnovel.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.ActionBarMenu;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.UserCell;
import org.welnovel.ui.components.EditTextBoldCursor;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.common.RecyclerListView;

import java.util.ArrayList;

import hppz.izmzo.tezssysh.R;

/**
 * Picks users from the contacts: for a new group (created here and opened), for adding members to
 * a chat (the ids go to the {@link MembersSelectedCallback}) or for a list of users (the ids go to
 * the {@link OnUsersSelectedListener}). Arguments: "ids" (preselected users), "singleSelect",
 * "chatId", "chatType", "addToGroup", "IsSupperGroup", "IsGameGroup", "isFriend", "friendTitle",
 * "isAllowRemove", "checkMessasgeSync".
 */
public class GroupCreateActivity extends BaseFragment {

    /** Gets the ids picked for an existing chat, whether history is kept for them, and the chat. */
    public interface MembersSelectedCallback {
        /**
         * saveMsgLimit is the negation of the checkMessasgeSync argument; chatFull may be null
         * when no chat id was given and none was set.
         */
        void didSelectUsers(ArrayList<Integer> ids, boolean saveMsgLimit, TLRPC.ChatFull chatFull);
    }

    public interface OnUsersSelectedListener {
        void onUsersSelected(ArrayList<Integer> selected);
    }

    /**
     * Menu id of the Done item; -1 stays the back arrow.
     */
    private static final int done_button = 1;

    private RecyclerListView listView;
    private ListAdapter adapter;
    private EditTextBoldCursor searchField;

    /**
     * contacts holds every candidate row, shown only those matching the search text; the adapter
     * reads shown.
     */
    private final ArrayList<TLRPC.User> contacts = new ArrayList<>();
    private final ArrayList<TLRPC.User> shown = new ArrayList<>();
    /**
     * Picks as Integer ids, in tap order and without duplicates; filtering never drops them.
     */
    private final ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * Preselected ids from setInitialUsers and from the "ids" argument; when removing is not
     * allowed these cannot be unticked.
     */
    private ArrayList<Integer> initialIds;
    /**
     * Ids from the "ids" argument when adding to a chat; loadContacts keeps them out of the
     * candidates.
     */
    private final ArrayList<Integer> memberIds = new ArrayList<>();

    private MembersSelectedCallback delegate;
    private OnUsersSelectedListener onUsersSelectedListener;
    private TLRPC.ChatGeoPoint chatLocation;
    private TLRPC.ChatFull chatFull;
    private boolean searchEnabled = true;
    private boolean singleSelect;
    private boolean addToGroup;
    private boolean isSuperGroup;
    private boolean isGameGroup;
    private boolean isFriend;
    private boolean allowRemove = true;
    private boolean checkMessageSync;
    private int chatId;
    private int chatType;
    private String friendTitle;

    public GroupCreateActivity() {
        super();
    }

    public GroupCreateActivity(Bundle args) {
        super(args);
    }

    public void setDelegate(MembersSelectedCallback callback) {
        delegate = callback;
    }

    public void setOnUsersSelectedListener(OnUsersSelectedListener listener) {
        onUsersSelectedListener = listener;
    }

    public void setSearchEnabled(boolean enabled) {
        searchEnabled = enabled;
    }

    /** The users picked before the screen opens (ids or users). */
    public void setInitialUsers(ArrayList<?> users) {
        // A null list keeps any earlier preselection. Otherwise the list replaces it, keeping
        // Integer ids and the ids of users and skipping anything else: [3, user 5, "x"] gives [3,
        // 5].
        if (users == null) {
            return;
        }
        initialIds = new ArrayList<>();
        for (Object o : users) {
            if (o instanceof Integer) {
                initialIds.add((Integer) o);
            } else if (o instanceof TLRPC.User) {
                initialIds.add(((TLRPC.User) o).id);
            }
        }
    }

    /** The place of a local group: it is kept with the group created here. */
    public void setChannelLocation(TLRPC.ChatGeoPoint location) {
        chatLocation = location;
    }

    /**
     * Both setters write the same field, which only createGroup reads.
     */
    public void setChatLocation(TLRPC.ChatGeoPoint location) {
        setChannelLocation(location);
    }

    public TLRPC.ChatGeoPoint getChatLocation() {
        return chatLocation;
    }

    public void setChatFull(TLRPC.ChatFull info) {
        chatFull = info;
    }

    public ArrayList<Integer> getSelectedIds() {
        // A copy, so the caller cannot change the selection.
        return new ArrayList<>(selectedIds);
    }

    @Override
    public boolean onFragmentCreate() {
        if (arguments != null) {
            singleSelect = arguments.getBoolean("singleSelect", false);
            addToGroup = arguments.getBoolean("addToGroup", false);
            // The callers spell the key "IsSupperGroup".
            isSuperGroup = arguments.getBoolean("IsSupperGroup", false);
            isGameGroup = arguments.getBoolean("IsGameGroup", false);
            isFriend = arguments.getBoolean("isFriend", false);
            allowRemove = arguments.getBoolean("isAllowRemove", true);
            checkMessageSync = arguments.getBoolean("checkMessasgeSync", false);
            friendTitle = arguments.getString("friendTitle");
            chatId = arguments.getInt("chatId", 0);
            chatType = arguments.getInt("chatType", 0);
            ArrayList<Integer> ids = arguments.getIntegerArrayList("ids");
            if (ids != null && addToGroup) {
                // Adding to a chat, "ids" are its members: they are not offered again.
                memberIds.addAll(ids);
            } else if (ids != null) {
                // Without addToGroup the argument ids join any ids from setInitialUsers; these are
                // kept only if setInitialUsers ran earlier.
                if (initialIds == null) {
                    initialIds = new ArrayList<>();
                }
                initialIds.addAll(ids);
            }
        }
        // selectedIds takes each preselected id once: initial ids [4, 4, 9] give [4, 9].
        if (initialIds != null) {
            for (Integer id : initialIds) {
                if (id != null && !selectedIds.contains(id)) {
                    selectedIds.add(id);
                }
            }
        }
        // chatFull is fetched only when it was not set and a chat id was given; isMember reads it
        // in loadContacts, so this must come before the first load.
        if (chatId != 0 && chatFull == null) {
            chatFull = getMessagesController().getChatFull(chatId);
        }
        loadContacts();
        // The picker shows the contacts held so far and asks the server for the list anew.
        getContactsController().requestContacts(null, args -> loadContacts());
        return super.onFragmentCreate();
    }

    /** The users of the contact list, self left out; users already in the chat are left out too. */
    private void loadContacts() {
        contacts.clear();
        // Deleted users are skipped, and so are contacts whose user the messages controller does
        // not hold.
        int selfId = getUserConfig().getClientUserId();
        ArrayList<TLRPC.Contact> list = getContactsController().contacts;
        for (int a = 0; a < list.size(); a++) {
            TLRPC.User user = getMessagesController().getUser(list.get(a).user_id);
            if (user == null || user.id == selfId || user.deleted) {
                continue;
            }
            // When adding to a chat, a user is left out if chatFull lists them as a participant or
            // the "ids" argument names them.
            if (addToGroup && (isMember(user.id) || memberIds.contains(user.id))) {
                continue;
            }
            contacts.add(user);
        }
        // Preselected users that are not contacts are still shown, so they can be removed.
        if (initialIds != null) {
            for (Integer id : initialIds) {
                TLRPC.User user = id != null ? getMessagesController().getUser(id) : null;
                if (user != null && !contacts.contains(user) && user.id != selfId) {
                    // Each one is inserted at the top, so the preselected non-contacts come first
                    // in reverse order: initial ids [4, 9] give 9, 4, then the contacts.
                    contacts.add(0, user);
                }
            }
        }
        // Refilters with the current search text; before createView there is no field and the
        // query is null.
        filter(searchField != null ? searchField.getText().toString() : null);
    }

    private boolean isMember(int userId) {
        // With no participant list, nobody counts as a member.
        if (chatFull == null || chatFull.participants == null || chatFull.participants.participants == null) {
            return false;
        }
        for (int a = 0; a < chatFull.participants.participants.size(); a++) {
            if (chatFull.participants.participants.get(a).user_id == userId) {
                return true;
            }
        }
        return false;
    }

    /** The contact pickers' search field: each change of its text goes to onQuery. */
    public static EditTextBoldCursor createSearchField(Context context, java.util.function.Consumer<String> onQuery) {
        EditTextBoldCursor searchField = new EditTextBoldCursor(context);
        searchField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        searchField.setHint(LocaleController.getString("Search", R.string.Search));
        searchField.setSingleLine(true);
        searchField.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole text goes to onQuery after each change, so every keystroke refilters.
                onQuery.accept(s.toString());
            }
        });
        return searchField;
    }

    private void filter(String query) {
        // shown is rebuilt from contacts by UserObject.filterByName; the adapter is null until
        // createView, so before then only the lists change.
        UserObject.filterByName(contacts, query, shown);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        // The title is friendTitle when picking friends and one was given, else "add member" when
        // adding to a chat, else "new group".
        if (isFriend && !TextUtils.isEmpty(friendTitle)) {
            actionBar.setTitle(friendTitle);
        } else if (addToGroup) {
            actionBar.setTitle(LocaleController.getString("AddMember", R.string.AddMember));
        } else {
            actionBar.setTitle(LocaleController.getString("NewGroup", R.string.NewGroup));
        }
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == done_button) {
                    onDonePressed();
                }
            }
        });
        ActionBarMenu menu = actionBar.createMenu();
        menu.addItem(done_button, LocaleController.getString("Done", R.string.Done));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        fragmentView = layout;

        searchField = createSearchField(context, this::filter);
        // The field is built even when search is off, only hidden.
        searchField.setVisibility(searchEnabled ? View.VISIBLE : View.GONE);
        layout.addView(searchField, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        listView = new RecyclerListView(context);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter = new ListAdapter(context));
        // Taps outside shown are ignored. The tapped cell's check is then set from selectedIds
        // with animation; in single select, toggle also redraws every row.
        listView.setOnItemClickListener((view, position) -> {
            if (position < 0 || position >= shown.size()) {
                return;
            }
            toggle(shown.get(position).id);
            if (view instanceof UserCell) {
                ((UserCell) view).setChecked(selectedIds.contains(shown.get(position).id), true);
            }
        });
        // The list takes all the height left under the search field (height 0, weight 1).
        layout.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0f));
        return fragmentView;
    }

    private void toggle(int userId) {
        // Boxed so that remove takes the object, not an index.
        Integer id = userId;
        if (selectedIds.contains(id)) {
            // A preselected user stays when removing is not allowed.
            if (!allowRemove && initialIds != null && initialIds.contains(id)) {
                return;
            }
            selectedIds.remove(id);
        } else {
            // Single select keeps at most one pick, except when adding to a chat: picking 7 while
            // 3 is picked leaves [7].
            if (singleSelect && !addToGroup) {
                selectedIds.clear();
            }
            selectedIds.add(id);
        }
        // A full redraw unticks the row of the pick just replaced.
        if (singleSelect && !addToGroup && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void onDonePressed() {
        // A copy is handed on, so later taps do not change what the caller got.
        ArrayList<Integer> ids = new ArrayList<>(selectedIds);
        // The users listener wins over the members callback; it takes even an empty selection and
        // the screen then closes.
        if (onUsersSelectedListener != null) {
            onUsersSelectedListener.onUsersSelected(ids);
            finishFragment();
            return;
        }
        if (delegate != null) {
            // An empty pick does nothing for the members callback and leaves the screen open.
            if (ids.isEmpty()) {
                return;
            }
            // checkMessasgeSync: the new members get the history, no question follows and the picker closes; without
            // it the caller asks the history question over the picker and closes it once answered.
            delegate.didSelectUsers(ids, !checkMessageSync, chatFull);
            if (checkMessageSync) {
                finishFragment();
            }
            return;
        }
        // Only with neither listener set does the screen create a group.
        if (ids.isEmpty()) {
            showToast(LocaleController.getString("SelectContact", R.string.SelectContact));
            return;
        }
        createGroup(ids);
    }

    /** Creates a group of the picked users (named after the first of them) and opens it. */
    private void createGroup(ArrayList<Integer> ids) {
        TLRPC.TL_messages_createChat req = new TLRPC.TL_messages_createChat();
        StringBuilder title = new StringBuilder();
        // The title is your own name, then the names of the picks at positions 0 to 2. With self A
        // and picks B, C, D, E it reads "A, B, C, D": E joins the group but not the title.
        String self = UserObject.getUserName(getUserConfig().getCurrentUser());
        if (!TextUtils.isEmpty(self)) {
            title.append(self);
        }
        for (int a = 0; a < ids.size(); a++) {
            TLRPC.User user = getMessagesController().getUser(ids.get(a));
            // A pick whose user is not held is left out of both the request and the title.
            if (user == null) {
                continue;
            }
            req.users.add(getMessagesController().getInputUser(user));
            // a counts positions in ids, skipped users included, so fewer than three names may
            // appear.
            if (a < 3) {
                if (title.length() > 0) {
                    title.append(", ");
                }
                title.append(UserObject.getUserName(user));
            }
        }
        req.title = title.toString();
        req.geo_point = chatLocation;
        // The location, when set, goes with the request, and the supergroup argument sets
        // megagroup.
        req.megagroup = isSuperGroup;
        getMessagesController().sendRequest(req, args -> {
            // A server error is shown as a toast and the picker stays open.
            if (args[0] instanceof TLRPC.RpcError) {
                showToast(((TLRPC.RpcError) args[0]).text);
                return;
            }
            int newChatId = 0;
            // The new chat's id is the first chat of the updates; when there is none, the picker
            // just closes.
            if (args[0] instanceof TLRPC.Updates && !((TLRPC.Updates) args[0]).chats.isEmpty()) {
                newChatId = ((TLRPC.Updates) args[0]).chats.get(0).id;
            }
            if (newChatId == 0) {
                finishFragment();
                return;
            }
            // The new group, with no message yet, heads the chat list.
            TLRPC.Dialog2 dialog = new TLRPC.Dialog2();
            // The dialog id is the chat id negated, so chat 42 gives dialog -42; it is dated with
            // the updates' date.
            dialog.id = -newChatId;
            dialog.last_message_date = ((TLRPC.Updates) args[0]).date;
            ArrayList<TLRPC.Dialog2> dialogs = new ArrayList<>();
            dialogs.add(dialog);
            getMessagesController().putDialogs(dialogs, null, 0);
            // dialogsNeedReload tells listening screens to redraw their chat lists with the added
            // dialog.
            getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
            Bundle bundle = new Bundle();
            bundle.putInt("chat_id", newChatId);
            // Back from the new group's chat goes to where New group was opened from.
            for (BaseFragment fragment : new ArrayList<>(getParentLayout().fragmentsStack)) {
                if (fragment instanceof CreateGroupFragment) {
                    fragment.removeSelfFromStack();
                }
            }
            presentFragment(new ChatActivity(bundle), true);
        });
    }

    private class ListAdapter extends RecyclerListView.SelectionAdapter {
        private final Context context;

        ListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Every row can be tapped.
            return true;
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            UserCell cell = new UserCell(context);
            cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerListView.Holder(cell);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TLRPC.User user = shown.get(position);
            UserCell cell = (UserCell) holder.itemView;
            // The last argument is false only for the final row; on bind the check is set without
            // animation.
            cell.setData(user, null, null, null, false, position != shown.size() - 1);
            cell.setChecked(selectedIds.contains(user.id), false);
        }
    }
}
